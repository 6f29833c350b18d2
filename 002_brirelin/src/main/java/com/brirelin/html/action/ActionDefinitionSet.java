package com.brirelin.html.action;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a Set of ActionDefinitionUnit entries.
 * <p>
 * The units of a Set have the same success state. Units with a wildcard
 * state are kept in Sets of their own.
 */
public class ActionDefinitionSet
{
	/**
	 * The unit entries of this set.
	 */
	private ActionDefinitionUnit[] _units										= null;
	
	/**
	 * True if at least one unit of this Set should be shown in Search.
	 */
	private boolean 							 _showInSearch									=	false;
	
	/**
	 * The description of this Set.
	 */
	private String 								 _description      							=	null;
	
	/**
	 * Marks the source state of this set.
	 */
	private int											_sourceState;
	
	/**
	 * True if the units of this set are for a wildcard state.
	 */
	private boolean									_isWildcardState								=	false;
	
	/**
	 * Wraps the given array without copying; source state stays 0, the wildcard flag stays false
	 * and the description stays null.
	 */
	public ActionDefinitionSet(ActionDefinitionUnit[] units)
	{
		_units = units;
	}
	
	/**
	 * Creates a new ActionDefinitionSet.
	 * 
	 * @param units					A list of Units.
	 * @param sourceState		The source state of this set.
	 * @param isWildcard		True if the Units of this set are for Wildcard states.
	 */
	public ActionDefinitionSet(List units,int sourceState,boolean isWildcard)
	{
		// The untyped list is turned into a typed unit array. The source state and wildcard flag
		// are stored as passed.
		_units 							= ArrayUtil.toArray(ActionDefinitionUnit.class, units);
		_sourceState				= sourceState;
		_isWildcardState		= isWildcard;
	}
	
	public String toString()
	{
		// Prints the description, then one unit per line. Units are printed only when the array is
		// set.
		String out = super.toString() + " (" + _description + ")";
		
		if (_units != null)
		{
			out += "\n";
			
			for (int i = 0; i < _units.length; i++)
			{
				out += _units[i].toString();
				out += "\n";
			}	
		}
		
		return out;
	}
	
	/**
	 * Groups units into one set per success state, with wildcard units (state -2) in separate
	 * sets. Null units and sub-actions are skipped, so an input with only those gives an empty
	 * array. The LinkedHashMap keeps the sets in the order their first unit appears. Example:
	 * units (1→5), (-2→5), (3→5) give "SUCCESS_STATE_5" with two units, then "WILDCARD_STATE_5"
	 * with one.
	 */
	public static ActionDefinitionSet[] create(ActionDefinitionUnit[] units)
	{
	    Map				 aSets 		= new LinkedHashMap();
	    
	    ActionDefinitionUnit 	unit	= null;
	    int									state;
	    int 								sucState;
	    List 							 setUnits;
	    
	    String 							 key 						 = "";
	    
	    for (int i=0; i<units.length; i++)
	    {
	        unit = units[i];
	        
	        // sub actions are not added to the set
	        if (unit == null || unit.isSubAction()) continue;
	        
	        state = unit.getState();
	        sucState = unit.getSuccessState();
	        
	        key = "SUCCESS_STATE_" + sucState;
	        
	        // ActionDefinitionSets are created for units with the same successState,
	        // units with the wildcard state (-2) get their own key
	        if (state == -2)
	        	key = "WILDCARD_STATE_" + sucState;

	        if (aSets.containsKey(key))
	        {
	            ((List)aSets.get(key)).add(unit);
	        }
	        else
	        {
	            setUnits = new ArrayList();
	            setUnits.add(unit);
	            aSets.put(key, setUnits);
	        }
	    }
	    
	    Map.Entry 										mE;
	    final String 									SUCCESS_STATE	= "SUCCESS_STATE_";
	    final String 									WILDCARD_STATE= "WILDCARD_STATE_";
	    
	    Iterator											resSets 						= aSets.entrySet().iterator();
	    
	    ActionDefinitionSet[] 				ads 								= new ActionDefinitionSet[aSets.size()];
	    
	    int														s										= 0;
	    boolean 											isWildcard;
	    int 													sourceState;
	    
	    while (resSets.hasNext())
	    {
	        mE  = (Map.Entry)resSets.next();
	        key = (String)mE.getKey();
	        
	        isWildcard	= key.startsWith(WILDCARD_STATE);
		    // The number after the prefix is the success state, so a set's source state holds its
		    // units' success state. Example: "WILDCARD_STATE_5" gives 5.
		    sourceState	= isWildcard ? StringUtil.getInt(key.substring(WILDCARD_STATE.length())) : StringUtil.getInt(key.substring(SUCCESS_STATE.length()));
	        
		    ActionDefinitionSet newSet =  new ActionDefinitionSet((List)mE.getValue(),sourceState,isWildcard);
	        // The grouping key doubles as the description shown by toString().
	        newSet.setDescription(key);
        
	        ads[s++] = newSet;
	    }
	    
	    return ads;
	}
	
	public boolean isWildCardState()
	{
		return _isWildcardState;
	}
	
	private void setSourceState(int sourceState)
	{
		_sourceState = sourceState;
	}
	
	/**
	 * Returns the source state of this Set.
	 */
	public int getSourceState()
	{
		return _sourceState;
	}
	
	private void setDescription(String description)
	{
		_description = description;
	}
	
	/**
	 * Returns a unit of this Set for the parameters that are passed to
	 * the method.
	 * <p>
	 * If there are several matching units, the first one is returned.
	 * 
	 * @param state				The state of the unit that must be found.
	 * @param formID			The formID of the unit that must be found.
	 * @param isEsurvey		True if the unit that must be found is an esurvey unit.
	 */
	public ActionDefinitionUnit getUnit(int state,String formID,boolean isEsurvey)
	{
		// Scans in array order, so the first unit that matches wins. The state must be equal. For
		// esurvey lookups only esurvey units count. Otherwise a null formID matches any unit, and
		// a unit with an empty formID matches any formID. Returns null when nothing matches.
		for (int u=0; u<_units.length; u++)
    {
			if (_units[u].getState() == state)
			{
				if (isEsurvey)
				{
					if (_units[u].isEsurvey()) return _units[u];
				}
				else
				{
					if (formID == null) 
					{
						return _units[u];
					}
					else if (StringUtil.isEmpty(_units[u].getFormID()) ||
							     formID.equals(_units[u].getFormID()) )
					{
						return _units[u];
					}
				}	
			}
    }
		
		return null;
	}
	
	/**
	 * True if at least one unit of this set should be shown in search.
	 */
	public boolean showInSearch()
	{
		// Stops at the first unit that is shown in search. The field keeps the last checked value.
		// With no units it keeps its earlier value, which starts as false.
		for (int u=0; u<_units.length; u++)
    {
			_showInSearch = _units[u].isShowInSearch();
			
			if (_showInSearch) break;
    }
		
		return _showInSearch;
	}
	
	/**
	 * Returns the description of this Set.
	 */
	public String getDescription()
	{
		return _description;
	}
}
