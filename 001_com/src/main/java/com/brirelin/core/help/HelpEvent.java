package com.brirelin.core.help;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;

import java.util.EventObject;

/**
 * Event carrying the helpID of a field.
 * @see HelpListener#showHelp(HelpEvent)
 */
public class HelpEvent extends EventObject {

    private String _helpID;

    public HelpEvent(Type source,String helpID){
        super(source);
        _helpID = helpID;
    }

    /**
     * Get the helpID with the global user properties replaced.
     */
    public String getHelpID(){
        // The constructor only accepts a Type as source, so this cast holds.
        Type sourceType= (Type)getSource();
        return TextTools.replaceGlobalUserProperties(_helpID,sourceType.getDOM());
    }

    /**
     * The helpID as given, without replacing global user properties.
     */
    public String getHelpIDSource() {
		return _helpID;
	}

}
