/*
 * Builds the entries of a selection list or radio group: each ChoiceName pairs an internal type
 * name with a display label, an optional tooltip and an optional Type. The static factories derive
 * these entries from a holder's code set, from the children of a composite choice, from an
 * abstract type's derived types, or from raw string rows. When the holder's style asks for it,
 * they put a labelled none entry at index 0. Entries whose child type is not renderable are
 * dropped from the result.
 */
package com.brirelin.core.ui;

import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.StringUtil;

/**
 * Represents a choice from a list.
 */
public class ChoiceName {
	private String _typeName, _visualName, _toolTip;
	public static final String NAME_NONE = "None_";
	/**
	 * Public and writable; the constructor sets it from the type name, and setIsNone can override
	 * it afterwards.
	 */
	public boolean _isNone = false;
	private Type _choiceType;

	/**
	 * 
	 * @param typeName  the internal correlated type, e.g. Address
	 * @param visualName  the NLS text
	 */
    public ChoiceName(String typeName, String visualName) {
        this(typeName, visualName, null, null);
    }

    public ChoiceName(String typeName, String visualName, String tooltip, Type choiceType) {
        _typeName = typeName;
        _visualName = visualName;
        _toolTip = tooltip;
        // A choice whose type name is empty counts as the none entry from the start.
        _isNone = StringUtil.isEmpty(_typeName, true);
        _choiceType = choiceType;
    }
    
    public Type getChoiceType() {
        return _choiceType;
    }
    
    public void setChoiceType(Type choiceType) {
        _choiceType = choiceType;
    }

    /**
     * Needed for radio-group none entries, whose NAME_NONE type name is not empty, so the
     * constructor leaves them marked as not none.
     */
    public void setIsNone(boolean isNone) {
        _isNone = isNone;
    }

    public boolean isNone() {
        return _isNone;
    }

    public String getTypeName() {
        return _typeName;
    }
    
    public String getVisualName() {
        return _visualName;
    }

    public String getTooltip() {
        return _toolTip;
    }

    public static ChoiceName[] get(Type holder, String[] typeNames) {
        return get(holder, typeNames, null);
    }


    /**
     *
     * This method gets called if the underlying holder is a StringType realized by an enum.
     *
     * @param holder The StringType
     * @param typeNames      codeSet entries
     */
    public static ChoiceName[] getEnums(Type holder, String[][] typeNames, String[] nlsNames) {
        boolean hasEmptyEntry = false;
        // maybe not consequent enough to do it this way; i.e. when not in composite context,
        // NoneChoices are not supported.
        if (!holder.getStyle().allowEmptyChoice() || !holder.isSimple() || holder.isRequired()) {
            hasEmptyEntry = false;
        } else {
            hasEmptyEntry = true;
        }
        ChoiceName noneChoice = null;
        if (hasEmptyEntry) {
            // Build a label Choice for Radiobutton groups
            String noneTxt = GUIComponentNLS.getInstance().getNLSText(holder.getDOM(),
                    "button_none", "None");
            // Radio groups get NAME_NONE as the none entry's type name, other widgets an empty
            // name.
            String noneName = holder.getStyle().isChoiceAsRadioButton() ? NAME_NONE : "";
            noneChoice = new ChoiceName(noneName, noneTxt);
            noneChoice.setIsNone(true);
        }
        
        int off = 0;
        
        ChoiceName[] choices = null;
        
        // off shifts the code-set entries one slot behind the none entry.
        if(noneChoice != null) {
            off = 1;
            choices = new ChoiceName[typeNames.length + 1];
            choices[0] = noneChoice;
        }
        else
            choices = new ChoiceName[typeNames.length];
        
        for (int i = 0; i < typeNames.length; i++) {
            // Each row's first cell becomes the type name and its second cell serves as both label
            // and tooltip, so every row needs at least two cells.
            choices[i + off] = new ChoiceName(typeNames[i][0],
                    typeNames[i][1], typeNames[i][1], null);
        }
        return choices;
    }

    public static ChoiceName[] get(Type holder, String[] typeNames, String[] nlsNames) {
        // Unlike getEnums, the none entry here depends only on the style's hasEmptyChoiceEntry
        // flag.
        boolean hasEmpty = holder.getStyle().hasEmptyChoiceEntry();
        int offset = 0;
        int choiceCount = typeNames.length;
        int added = 0;
        ChoiceName[] choices = null;
        if (hasEmpty) {
            choices = new ChoiceName[choiceCount + 1];
            offset = 1;
            // Build a label Choice for Radiobutton groups
            String noneTxt = GUIComponentNLS.getInstance().getNLSText(holder.getDOM(),
                    "button_none", "None");
            String noneName = holder.getStyle().isChoiceAsRadioButton() ? NAME_NONE : "";
            choices[0] = new ChoiceName(noneName, noneTxt);
            choices[0].setIsNone(true);
        } else {
            choices = new ChoiceName[choiceCount];
        }
        String nlsName = null;
        Type subType = null;
        
        // Prepares the choices of a composite choice holder before the loop looks up its children
        // by name.
        if(holder.isComposite() && holder.isChoice())
            ((AbstractCompositeType) holder).createChoices(); // creates choice typenames, if not already done
		for (int i = 0; i < choiceCount; i++) {
			String nlsSubTypeToolTip = null;
			// Label source, in order: for a composite without nlsNames, the child type's choice
			// label text; otherwise the matching nlsNames entry; otherwise the holder's own label
			// text (simple) or name.
			if (nlsNames == null && holder.isComposite()) {
			    subType = holder.getDirectChild(typeNames[i]);
                nlsName = typeNames[i];
			    if(subType != null) {
   				     nlsName = subType.getStyle().getLabelChoiceText();
   				     nlsSubTypeToolTip = subType.getStyle().getCaptionTitleToolTip();
			    } else {
			        // see if really only loaded via parent
			        subType = ((CompositeType)holder).getParentEditingTypeForName(nlsName);
			        if(subType != null)
			            nlsName = subType.getStyle().getLabelChoiceText();
			    }
			} else if (nlsNames != null) {
				nlsName = nlsNames[i];
			} else {
			    if(holder.isSimple()) {
			        nlsName = holder.getStyle().getLabelText();
			    } else {
	                nlsName = holder.getName();
			    }
			}
			// note: removes non-renderable entries while adding the non-null entries
			// maybe non-renderable entries should be better detected in visualization phase...
			if(subType == null || subType.isRenderable()) {
    			added ++;
                choices[i + offset] = new ChoiceName(typeNames[i],
                    nlsName, nlsSubTypeToolTip, subType);
			}
		}
		// Example: three names with the middle child not renderable and a none entry gives [none,
		// a, null, c] with added 2, which is compacted to three entries.
		if(added != choiceCount) {
			// there was at least one non-renderable sub-type
			choices = ArrayUtil.removeNullFromArray(ChoiceName.class, choices);
		}
		return choices;
	}

	public static ChoiceName[] get(CompositeType choiceType) {
		return get(choiceType, choiceType.getRelevantChoiceNames());
	}

    public static ChoiceName[] get(Type enumType) {
        return getEnums(enumType, enumType.getStyle().getCodeSet(), null);
    }

    public static ChoiceName[] getAbstract(Type abstractType) {
        // Collects the derived types' names and captions, then lets get build the choices with
        // those captions as labels.
        String[] derivateNames = new String[abstractType.getDerivedTypes().size()];
        String[] nlsNames = new String[derivateNames.length];
        Type derivate = null;
        for (int i = 0; i < derivateNames.length; i++) {
            derivate = abstractType.getDerivedTypes().get(i);            
            derivateNames[i] = derivate.getName();
            nlsNames[i] = derivate.getStyle().getCaptionTitleLabel();
            // A derived type without a caption title is labelled with its name.
            if(nlsNames[i] == null)
                nlsNames[i] = derivate.getName(); 
        }
        return get(abstractType, derivateNames, nlsNames);
    }

    public String toString() {
        // Without a visual name the choice renders as a single space.
        if (getVisualName() != null) {
            return getVisualName();
        } else {
            return " ";
        }
    }

    /**
     * Rows of one, two or three cells become type name, then label, then tooltip; a row of any
     * other length leaves a null slot.
     */
    public static ChoiceName[] get(String[][] data) {
        ChoiceName[] names = new ChoiceName[data.length];
        for (int index = 0; index < data.length; index++) {
            if (data[index].length == 1) {
                // A one-cell row uses the same value as type name and label.
                names[index] = new ChoiceName(data[index][0], data[index][0]);
            } else if (data[index].length == 2) {
                names[index] = new ChoiceName(data[index][0], data[index][1]);
            } else if (data[index].length == 3) {
                names[index] = new ChoiceName(data[index][0], data[index][1],
                    data[index][2], null);
            }
        }
        return names;
    }
}
