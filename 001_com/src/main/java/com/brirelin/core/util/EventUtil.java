package com.brirelin.core.util;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/** Utility class for handle events. Contains static methods
 *
 */
public class EventUtil
{

	/** Parses a string and separate the nlsName from the accelerator definition.
	 *
	 * @param nlsName   The string containing the accelerator ("Save${CTRL+S}").
	 * @return String[] A string array that contains the nlsName, the accel definition.
	 * Returns an array with two entries. The first entry contains the nlsName, the second the accel definition.
	 */
	public static String[] parseAccelDefinitions(String nlsName)
	{
		String[] accelDef = new String[2];
		// Only the first "${" counts. For example, "Save${CTRL+S}" gives "Save" and "CTRL+S".
		int accelPos = nlsName.indexOf("${");
		if (accelPos>=0)
		{
			// If no "}" follows, accelToPos is -1 and substring throws
			// StringIndexOutOfBoundsException.
			int accelToPos = nlsName.indexOf("}", accelPos);
			accelDef[0] = nlsName.substring(0, accelPos);
			accelDef[1] = nlsName.substring(accelPos+2, accelToPos);
		}
		else
		{
			accelDef[0] = nlsName;
			// Without a marker the whole string is the name, and the second slot is null.
			accelDef[1] = null;
		}
		return accelDef;
	}
	
	/** Extracts the key and modifier code from the given accelerator definition.
	 * The first element of the definition is the modifier, the second the key.
	 * @param def the tokenized accelerator definition
	 * @return an array holding the key code at index 0 and the modifier at index 1 (-1 if undefined)
	 */
	public static int[] extractKeyAndModifier(String[] def)
	{
		int key = -1;
		int modifier = -1;
		int[] result = new int[2];
		
		// With two or more tokens, the first is the modifier and the second the key. Further
		// tokens are ignored.
		if (def.length > 1)
		{
			// Numeric tokens are taken as raw codes. Names go through translateEventToInt.
			if (StringUtil.isNumeric(def[0]))
				modifier = Integer.parseInt(def[0]);
			else
				modifier =  translateEventToInt(def[0]);
			if (StringUtil.isNumeric(def[1]))
				key = Integer.parseInt(def[1]);
			else
				key = translateEventToInt(def[1]);
		}
		else
		{
			// A single token only sets the modifier. The key stays -1, so callers register
			// nothing.
			if (def.length > 0)
			{
				if (StringUtil.isNumeric(def[0]))
					modifier = Integer.parseInt(def[0]);
				else
					modifier =  translateEventToInt(def[0]);
			}
		}
		
		result[0] = key;
		result[1] = modifier;
		return result;
	}
	
	/** Creates the key strokes for the given action. The given definition string
	 * has to look like "CTRL+S"
	 * @param aAction
	 * @param mnemonicDefinition Key definition e.g. "CTRL+S"
	 */
	public static void createKeyStrokes(Action aAction, String mnemonicDefinition)
	{
		String[] def = TextTools.tokenize(mnemonicDefinition, "+");
		
		int[] keyMod = extractKeyAndModifier(def);
		// Both codes must be set. An unknown name yields -1 and the binding is skipped silently.
		if ((keyMod[0] >= 0) && (keyMod[1] >= 0))
		{
			// The mnemonic uses the key code alone, while the accelerator adds the modifier mask.
			aAction.putValue("MnemonicKey", new Integer(keyMod[0]));
			aAction.putValue("AcceleratorKey", KeyStroke.getKeyStroke(keyMod[0], keyMod[1]));
		}
	}

	/** Creates the keystrokes for the given JButton
	 *
	 * @param aButton
	 * @param mnemonicDefinition
	 */
	public static void createKeyStrokes(JButton aButton, String mnemonicDefinition)
	{
		String[] def = TextTools.tokenize(mnemonicDefinition, "+");
		
		int[] keyMod = extractKeyAndModifier(def);
		if ((keyMod[0] >= 0) && (keyMod[1] >= 0))
		{
			// Binds the button's own action, and only while the button has focus.
			aButton.registerKeyboardAction(aButton.getAction(), KeyStroke.getKeyStroke(keyMod[0], keyMod[1]), JComponent.WHEN_FOCUSED);
		}
	}
	
	/** Adds a keyboardBinding to a JComponent
	 *
	 * @param addTo the JComponent to work with
	 * @param aAction the action to be called
	 * @param mnemonicDefinition the shortcut to be used e.g. "CTRL+S"
	 * @param condition  The condition to be used as a KeyStroke condition e.g. by using the JComponent value WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
	 */
	public static void addKeyboardBinding(JComponent addTo, Action aAction, String mnemonicDefinition, int condition)
	{
		// Only this overload checks for null or empty input before tokenizing.
		if ((mnemonicDefinition != null) && (mnemonicDefinition.length()>0))
		{
			String[] def = TextTools.tokenize(mnemonicDefinition, "+");
			int[] keyMod = extractKeyAndModifier(def);
			if ((keyMod[0] >= 0) && (keyMod[1] >= 0))
			{
				addTo.registerKeyboardAction(aAction, KeyStroke.getKeyStroke(keyMod[0], keyMod[1]), condition);
			}
		}
	}
	
	/** Translates a keyword denoting a key or modifier such as SHIFT to its integer code.
	 * A single character is translated to its character code.
	 * Example: translateEventToInt("CTRL") -> the control modifier mask
	 */
	public static int translateEventToInt(String eventDef)
	{
		String def = eventDef.trim();
		// Names match case-insensitively after trimming. An unknown name of two or more characters
		// falls through to -1.
		if (def.length()>1)
		{
			// ALT_GRAPH, ENTER, TAB and SPACE return key codes, while SHIFT, CONTROL, CTRL, STRG
			// and ALT return modifier masks. The caller decides which slot each belongs in.
			if (def.equalsIgnoreCase("ALT_GRAPH"))
				return KeyEvent.VK_ALT_GRAPH;
			else if (def.equalsIgnoreCase("ENTER"))
    			return KeyEvent.VK_ENTER;
			else if (def.equalsIgnoreCase("TAB"))
				return KeyEvent.VK_TAB;
			else if (def.equalsIgnoreCase("SHIFT"))
				return InputEvent.SHIFT_MASK;
			else if (def.equalsIgnoreCase("CONTROL"))
    			return InputEvent.CTRL_MASK;
			else if (def.equalsIgnoreCase("CTRL"))
    			return InputEvent.CTRL_MASK;
			else if (def.equalsIgnoreCase("STRG"))
    			return InputEvent.CTRL_MASK;
			else if (def.equalsIgnoreCase("ALT"))
    			return InputEvent.ALT_MASK;
			else if (def.equalsIgnoreCase("SPACE"))
				return KeyEvent.VK_SPACE;
		}
		else if (def.length()>0)
		{
			// A single character yields the char value of its upper-case form. "S" and "s" both
			// give 83, which equals KeyEvent.VK_S.
			return (int)(Character.toUpperCase(def.charAt(0)));
		}
		return -1;
	}
}
