package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

/**
 * Messages are used to generate messages on UI level and give user the
 * possibilty to perform certain actions after the message has been processed.
 * They are simple but effective useful to users who have to acknowledge automatic procceses.
 */
public class Message implements Cloneable  {

	/**
	 * Identifier which is important to be able to implement inverse functionality.
	 */
	private int _id;

	/**
	 * The type to which it belongs.
	 */
	private Type _sourceType = null;

	/**
	 * Name of the message type, which determines the behaviour on UI.
	 */
	private String _classification;

	/**
	 * Shall this message be shown modal within a messagebox?
	 */
	private boolean _needsUserAcceptance;

	/**
	 * The text of the message.
	 */
	private String _messageText = null;

    /**
     * The underlying formula.
     */
    private FormulaExpression _formulaExpression = null;
	/**
	 * Specify the state of resetting the SourceType for the {@link FormulaExpression}
	 * (e.g. at clone operations).
	 * <p>
	 * Note: Only used for clone() operations
	 * </p>
	 */
	private boolean _resetSourceTypeForFormula = true;

	/**
	 * Entry point for creating a complex message object.
	 *
	 * @param id identifier
	 * @param sourceType type that is related with this message
	 * @param classification the type of the message as keyword, so that it is
	 * translatable
	 * @param needsUserAcceptance boolean
     * @param formEx formula expression
	 */
	public Message(int id, Type sourceType, String classification, boolean needsUserAcceptance, FormulaExpression formEx) {
		this._id = id;
		this._sourceType = sourceType;
		this._classification = classification;
		this._needsUserAcceptance = needsUserAcceptance;
        _formulaExpression = formEx;
	}

	/**
	 *
	 * @param id identifier
	 */
	public void setID(int id) {
		this._id = id;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		// An explicit text always wins over translations and the formula.
		if (_messageText != null) {
			return _messageText;
		}
		String formulaNLSMessage = null;
		// Lookup order: first the NLS entry qualified with "formula", then the plain entry, then
		// the formula result, and finally "undefined". A source type with a DOM is required.
		formulaNLSMessage = getSourceType().getDOM().getNLS().getTranslation(getSourceType(), null, "message", String.valueOf(_id), "formula");
		if (formulaNLSMessage == null) {
			formulaNLSMessage = getSourceType().getDOM().getNLS().getTranslation(getSourceType(), null, "message", String.valueOf(_id), null);
		}
		if (formulaNLSMessage == null && _formulaExpression != null) {
			try {
				// A formula error falls through to "undefined". An empty formula result is
				// returned as it is.
				formulaNLSMessage = _formulaExpression.evaluate();
			}
			catch (FormulaException e) {
				formulaNLSMessage = null;
			}
		}

		if (formulaNLSMessage == null) {
			formulaNLSMessage = "undefined";
		}
		return formulaNLSMessage;
	}

	/**
	 * Set a message text.
	 *
	 * @param text
	 */
	public void setMessageText(String text) {
	    _messageText = text;
    }

	/**
	 * Returns true, if this message is an error message.
	 *
	 * @return isErrorMessage
	 */
	public boolean isErrorMessage() {
		if (getClassification() != null && getClassification().equals("error")) {
			return true;
		}
		return false;
	}

	 /**
	  * Returns true, if this message is an info message.
	  *
	  * @return isInfoMessage
	  */
	public boolean isInfoMessage() {
		if (getClassification() != null && getClassification().equals("info")) {
			return true;
		}
		return false;
	}

	 /**
	  * Returns true, if this message is a warning message.
	  *
	  * @return isWarningMessage
	  */
	public boolean isWarningMessage() {
		if (getClassification() != null && getClassification().equals("warning")) {
			return true;
		}
		return false;
	}

	/**
	 * @return the type
	 */
	public String getClassification() {
		if (_classification == null) {
			// The default is stored, so classification is never null after this call and every
			// message is treated as a warning unless set.
			_classification = "warning";
		}
		return _classification;
	}

	/**
	 * Signals the UI representation that this type of message is suited
	 * for displaying in a modal dialog.
	 *
	 * @return true if the ui should ask the user for acceptance, false otherwise.
	 */
	public boolean isNeedingUserAcceptance() {
		return _needsUserAcceptance;
	}

	/**
	 * @return the source type
	 */
	private Type getSourceType() {
		return _sourceType;
	}

	/**
	 * Returns true, if this message is a hint on UI.
	 *
	 * @return is hint
	 */
	public boolean isHintMessage() {
		if (getClassification() != null && getClassification().equals("hint")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true, if this message is a question on UI.
	 *
	 * @return is question
	 */
	public boolean isQuestionMessage() {
		if (getClassification() != null && getClassification().equals("question")) {
			return true;
		}
		return false;
	}

	 /**
	  * Clones the message and uses the given source type as new source type.
	  *
	 * @param newSourceType the new source type. May not be <code>null</code>.
	 * @return the new message
	 */
	public Object clone(Type newSourceType) {
		Message clone  = null;
		try {
			// A shallow copy shares the formula with the original unless the formula is replaced
			// below.
			clone = (Message)clone();
			clone._sourceType = newSourceType;
			if (_resetSourceTypeForFormula && _formulaExpression != null) {
				// The new formula is bound to the new source. It is not registered at the DOM and
				// includes non-serializable nodes.
				clone._formulaExpression = new FormulaExpression(newSourceType, _formulaExpression.getExpression(), false, false);
			}
		}
		catch (CloneNotSupportedException ex) {
			// do nothing
		}

		return clone;
	}

	/**
	 * Specify whether the Source Type for the formula has to be reset (e.g. at clone operations).
	 * <p>
	 * Note: Only necessary for clone() operations.
	 * </p>
	 * @param reset State of reset ... default true
	 */
	public void setResetSourceTypeForFormula(boolean reset) {
		_resetSourceTypeForFormula = reset;
	}

	/**
	 * Releases all internal references.
	 */
	public void release() {
        // The formula is only dereferenced. It is not released, so a DOM registration stays in
        // place.
        _formulaExpression = null;
		_sourceType = null;
	}

}
