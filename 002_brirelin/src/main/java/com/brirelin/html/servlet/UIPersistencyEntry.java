/*
 * Represents one stored UI setting, identified by category, form UUID, context, target, id and
 * param. It holds a value, a database id, and flags for changed and consumed. A null database id
 * marks the entry as new and, at construction, as changed. setValue and setParam set the changed
 * flag only when the value actually differs. The lookup key is derived by createUIKey on first use
 * and then cached. addAll indexes a list of entries into a map by that key.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.access.IUIPersistencyEntry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class UIPersistencyEntry implements IUIPersistencyEntry{
	/**
	 * Shared instance built by the private constructor. All of its fields are null or false.
	 */
	private static UIPersistencyEntry _emptyEntry = new UIPersistencyEntry();
	
	private boolean _hasChanged;
	private String _key;
	private String _id;
	private Object _value;
	private String _param;
	private String _dbUUID;
	private String _category = null;
	private String _formUUID = null;
	private String _context = null;
	private String _target = null;
	private boolean _consumed;

	private UIPersistencyEntry() {
		// Only empty entry
	}
	
	public UIPersistencyEntry(final String dbUUID, 
		final String category, 
		final String formUUID, 
		final String context, 
		final String target, 
		final String id, 
		final Object value, 
		final String param){
		// An entry without a database id starts as changed.
		this._hasChanged = dbUUID==null;
		this._id = id;
		this._category = category;
		this._context = context;
		this._formUUID = formUUID;
		this._target = target;
		// For the id LAST_UI_STATE, in any case, a String value is parsed in properties format. A
		// null or non-String value yields empty Properties, and on a read error the keys loaded so
		// far are kept.
		if("LAST_UI_STATE".equalsIgnoreCase(id)) {
			Properties props = new Properties();
			if(value!=null && value instanceof String) {
				try {
					props.load(new ByteArrayInputStream(value.toString().getBytes()));
				} catch (IOException e) {
					//ignore an ex. in that case
				}
			}
			this._value = props;
		}else {
			this._value = value;
		}
		this._dbUUID = dbUUID; 
		this._param = param;
	}

	public String getID() {
		return _id;
	}
	
	@Override
	public Object getValue(){
		return _value;
	}
	

	/**
	 * Properties are turned back into text by store, whose output also carries comment lines, so
	 * the text differs from what was originally loaded.
	 */
	public String getValueAsString() {
		if(_value==null) {
			return null;
		}
		if(_value instanceof Properties) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				((Properties)_value).store(os, "");
			} catch (Exception e) {
				//ignore
			}
			return new String(os.toByteArray());
		}
		return _value.toString();
	}
	

	public boolean hasChanged(){
		return _hasChanged;
	}
	
	public boolean isNew() {
		return _dbUUID==null;
	}

	/**
	 * Marks the entry changed only on a real difference. A Properties value never equals a String,
	 * so any call then marks the entry changed.
	 */
	public void setValue(String value){
		if(_value!=null){
			if(!_value.equals(value)){
				_hasChanged = true;
			}
		}else if(value!=null){
			_hasChanged = true;
		} 
		this._value = value;
	}

	public void setKey(String key){
		this._key = key;
	}
	
	public String getDBID(){
		return _dbUUID;
	}

	public String getCategory(){
		return _category;
	}

	public String getKey(){
		// Computed once and then cached. Later changes to the param do not alter an already built
		// key unless setKey is called.
		if(_key==null){
			_key = 
				createUIKey(_category, _formUUID, _context, _target, _id, _param);
		}
		return _key;
	}
	
	public String getContext(){
		return _context;
	}
	
	public String getFormUUID(){
		return _formUUID;
	}

	public String getTarget(){
		return _target;
	}
	
	
	public static UIPersistencyEntry getEmpty() {
	   return _emptyEntry;
	}



	/**
	 * Each list element must be a UIPersistencyEntry. When two entries share a key, the later one
	 * replaces the earlier one in the map.
	 */
	public static Map addAll(Map aMap, List entries) {
		for (int i=0; i< entries.size(); i++) {
		  UIPersistencyEntry le = (UIPersistencyEntry)entries.get(i);
		  if (le.getKey() !=null) {
		    aMap.put(le.getKey(), le);
		  }
		}
		return aMap;
	}

	public static String createUIKey(
			String category, 
			String formUUID, 
			String context, 
			String target, 
			String key, 
			String param) {
		
	  // For example, category "c", form "f", context null, key "k", target null and param "p" give
	  // "cf__k_p". A null category becomes "null", and the target and param add an underscore only
	  // when non-null.
	  return category + (formUUID==null ? "" : formUUID)+
	                  "_"+
	                  (context==null ? "" : context)+
	                  "_"+
	                  (key==null ? "" : key)+
	                  (target==null ? "" : "_"+target)+
	                  (param==null ? "" : "_"+param);
	}
	
	public String getParam() {
		return _param;
	}

	public void setParam(String _param) {
		// Uses the same rule as setValue: the entry is flagged only when the new param differs
		// from the old one, with null counting as a distinct value.
		if(this._param!=null){
			if(!this._param.equals(_param)){
				_hasChanged = true;
			}
		}else if(_param!=null){
			_hasChanged = true;
		}
		this._param = _param;
	}

	
	public void setChanged(boolean changed) {
		this._hasChanged = changed;
	}

	public void setDBID(String uuid) {
		this._dbUUID = uuid;
	}

	public void setConsumed(boolean b) {
		this._consumed = b;
	}

	public boolean isConsumed() {
		return _consumed;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("hasChanged:");
		sb.append(_hasChanged);
		sb.append(" key:");
		sb.append(_key);
		sb.append(" id:");
		sb.append(_id);
		sb.append(" value:");
		sb.append(_value);
		sb.append(" param:");
		sb.append(_param);
		sb.append(" dbUUID:");
		sb.append(_dbUUID);
		sb.append(" category:");
		sb.append(_category);
		sb.append(" context:");
		sb.append(_context);
		sb.append(" target:");
		sb.append(_target);
		sb.append(" consumed:");
		sb.append(_consumed);
		return sb.toString();
	}

	
}
