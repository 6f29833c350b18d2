/*
 * Static helpers over form-wizard element Types: deciding whether an element's chosen type is a
 * list widget (table or raster), picking the Type that holds its value, reading its input column
 * span and storing a value Type on an element as a client property.
 */
package com.brirelin.core.xui;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;

public final class FormWizardHelper implements FormWizardConstants{

	/**
	 * For list widgets the value is the choice nested one level deeper; otherwise it is the text()
	 * child of the chosen value. The result is null when nothing is chosen.
	 */
	public static Type evalVisualizationType(Type configType, Type elemOrGroupValue){
		Type valueType = null;
		boolean isListWidget = evalIsListWidget(configType);
		Type valueTagChoice = elemOrGroupValue.getChoosenType();
		if(valueTagChoice != null){
			if(isListWidget){
				valueType = valueTagChoice.getChoosenType();
			}else{
				valueType = valueTagChoice.getDirectChild(TEXT_NODE_TAG_NAME);
			}
		}
		return valueType;
	}
	
	public static boolean evalIsListWidget(Type configType){
		boolean isListWidget = false;
		Type typeChooser = configType.getDirectChild(TYPE_TAG_NAME);
		Type choosenType = typeChooser.getChoosenType();
		if(choosenType == null){
			// Side effect: when no type is chosen yet, a text choice is created and set, so this
			// call and later ones see "text" and return false.
			choosenType = ((CompositeType)typeChooser).createChoiceType(ElementType.TYPE_NAME_TEXT);
			typeChooser.setChoosenType(choosenType, true);
		}		
		if(choosenType!=null){
			String choosen = choosenType.getName();
			isListWidget = evalIsListWidget(choosen);
		}
		return isListWidget;
		
	}
	
	public static boolean evalIsListWidget(String choosen){
		return choosen.equals(TABLE_TAG_NAME) || choosen.equals(RASTER_TAG_NAME);
	}
	
	public static final String getColSpan(Type aType) {
		XUIDefinition xuiDef = aType.getXUIDefinition();
		String colSpanStr = xuiDef.getProperty("inputColspan");
		return colSpanStr;
	}

	public static Type getValueType(Type betreffType) {
		return (Type) betreffType.getClientProperty(JAX_WIZ_VAL_TYPE_REF);
	}

	/**
	 * Stored under the same client property key that getValueType reads back.
	 */
	public static void setValueType(Type elementType, Type valueType) {
		elementType.putClientProperty(JAX_WIZ_VAL_TYPE_REF,valueType);
	}
	
	
}
