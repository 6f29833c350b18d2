/*
 * Processing modes. The lookup ignores case and returns null for a null or unknown name.
 */
package com.brirelin.core.util.io;

public enum ResultProcessingType {
	SEARCH,
	EXPORT_CSV;
	
	public static ResultProcessingType getProcessingTypeByName(String name){
		ResultProcessingType found = null;
		if(name != null){
			for(ResultProcessingType type : ResultProcessingType.values()){
				if(name.equalsIgnoreCase(type.name()))found = type;
			}
		}
		return found;
	}
}
