package com.brirelin.core.xui;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;
import com.brirelin.core.util.sort.FastQSort;

import java.awt.Color;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;

public final class StyleDefinition extends AbstractXUIElement implements XUITypes, XUIElementPaths {


    /**
     * Stays -1 until an enumeration is set. Both setEnumeration overloads write 1, and only for a
     * non-null selection.
     */
    private byte _isEnumeration = -1;

    /* ----------
     choice attributes 
    ----------- */
    /**
     * Whether empty entries are allowed.
     * @param defaultValue The default value in case that it is not set in the 
     * appinfo XUI.
     * @return boolean
     */
    public final boolean allowEmptyChoice(boolean defaultValue) {
    	// A null object means the appinfo XUI does not set the flag, so the caller's default
    	// applies.
    	Boolean allow = getBooleanPropertyAsObject("choice/allowEmpty");
    	return allow != null ? allow.booleanValue() : defaultValue;
    }
    
    /**
     * Administers whether an entry with a value of "empty" must be added to
     * dynamic CodeSets (which have not been mandatory) or to Enumeration.
     * @return boolean
     */
    public boolean hasEmptyChoiceEntry() {
    	boolean hasEmptyEntry = false;
    	if (allowEmptyChoice()) {
    		// Composite types get an empty entry only when they are not serialized as single
    		// choices and their axis is not mandatory. Simple types get one only when not
    		// required.
    		if (getType().isComposite() && !isSingleChoiceAndSerialize()) {
    			if (!((AbstractCompositeType) getType()).isMandatoryAxis(false)) {
    				hasEmptyEntry = true;
    			}
    		} else if (getType().isSimple() && !getType().isRequired()) {
    			hasEmptyEntry = true;
    		}
    	}
    	return hasEmptyEntry;
    }

    /**
     * Defines whether an empty value of a simple enumeration may overwrite its default.
     * @return boolean
     */
    public boolean allowEmptyOverwriteDefault() {
    	boolean allow = false;
    	if (getType().isSimple()) {
    		allow = getBooleanProperty("leaf/component/value/enumeration/allowEmptyOverwriteDefault");
    	}
    	return allow;
    }
    
    
    /**
     * Defines whether the deselection must be allowed on a radioButtonList.
     * Only possible if the global definition allows radio button deselection.
     * @return boolean
     */
    public boolean allowDeselection() {
        boolean allow = getDOM().getGlobalDefinition().allowRadioButtonDeselection();
        // The global setting acts as a veto. When it allows deselection, a composite type returns
        // true without reading the local property.
        if (!allow) return allow;
    	if (getType().isSimple()) {
    		allow = getBooleanProperty("leaf/component/value/enumeration/allowDeselection");
    	}
    	return allow;
    }

    
    /* ---------
     Enumeration
     Simple Choices are pure String enumerations.
    ---------- */

    /**
     * Sets a String enumeration.
     * @param selection
     */
    public void setEnumeration(String[] selection) {
    	if (selection != null) {
    		_isEnumeration = 1;
			//First check whether the values need to be resorted.
			CodeSetSortOrderType orderType = CodeSetSortOrderType.getCodeSetSortOrderTypeByID(getEnumerationSortOrder());
			// An unknown or unset sort id gives null, and the selection keeps the order it was
			// given in.
			if (orderType != null) {
				// A by-code order only applies when a code set name is set. Otherwise even a
				// by-code order falls to the label sort below.
				if (orderType.isSortingByCode() && isUsingCodeSet()) {
					CodeTables codeTables = getDOM().getSchema().getCodeTables();
					String codeSetName = getCodeSetName();
					// Without code tables the selection stays unsorted but is still stored below.
					if (codeTables != null) { //Resort by code
						// This replaces the caller's array with the code items from the code
						// table, sorted on column 0 (the code). Labels passed in are discarded on
						// this path.
						selection = TreeSort.sort(codeTables.getCodeItems(getType(), codeSetName), orderType.getSortOrder(), 0, orderType.isSortingAsNumber()); //0=resort by code
					}
				} else {
					selection = TreeSort.sort(selection, orderType.getSortOrder()); //Resort by label
				}
			}
		
			// Both arguments are the same sorted array, so the stored value is built from this one
			// list.
			setCodeEnumProperty(ArrayUtil.meltArray(selection, selection));
    	}
		// This runs even when selection is null, so listeners are then notified with a null
		// payload.
		try {
			Method method = getClass().getMethod("setEnumeration", new Class[]{String[].class});
			String[] tempSelection = selection;
			// The none entry goes only into the event payload, never into the stored property. It
			// is skipped when the first element is already "", so a list that starts empty does
			// not get a second empty entry.
			if (selection != null && selection.length > 0 && !selection[0].equals("")) { //add a none entry for the event
				tempSelection = TextTools.getChoicesWithNoneEntry(selection);
			}
			getDOM().fireActionPerformed(new ActionPerformEvent(getType(), method, tempSelection));
		} catch (NoSuchMethodException ex) {
		}
    }

    /**
     * Sets a code-String enumeration.
     * @param selection
     */
    public void setEnumeration(String[][] selection) {
    	if (selection != null) {
			_isEnumeration = 1;
			// An enumeration equal to the stored one is neither re-sorted nor stored again, but
			// the event below still fires.
			if (!ArrayUtil.equals(selection, getCodeEnumeration())) {			
				//First check whether the values need to be resorted.
				CodeSetSortOrderType orderType = CodeSetSortOrderType.getCodeSetSortOrderTypeByID(getEnumerationSortOrder());
				if (orderType != null) {
					if (orderType.isSortingByCode() && isUsingCodeSet()) {
						CodeTables codeTables = getDOM().getSchema().getCodeTables();
						String codeSetName = getCodeSetName();
						if (codeTables != null) { //Resort by code
							new FastQSort().sort(codeTables.getCodeItems(getType(), codeSetName), FastQSort.getStringArrCompare(0, true, orderType.isSortingAsNumber(), orderType.getFastQSort())); //0=resort by code
						}
					} else { //Resort by label
						// Column 1 is the label. The caller's array is sorted in place, so the
						// caller sees the new order.
						new FastQSort().sort(selection, FastQSort.getStringArrCompare(1, true, false, orderType.getFastQSort()));
					}
				}
			    setCodeEnumProperty(selection);
			}
			try {
				Method method = getClass().getMethod("setEnumeration", new Class[]{String[].class});
				getDOM().fireActionPerformed(new ActionPerformEvent(getType(), method, selection));
			} catch (NoSuchMethodException ex) {
			}
		}
    }

    private void setCodeEnumProperty(Object selection) {
        setProperty("leaf/component/value/enumeration", selection);
    }

    /**
     * Method that translates a code value to a code set value.
     * @param type the SimpleType
     * @param key the code value.
     * @return the label.
     */
    public String translateToCodeSetValue(Type type, String key) {
    	String codeset = getCodeSetName();
		return translateToCodeSetValue(type, key, codeset, null);
    }
    
    /**
     * Method that translates a code value to a code set value.
     * @param type the SimpleType
     * @param key the code value.
     * @param codeset the codeSet
     * @param loc the code set location 
     * @return the label
     */
    public String translateToCodeSetValue(Type type, String key, String codeset, String loc) {
    	// No code set
    	if (codeset == null) {
			// Without a code set, an enumeration shows the key itself, and any other type gets
			// null.
			if (isEnumeration()) {
				return key;			
			} else {
				return null;
			}
    	} else {
			// Null and empty keys both translate to "", not to null.
			if (key == null || key.equals("")) {
				return "";
			} else {
				CodeTables ct = getDOM().getSchema().getCodeTables();
				if (isEnumerationAsListBoxMultipleSelect() || isEnumerationAsListBoxMultipleSelectTextBox()) {
					// Multiple Code Set
					String[] items = TextTools.tokenize(key, "_;_");
					StringBuilder newValue = new StringBuilder();
					for (int i = 0; i < items.length; i++) {
						String newNLSItem = ct.getText(type, codeset, items[i], getDOM().getLanguage());
						newValue.append(newNLSItem != null ? newNLSItem : items[i]);
						if (i != (items.length - 1)) {
							newValue.append(", ");
						}
					}
					key = newValue.toString();
				} else {
					// Single Code Set
					if (loc != null) {
						key = ct.getText(type, codeset, key, getDOM().getLanguage(), loc);
					} else {
						key = ct.getText(type, codeset, key, getDOM().getLanguage());
					}
				}
				return key;
			}   	
    	}
	}

    /**
     * Gets the enumeration of a SimpleType
     * @return 
     */
    private String[] getSimpleEnumeration() {
        Object oEnum = readEnumProperty();
		if (oEnum instanceof String[]) {
			// Returns null when the property holds a two-column code enumeration.
			return (String[])(String[])oEnum;
		} else {
			return null;
		}
    }

    /**
     * Method to read the enumeration property. 
     * @return
     */
    private Object readEnumProperty() {
    	return getProperty("leaf/component/value/enumeration");
    }
    
   
    
    /**
     * Gets a two-dimensional enumeration.
     * @return
     */
    private String[][] getCodeEnumeration() {
        Object oEnum = readEnumProperty();
        String[][] enumeration = null;
		if (oEnum == null) return enumeration;
		// Anything other than a two-column array, including a simple String[], gives null.
		if (oEnum instanceof String[][]) {
			enumeration = (String[][])oEnum;			
		}
        return enumeration;
    }

   
    /* -----------
	 Plug-in 
	----------- */

    /**
     * Sets the default UI-Plug-In.
     * @param bean The PluginBean.
     */
    public void setPluginBean(PluginBean bean) {
        setPluginBean(bean, null);
    }

    /**
     * Sets a UI-PlugIn for a special Renderer with the specified renderer-id.
     * If the renderer-id is null a default PlugIn is set.
     * @param rendererID
     * @param bean The PluginBean.
     */
    public void setPluginBean(PluginBean bean, String rendererID) {
        // Default plug-ins use the key "plugIn". A renderer id "abc" gives "plugIn_abc", so each
        // renderer keeps its own bean.
        setProperty("plugIn" + (rendererID == null ? "" : "_" + rendererID), bean);
    }


    /* -----------
    tree entry
   ----------- */
    /**
     * Sets the Treeposition of an element.
     * <br/>
     * If <i>false</i> a subsumption to a composite parent takes place.
     * If the element is a composite itself all direct children are take as childs.
     * @param hasTreeEntry boolean
     */
    public void setTreeEntry(boolean hasTreeEntry) {
        setTreeEntry(hasTreeEntry, null);
    }


    /**
     * Sets the Treeposition of an element.
     * <br/>
     * If <i>false</i> a subsumtion to a composite parent takes place.
     * If the element is a composite itself all direct children are take as childs.
     * @param hasTreeEntry boolean
     * @param applyOnDescendants "allDescendants" or "directDescendants"
     */
    public void setTreeEntry(boolean hasTreeEntry, String applyOnDescendants) {
        String path = "/treeEntry/occurrence/visibility";
        if (hasTreeEntry) {
            setProperty(path, "always");
        } else {
            setProperty(path, "never");
        }

        // A null or unrecognized value leaves any existing applyOnDescendants setting untouched.
        if (applyOnDescendants != null) {
            path = "/treeEntry/occurrence/applyOnDescendants";
            if (applyOnDescendants.equals("allDescendants")) {
                setProperty(path, "allDescendants");
            } else if (applyOnDescendants.equals("directDescendants")) setProperty(path, "directDescendants");
        }

    }


    public void setTreeIcon(String gifName) {
        setProperty("/treeEntry/icon", gifName);
        // With a null old value, PropertyChangeSupport always fires, even when the icon did not
        // change.
        getPropertyChangeSupport().firePropertyChange("icon", null, gifName);
    }

    /* -----------
	Tabs
   ----------- */
    /**
     * Sets the Tab index.
     * @param tabIndex int
     */
    public void setTabIndex(int tabIndex) {

        setProperty("tabIndex", new Integer(tabIndex));
    }

    /**
     * Gets the Tab index.
     * @return tabIndex Integer
     */
    public Integer getTabIndex() {
        return getIntProperty("/XUI/component/style", "tabIndex");
    }

    /**
     * Administers whether choices, which participate in an axis,
     * have to be handled as single choices and are serialized as
     * single fields.
     *
     * @return serialize
     */
    public boolean isSingleChoiceAndSerialize() {
        // A stored value wins only for a simple type whose default value is non-null and differs
        // from it. In every other case the global setting is used.
        Boolean value = super.getBooleanProperty("/XUI/component/style", "choice/singleChoiceAndSerialize");
        Type type = getType();
        //the stored value is only used for a simple type whose default value differs from it
        if (value != null && type != null && type.isSimple() && (((SimpleType)type).getDefaultValue() != null) && !(((SimpleType)type).getDefaultValue().equals(value))) {
            return value;
        }

        // otherwise take the global parameter value
        boolean globalValue = getDOM().getGlobalDefinition().isSingleChoiceAndSerialize();
        // The global value is written back into this style, replacing any stored value that did
        // not pass the check above.
        setBooleanProperty("choice/singleChoiceAndSerialize", globalValue);
        return globalValue;
    }
    

    /**
     * Administers whether a code set is used.
     * @return <code>true</code> if a code set name is set
     */
    public boolean isUsingCodeSet() {
    	return getCodeSetName() != null;
    }


    /* -----------
  Color
 ----------- */

    public void setBackgroundColor(Color color) {
        setProperty("backgroundColor", color);
    }

    public Color getBackgroundColor() {
        return getColorProperty("/XUI/component/style", "backgroundColor");
    }

    public void setForegroundColor(Color color) {
        setProperty("foregroundColor", color);
    }

    public Color getForegroundColor() {
        return getColorProperty("/XUI/component/style", "foregroundColor");
    }

    public void setLabelColor(Color color) {
        setProperty("labelColor", color);
    }

    public void setLabelText(String text) {
        Type type = getType();
        getDOM().getRenderRequestVisualizerFactory();
    	Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type, false);
        if (visualizer != null) {
        	// The old label is read before the visualizer is updated, so the event fires only on a
        	// real change.
        	String oldText = getDOM().getNLS().get(NLS.nlsKey(type, "label", null, null));
            visualizer.setLabelText(text);
            if (!StringUtil.equals(oldText, text)) {
	        	try {
					Method method = getClass().getMethod("setLabelText", new Class[]{String.class});
					getDOM().fireActionPerformed(new ActionPerformEvent(type, method, new Object[] {text}));
				} catch (Throwable t) {
				}
            }
        }
    }

    public Color getLabelColor() {
        return getColorProperty("/XUI/component/style", "labelColor");
    }

    /* ----------
   Hint
  ---------- */

    /**
     * Sets the hint of an element.
     * @param text
     * @param isFormula
     * @param color
     * @param isBold
     */
    public void setHint(String text, boolean isFormula, Color color, boolean isBold) {
        // With a null text, the formula and bold flags are not touched. Color is set
        // independently, so setHint(null, ..., color, ...) changes only the color.
        if (text != null) {
            setProperty("hintText", text);
            setBooleanProperty("hintIsFormula", isFormula);
            setBooleanProperty("hintIsBold", isBold);
        }
        if (color != null) {
            setProperty("hintColor", color);
        }
    }

    /**
     * Removes the hint of an element, either it is set as default hints for the type or by
     * the method {@link #setHint(String, boolean, Color, boolean)}.
     */
    public void removeHint() {
        // All four properties are cleared together, so hasHint() returns false afterwards.
        removeProperty("hintText");
        removeProperty("hintColor");
        removeProperty("hintIsFormula");
        removeProperty("hintIsBold");
    }
    
    /**
     * Indicates whether this style has a hint or not.
     * @return <code>true</code> if type has a hint, otherwise <code>false</code>
     */
    public boolean hasHint() {
    	// returns null if style's hint has been removed
    	return getHintText() != null;
    }

    public String getHintText() {
        return (String) getProperty("hintText");
    }

    public boolean isHintTextFormula() {
        return getBooleanProperty("hintIsFormula");
    }

    public boolean isHintTextBold() {
        return getBooleanProperty("hintIsBold");
    }

    public Color getHintColor() {
        return (Color) getProperty("hintColor");
    }

    /* ----------
   Misc
  ---------- */

    public String getEnumerationSortOrder() {
        return getStringProperty("sort");
    }

    public String getDisplayValue() {
        Type type = getType();
        String displayValue = getStringProperty("mode/displayValue");
        // If we have a short value a formula is being evaluated
        if (displayValue != null) {
            FormulaExpression shortValueFormulaEx = new FormulaExpression(type, displayValue);
            if (shortValueFormulaEx != null) {
                try {
                    displayValue = shortValueFormulaEx.evaluate();
                } catch (FormulaException ex) {
                    LogRegistry.getInstance().error(this.getClass(), ex.getMessage());
                }
            }
        }

        // An empty or null result falls back to the simple value or the type's own display value.
        if (displayValue == null || displayValue.length() < 1) {
            if (type.isSimple()) {
                displayValue = ((SimpleType)type).getValue();
            } else {
                displayValue = type.getDisplayValue();
            }
        }
        return displayValue;
    }

    /**
     * True as soon as a formula is defined, even if it evaluates to an empty string.
     */
    public boolean hasDisplayValue() {
        String displayValue = getStringProperty("mode/displayValue");
        if (displayValue != null)
            return true;
        
        return false;
    }



    
    /**
     * Initialize all codesets
     * @param codeSetType
     * @return
     */
    private String[][] initializeCodeSet(Type codeSetType) {
        String[][] enumeration = null;
        String codeSetName = codeSetType.getDirectChildValue("name");
        String filtering = codeSetType.getDirectChildValue("filtering");
        Type urlType = codeSetType.getDirectChild("url");
        Type classType = codeSetType.getDirectChild("class");
        String allowInvalidCodes = codeSetType.getDirectChildValue("allowInvalidCodes");
        String showErrorForInvalidCode = codeSetType.getDirectChildValue("showErrorForInvalidCode");
        boolean displayID = StringUtil.isTrue(codeSetType.getDirectChildValue("displayID"));
        
        if (codeSetName != null) {
            setCodeSetName(codeSetName);           
        }
        if (filtering != null) {
            setCodeSetFiltering(filtering);           
        }
               	
        Type choosenType = codeSetType.getChoosenType();
        // Only the branch the codeSet choice actually selected is read. The url child wins only
        // when it is the chosen one.
        if (urlType != null && choosenType == urlType) {
            String urlValue = ((SimpleType)urlType).getValue();
            // Only an explicit url is stored as the code set location. The global URL is used for
            // this call only.
            if (urlValue != null) {
                setCodeSetLocation(urlValue);
            } else if (getDOM().getSchema() != null && getDOM().getGlobalDefinition().getGlobalCodeSetURL() != null) {
                URL globalURL = CodeTables.getCodeSetURL(getDOM().getSchema(), getDOM().getGlobalDefinition().getGlobalCodeSetURL());
                // The resolved global URL is preferred, with the raw global setting as the
                // fallback.
                if (globalURL != null) {
                    urlValue = globalURL.toExternalForm();
                } else {
                    urlValue = getDOM().getGlobalDefinition().getGlobalCodeSetURL();
                }
            }
            if (codeSetName != null) {
                enumeration = getCodeSetItemsFromFile(urlValue, codeSetName);
                enumeration = null;
            }
        } else if (classType != null && choosenType == classType) {
            String className = ((SimpleType)classType).getValue();
            if (className != null) {
                setCodeSetClass(className);
                enumeration = getCodeSetItemsFromClass(className, codeSetName);
            }
        }
        // Flags are written only when present and non-empty. Boolean.valueOf turns any text other
        // than "true", in any case, into false.
        if (allowInvalidCodes != null && allowInvalidCodes.length()>0) {
        	setBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes", Boolean.valueOf(allowInvalidCodes));
        } 
        if (showErrorForInvalidCode != null && showErrorForInvalidCode.length()>0) {
        	setBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode", Boolean.valueOf(showErrorForInvalidCode));
        } 
        // displayID is always written, so it defaults to false when the child is missing.
        setBooleanProperty("leaf/component/value/enumeration/displayID", displayID);
        return enumeration;
    }
    
    private String[] initializeXmlResource(Type xmlResourceType) {
     String[] enumeration = null;
        String codeSetName = xmlResourceType.getDirectChildValue("name");
        String filtering = xmlResourceType.getDirectChildValue("filtering");
        String xmlLoc = xmlResourceType.getDirectChildValue("url");
        String keyXPath = xmlResourceType.getDirectChildValue("keyFieldXPath");
        String descXPath = xmlResourceType.getDirectChildValue("keyFieldDescXPath");
        String labelXPath = xmlResourceType.getDirectChildValue("labelXPath");
        String allowInvalidCodes = xmlResourceType.getDirectChildValue("allowInvalidCodes");
        String serializeAsXlink = xmlResourceType.getDirectChildValue("serializeAsXLink");
        String showErrorForInvalidCode = xmlResourceType.getDirectChildValue("showErrorForInvalidCode");

        // Every setting here depends on a code set name. Without a name nothing is stored and,
        // when logging is on, an error is logged.
        if (codeSetName != null) {
            setCodeSetName(codeSetName);
            setCodeSetFiltering(filtering);
            setCodeSetLocation(xmlLoc);
            // A non-null keyFieldXPath is what isXLinkCodeset() checks, so it routes
            // reinitializeCodeSetValues() to the XML resource path.
            setProperty("keyFieldXPath", keyXPath);
            if (descXPath != null) {
                setProperty("keyFieldDescXPath", descXPath);
            }
            if (labelXPath != null) {
                setProperty("labelXPath", labelXPath);
            }
        
        
	        Reader reader = new XMLResourceCodeSetCreator(
	            getType().getDOM().getFingerPrint().getXSDURL(),
	            xmlLoc, 
	            labelXPath, 
	            keyXPath, 
	            descXPath).getCodeSet(getType(), codeSetName,getType().getDOM().getAppVersionNo());
	        
	        CodeTables codeTables = getDOM().getSchema().getCodeTables();
	        // This variant returns a one-column list. initializeXmlResource2 builds the same
	        // reader but calls initialize2 for a two-column result.
	        enumeration = codeTables.initialize(getType(), codeSetName, reader, xmlLoc);

        if (allowInvalidCodes != null && allowInvalidCodes.length()>0) {
        	setBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes", Boolean.valueOf(allowInvalidCodes));
        } 
        if (showErrorForInvalidCode != null && showErrorForInvalidCode.length()>0) {
        	setBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode", Boolean.valueOf(showErrorForInvalidCode));
        } 
		if (serializeAsXlink != null && serializeAsXlink.length()>0) {
		   	setBooleanProperty("serializeAsXLink", Boolean.valueOf(serializeAsXlink));
        } 
		} else {
	        if (BrireLinProperties.LOG_ENABLED) {
	             LogRegistry.getInstance().error(getClass(), "no codesetname defined for:" + getType().getXPathLocation());
	        }
		}
   
        return enumeration;

    }
    
    private String[][] initializeXmlResource2(Type xmlResourceType) {
        String[][] enumeration = null;
           String codeSetName = xmlResourceType.getDirectChildValue("name");
           String filtering = xmlResourceType.getDirectChildValue("filtering");
           String xmlLoc = xmlResourceType.getDirectChildValue("url");
           String keyXPath = xmlResourceType.getDirectChildValue("keyFieldXPath");
           String descXPath = xmlResourceType.getDirectChildValue("keyFieldDescXPath");
           String labelXPath = xmlResourceType.getDirectChildValue("labelXPath");
           String allowInvalidCodes = xmlResourceType.getDirectChildValue("allowInvalidCodes");
           String serializeAsXlink = xmlResourceType.getDirectChildValue("serializeAsXLink");
           String showErrorForInvalidCode = xmlResourceType.getDirectChildValue("showErrorForInvalidCode");
           Type type = getType();
           if (codeSetName != null) {
               setCodeSetName(codeSetName);
               setCodeSetFiltering(filtering);
               setCodeSetLocation(xmlLoc);
               setProperty("keyFieldXPath", keyXPath);
               if (descXPath != null) {
                   setProperty("keyFieldDescXPath", descXPath);
               }
               if (labelXPath != null) {
                   setProperty("labelXPath", labelXPath);
               }
           
           
	           Reader reader = new XMLResourceCodeSetCreator(
	               type.getDOM().getFingerPrint().getXSDURL(),
	               xmlLoc,
	               labelXPath, 
	               keyXPath,
	               descXPath).getCodeSet(type, codeSetName, type.getDOM().getAppVersionNo());
	           
	           CodeTables codeTables = getDOM().getSchema().getCodeTables();
	           enumeration = codeTables.initialize2(type, codeSetName, reader, xmlLoc);
	
	           if (allowInvalidCodes != null && allowInvalidCodes.length()>0) {
	           	setBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes", Boolean.valueOf(allowInvalidCodes));
	           } 
	           if (showErrorForInvalidCode != null && showErrorForInvalidCode.length()>0) {
	           	setBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode", Boolean.valueOf(showErrorForInvalidCode));
	           } 
	   		if (serializeAsXlink != null && serializeAsXlink.length()>0) {
	   		   	setBooleanProperty("serializeAsXLink", Boolean.valueOf(serializeAsXlink));
	           } 
		   } else {
			   if (BrireLinProperties.LOG_ENABLED) {
				LogRegistry.getInstance().error(getClass(), "no codesetname defined for:" + type.getXPathLocation());
			   }
		   }
      
           return enumeration;
       }

    
    
	/**
	 * this codeset reference the external xml resource
	 * @return
	 */
	public boolean isXLinkCodeset() {
		// A code set counts as an XML resource whenever keyFieldXPath is stored, whatever the
		// other properties hold.
		String xlink = getStringProperty("keyFieldXPath");
		return (xlink != null);
	}
   
	
	/**
	 * if codeset is external xml resource
	 * @return
	 */
	public boolean serializeAsXLink() {
		return getBooleanProperty("serializeAsXLink");
	}
    
    
	/**
	 * Reloads the code set in this order: XML resource, then file location, then class. Does
	 * nothing without a code set name.
	 */
	public void reinitializeCodeSetValues() {
		String[][] enumeration = null;
		String codeSetName = getCodeSetName();
		if (codeSetName != null) {
			if (isXLinkCodeset()) {
				String xmlResKeyXPath = getStringProperty("keyFieldXPath");
				String xmlDescKeyXPath = getStringProperty("keyFieldDescXPath");
				String labelXPath = getStringProperty("labelXPath");
				Reader reader =
				new XMLResourceCodeSetCreator(
					getType().getDOM().getFingerPrint().getXSDURL(),
					getCodeSetLocation(),
					labelXPath,
					xmlResKeyXPath,
					xmlDescKeyXPath).getCodeSet(getType(),codeSetName,
					getType().getDOM().getAppVersionNo());
				
				CodeTables codeTables = getDOM().getSchema().getCodeTables();
				enumeration = codeTables.initialize2(getType(), codeSetName, reader, getCodeSetLocation());	
			} else if (getCodeSetLocation() != null) {
				enumeration = getCodeSetItemsFromFile(getCodeSetLocation(), codeSetName);
			} else {
				enumeration = getCodeSetItemsFromClass(getCodeSetClass(), codeSetName);
			}
			// A null result leaves the current enumeration in place. A non-null one goes through
			// setEnumeration, so sorting and the event apply again.
			if (enumeration != null) {
				setEnumeration(enumeration);
			}
		}
	}  
  

}
