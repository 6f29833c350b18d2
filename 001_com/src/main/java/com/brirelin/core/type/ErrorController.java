/*
 * Keeps a registry of errors grouped by the Type that holds them, runs schema validation that
 * fills it, and reports changes to validation listeners and the DOM. Errors go in through
 * addError, addErrors or a validation pass, and come out through the removeError variants; each
 * step may mark or reset the error and fire a ValidationChangeEvent. Every read and write goes
 * through getErrors(), so setting an errors delegate sends a whole validation run into a separate
 * map; validateTemporary and validatePageErrors use this. A validation pass first clears old
 * mandatory and cardinality errors, then walks the DOM from its root, then rechecks key and keyref
 * integrity. The blocked flag, the binding state of the DOM and paste mode each change how errors
 * are added or removed.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.error.ConditionalError;
import com.brirelin.core.error.ErrorTypeComparator;
import com.brirelin.core.error.UserError;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.util.tree.GenericTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.magicwerk.brownies.collections.GapList;

public final class ErrorController
{
    /**
     * Ordered from most to least severe, matching the values 0 to 5 of getClassificationSeverity;
     * getClassificationsByLevel walks this list, so its result keeps this order.
     */
    private static final List<String> _classifications = Arrays.asList(new String[]{"error", "incomplete", "warning", "info", "hint", "question"});

    /**
     * Head of the listener chain built by ValidationChangeEventMulticaster; null while no listener
     * is registered, in which case fireValidationChanged does nothing. Being transient, it is left
     * out of Java serialization.
     */
    protected transient ValidationChangeListener aValidationChangeListener;
    
    /**
     * Main registry mapping each holder type to its list of errors; created lazily by getErrors
     * and set back to null by release. Hashtable rejects null keys, so every stored error needs a
     * non-null holder.
     */
    private Hashtable<Type, List< com.brirelin.core.error.Error>> _errors;
    /**
     * When non-null, getErrors returns this map instead of _errors, so every add, remove and query
     * in the class works on it.
     */
    private Hashtable<Type, List< com.brirelin.core.error.Error>> _errorsDelegate;
    /**
     * Validation exceptions held back while the DOM is binding, one per type; a later exception
     * for the same type replaces the earlier one until fireUnhandledValidationExceptions turns
     * them into errors.
     */
    private Hashtable<Type, Exception> _unhandledValidationExceptions;
    /**
     * While true, addError and addErrors ignore their input; removal and validation queries are
     * not affected.
     */
    private boolean _blocked = false;
    private TypeController _controller;
    /**
     * True only while validate(boolean) runs; the finally block resets it even when validation
     * throws.
     */
    private boolean _isValidating = false;
    /**
     * Only stored and returned here; no other method of this class reads it.
     */
    private GenericTree<Type, Type> _visErrorTree; 
    
    /**
     * Brirelin TypeVC Errors constructor.
     */
    public ErrorController(TypeController controller)
    {
        // The controller supplies the DOM and the rules used for removal, validation and the DOM
        // validated notification.
        _controller = controller;
    }

    /**
     * Adds a Error object to the Error List and fires a validation change event.
     * A newly registered error is marked on its holder if it requests so.
     */
    public void addError( com.brirelin.core.error.Error error)
    {
        // The event fires even when the error was already registered, because the two-argument
        // overload fires independently of whether putError stored it.
        addError(error, true);
    }
    
    /**
     * Adds a change listener.
     */
    public void addValidationChangeListener(ValidationChangeListener newListener) {
        // The multicaster joins the new listener to the existing chain, so every registered
        // listener receives each event.
        aValidationChangeListener =  ValidationChangeEventMulticaster.add(aValidationChangeListener, newListener);
    }
    
    /**
     * Adds a Error object to the Error List. The event is fired only if shouldFireEvent is true.
     * A newly registered error is marked on its holder if it requests so.
     * @param error
     * @param shouldFireEvent
     */
    public void addError( com.brirelin.core.error.Error error, boolean shouldFireEvent)
    {
        // When blocked, the error is neither stored nor marked, and no event is sent.
        if( !_blocked)
        {
            boolean errorAdded = putError( error);
            
            // Only a newly stored error is marked; an error equal to one already registered is not
            // marked again.
            if( errorAdded && error.shouldMarkError())
            {
                error.markError();
            }
            
            // Fired even when putError found a duplicate, so listeners can see an event for an
            // error that was already present.
            if( shouldFireEvent)
            {
                fireValidationChanged( ValidationChangeEvent.exceptionOccured( error));
            }
        }
    }
    
    /**
     * Adds the error is the errorlist is not blocked for adding
     */
    public void addErrors(List< com.brirelin.core.error.Error> errors)
    {
        // Bulk variant with the same blocking, deduplication and marking rules as addError, but it
        // never fires an event.
        if( !_blocked)
        {
            int s = errors.size();
            for( int e=0; e<s; e++)
            {
            	 com.brirelin.core.error.Error aError = errors.get( e);
                boolean errorAdded = putError( aError);
                            
                if( errorAdded && aError.shouldMarkError())
                {
                    aError.markError();
                }
            }
        }    
    }
    
    /**
     * Stores the error in its holder's list and returns true only when nothing equal to it is
     * there yet; duplicates are found with equals through contains.
     */
    private boolean putError( com.brirelin.core.error.Error aError)
    {
        List< com.brirelin.core.error.Error> errors = null;
        if( (errors = getErrors().get( aError.getErrorHolder())) == null)
        {
            //small initial capacity...
            errors = new ArrayList< com.brirelin.core.error.Error>( getErrors().size());
            getErrors().put( aError.getErrorHolder(), errors);
        }
        
        if( !errors.contains( aError))
        {
            errors.add( aError);                
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Removes all errors caused by mandatory and cardinality restrictions
     */
    public void removeMandatoryAndCardinalityValidationErrors()
    {
        removeMandatoryAndCardinalityValidationErrors(null);
    }
    
    /**
     * Removes mandatory and cardinality errors for one holder, or for every holder when type is
     * null, and drops holder entries whose list is already empty; no events are fired.
     */
    public void removeMandatoryAndCardinalityValidationErrors(Type type)
    {
        List<Type> errorTypesToRemove = null;
        List< com.brirelin.core.error.Error> errorToRemove = null; 

        // The scan only collects; removing happens after the loop so the lists and entry set are
        // not changed while being iterated, which would otherwise throw a
        // ConcurrentModificationException.
        synchronized (getErrors()) {
            Set<Map.Entry<Type, List<com.brirelin.core.error.Error>> > errorEntries = getErrors().entrySet();
            for (Map.Entry<Type, List<com.brirelin.core.error.Error>>  errorEntry: errorEntries) {
                List<com.brirelin.core.error.Error> typeErrorList = errorEntry.getValue();
                
                // Only lists that were empty before this call are collected here; entries emptied
                // by the removals below are dropped by removeError itself.
                if (typeErrorList.size() == 0) 
                {
                    if (errorTypesToRemove == null) {
                        errorTypesToRemove = new ArrayList<Type>();    
                    }
                    errorTypesToRemove.add(errorEntry.getKey());
                }
                
                int i=0;
                while(i<typeErrorList.size())
                {
                    com.brirelin.core.error.Error error = typeErrorList.get(i);
                    // Holders are compared by reference, so only the exact type object passed in
                    // matches.
                    if( (error.isMandatoryError() || error.isCardinalityError())
                        && (type == null || type == error.getErrorHolder()))
                    {
                        if (errorToRemove == null) {
                            errorToRemove = new ArrayList<com.brirelin.core.error.Error>();
                        }
                        errorToRemove.add(error);
                    }
                    i++;
                }
            }
        }    
        
        if (errorToRemove != null) {
            for (com.brirelin.core.error.Error error: errorToRemove) {
                // Passing false suppresses the event; when this removes the last error of a
                // holder, removeError drops the entry and resets that error.
                removeError(error, false);        
            }     
        }
        
        if (errorTypesToRemove != null) {
            for (Type error: errorTypesToRemove) {
                getErrors().remove(error);
            }
        }
    }
    
    /**
     * Fires the change event to the listener.
     */
    protected void fireValidationChanged(ValidationChangeEvent event)
    {
        // With no listener registered the event is simply discarded.
        if(aValidationChangeListener == null)
          return;

        aValidationChangeListener.validationChanged(event);
    }
    
    /**
     * Returns the stored list itself, so changes a caller makes to it change the registry; returns
     * null when the holder has no entry.
     */
    public List< com.brirelin.core.error.Error> getErrorsForType( Type source)
    {
        return getErrors().get( source);
    }

    /**
     * Always returns a new list, which is empty when the holder has no entry or no error has the
     * requested numeric type.
     */
    public List< com.brirelin.core.error.Error> getErrorsForType(Type source, int errorType) {
        List< com.brirelin.core.error.Error> typeErrors = getErrorsForType( source);
        List< com.brirelin.core.error.Error> result = new GapList<com.brirelin.core.error.Error> ();
        
        if( typeErrors != null)
        {
            for( int i=0; i<typeErrors.size(); i++)
            {
            	 com.brirelin.core.error.Error aTypeError = typeErrors.get( i);
                if( aTypeError.getErrorType() == errorType)
                {
                    result.add( aTypeError);
                }
            }
        }
        
        return result;
    }

	/**
	 * The delegate wins over _errors; when neither exists a new empty map is created, including
	 * after release().
	 */
	public Hashtable<Type, List< com.brirelin.core.error.Error>> getErrors()
    {
        if( _errorsDelegate != null)
            return _errorsDelegate;
        
		if( _errors == null)
		{
			_errors = new Hashtable<Type, List< com.brirelin.core.error.Error>> ();
		}
		
		return _errors;
	}
	
	/**
	 * Returns only errors for certain classifications
	 * @param errorClassification
	 * @return
	 */
	public Hashtable<Type, List< com.brirelin.core.error.Error>> getErrorsForClassifications(String... errorClassification) {
        // Same rules as extractErrorsForClassifications, applied to the current registry or the
        // delegate.
        return extractErrorsForClassifications(getErrors(), errorClassification);
	}
    
    /**
     * Builds a new map holding only errors whose classification equals one of the given strings;
     * holders left with no match are omitted. For example, with "error" and "warning", a holder
     * with errors classified error, info and warning keeps the first and the last. A null or empty
     * argument array yields an empty map, not every error. Errors with a null classification never
     * match. If the same string is passed twice, a matching error is added twice.
     */
    public static Hashtable<Type, List< com.brirelin.core.error.Error>> extractErrorsForClassifications(
            Hashtable<Type, List< com.brirelin.core.error.Error>> validationErrors, 
            String... errorClassifications) {
        
        Hashtable<Type, List< com.brirelin.core.error.Error>> classifiedErrors = new Hashtable<Type, List< com.brirelin.core.error.Error>>();
        
        if (errorClassifications != null && errorClassifications.length > 0) {
            for (Map.Entry<Type, List< com.brirelin.core.error.Error>> entry: validationErrors.entrySet()) {
                if (entry.getValue() != null) {
                    List< com.brirelin.core.error.Error> errorList = new GapList<com.brirelin.core.error.Error>();
                    for (com.brirelin.core.error.Error validationError: entry.getValue()) {
                        if (validationError != null) {
                            String classification = validationError.getClassification();
                            for (String errorClassification: errorClassifications) {
                                if (classification != null && classification.equals(errorClassification)) {
                                    errorList.add(validationError);    
                                }    
                            }    
                        }
                    }
                    if (errorList.size() > 0) {
                        classifiedErrors.put(entry.getKey(), errorList);
                    }
                }
            }
        }    
        return classifiedErrors;
    }

	/**
     * See if there are errors visible on the type on paging level
     * @param type Type to check errors for
     * @return true if there are errors on the selected page
     */
    public boolean hasPageErrors(Type type, boolean validate) {
        // Uses the style's selected tab as the page; with validate true a temporary validation
        // runs first, and the result is true when at least one error is collected for that page.
        return validatePageErrors(type, type.getStyle().getSelectedTabIdx(), validate).size() > 0;
    }
    
	/**
	 * allErrors is read once and its lists are checked for every type. Errors are grouped by
	 * holder, keeping only holders found among the types' selected visual structure children.
	 */
	public static Map<Type, List< com.brirelin.core.error.Error>> getErrorsTypeTree(
            	List<Type> types, Iterator<List< com.brirelin.core.error.Error>> allErrors) {
		
		// Errors are grouped by holder into a new map; only holders among the selected visual
		// structure children of some type in the list are kept.
		Map<Type, List< com.brirelin.core.error.Error>> errors = new HashMap<Type, List< com.brirelin.core.error.Error>>();
		
		Map allTypes;
		List< com.brirelin.core.error.Error> subList;
		List<List< com.brirelin.core.error.Error>> errorLists = new ArrayList<List< com.brirelin.core.error.Error>>();
		// The iterator is drained into a list first because an iterator can be walked only once,
		// while the error lists are checked again for each type.
		while(allErrors.hasNext()) {
			errorLists.add(allErrors.next());
		}
		
		for (int t=0; t<types.size(); t++) {
			// Turned into a map so membership can be tested with containsKey for each error.
			allTypes = MapHelper.toMap(DOMHelper.getAllSelectedVisStructureChilds(types.get(t), true));
			for (int l=0; l<errorLists.size(); l++) {
				subList = errorLists.get(l);
				for (int e=0; e<subList.size(); e++) {
                    com.brirelin.core.error.Error aError = subList.get(e);
					// An error whose holder belongs to the children of several types is added once
					// per such type, so it can appear more than once in its holder's list.
					if (allTypes.containsKey(aError.getErrorHolder())) {
						List< com.brirelin.core.error.Error> typeErrors = errors.get(aError.getErrorHolder());
						if (typeErrors == null) {
							typeErrors = new GapList<com.brirelin.core.error.Error>();
							errors.put(aError.getErrorHolder(), typeErrors);
						}
						typeErrors.add(aError);
					}
				}
			}
		}
		
		return errors;
	}
    
    public boolean hasValidationErrors() {
        // Counts holder entries, not errors, so an entry whose list has been emptied through the
        // live list returned by getErrorsForType still counts as an error.
        if( getErrors().size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Clearing the delegate also empties the map object that was passed to setErrorsDelegate.
     * Pending unhandled exceptions are dropped without becoming errors; listeners and the blocked
     * flag stay as they are.
     */
    public void release() {
        if( _errors != null) {
            _errors.clear();
            _errors = null;
        }
        if( _errorsDelegate != null) {
            _errorsDelegate.clear();
            _errorsDelegate = null;
        }
        _unhandledValidationExceptions = null;
    }
    
    /**
     * Passing null sends getErrors back to _errors.
     */
    public void setErrorsDelegate(Hashtable<Type, List<com.brirelin.core.error.Error>> delegate) {
        _errorsDelegate = delegate;
    }

    /**
     * Every error is copied into a list before any removal, because removeError changes the stored
     * lists and drops holder entries during the loop.
     */
    public void removeAllErrors(boolean fireEvent)
    {
        // get all errors and remove them from cache
        Enumeration<Type> errorKeys = getErrors().keys();
        List<com.brirelin.core.error.Error> toRemove = new GapList<com.brirelin.core.error.Error>(getErrors().size());
        while( errorKeys.hasMoreElements())
        {
            Object errorKey = errorKeys.nextElement();
            Iterator<com.brirelin.core.error.Error> errors = getErrors().get( errorKey).iterator();
            while( errors.hasNext())
            {
            	com.brirelin.core.error.Error aError = errors.next();
                toRemove.add( aError);
            }
        }
        
        for( com.brirelin.core.error.Error aError : toRemove)
        {
            removeError( aError, fireEvent);
        }

        // The all-errors-removed DOM event is fired whatever fireEvent is, even when there were no
        // errors.
        getController().getDom().fireDOMChanged(DOMChangeEvent.DOM_EVENT_ALL_ERRORS_REMOVED(getController().getDom().getRootType()));
    }

    public void removeErrors(List< com.brirelin.core.error.Error> errors)
    {
        Iterator< com.brirelin.core.error.Error > errIt = errors.iterator();

        while( errIt.hasNext())
        {
            // Uses the one-argument removeError, which fires an event for each error that is found
            // and skips the call once the registry holds no entries.
            removeError( errIt.next());
        }
    }
    
    public void removeErrors(List< com.brirelin.core.error.Error> errors, boolean fireEvent)
    {
        Iterator< com.brirelin.core.error.Error > errIt = errors.iterator();

        while( errIt.hasNext())
        {
            removeError( errIt.next(), fireEvent);
        }
    }
    
    /**
     * Removes a change listener.
     */
    public void removeValidationChangeListener(ValidationChangeListener newListener){
       // The multicaster returns a plain EventListener, so it is cast back; the result is null
       // when the last listener is removed.
       EventListener listener = ValidationChangeEventMulticaster.remove(aValidationChangeListener, newListener);
       aValidationChangeListener =  (ValidationChangeListener)listener;
    }
    
    /**
     * Removes a Error object from the Error List. 
     */
    public void removeError( com.brirelin.core.error.Error error)
    {
        // Skips the call when no holder has an entry; otherwise removal fires an event.
        if( getErrors().size() > 0)
        {
            removeError( error, true);
        }
    }
    
    /**
     * Removes a ConditionalError for a given Rule, Condition and the source Type.
     */
    public void removeConditionalError( Rule rule, ConditionExpression condition, Type sourceType)
    {
        if( getErrors().size() > 0)
        {
            // A new ConditionalError serves as the lookup key; removeError matches by equals, so
            // only a registered error equal to this key is removed, and resetError is called on
            // the key object.
            removeError( new ConditionalError( rule, condition, sourceType), true);
        }
    }
    
    /**
     * Removes a UserError for a given identifier Object and the source Type.
     */
    public void removeUserError( Object identifierObject, Type sourceType)
    {
        if( getErrors().size() > 0)
        {
             // Same lookup-key approach as removeConditionalError, built from the identifier
             // object and the source type.
             removeError( new UserError( identifierObject, sourceType), true);
        }
    }
    
    public void removeValidationError(Type sourceType) {
        if( getErrors().size() > 0)
        {
             // The key carries a null exception, so it matches only if ValidationError equality
             // ignores the exception.
             removeError( new ValidationError(null, sourceType), true);
        }
    }
    
    /**
     * Removes a Error object from the Error List.
     * If no error is left for the error holder, the holder's entry is dropped and the error is reset.
     * @param error
     * @param shouldFireEvent
     */
    public void removeError( com.brirelin.core.error.Error error, boolean shouldFireEvent)
    {
        boolean errorSolved = false;
        int typeErrorCount = 0;

            List< com.brirelin.core.error.Error> errors = getErrorsForType( error.getErrorHolder());
            if( errors != null)
            {
                //reverse order, because index is improved, if old elements are deleted!
                for( int i=errors.size()-1; i>=0; i--)
                {
                	 com.brirelin.core.error.Error aError = errors.get( i);
                    if( getController().getDom().isPasteMode() || aError.equals( error))
                    {
                    	 com.brirelin.core.error.Error removedError = errors.remove( i);
                        errorSolved = true;
                    }
                }
    
                // a type can hold several errors (e.g. a rule validating 2 properties of the same type),
                // so count the errors still registered for this holder
                Iterator<com.brirelin.core.error.Error> registeredErrors = errors.iterator();
                while( registeredErrors.hasNext())
                {
                	 com.brirelin.core.error.Error element = registeredErrors.next();
                    if( element.getErrorHolder() == error.getErrorHolder()) //already in list
                    {
                        typeErrorCount ++;
                    }
                }
                
                // An existing but empty list also lands here, so an event can fire even though
                // nothing matched.
                if( typeErrorCount == 0)
                {
                	 List< com.brirelin.core.error.Error> removedErrors = getErrors().remove( error.getErrorHolder());
                    errorSolved = true;
                    error.resetError();
                }
                
                if( errorSolved)
                {
                    if( shouldFireEvent)
                    {
                        fireValidationChanged( ValidationChangeEvent.exceptionResolved( error));
                    }
                }
            }
    }

    /**
     * Releases every error of the holder and drops its entry, without resetting the errors and
     * without firing an event.
     */
    public void removeError(Type errorHolder) {
        List< com.brirelin.core.error.Error> errors = getErrorsForType(errorHolder);
        if( errors != null)
        {
            for( int i=errors.size()-1; i>=0; i--)
            {
                com.brirelin.core.error.Error aError = errors.get( i);
                aError.release();
            }
            getErrors().remove( errorHolder);
        }
    }
    
    /**
     * Removes, with events, every error held by the removed type or by a type derived from it, and
     * every error raised by it. If any error was examined, it also removes the conditional errors
     * of rules whose source is, or derives from, the removed type.
     */
    public void maintainErrors(Type removedType)
    {
        Enumeration<List< com.brirelin.core.error.Error >> allErrors = getErrors().elements();
         com.brirelin.core.error.Error error = null;
        Type errorRaiser;
        Type source = null;
        
        while( allErrors.hasMoreElements())
        {
            // Each list is copied before looping because removeError changes the stored list and
            // may drop its entry during the loop.
            List< com.brirelin.core.error.Error> errors = new ArrayList< com.brirelin.core.error.Error>( allErrors.nextElement());
            for( int e=0; e<errors.size(); e++)
            {
                error = errors.get( e);
                errorRaiser = error.getRaiser();
                source = error.getErrorHolder();
    
                if( source == removedType)
                {
                    removeError( error, true);
                }
                else if( source.isDerivedFrom( removedType))
                {
                    removeError( error, true);
                }
                else if( errorRaiser != null && removedType != null)
                {
                    if( errorRaiser == removedType)
                    {
                        removeError( error, true);
                    }
                }
            }
        }
        
        // source stays null only when no registered error was examined, in which case the rule
        // scan is skipped.
        if( source != null) // there were errors found...
        {
            // ... therefor also rule errors were maybe found
            List<Rule> rules = _controller.getRules();
            for( int r=0; r<rules.size(); r++)
            {
                Rule rule = rules.get( r);
                
                if( rule.getSource() != null)
                {
                    if( rule.getSource() == removedType || rule.getSource().isDerivedFrom( removedType)) 
                    {
                        if( rule.getCondition() != null)
                        {
                            // The key uses the removed type as source, so it matches only
                            // conditional errors registered with that exact source.
                            removeConditionalError( rule, rule.getCondition(), removedType);
                        }
                    }
                }
            }
        }
    }

    public TypeController getController() {
        return _controller;
    }
    
    /**
     * Wraps the exception in a ValidationError held by the type and adds it through addError, so
     * blocking, marking and the event all apply.
     */
    private void createAndFireValidationError( Type type, ValidationException exception)
    {
        if( type != null && exception != null)
        {
    	    ValidationError validationError = new ValidationError( exception, type);
            addError( validationError);
        }
    }
    
    /**
     * Turns each deferred exception into an error, firing an event for each, then empties the
     * pending map; nothing happens if no exception was ever deferred.
     */
    public void fireUnhandledValidationExceptions()
    {
        if( _unhandledValidationExceptions != null)
        {
            Enumeration<Type> unhandErr = getUnhandledValidationExceptions().keys();
            while( unhandErr.hasMoreElements())
            {
                Type type = unhandErr.nextElement();
                // The cast holds because handleValidationException stores only ValidationException
                // values.
                ValidationException valEx = (ValidationException)getUnhandledValidationExceptions().get(type);
                
                createAndFireValidationError( type, valEx);
            }
            _unhandledValidationExceptions.clear();
        }
    }
    
    private Hashtable<Type, Exception> getUnhandledValidationExceptions() {
        if( _unhandledValidationExceptions == null) {
            _unhandledValidationExceptions = new Hashtable<Type, Exception>();
        }
        return _unhandledValidationExceptions;        
    }
    
    /**
     * Null type or exception is ignored. While the DOM is binding, the exception is deferred until
     * fireUnhandledValidationExceptions runs; otherwise it becomes an error at once.
     */
    public void handleValidationException( Type type, ValidationException exception)
    {
        if( type != null && exception != null)
        {
            if( type.getDOM().isBinding())
            {
                // suppress the validation error right now.
                getUnhandledValidationExceptions().put( type, exception);
            }
            else
            {
                createAndFireValidationError( type, exception);
            }
        }
    }

    
    /**
     * Flattens every holder's list into a new list; the order follows the Hashtable enumeration,
     * which has no defined order.
     */
    public Collection<com.brirelin.core.error.Error> getAllErrors()
    {
        List<com.brirelin.core.error.Error> list = new GapList<com.brirelin.core.error.Error>();

        if( hasValidationErrors())
        {
            Enumeration<List< com.brirelin.core.error.Error>> typeErrors = getErrors().elements();
            while( typeErrors.hasMoreElements())
            {
            	 List< com.brirelin.core.error.Error> errors = typeErrors.nextElement();
                list.addAll( errors);
            }
        }

        return list;
    }
    
    
    /**
     * For holders with more than one error, XSD errors are left out; a holder with a single error
     * keeps it even if it is an XSD error. For example, holder lists [xsd] and [xsd, rule] give
     * [xsd, rule].
     */
    public Collection<com.brirelin.core.error.Error> getOptimizedErrors() {
        List<com.brirelin.core.error.Error> list = new GapList<com.brirelin.core.error.Error>();
        
        if (hasValidationErrors()) {
            Enumeration<List<com.brirelin.core.error.Error>> typeErrors = getErrors().elements();
            while( typeErrors.hasMoreElements())
            {
                List< com.brirelin.core.error.Error> errors = typeErrors.nextElement();
                
                if (errors.size() > 1) {
                    for( int e=0; e<errors.size(); e++)
                    {
                         com.brirelin.core.error.Error aError = errors.get( e);
                        if( !aError.isXSDError())
                        {
                            list.add( aError);
                        }
                    }
                }
                else {
                    list.addAll(errors);
                }    
            }
        }

        return list;
    }
        
    
    public Collection<com.brirelin.core.error.Error> getAllErrors(int errorType)
    {
        // Error type 0 is the value that selects errors of every type, as the three-argument
        // overload shows.
        return getAllErrors(getErrors(), errorType);
        
    }
    
    public Collection<com.brirelin.core.error.Error> getAllErrors(Map<Type, List< com.brirelin.core.error.Error>> errorMap, int errorType)
    {
        return getAllErrors(errorMap, errorType, false);
    }
    
    /**
     * hasValidationErrors checks the registry rather than errorMap, so an empty registry gives an
     * empty result even for a non-empty errorMap. With visibleOnly, only errors whose holder is
     * visible are kept; errors with a null holder are always kept.
     */
    public Collection<com.brirelin.core.error.Error> getAllErrors(Map<Type, List<com.brirelin.core.error.Error>> errorMap, int errorType, boolean visibleOnly) {
        List<com.brirelin.core.error.Error> list = new ArrayList<com.brirelin.core.error.Error>();
        
        if( hasValidationErrors()) {
            Iterator<List< com.brirelin.core.error.Error>> typeErrors = errorMap.values().iterator();
            while(typeErrors.hasNext())
            {
            	 List<com.brirelin.core.error.Error> errors = typeErrors.next();
                for( int e=0; e<errors.size(); e++)
                {
                     com.brirelin.core.error.Error aError = errors.get( e);
                    if (errorType == 0 || aError.getErrorType() == errorType) {
                        if (visibleOnly && aError.getErrorHolder() != null) {
                            if (aError.getErrorHolder().getStyle().checkVisible()) {
                                list.add( aError);
                            }
                        }
                        else {
                            list.add( aError);
                        }
                    }
                }
            }
        }
        return list;
    }
    
    /**
     * With both flags false the same map object is returned unchanged; otherwise a new map is
     * built. invisible drops errors whose holder is not visible, readonly drops errors whose
     * holder is read-only, and errors without a holder are always kept. Holders left with no
     * errors are omitted.
     */
    public static Hashtable<Type, List<com.brirelin.core.error.Error>>  remove(Hashtable<Type, List<com.brirelin.core.error.Error>> errorMap, boolean invisible, boolean readonly) {
        if (!invisible && !readonly) {
            return errorMap;
        }
        
        Hashtable<Type, List<com.brirelin.core.error.Error>> list = new Hashtable<Type, List<com.brirelin.core.error.Error>>();

        Iterator<Map.Entry<Type, List<com.brirelin.core.error.Error>>> errors = errorMap.entrySet().iterator();

        // One buffer is reused for every entry, so each kept list is copied into its own GapList
        // before being stored.
        List<com.brirelin.core.error.Error> resultErrors = new GapList<com.brirelin.core.error.Error>();
        
        while(errors.hasNext()) {
        	Map.Entry<Type, List<com.brirelin.core.error.Error>> aErrorEntry = errors.next();

        	List<com.brirelin.core.error.Error> typeErrors = aErrorEntry.getValue();
        	resultErrors.clear();
        	for( int t=0; t<typeErrors.size(); t++) {
        		com.brirelin.core.error.Error typeError = typeErrors.get( t);
        		Type errorHolder = typeError.getErrorHolder();
        		if (typeError.getErrorHolder() != null) {
        			boolean doAdd = true;
        			if (invisible && !errorHolder.getStyle().checkVisible()) {
        				doAdd = false;	
        			}
        			if (readonly && errorHolder.getStyle().isReadOnly()) {
        				doAdd = false;	        				
        			}
        			if (doAdd) {
        				resultErrors.add(typeError);
        			}
        		}
        		else {
        			resultErrors.add(typeError);
        		}
        	}

        	if (resultErrors.size() > 0) {
        		list.put(aErrorEntry.getKey(), new GapList<com.brirelin.core.error.Error>(resultErrors));
        	}
        }
        return list;
    }
    
    public void filter(boolean invisible, boolean readonly) {
    	// The result is assigned to _errors, even if getErrors read from the delegate.
    	_errors = remove(getErrors(), invisible, readonly);
    }
    
    public Collection<com.brirelin.core.error.Error> getAllErrors(Comparator comperator) {
        // Sorts a copy of all errors; if the comparator throws, the message is logged and the copy
        // is returned as it stands.
        List<com.brirelin.core.error.Error> errorList = new GapList<com.brirelin.core.error.Error>(getAllErrors());
        FastQSort sort = new FastQSort();
        try {
            sort.sort(errorList, comperator);    
        }
        catch(Exception e) {
            LogRegistry.getInstance().error(this.getClass(), e.getMessage());    
        }
        return errorList;
    }

    public Collection<com.brirelin.core.error.Error> getOptimizedErrors(Comparator comperator)
    {
        // Same sorting and logging as the comparator variant of getAllErrors, applied to the
        // optimized error list.
        List<com.brirelin.core.error.Error> errorList = new GapList<com.brirelin.core.error.Error>(getOptimizedErrors());
        FastQSort sort = new FastQSort();
        try {
            sort.sort(errorList, comperator);    
        }
        catch(Exception e) {
            LogRegistry.getInstance().error(this.getClass(), e.getMessage());    
        }
        return errorList;
    }
    
    public void setBlocked( boolean blocked)
    {
        _blocked = blocked;
    }
    
    public boolean isBlocked()
    {
        return _blocked;
    }
    
    public void validateIntegrity() {
        // XPath caching is switched on for the check and turned off afterwards only if it was off
        // before, so a caller that had it on keeps it on.
        boolean wasCached = getController().getDom().isXPathCached();
		getController().getDom().setXPathCached(true);
        // remove unique constraints
        Iterator allErrors = getAllErrors().iterator();
        while(allErrors.hasNext()) {
           com.brirelin.core.error.Error element = (com.brirelin.core.error.Error)allErrors.next();
           if (element instanceof ValidationError) {
               ValidationException valEx = ((ValidationError)element).getException();
               // Duplicate-key errors are removed without events so that the key and keyref check
               // below can register them again.
               if (valEx.isDuplicateKeyException()) {
                    removeError(element, false);
               }
           }
        }
        
        validateKeyRefIntegrity(false);
        
        if (!wasCached) {
            getController().getDom().setXPathCached(false);    
        }

    }
    
    /**
     * Performs a key refintegrity validation.
     * @param notifyErrorController - if true the controller fires the DOM validated notification.
     */
    public void validateKeyRefIntegrity(boolean notifyErrorController) {

        // Each integrity exception becomes an error held by its own source, added without an
        // event; duplicates are skipped and nothing is added while blocked.
        List errors = checkKeyRefIntegrity();
        for (int e=0; e<errors.size(); e++) {
            ValidationException valEx = (ValidationException)errors.get(e);
            addError(new ValidationError(valEx, valEx.getSource()), false);
        }
        
        if (notifyErrorController) {
            getController().fireDOMValidated(getController().getDom());
        }        
        
    }
    
    /**
     * Returns key ref integrity validation exceptions.
     * @return
     */
    private List checkKeyRefIntegrity() {
        // Expected to return ValidationException objects, which validateKeyRefIntegrity casts each
        // element to.
        List errors = getController().getDom().getKeyKeyRefManager().checkKeyRefIntegrity();
        return errors;
    }
    
    /**
     * Performs a full validation.
     */
    public void validate() {
        validate(false);
    }
    
    /**
     * Validates into a temporary map and returns the errors. Does not register the errors
     */
    public Hashtable<Type, List<com.brirelin.core.error.Error>> validateTemporary() {
        // Sends every registry write of a full validation into a fresh map and returns that map,
        // so the main registry is not touched. After the run the delegate is set to null, even if
        // another delegate was set before. Validation events and DOM notifications still fire.
        Hashtable<Type, List<com.brirelin.core.error.Error>> delegate = new Hashtable<Type, List<com.brirelin.core.error.Error>>();
        setErrorsDelegate(delegate);
        validate();
        setErrorsDelegate(null);
        return delegate;
    }
    
    public List<com.brirelin.core.error.Error> validatePageErrors(Type type, int pageIndex)
    {
        return validatePageErrors(type, pageIndex, true);
    }
    
    /**
     * Collects the errors shown on the given page of the type, sorted by error type.
     */
    public List<com.brirelin.core.error.Error> validatePageErrors(Type type, int pageIndex, boolean validate)
    {
        // A page shows either every registered error, or the freshly validated errors of the
        // type's descendants on that page filtered by classification; the result is then sorted by
        // error type.
        List<com.brirelin.core.error.Error> pageErrors = new Vector<com.brirelin.core.error.Error>();
        Hashtable<Type, List<com.brirelin.core.error.Error>> tempErrors = null;
        
        if( validate)
        {
            tempErrors = validateTemporary();
        }
        
        // In this branch the registered errors are returned, not the temporary ones, even when
        // validate is true.
        if( pageIndex != -1 && !type.getStyle().isPagingLayout()
                && (type.getParentList() == null || !type.getParentList().getStyle().isUsingPagingList()))
        {
            Enumeration allErrorsEnum = getErrors().elements();
            while( allErrorsEnum.hasMoreElements())
            {
                pageErrors.addAll( (Collection)allErrorsEnum.nextElement());
            }
        }
        else if( tempErrors != null && tempErrors.size() > 0)
        {
            // only keep the classifications up to the restrictive paging level
            List<String> classifications = getClassificationsByLevel(type.getStyle().getRestrictivePagingLevel());
            tempErrors = extractErrorsForClassifications(tempErrors, classifications.toArray(new String[classifications.size()]));
            
            List allTypes = DOMHelper.getAllSelectedVisStructureChilds(type, true, pageIndex, true);
            // The type itself is removed so only errors of its descendants on the page are
            // counted.
            allTypes.remove(type);
            
            Iterator<Type> allErrorTypes = tempErrors.keySet().iterator();
            while( allErrorTypes.hasNext())
            {
                Type element = allErrorTypes.next();
                List<com.brirelin.core.error.Error> typeErrors = tempErrors.get(element);
                for( int t=0; t<typeErrors.size(); t++)
                {
                    if( allTypes.contains(typeErrors.get(t).getErrorHolder()))
                    {
                        pageErrors.add(typeErrors.get(t));
                    }
                }
            }
        }
        
        FastQSort sort = new FastQSort();
        try {
            // Any exception from sorting is ignored and the list is returned unsorted or partly
            // sorted.
            sort.sort(pageErrors, new ErrorTypeComparator());
        }
        catch(Exception e) {
        }
        return pageErrors;
    }
    
    /**
     * Performs a schema requirements checking.
     */
    public void validate( boolean isRunningOnServer)
    {
        // Order matters: the about-to-validate event, caching on, schema constraints, integrity
        // check, caching off, then the validated DOM event and controller notification.
        _isValidating = true;
        try
        {
            getController().getDom().fireDOMChanged( DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE( this));
            getController().getDom().setXPathCached( true);
            validateSchemaConstraints();
            validateIntegrity();
            getController().getDom().setXPathCached( false);
            getController().getDom().fireDOMChanged( DOMChangeEvent.DOM_VALIDATED( this));
            getController().fireDOMValidated( getController().getDom());
        }
        finally
        {
            _isValidating = false;
        }
    }
    
    public void validateSchemaConstraints()
    {
        // Old mandatory and cardinality errors are cleared first so errors that no longer apply
        // disappear, then the whole tree is walked again from the root.
        removeMandatoryAndCardinalityValidationErrors();
        List errors = new Vector();
        
        // New errors are collected into a list first and registered afterwards, without events;
        // duplicates are skipped and nothing is stored while blocked.
        validateMandatoryAndCardinality(getController().getDom().getRootType(), errors, true);
        for( int i=0; i<errors.size(); i++)
        {
            // no event
            addError( (com.brirelin.core.error.Error)errors.get( i), false);
        }    
    }
    
    /**
     * Walks the type tree depth first and appends mandatory and cardinality errors to the list.
     * Types without the serializable flag are skipped together with their whole subtree. Simple
     * types are checked for a required value, composites pick which children to walk, and any
     * other type is treated as a list whose cardinality is checked. With checkValue false a
     * required simple type is checked even when it has a value.
     */
    public static void validateMandatoryAndCardinality(Type type, List<com.brirelin.core.error.Error> errors, boolean checkValue) {
        
        List children = null;
        
        if( !type.getSerializableFlag())
        {
            return; //skip groups, if not part of the content
        }
        
        if( type.isSimple()) {
            String value = ((SimpleType)type).getValue();
            ((SimpleType)type).validate(true);

            if (type.isRequired()) {
                if (!checkValue) {
                    validateSimpleRequiredElement(type, errors);
                }
                else {
                    if (value == null || value.length() == 0) {
                        validateSimpleRequiredElement(type, errors);    
                    }    
                }    
            }
            else {
                String nullValue = ((SimpleType)type).evalDefaultNullValue();
                // An optional simple-content type with a non-empty default null value is checked
                // like a required one, but only when its parent has content; the parent is cast to
                // CompositeType.
                if (((SimpleType)type).isSimpleContent() && nullValue != null && nullValue.length() > 0) {
                    if (!((CompositeType)type.getParent()).hasEmptyContent(false, false)) {
                        if (!checkValue) {
                            validateSimpleRequiredElement(type, errors);
                        }
                        else {
                            if (value == null || value.length() == 0) {
                                validateSimpleRequiredElement(type, errors);    
                            }    
                        }    
                        
                    }    
                }
            }
        }
        else if( type.isComposite()) {
            CompositeType composite = (CompositeType)type;
                  
            List compChilds = composite.getComposites();
            
            children = new ArrayList(compChilds.size());
            
            if( type.isChoice())
            {
                Type choosenType = type.getChoosenType();
                // A mandatory choice with nothing chosen gets a mandatory error; otherwise only
                // the chosen branch is walked.
                if( type.isMandatoryAxis())
                {
                    if( choosenType == null)
                    {
                        errors.add( new ValidationError( ValidationException.createMandatoryException( type), type, true));
                        if( DOMHelper.areAllChildrenRequired( (CompositeType)type))
                        {
                            // A second mandatory error is added to the list when all children are
                            // required; addError stores it only if it does not equal the first.
                            errors.add( new ValidationError( ValidationException.createMandatoryException( type), type, true));
                        }
                    }
                    else
                    {
                        children.add( choosenType);
                    }
                }
                //else - not required, but there can still be mandatory conditional attributes !!
                else if (choosenType != null) {
                    children.add(choosenType);
                }
                
            }
            else if( type.isSerializable( false))
            {
                //optional Container - its elements can still be mandatory
                if( !type.isRequired() &&
                        (type.getParent() == null || !type.getParent().isList()))
                {
                    // can still be mandatory - verify content!
                    if( !composite.hasEmptyContent( true, true))
                    {
                        children.addAll( compChilds);
                    }
                }
                else
                {
                    children.addAll( compChilds);
                        
                  /*
                    validate, because we need some children to validate
                  */
                    if(compChilds.size() == 0 && type.getSchemaElement().getElementSet().length > 0) {
                        errors.add(new ValidationError(ValidationException.createMandatoryException( type), type, true));
                    }
                }
                
            }

            //might be not serizalizable, but still in dom
        }
        else {
            // Any type that is neither simple nor composite is taken to be a ListType.
            ListType listType = (ListType)type;
            
            if (listType.size() > 0) {
                children = listType.getList();   
            }
            try {
                if (listType.isSerializable()) {
                    // checkCardinality signals a violation by throwing a ValidationException,
                    // which is caught below and turned into an error held by the list.
                    listType.checkCardinality(0);
                }
            }
            catch(ValidationException ex) {
                errors.add(new ValidationError(ex, listType, true));
            }
        }
        
        // children stays null for simple types, empty lists and composites that chose none, so the
        // recursion stops there.
        if (children != null) {
            java.util.Iterator iterator = children.iterator();
            while(iterator.hasNext()) {
                Type child = (Type)iterator.next();
                validateMandatoryAndCardinality(child, errors, checkValue);
            }    
        }
    }

    public static void validateSimpleRequiredElement(Type type, List< com.brirelin.core.error.Error > errors)
    {
       // Adds an error only when the single-type check returns one.
       ValidationError ve = validateSimpleRequiredElement(type);
       if (ve != null) {
           errors.add(ve);
       }
    }

    /**
     * Returns a mandatory error or null. When the element has an unnamed optional parent, it
     * counts as mandatory only if DOMHelper says so. A keyref always yields an error. Otherwise an
     * error is returned only if the global definition validates empty mandatory content, and then
     * either mixed content is required from the parent or the schema type is not simple content.
     */
    public static ValidationError validateSimpleRequiredElement(Type type)
    {
        boolean isMandatoryWithinAnonymousGroup = true;
        if( type.getSchemaElement().hasUnnamedOptionalParent())
            isMandatoryWithinAnonymousGroup = DOMHelper.isMandatoryWithinAnonymousGroup( type, true);
        if( isMandatoryWithinAnonymousGroup)
        {
            if (type.isKeyRef()) {
                //return keyref error even if value is non empty
                return new ValidationError( ValidationException.createMandatoryException( type), type, true);
            }
            if( type.getDOM().getGlobalDefinition().isValidatingEmptyMandatoryContent())
            {
                if( type.getDOM().getGlobalDefinition().isMixedContentRequiredFromParent())
                {
                    return new ValidationError( ValidationException.createMandatoryException( type), type, true);
                }
                else
                {
                    if( !type.getSchemaType().isSimpleContent())
                    {
                        return new ValidationError( ValidationException.createMandatoryException(type), type, true);
                    }
                }
            }
        }
        return null;
    }
 
    

    public boolean isValidating()
    {
        return _isValidating;
    }

    /**
     * Sets the reference to the current visual error tree.
     * 
     * @param aTree the reference.
     */
    public void setVisualErrorTree(GenericTree<Type, Type> aTree) {
        _visErrorTree = aTree;
    }
    
    /**
     * Returns a reference to the current visual error tree.
     * 
     * @return a reference to the current visual error tree.
     */
    public GenericTree<Type, Type> getVisErrorTree() {
        return _visErrorTree;
    }

    /**
     * Maps the six known classifications to 0 (most severe) through 5; null or any other string
     * gives -1.
     */
    public static int getClassificationSeverity(String classification) {
        if ("error".equals(classification)) {
            return 0;
        }
        if ("incomplete".equals(classification)) {
            return 1;
        }
        if ("warning".equals(classification)) {
            return 2;
        }
        if ("info".equals(classification)) {
            return 3;
        }
        if ("hint".equals(classification)) {
            return 4;
        }
        if ("question".equals(classification)) {
            return 5;
        } 
        return -1;
    }
    
    /**
     * Returns every classification at or above the given severity. For example, "info" (3) gives
     * error, incomplete, warning and info; null means severity 0, so only "error"; an unknown
     * level gives -1 and an empty list.
     */
    public static List<String> getClassificationsByLevel(String level) {
        List<String> classifications = new ArrayList<String>();
        int severity = 0;
        if (level != null) {
            severity = getClassificationSeverity(level);   
        }
        for (String classification: _classifications) {
            if (getClassificationSeverity(classification) <= severity) {
                classifications.add(classification);
            }
        }
        return classifications;
    }

}
