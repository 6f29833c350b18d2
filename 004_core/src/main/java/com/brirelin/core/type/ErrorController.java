package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.ValidationModifier;
import com.brirelin.core.error.ConditionalError;
import com.brirelin.core.error.Error;
import com.brirelin.core.error.Error.Classification;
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
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import org.magicwerk.brownies.collections.GapList;

/**
 * The Class ErrorController.
 */
public final class ErrorController {

	/** The classifications. */
    @SuppressWarnings("unchecked")
    private static final List<String> _classifications = Arrays.asList("error", "incomplete", "warning", "info", "hint", "question");
	
	/** The a validation change listener. */
	protected transient ValidationChangeListener aValidationChangeListener;

	/** The type errors. */
	private Hashtable<Type, List<Error>> _errors;
	
	/** The type errors delegate. */
	private Hashtable<Type, List<Error>> _errorsDelegate;

	/** The _blocked. */
	private boolean _blocked = false;

	/** The controller. */
	private TypeController _controller;
	
	/** The _is validating. */
	private boolean _isValidating = false;

	/** The _unhandled validation exceptions. */
	private Hashtable<Type, Exception> _unhandledValidationExceptions;

	/** The _visual error tree. */
	private GenericTree<Type, Type> _visErrorTree;
	
	/**
	 * Instantiates a new error controller.
	 * 
	 * @param controller
	 *            the controller
	 */
	public ErrorController(TypeController controller) {
		super();
		this._controller = controller;
	}

	/**
	 * Adds the error.
	 * 
	 * @param error
	 *            the error
	 */
	public void addError(Error error) {
		// Also fires a validation changed event.
		addError(error, true);
	}
	
	/**
	 * Adds the validation change listener.
	 * 
	 * @param newListener
	 *            the new listener
	 * 
	 * @see ValidationChangeListener
	 */
	public void addValidationChangeListener(ValidationChangeListener newListener) {
		aValidationChangeListener = ValidationChangeEventMulticaster.add(aValidationChangeListener, newListener);
	}

	/**
	 * Adds the error.
	 * 
	 * @param error
	 *            the error
	 * @param shouldFireEvent
	 *            the should fire event
	 * 
	 * @see Error
	 * @see ValidationException
	 * @see ValidationError
	 * @see UserError
	 * @see ConditionalError
	 */
	public void addError(Error error, boolean shouldFireEvent) {
		// Nothing is recorded while blocked, and a validation modifier may suppress single errors
		// through showError. The event below fires even when the error was already stored.
		if (!_blocked && (getController().getDom().getValidationModifier() == null || getController().getDom().getValidationModifier() != null && getController().getDom().getValidationModifier().showError(error))) {
			if (putError(error) && error.shouldMarkError()) {
				error.markError();
			}
			if (shouldFireEvent) {
				fireValidationChanged(ValidationChangeEvent.exceptionOccured(error));
			}
		}
	}

	/**
	 * Adds the errors.
	 * 
	 * @param errors
	 *            the errors
	 */
	public void addErrors(List<Error> errors) {
		// Unlike addError, this does not consult the validation modifier and fires no event.
		if (!_blocked) {
			Error aError;
			for (int e = 0, s = errors.size(); e < s; e++) {
				aError = errors.get(e);
				if (putError(aError) && aError.shouldMarkError()) {
					aError.markError();
				}
			}
		}
	}

	/**
	 * Put error.
	 * 
	 * @param aError
	 *            the a error
	 * 
	 * @return true, if successful
	 */
	private boolean putError(Error aError) {
		List<Error> errors = null;
		// Errors are grouped by holder, and a holder's list is created on first use.
		if ((errors = getErrors().get(aError.getErrorHolder())) == null) {
			errors = new ArrayList<Error>(getErrors().size());
			getErrors().put(aError.getErrorHolder(), errors);
		}
		// Duplicates are detected with equals. Only a newly stored error returns true, so only
		// that error gets marked.
		if (!errors.contains(aError)) {
			errors.add(aError);
			return true;
		}
		return false;
	}

	/**
	 * Removes the mandatory and cardinality validation errors.
	 */
	public void removeMandatoryAndCardinalityValidationErrors() {
		removeMandatoryAndCardinalityValidationErrors(null);
	}

	/**
	 * Removes the mandatory and cardinality validation errors.
	 * 
	 * @param type
	 *            the type
	 */
	public void removeMandatoryAndCardinalityValidationErrors(Type type) {
		List<Type> errorTypesToRemove = null;
		List<Error> errorToRemove = null;
		// Matches are only collected here. removeError can drop table entries, and changing the
		// table while its entry set is being iterated would break the iteration.
		synchronized (getErrors()) {
			List<Error> typeErrorList;
			Error error;
			Set<Entry<Type, List<Error>>> errorEntries = getErrors().entrySet();
			for (Entry<Type, List<Error>> errorEntry : errorEntries) {
				typeErrorList = errorEntry.getValue();
				// Holders whose list is already empty are dropped as well.
				if (typeErrorList.size() == 0) {
					if (errorTypesToRemove == null) {
						errorTypesToRemove = new ArrayList<Type>();
					}
					errorTypesToRemove.add(errorEntry.getKey());
				}
				for (int i = 0; i < typeErrorList.size(); i++) {
					error = typeErrorList.get(i);
					if (error.isMandatoryError() || error.isCardinalityError()) {
						// A null type removes these errors from every holder.
						if (type == null || type == error.getErrorHolder()) {
							if (errorToRemove == null) {
								errorToRemove = new ArrayList<Error>();
							}
							errorToRemove.add(error);
						}
					}
				}
			}
		}
		if (errorToRemove != null) {
			for (Error error : errorToRemove) {
				removeError(error, false);
			}
		}
		if (errorTypesToRemove != null) {
			for (Type error : errorTypesToRemove) {
				getErrors().remove(error);
			}
		}
	}

	/**
	 * Fire validation changed.
	 * 
	 * @param event
	 *            the event
	 */
	protected void fireValidationChanged(ValidationChangeEvent event) {
		if (aValidationChangeListener == null) {
			return;
		}
		aValidationChangeListener.validationChanged(event);
	}

	/**
	 * Gets the type errors.
	 * 
	 * @param source
	 *            the source
	 * 
	 * @return the type errors
	 */
	public List<Error> getErrorsForType(Type source) {
		return getErrors().get(source);
	}
	
	/**
	 * Gets the errors classified for type.
	 * 
	 * @param source
	 *            the source
	 * 
	 * @return the errors classified for type
	 */
	public List<Error> getErrorsClassifiedForType(Type source, Classification ... classifications) {
		List<Error> errors = getErrors().get(source);
		// Without a filter the stored list itself is returned, or null when the holder has no
		// errors.
		if (errors == null || errors.size() == 0 || classifications == null || classifications.length == 0) {
			return errors;
		}
		List<Error> result = new ArrayList<Error>(errors.size());
		Error aError;
		for (int e = 0; e < errors.size(); e++) {
			aError = errors.get(e);
			if (aError.isInClassification(classifications)) {
				result.add(aError);
			}
		}
		return result;
	}

	/**
	 * Gets the type errors.
	 * 
	 * @param source
	 *            the source
	 * @param errorType
	 *            the error type
	 * 
	 * @return the type errors
	 */
	public List<Error> getErrorsForType(Type source, int errorType) {
		List<Error> typeErrors = getErrorsForType(source);		
		// Always returns a new list, which is empty when nothing matches.
		List<Error> result = new GapList<Error>();		
		if (typeErrors != null) {
			Error aTypeError;
			for (int i = 0; i < typeErrors.size(); i++) {					
				aTypeError = typeErrors.get(i);						
				if (aTypeError.getErrorType() == errorType) {
					result.add(aTypeError);					
				}				
			}
		}
		return result;
	}
	
	/**
	 * Gets the errors for type.
	 * 
	 * @param source
	 *            the source
	 * @param identifier
	 *            the identifier
	 * 
	 * @return the errors for type
	 */
	public List<Error> getErrorsForType(Type source, Object identifier) {
		List<Error> typeErrors = getErrorsForType(source);		
		List<Error> result = new GapList<Error>();		
		if (typeErrors != null) {
			Error aTypeError;
			for (int i = 0; i < typeErrors.size(); i++) {					
				aTypeError = typeErrors.get(i);						
				// Identifications are compared by reference, not with equals.
				if (aTypeError.getUniqueIdentification() == identifier) {
					result.add(aTypeError);					
				}				
			}
		}
		return result;
	}

	/**
	 * The public interface to the error data
	 * 
	 * @return the errors
	 */
	public Hashtable<Type, List<Error>> getErrors() {
		// While a delegate is set, every read and write of this controller goes to it instead of
		// the stored table. validateTemporary relies on this.
		if (_errorsDelegate != null) {
			return _errorsDelegate;
		}
		if (_errors == null) {
			_errors = new Hashtable<Type, List<Error>>();
		}
		return _errors;
	}

	/**
	 * Gets the errors for classifications.
	 * 
	 * @param errorClassification
	 *            the error classification
	 * 
	 * @return the errors for classifications
	 */
	public Hashtable<Type, List<Error>> getErrorsForClassifications(String... errorClassification) {
		return extractErrorsForClassifications(getErrors(), errorClassification);
	}
	
	/**
	 * Gets the errors for classifications.
	 * 
	 * @param errorClassifications errorClassifications
	 * 
	 * @return the errors for classifications
	 */
	public Collection<Error> getErrorsForClassifications(Classification ... errorClassifications) {		
		Hashtable<Type, List<Error>> validationErrors = getErrors();
		Collection<Error> classifiedErrors = new ArrayList<Error> (validationErrors.size());
		for (Entry<Type, List<Error>> entry : validationErrors.entrySet()) {
			if (entry.getValue() != null) {
				for (Error validationError : entry.getValue()) {
					if (validationError != null) {	
						// Passing no classification returns every error. An error is added once
						// per matching argument, so a classification listed twice adds it twice.
						if (errorClassifications != null && errorClassifications.length != 0) {							
							Classification aClassification = validationError.getClassificationEnum();							
							for (Classification errorClassification : errorClassifications) {
								if (aClassification != null && aClassification.equals(errorClassification)) {
									classifiedErrors.add(validationError);
								}							
							}			
						} else {					
							classifiedErrors.add(validationError);
						}			
					}						
				}	
			}			
		}
		return classifiedErrors;
	}

	/**
	 * Extract errors for classifications.
	 * 
	 * @param validationErrors
	 *            the validation errors
	 * @param errorClassifications
	 *            the error classifications
	 * 
	 * @return the hashtable<type, list>
	 */
	public static Hashtable<Type, List<Error>> extractErrorsForClassifications(Hashtable<Type, List<Error>> validationErrors, String... errorClassifications) {
		Hashtable<Type, List<Error>> classifiedErrors = new Hashtable<Type, List<Error>>();
		// Passing no classification yields an empty table, not all errors. Holders without a match
		// are omitted.
		if (errorClassifications != null && errorClassifications.length > 0) {
			for (Entry<Type, List<Error>> entry : validationErrors.entrySet()) {
				if (entry.getValue() != null) {
					List<Error> errorList = new GapList<Error>();
					for (Error validationError : entry.getValue()) {
						if (validationError != null) {
							String classification = validationError.getClassification();
							for (String errorClassification : errorClassifications) {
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
	 * Checks for page errors.
	 * 
	 * @param type
	 *            the type
	 * 
	 * @return true, if successful
	 */
	public boolean hasPageErrors(Type type, boolean validate) {
		// The style's selected index serves as the page index.
		return validatePageErrors(type, type.getStyle().getSelectedIndex(), validate).size() > 0;
	}

	/**
	 * Returns all errors which are child of the given list of types.
	 * 
	 * @param types
	 *            the types
	 * @param allErrors
	 *            the all errors
	 * 
	 * @return the errors type tree
	 */
	public static Map<Type, List<Error>> getErrorsTypeTree(List<Type> types, Iterator<List<Error>> allErrors) {
		Map<Type, List<Error>> errors = new HashMap<Type, List<Error>>();
		List<Error> subList;
		List<Error> typeErrors;
		Map allTypes;
		Error aError;
		List<List<Error>> errorLists = new ArrayList<List<Error>>();
		while (allErrors.hasNext()) {
			errorLists.add(allErrors.next());
		}
		for (int t = 0; t < types.size(); t++) {
			allTypes = MapHelper.toMap(DOMHelper.getAllSelectedVisStructureChilds(types.get(t), true));
			for (int l = 0; l < errorLists.size(); l++) {
				subList = errorLists.get(l);
				for (int e = 0; e < subList.size(); e++) {
					aError = subList.get(e);
					if (allTypes.containsKey(aError.getErrorHolder())) {
						typeErrors = errors.get(aError.getErrorHolder());
						if (typeErrors == null) {
							typeErrors = new GapList<Error>();
							errors.put(aError.getErrorHolder(), typeErrors);
						}
						typeErrors.add(aError);
					}
				}
			}
		}
		return errors;
	}

	/**
	 * Checks for validation errors.
	 * 
	 * @return true, if successful
	 */
	public boolean hasValidationErrors() {
		// This counts holders, not errors, so a holder with an empty list still counts.
		if (getErrors().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Release.
	 */
	public void release() {
		// Both tables are cleared in place, so anyone holding a reference to them sees them empty.
		if (_errors != null) {
			_errors.clear();
			_errors = null;
		}
		if (_errorsDelegate != null) {
			_errorsDelegate.clear();
			_errorsDelegate = null;
		}
		_unhandledValidationExceptions = null;
	}

	/**
	 * Sets the errors delegate.
	 * 
	 * @param delegate
	 *            the new errors delegate
	 */
	public void setErrorsDelegate(Hashtable<Type, List<Error>> delegate) {
		_errorsDelegate = delegate;
	}

	/**
	 * Removes the all errors.
	 * 
	 * @param fireEvent
	 *            the fire event
	 */
	public void removeAllErrors(boolean fireEvent) {
		Enumeration<Type> errorKeys = getErrors().keys();
		Object aKey;
		Error aError;
		// Errors are collected first because removeError drops table entries while the keys are
		// being enumerated.
		List<Error> toRemove = new GapList<Error>(getErrors().size());
		while (errorKeys.hasMoreElements()) {
			aKey = errorKeys.nextElement();
			Iterator<Error> errors = getErrors().get(aKey).iterator();
			while (errors.hasNext()) {
				aError = errors.next();
				toRemove.add(aError);
			}
		}
		for (Error aError2 : toRemove) {
			removeError(aError2, fireEvent);
		}
		// Fired regardless of fireEvent.
		getController().getDom().fireDOMChanged(DOMChangeEvent.DOM_EVENT_ALL_ERRORS_REMOVED(getController().getDom().getRootType()));
	}

	/**
	 * Removes the errors.
	 * 
	 * @param errors
	 *            the errors
	 */
	public void removeErrors(List<Error> errors) {
		Iterator<Error> errIt = errors.iterator();
		while (errIt.hasNext()) {
			removeError(errIt.next());
		}
	}

	/**
	 * Removes the errors.
	 * 
	 * @param errors
	 *            the errors
	 * @param fireEvent
	 *            the fire event
	 */
	public void removeErrors(List<Error> errors, boolean fireEvent) {
		Iterator<Error> errIt = errors.iterator();
		while (errIt.hasNext()) {
			removeError(errIt.next(), fireEvent);
		}
	}

	/**
	 * Removes the validation change listener.
	 * 
	 * @param newListener
	 *            the new listener
	 * 
	 * @see ValidationChangeListener
	 */
	public void removeValidationChangeListener(ValidationChangeListener newListener) {
		EventListener listener = ValidationChangeEventMulticaster.remove(aValidationChangeListener, newListener);
		aValidationChangeListener = (ValidationChangeListener) listener;
	}

	/**
	 * Removes the error.
	 * 
	 * @param error
	 *            the error
	 */
	public void removeError(Error error) {
		if (getErrors().size() > 0) {
			removeError(error, true);
		}
	}

	/**
	 * Removes the specific conditional Error.
	 * 
	 * @param rule
	 *            the rule
	 * @param condition
	 *            the condition
	 * @param sourceType
	 *            the source type
	 * 
	 * @see #removeValidationError(Type)
	 * @see #removeUserError(Object, Type)
	 */
	public void removeConditionalError(Rule rule, ConditionExpression condition, Type sourceType) {
		if (getErrors().size() > 0) {
			// A probe error is built and removed by equality with the registered one. Nothing
			// happens when no errors are stored.
			removeError(new ConditionalError(rule, condition, sourceType), true);
		}
	}
	
	/**
	 * Removes a specific UserError
	 * 
	 * @param identifierObject
	 *            the identifier object
	 * @param sourceType
	 *            the source type
	 * 
	 * @see #removeConditionalError(Rule, ConditionExpression, Type)
	 * @see #removeValidationError(Type)
	 */
	public void removeUserError(Object identifierObject, Type sourceType) {
		if (getErrors().size() > 0) {
			// A probe error is built and removed by equality with the registered one. Nothing
			// happens when no errors are stored.
			removeError(new UserError(identifierObject, sourceType), true);
		}
	}
	
	/**
	 * Removes the specific validation error
	 * 
	 * @param sourceType
	 *            the source type
	 * 
	 * @see #removeUserError(Object, Type)
	 * @see #removeConditionalError(Rule, ConditionExpression, Type)
	 */
	public void removeValidationError(Type sourceType) {
		if (getErrors().size() > 0) {
			// A probe with a null exception is built and removed by equality with the registered
			// one. Nothing happens when no errors are stored.
			removeError(new ValidationError(null, sourceType), true);
		}
	}

	/**
	 * Removes the error.
	 * 
	 * @param error
	 *            the error
	 * @param shouldFireEvent
	 *            the should fire event
	 */
	public void removeError(Error error, boolean shouldFireEvent) {
		boolean errorSolved = false;
		int typeErrorCount = 0;
		List<Error> errors = getErrorsForType(error.getErrorHolder());
		if (errors != null) {
			// Walks backwards so that removing by index does not skip the following element.
			for (int i = errors.size() - 1; i >= 0; i--) {
				Error aError = errors.get(i);
				// In paste mode every error of the holder is removed, whether or not it equals the
				// given one.
				if (getController().getDom().isPasteMode() || aError.equals(error)) {
					Error removedError = errors.remove(i);
					errorSolved = true;
				}
			}
			Iterator<Error> registeredErrors = errors.iterator();
			while (registeredErrors.hasNext()) {
				Error element = registeredErrors.next();
				if (element.getErrorHolder() == error.getErrorHolder()) {
					typeErrorCount++;
				}
			}
			// When no error of the holder remains, its entry is dropped and the given error is
			// reset. The resolved event then fires even if no registered error was equal to the
			// given one.
			if (typeErrorCount == 0) {
				List<Error> removedErrors = getErrors().remove(error.getErrorHolder());
				errorSolved = true;
				error.resetError();
			}
			if (errorSolved && shouldFireEvent) {
				fireValidationChanged(ValidationChangeEvent.exceptionResolved(error));
			}
		}
	}

	/**
	 * Removes the error.
	 * 
	 * @param errorHolder
	 *            the error holder
	 */
	public void removeError(Type errorHolder) {
		List<Error> errors = getErrorsForType(errorHolder);
		if (errors != null) {
			for (int i = errors.size() - 1; i >= 0; i--) {
				Error aError = errors.get(i);
				// Errors are released and the entry dropped without any event or reset.
				aError.release();
			}
			getErrors().remove(errorHolder);
		}
	}

	/**
	 * Removes the errors held or raised by a removed type and the conditional
	 * errors of the rules whose source is that type.
	 * 
	 * @param aType
	 *            the removed type
	 * 
	 * @see #removeConditionalError(Rule, ConditionExpression, Type)
	 * @see #removeUserError(Object, Type)
	 * @see #removeValidationError(Type)
	 */
	public void maintainErrors(Type aType) {
		Enumeration<List<Error>> allErrors = getErrors().elements();
		Error error = null;
		List<Error> errors;
		Type source = null;
		while (allErrors.hasMoreElements()) {
			errors = new ArrayList<Error>(allErrors.nextElement());
			for (int e = 0; e < errors.size(); e++) {
				error = errors.get(e);
				Type errorRaiser = error.getRaiser();
				source = error.getErrorHolder();
				// Errors held by the removed type or by types derived from it are removed. So are
				// errors it raised on other holders.
				if (source == aType || source.isDerivedFrom(aType)) {
					removeError(error, true);
				} else if (errorRaiser != null && aType != null && errorRaiser == aType) {
					removeError(error, true);
				}
			}
		}
		// source is non-null only if at least one error was examined, so the rule cleanup runs
		// only when errors existed.
		if (source != null) {
			List<Rule> rules = _controller.getRules();
			Rule rule;
			for (int r = 0; r < rules.size(); r++) {
				rule = rules.get(r);
				if (rule.getSource() != null && (rule.getSource() == aType || rule.getSource().isDerivedFrom(aType))) {
					if (rule.getCondition() != null) {
						// The probe uses the removed type as its source type so that it can equal
						// the registered conditional error.
						removeConditionalError(rule, rule.getCondition(), aType);
					}
				}
			}
		}
	}

	/**
	 * Returns the controller.
	 * 
	 * @return the controller
	 */
	public TypeController getController() {
		return this._controller;
	}

	/**
	 * Creates the and fire validation error.
	 * 
	 * @param type
	 *            the type
	 * @param exception
	 *            the exception
	 */
	private void createAndFireValidationError(Type type, ValidationException exception) {
		if (type != null && exception != null) {
			ValidationError validationError = new ValidationError(exception, type);
			addError(validationError);
		}
	}

	/**
	 * Fire unhandled validation exceptions.
	 */
	public void fireUnhandledValidationExceptions() {
		// The parked table is cleared once its exceptions are registered.
		if (_unhandledValidationExceptions != null) {
			Enumeration<Type> unhandErr = getUnhandledValidationExceptions().keys();
			Type type;
			ValidationException valEx;
			while (unhandErr.hasMoreElements()) {
				type = unhandErr.nextElement();
				// The cast holds because only handleValidationException fills this table, and only
				// with ValidationExceptions.
				valEx = (ValidationException) getUnhandledValidationExceptions().get(type);
				createAndFireValidationError(type, valEx);
			}
			_unhandledValidationExceptions.clear();
		}
	}

	/**
	 * Gets the unhandled validation exceptions.
	 * 
	 * @return the unhandled validation exceptions
	 */
	private Hashtable<Type, Exception> getUnhandledValidationExceptions() {
		if (_unhandledValidationExceptions == null) {
			_unhandledValidationExceptions = new Hashtable<Type, Exception>();
		}
		return _unhandledValidationExceptions;
	}

	/**
	 * Handle validation exception.
	 * 
	 * @param type
	 *            the type
	 * @param exception
	 *            the exception
	 */
	public void handleValidationException(Type type, ValidationException exception) {
		if (type != null && exception != null) {
			if (type.getDOM().isBinding()) {
				// While the DOM is binding, exceptions are parked per type, and a later one
				// replaces an earlier one for the same type. fireUnhandledValidationExceptions
				// later turns them into errors.
				getUnhandledValidationExceptions().put(type, exception);
			} else {
				createAndFireValidationError(type, exception);
			}
		}
	}
	
	/**
	 * Gets the all errors.
	 * 
	 * @param classifications classifications
	 * 
	 * @return the all errors
	 */
	public Collection<Error> getAllErrors(Classification ... classifications) {
		List<Error> list;
		Error aError;
		List<Error> errors;
		list = new GapList<Error>();
		if (hasValidationErrors()) {
			Enumeration<List<Error>> typeErrors = getErrors().elements();
			while (typeErrors.hasMoreElements()) {
				errors = typeErrors.nextElement();
				if (classifications == null || classifications.length == 0) {
					list.addAll(errors);
				} else {
					for (int e = 0; e < errors.size(); e++) {
						aError = errors.get(e);
						if (aError.isInClassification(classifications)) {
							list.add(aError);
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Gets all errors flat (only the direct errors -> no select all)
	 * 
	 * @return the errors
	 */
	public Collection<Error> getAllErrors() {
		List<Error> list = new GapList<Error>();
		if (hasValidationErrors()) {
			Enumeration<List<Error>> typeErrors = getErrors().elements();
			while (typeErrors.hasMoreElements()) {
				List<Error> errors = typeErrors.nextElement();
				list.addAll(errors);
			}
		}
		return list;
	}
	
	/**
	 * Gets all errors except xsd errors, if more than one error for same type
	 * 
	 * @return the optimized errors
	 */
	public Collection<Error> getOptimizedErrors() {
		List<Error> list = new GapList<Error>();
		if (hasValidationErrors()) {
			Enumeration<List<Error>> typeErrors = getErrors().elements();
			while (typeErrors.hasMoreElements()) {
				List<Error> errors = typeErrors.nextElement();
				// XSD errors are dropped only when their holder has other errors. With one XSD and
				// one rule error only the rule error is kept, while a lone XSD error is kept.
				if (errors.size() > 1) {
					Error aError;
					for (int e = 0; e < errors.size(); e++) {
						aError = errors.get(e);
						if (!aError.isXSDError()) {
							list.add(aError);
						}
					}
				} else {
					list.addAll(errors);
				}
			}
		}
		return list;
	}

	/**
	 * Gets the all errors.
	 * 
	 * @param errorType
	 *            the error type
	 * 
	 * @return the all errors
	 * 
	 * @see Error
	 */
	public Collection<Error> getAllErrors(int errorType) {
		return getAllErrors(getErrors(), errorType);
	}

	/**
	 * Gets the all errors.
	 * 
	 * @param aErrorsTable
	 *            the a errors table
	 * @param errorType
	 *            the error type
	 * 
	 * @return the all errors
	 */
	public static List<Error> getAllErrors(Map<Type, List<Error>> aErrorsTable, int errorType) {
		return getAllErrors(aErrorsTable, errorType, false);
	}

	/**
	 * Gets the all errors.
	 * 
	 * @param aErrorsTable
	 *            the a errors table
	 * @param errorType
	 *            the error type, 0 for all error types
	 * @param withinSelectedView
	 *            the within selected view
	 * 
	 * @return the all errors
	 */
	public static List<Error> getAllErrors(Map<Type, List<Error>> aErrorsTable, int errorType, boolean withinSelectedView) {
		List<Error> list;
		Error aError;
		List<Error> errors;
		list = new ArrayList<Error>();
		if (aErrorsTable != null && aErrorsTable.size() > 0) {
			Iterator<List<Error>> typeErrors = aErrorsTable.values().iterator();
			while (typeErrors.hasNext()) {
				errors = typeErrors.next();
				for (int e = 0; e < errors.size(); e++) {
					aError = errors.get(e);
					// An error type of 0 matches all types. With withinSelectedView, errors
					// without a holder are kept and the others only if their holder is visible.
					if (errorType == 0 || aError.getErrorType() == errorType) {
						if (withinSelectedView && aError.getErrorHolder() != null) {
							if (aError.getErrorHolder().getStyle().checkVisible()) {
								list.add(aError);
							}
						} else {
							list.add(aError);
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Remove.
	 * 
	 * @param aErrorsTable
	 *            the a errors table
	 * @param invisible
	 *            the invisible
	 * @param readOnly
	 *            the read only
	 * 
	 * @return the hashtable
	 */
	@SuppressWarnings("unchecked")
	public static Hashtable<Type, List<Error>> remove(Hashtable<Type, List<Error>> aErrorsTable, boolean invisible, boolean readOnly) {
		// With both flags false the same table is returned, not a copy.
		if (!invisible && !readOnly) {
			return aErrorsTable;
		}
		Hashtable<Type, List<Error>> list = new Hashtable<Type, List<Error>>();
		Iterator<Entry<Type, List<Error>>> errors = aErrorsTable.entrySet().iterator();
		List<Error> typeErrors;
		Error typeError;
		Entry<Type, List<Error>> aErrorEntry;
		List<Error> resultErrors = new GapList<Error>();
		Type errorHolder;
		while (errors.hasNext()) {
			aErrorEntry = errors.next();
			typeErrors = aErrorEntry.getValue();
			// The scratch list is reused for every holder, so it is copied before being stored.
			resultErrors.clear();
			for (int t = 0; t < typeErrors.size(); t++) {
				typeError = typeErrors.get(t);
				errorHolder = typeError.getErrorHolder();
				if (typeError.getErrorHolder() != null) {
					boolean doAdd = true;
					if (invisible) {
						if (!errorHolder.getStyle().checkVisible()) {
							doAdd = false;
						}
					}
					if (readOnly) {
						if (errorHolder.getStyle().isReadOnly()) {
							doAdd = false;
						}
					}
					if (doAdd) {
						resultErrors.add(typeError);
					}
				} else {
					// Errors without a holder are always kept.
					resultErrors.add(typeError);
				}
			}
			// Holders left without errors are omitted.
			if (resultErrors.size() > 0) {
				list.put(aErrorEntry.getKey(), new GapList<Error>(resultErrors));
			}
		}
		return list;
	}

	/**
	 * Filter.
	 * 
	 * @param invisible
	 *            the invisible
	 * @param readOnly
	 *            the read only
	 */
	public void filter(boolean invisible, boolean readOnly) {
		// With both flags false the table is kept as it is. Otherwise it is replaced by the
		// filtered copy.
		_errors = remove(getErrors(), invisible, readOnly);
	}

	/**
	 * Gets the all errors.
	 * 
	 * @param comparator
	 *            the comparator
	 * 
	 * @return the all errors
	 */
	public Collection<Error> getAllErrors(@SuppressWarnings("rawtypes") Comparator comparator) {
		List<Error> errorList = new GapList<Error>(getAllErrors());
		FastQSort sort = new FastQSort();
		try {
			// Sort failures are logged, and the list is returned in its current order.
			sort.sort(errorList, comparator);
		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), e.getMessage());
		}
		return errorList;
	}
	
	/**
	 * Gets the optimized errors.
	 * 
	 * @param comparator
	 *            the comparator
	 * 
	 * @return the optimized errors
	 */
	public Collection<Error> getOptimizedErrors(@SuppressWarnings("rawtypes") Comparator comparator) {
		List<Error> errorList = new GapList<Error>(getOptimizedErrors());
		FastQSort sort = new FastQSort();
		try {
			sort.sort(errorList, comparator);
		} catch (Exception e) {
			// Sort failures are logged, and the list is returned in its current order.
			LogRegistry.getInstance().error(getClass(), e.getMessage());
		}
		return errorList;
	}
	
	/**
	 * Block errors, no errors are recorded...
	 * 
	 * @param blocked the new blocked
	 */
	public void setBlocked(boolean blocked) {
		// While blocked, adding errors is ignored, but removals still work.
		this._blocked = blocked;
	}

	/**
	 * Checks if is blocked.
	 * 
	 * @return true, if is blocked
	 */
	public boolean isBlocked() {
		return _blocked;
	}
	
	/**
	 * Validate the Integrity of the Document. Removes the duplicate key and
	 * unique constraint errors and checks the keyrefs.
	 */
	public void validateIntegrity() {
		// XPath caching is switched on for the checks. It is switched off afterwards only if it
		// was off before, so a caller such as validate keeps its own setting.
		boolean wasCached = getController().getDom().isXPathCached();
		getController().getDom().setXPathCached(true);
		Iterator allErrors = getAllErrors().iterator();
		Error element;
		while (allErrors.hasNext()) {
			element = (Error) allErrors.next();
			if (element instanceof ValidationError) {
				ValidationException valEx = ((ValidationError) element).getException();
				// Duplicate key and unique constraint errors are removed without events. The
				// keyref check below then adds the current keyref errors.
				if (valEx.isDuplicateKeyException() || valEx.isUniqueConstraintException()) {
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
	 * Checks the keyref integrity and adds the resulting errors. PERFORMANCE
	 * WARNING: all keyrefs are checked!!!
	 * 
	 * @param notifyErrorController
	 *            the notify error controller
	 */
	public void validateKeyRefIntegrity(boolean notifyErrorController) {
		List errors = checkKeyRefIntegrity();
		ValidationException valEx;
		for (int e = 0; e < errors.size(); e++) {
			valEx = (ValidationException) errors.get(e);
			addError(new ValidationError(valEx, valEx.getSource()), false);
		}
		// validate fires this itself, so validateIntegrity passes false.
		if (notifyErrorController) {
			getController().fireDOMValidated(getController().getDom());
		}
	}

	/**
	 * Check key ref integrity.
	 * 
	 * @return the list
	 */
	private List checkKeyRefIntegrity() {
		List errors = getController().getDom().getKeyKeyRefManager().checkKeyRefIntegrity();
		return errors;
	}

	/**
	 * Validate the DOM and saves the Errors to the Data.
	 * 
	 * @see #validate(boolean)
	 * @see #validateIntegrity()
	 * @see #validateKeyRefIntegrity(boolean)
	 * @see #validateTemporary()
	 * @see #validatePageErrors(Type, int)
	 * @see #validatePageErrors(Type, int, boolean)
	 */
	public void validate() {
		validate(false);
	}
	
	/**
	 * Validate temporary.
	 * 
	 * @return the hashtable
	 * 
	 * @see #validate(boolean)
	 * @see #validate()
	 * @see #validateIntegrity()
	 * @see #validateKeyRefIntegrity(boolean)
	 * @see #validatePageErrors(Type, int)
	 * @see #validatePageErrors(Type, int, boolean)
	 */
	public Hashtable<Type, List<Error>> validateTemporary() {		
		// Validation writes through getErrors(), so a fresh delegate makes validate() fill this
		// table and leaves the stored errors untouched. The delegate is cleared again before the
		// table is returned.
		Hashtable<Type, List<Error>> delegate = new Hashtable<Type, List<Error>>();		
		setErrorsDelegate(delegate);
		validate();
		setErrorsDelegate(null);		
		return delegate;
	}
	

	/**
	 * Returns only errors which are in the defined page.
	 * 
	 * @param type
	 *            the type
	 * @param pageIndex
	 *            the page index
	 * 
	 * @return the list
	 * 
	 * @see ErrorController#validateTemporary()
	 * @see ErrorController#validatePageErrors(Type, int)
	 */
	public List<Error> validatePageErrors(Type type, int pageIndex) {
		return validatePageErrors(type, pageIndex, true);
	}
	
	/**
	 * Returns only errors which are in the defined page.
	 * 
	 * @param type
	 *            the type
	 * @param pageIndex
	 *            the page index
	 * @param validate
	 *            the validate
	 * 
	 * @return the list
	 * 
	 * @see ErrorController#validateTemporary()
	 * @see ErrorController#validatePageErrors(Type, int)
	 */
	public List<Error> validatePageErrors(Type type, int pageIndex, boolean validate) {
		List<Error> pageErrors = new Vector<Error>();
		Hashtable<Type, List<Error>> tempErrors = null;
		// Without validation the temporary table stays null, so in the paging case the result is
		// empty.
		if (validate) {
			tempErrors = validateTemporary();
		}
		// A page index of -1, a paging layout, or a parent list using a paging list limits the
		// result to the page. Otherwise all stored errors are returned.
		if (pageIndex == -1 || type.getStyle().isPagingLayout() || (type.getParentList() != null && type.getParentList().getStyle().isUsingPagingList())) {
			if (tempErrors != null && tempErrors.size() > 0) {
				// Only classifications at or above the paging level's severity count. For the
				// level "warning" these are error, incomplete and warning.
				List<String> classifications = getClassificationsByLevel(type.getStyle().getRestrictivePagingLevel());
				tempErrors = extractErrorsForClassifications(tempErrors, classifications.toArray(new String[classifications.size()]));
				List allTypes = DOMHelper.getAllSelectedVisStructureChilds(type, true, pageIndex, true);
				// The type itself is excluded, so only errors of its descendants on the page are
				// reported.
				allTypes.remove(type);
				Type element;
				List<Error> typeErrors;
				Iterator<Type> allErrorTypes = tempErrors.keySet().iterator();
				while (allErrorTypes.hasNext()) {
					element = allErrorTypes.next();
					typeErrors = tempErrors.get(element);
					for (int t = 0; t < typeErrors.size(); t++) {
						if (allTypes.contains(typeErrors.get(t).getErrorHolder())) {
							pageErrors.add(typeErrors.get(t));
						}
					}
				}
			}
		} else {
			Enumeration allErrorsEnum = getErrors().elements();
			while (allErrorsEnum.hasMoreElements()) {
				pageErrors.addAll((Collection) allErrorsEnum.nextElement());
			}
		}
		FastQSort sort = new FastQSort();
		// A failed sort is ignored and the list is returned in its current order.
		try {
			sort.sort(pageErrors, new ErrorTypeComparator());
		} catch (Exception e) {

		}
		return pageErrors;
	}
	
	/**
	 * Validate the DOM and saves the Errors to the Data.
	 * 
	 * @param isRunningOnServer
	 *            the is running on server
	 * 
	 * @see #validate()
	 * @see #validateIntegrity()
	 * @see #validateKeyRefIntegrity(boolean)
	 * @see #validateTemporary()
	 * @see #validatePageErrors(Type, int)
	 * @see #validatePageErrors(Type, int, boolean)
	 */
	public void validate(boolean isRunningOnServer) {
		// The flag is reset in finally, so it cannot stay set after an exception. The
		// empty-content check in validateMandatoryAndCardinality reads it through isValidating.
		_isValidating = true;
		try {
			getController().getDom().fireDOMChanged(DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE(this));
			getController().getDom().setXPathCached(true);
			// Mandatory and cardinality errors are rebuilt before the integrity checks run.
			validateSchemaConstraints();
			validateIntegrity();
			getController().getDom().setXPathCached(false);
			getController().getDom().fireDOMChanged(DOMChangeEvent.DOM_VALIDATED(this));
			getController().fireDOMValidated(getController().getDom());
		} finally {
			_isValidating = false;
		}
	}

	/**
	 * Validates mandatory and cardinality constraints.
	 */
	public void validateSchemaConstraints() {
		// Old mandatory and cardinality errors are cleared first so a re-run does not keep
		// resolved ones. The new ones are added without events.
		removeMandatoryAndCardinalityValidationErrors();
		List<Error> errors = new ArrayList<Error>();
		ErrorController.validateMandatoryAndCardinality(getController().getDom().getRootType(), errors, true, getController().getDom().getValidationModifier());
		for (int i = 0; i < errors.size(); i++) {
			addError(errors.get(i), false);
		}
	}

	/**
	 * Do validate simple required element.
	 * 
	 * @param checkValue
	 *            the check value
	 * @param type
	 *            the type
	 * @param value
	 *            the value
	 * 
	 * @return true, if successful
	 */
	private static boolean doValidateSimpleRequiredElement(boolean checkValue, SimpleType type, String value) {
		// Returns true when the element is to be reported as missing. With checkValue false that
		// is always the case.
		if (!checkValue) {
			return true;
		}
		// An empty value counts as missing unless the type is a simple schema type with a maximum
		// length of 0. A non-empty value never counts as missing.
		if (value == null || value.length() == 0) {
			if (!(type.getSchemaType().isSimple() && type.getSimpleSchemaType().getMaxLength() == 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Validate mandatory and cardinality.
	 * 
	 * @param type
	 *            the type
	 * @param errors
	 *            the errors
	 * @param checkValue
	 *            the check value
	 * @param modifier
	 *            the modifier
	 */
	public static void validateMandatoryAndCardinality(Type type, List<Error> errors, boolean checkValue, ValidationModifier modifier) {
		// A modifier returning false from validate skips the type and its whole subtree.
		// Non-serializable types are skipped the same way.
		if (modifier != null && !modifier.validate(type)) {
			return;
		}
		Type child;
		List<Type> children = null;		
		if (!type.getSerializableFlag()) {
			return;
		}
		if (type.isSimple()) {
			SimpleType sType = (SimpleType) type;
			String value = ((SimpleType) type).getValue();
			((SimpleType) type).validate(true);
			if (type.isRequired()) {				
				if (doValidateSimpleRequiredElement(checkValue, sType , value)) {					
					validateSimpleRequiredElement(sType, errors);
				}				
			} else {
				String nullValue = ((SimpleType) type).evalDefaultNullValue();
				// Optional simple content with a non-empty default null value is checked only when
				// its parent composite has content.
				if (((SimpleType) type).isSimpleContent() && nullValue != null && nullValue.length() > 0) {
					if (!((CompositeType) sType.getParent()).hasEmptyContent(false, false)) {
						if (doValidateSimpleRequiredElement(checkValue, sType , value)) {							
							validateSimpleRequiredElement(sType, errors);
						}	
					}					
				}
			}
		} else if (type.isComposite()) {
			CompositeType composite = (CompositeType) type;
			List<Type> compChilds = composite.getComposites();
			children = new ArrayList<Type>(compChilds.size());
			if (type.isChoice()) {
				Type choosenType = type.getChoosenType();
				// A mandatory choice with nothing chosen is an error. Otherwise only the chosen
				// branch is descended into.
				if (type.isMandatoryAxis()) {
					if (choosenType == null) {
						errors.add(new ValidationError(ValidationException.createMandatoryException(type), type, true));
						if (DOMHelper.areAllChildrenRequired((CompositeType) type)) {
							errors.add(new ValidationError(ValidationException.createMandatoryException(type), type, true));
						}
					} else {
						children.add(choosenType);
					}
				} else if (choosenType != null) {
					children.add(choosenType);
				}
			} else if (type.isSerializable(false, type.getDOM().getGlobalDefinition().isSerializingDefaults(), true)) {
				// Required composites and list items are always descended into. If such a
				// composite has no children but its schema element declares some, it is reported
				// as missing.
				if (type.isRequired() || type.getParent() != null && type.getParent().isList()) {
					children.addAll(compChilds);
					if (compChilds.size() == 0) {
						if (type.getSchemaElement().getElementSet().length > 0) {							
							errors.add(new ValidationError(ValidationException.createMandatoryException(type), type, true));
						}	
					}
				} else {
					// Optional composites are descended into only when they have content, so
					// missing children of an absent optional element are not reported.
					if (modifier != null && modifier.implementsHasEmptyContent(composite)) {
						if (!modifier.hasEmptyContent(composite, true, true, false, composite.getDOM() == null ? false : composite.getDOM().isSerializing() || composite.getDOM().getErrorController().isValidating(), true, false)) {
							children.addAll(compChilds);
						}
					} else if (!composite.hasEmptyContent(true, true)) {
						children.addAll(compChilds);
					}

				}
			}
		} else {
			ListType listType = (ListType) type;
			if (listType.size() > 0) {
				children = listType.getList();
			}
			try {
				if (listType.isSerializable()) {
					// A cardinality failure of the list is recorded as an error, and the list's
					// items are still visited.
					listType.checkCardinality(0);
				}
			} catch (ValidationException ex) {
				errors.add(new ValidationError(ex, listType , true));
			}
		}
		if (children != null) {
			for (Iterator<Type> iterator = children.iterator(); iterator.hasNext();) {
				child = iterator.next();
				validateMandatoryAndCardinality(child, errors, checkValue, modifier);
			}
		}
	}

	public static void validateSimpleRequiredElement(SimpleType type, List<Error> errors) {
		// Passing null for isEmpty reports the element whenever the other conditions hold.
		ValidationError ve = validateSimpleRequiredElement(type, (Boolean) null);
		if (ve != null) {
			errors.add(ve);
		}
	}

	public static ValidationError validateSimpleRequiredElement(SimpleType type, Boolean isEmpty) {
		boolean isMandatoryWithinAnonymousGroup = true;
		// An element under an unnamed optional parent is mandatory only if its anonymous group
		// makes it so.
		if (type.getSchemaElement().hasUnnamedOptionalParent()) {
			isMandatoryWithinAnonymousGroup = DOMHelper.isMandatoryWithinAnonymousGroup(type, true);
		}
		if (isMandatoryWithinAnonymousGroup) {
			// Keyref elements are reported regardless of the global empty-content setting.
			if (type.isKeyRef()) {
				return new ValidationError(ValidationException.createMandatoryException(type), type, true);
			}
			if (type.getDOM().getGlobalDefinition().isValidatingEmptyMandatoryContent()) {
				if (type.isRequired()) {
					if (type.getGlobalDefinition().skipValidationForILB() && type.isILB()) {
						return null;
					}
					// A null or false isEmpty reports the element. True reports it only when a
					// missing value is invalid for its simple schema type.
					if (isEmpty == null || !isEmpty) {						
						return new ValidationError(ValidationException.createMandatoryException(type), type, true);
					} else if (type.getSchemaType().isSimple()) {
						if (doValidateSimpleRequiredElement(true, type, null)) {
							return new ValidationError(ValidationException.createMandatoryException(type), type, true);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns if the document is validate.
	 * 
	 * @return <code>true</code> if is validating, otherwise <code>false</code>
	 */
	public boolean isValidating() {
		return _isValidating;
	}

	/**
	 * Sets the visual error tree.
	 * 
	 * @param aTree
	 *            the new visual error tree
	 */
	public void setVisualErrorTree(GenericTree<Type, Type> aTree) {
		this._visErrorTree = aTree;
	}

	/**
	 * Gets the visual error tree.
	 * 
	 * @return the visual error tree
	 */
	public GenericTree<Type, Type> getVisErrorTree() {
		return this._visErrorTree;
	}

	/**
	 * Gets the classification severity, the lower the more severe.
	 * 
	 * @param classification
	 *            the classification
	 * 
	 * @return the classification severity
	 */
	public static int getClassificationSeverity(String classification) {
		if ("error".equals(classification)) {
			return 0;
		} else if ("incomplete".equals(classification)) {
			return 1;
		} else if ("warning".equals(classification)) {
			return 2;
		} else if ("info".equals(classification)) {
			return 3;
		} else if ("hint".equals(classification)) {
			return 4;
		} else if ("question".equals(classification)) {
			return 5;
		}		
		// Unknown or null classifications get -1.
		return -1;
	}
	
	/**
	 * Gets the classifications by level.
	 * 
	 * @param level
	 *            the level
	 * 
	 * @return the classifications by level
	 */
	public static List<String> getClassificationsByLevel(String level) {
		List<String> classifications = new ArrayList<String> ();
		int severity = 0;
		if (level != null) {
			severity = getClassificationSeverity(level);
		}
		for (String classification : _classifications) {
			// Severity 0 is the most severe, so the level's classification and all more severe
			// ones are included. A null level yields only "error", and an unknown level yields
			// none.
			if (getClassificationSeverity(classification) <= severity) {
				classifications.add(classification);
			}
		}
		return classifications;
	}
}
