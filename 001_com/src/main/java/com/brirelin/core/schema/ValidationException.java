package com.brirelin.core.schema;

import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.schema.impl.XSDExceptionTranslator;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xui.ErrorRepresentation;
import com.brirelin.core.xui.NLS;

/**
 * <code>ValidationException</code> describes a validation error of a type.
 */

public class ValidationException extends Exception
{

    /**
     * Exception type codes. The message-text constructor sets MANDATORY_EXCEPTION only when asked
     * to be mandatory, so every constructor chain ending there follows its p_isMandatory. The
     * factories set the code afterwards.
     */
    public static final int EXCEPTION_NOT_DEFINED = -1;
    public static final int MANDATORY_EXCEPTION = 1;
    public static final int CARDINALITY_EXCEPTION = 2;
    public static final int DUPLICATE_KEY_EXCEPTION = 3;
    public static final int MISSING_KEY_EXCEPTION = 4;
    public static final int INVALID_CODESET_EXCEPTION = 5;
    public static final int DUPLICATE_ID_EXCEPTION = 6;
    public static final int UNIQUE_CONSTRAINT_EXCEPTION = 7;

    private Exception _exception;

    private ConditionExpression _condition;
    private Type _source;
    private String _messageText;

    private String _classification;
    private String _invalidCodeSetValue;
    private boolean _needsUserAcceptance = false;
    private boolean _showDialog = false;
    private int _exceptionType = EXCEPTION_NOT_DEFINED;

    public static final int LIST_NO_CHANGE = 0;
    public static final int LIST_ADD_ENTRY = 1;
    public static final int LIST_REMOVE_ENTRY = -1;

    /**
     * Creates a new instance of ValidationException.
     *
     * @param p_condition
     */
    public ValidationException(ConditionExpression p_condition)
    {
        // Condition-based exception. Its message is used only when no wrapped exception, message
        // text or simple-type style message applies. For user acceptance, the condition is checked
        // first.
        _condition = p_condition;
    }

    /**
     * Creates a new instance of ValidationException.
     *
     * @param p_source
     * @param p_needingUserAcceptance
     * @param p_showDialog
     * @param p_classification
     */
    public ValidationException(Type p_source, boolean p_needingUserAcceptance, boolean p_showDialog, boolean p_isMandatory, String p_classification)
    {
        // The short constructors all end in the message-text constructor with null text. They are
        // typed MANDATORY_EXCEPTION only when p_isMandatory is set.
        this(p_source, null, p_needingUserAcceptance, p_showDialog, p_isMandatory, p_classification);
    }

    /**
     * Creates a new instance of ValidationException.
     *
     * @param p_source
     * @param p_needingUserAcceptance
     * @param p_showDialog
     */
    public ValidationException(Type p_source, boolean p_needingUserAcceptance, boolean p_showDialog, boolean p_isMandatory)
    {

        this(p_source, p_needingUserAcceptance, p_showDialog, p_isMandatory, null);
    }

    /**
     * Creates a new instance of ValidationException.
     *
     * @param p_source
     * @param p_needingUserAcceptance
     * @param p_showDialog
     */
    public ValidationException(Type p_source, boolean p_needingUserAcceptance, boolean p_showDialog)
    {
        this(p_source, p_needingUserAcceptance, p_showDialog, false);
    }

    /**
     * Creates a new instance of ValidationException.
     *
     * @param p_source
     * @param p_needingUserAcceptance
     */
    public ValidationException(Type p_source, boolean p_needingUserAcceptance)
    {
        this(p_source, p_needingUserAcceptance, false);
    }

    /**
     * <code>ValidationException</code> constructor with source and Exception.<br>
     *
     * @param p_source    the source object of the exception.
     * @param p_exception contains the real occured exception.
     * @param p_class     the classification of this exception represents
     */
    public ValidationException(Type p_source, Exception p_exception, String p_class)
    {
        // The only constructor that stores a wrapped exception, which getMessage then translates.
        // The type code stays EXCEPTION_NOT_DEFINED.
        super(p_exception);
        _source = p_source;
        _exception = p_exception;
        _classification = p_class;
    }

    /**
     * <code>ValidationException</code> constructor with source and message text.<br>
     *
     * @param p_source      the source object of the exception.
     * @param p_messageText the message of the exception.
     * @param p_class       the classification of this exception represents
     */
    public ValidationException(Type p_source, String p_messageText, boolean p_needingUserAcceptance, boolean p_showDialog, boolean p_isMandatory, String p_class)
    {
        _source = p_source;
        _messageText = p_messageText;
        _classification = p_class;
        _showDialog = p_showDialog;
        _needsUserAcceptance = p_needingUserAcceptance;
        if (p_isMandatory)
            _exceptionType = MANDATORY_EXCEPTION;
    }

    /**
     * <code>ValidationException</code> constructor with source Exception.<br>
     *
     * @param p_source the source object of the exception.
     */
    public ValidationException(Type p_source)
    {
        this(p_source, false, false);
    }

    public static ValidationException createMandatoryException(Type p_source)
    {
        // Classified "incomplete" so it can be told apart from errors, without requiring user
        // acceptance.
        ValidationException ve = new ValidationException(p_source, false, false);
        ve._exceptionType = MANDATORY_EXCEPTION;
        ve.setClassification("incomplete");
        return ve;
    }

    public static ValidationException createCardinalityException(ListType p_source)
    {
        // Unlike the mandatory case, a cardinality violation requires user acceptance.
        ValidationException ve = new ValidationException(p_source, true, false);
        ve._exceptionType = CARDINALITY_EXCEPTION;
        ve.setClassification("incomplete");
        return ve;
    }

    public static ValidationException createInvalidCodeSetCodeException(SimpleType p_source, String p_invalidValue)
    {
        ValidationException ve = new ValidationException(p_source, false, false);
        ve._exceptionType = INVALID_CODESET_EXCEPTION;
        ve._invalidCodeSetValue = p_invalidValue;
        ve.setClassification("error");
        return ve;
    }

    /**
     * <p>creates a duplicate key exception. used when the user selects a duplicate key value</p>
     */
    public static ValidationException createDuplicateKeyException(SimpleType p_source, String p_messageText)
    {
        // The message is rendered here from the key value, so getMessage returns it directly and
        // never reaches the type switch.
        ValidationException ve = new ValidationException(p_source, getDuplicateKeyMessage(p_source, p_messageText), false, false, false, "error");
        ve._exceptionType = DUPLICATE_KEY_EXCEPTION;
        return ve;
    }

    /**
     * <p>creates a unique constraint exception. used when a value of an <code>xs:unique</code>
     * constraint is used twice</p>
     */
    public static ValidationException createUniqueConstraintException(SimpleType p_source, String p_messageText)
    {
        ValidationException ve = new ValidationException(p_source, getUniqueConstraintMessage(p_source, p_messageText), false, false, false, "error");
        ve._exceptionType = UNIQUE_CONSTRAINT_EXCEPTION;
        return ve;
    }

    /**
     * <p>creates a missing key exception. used when the user specified a key but the corresponding
     * reference key does not yet exist</p>
     */
    public static ValidationException createMissingKeyException(SimpleType p_source, String p_messageText)
    {
        ValidationException ve = new ValidationException(p_source, getMissingKeyMessage(p_source, p_messageText), false, false, false, "error");
        ve._exceptionType = MISSING_KEY_EXCEPTION;
        return ve;
    }

    /**
     * <p>creates a duplicate ID exception. used when the user selects a duplicate ID value (ID/IDREF scenario)</p>
     */
    public static ValidationException createDuplicateIDException(SimpleType p_source, String p_messageText)
    {
        ValidationException ve = new ValidationException(p_source, getDuplicateIDMessage(p_source, p_messageText), false, false, false, "error");
        ve._exceptionType = DUPLICATE_ID_EXCEPTION;
        return ve;
    }

    /**
     * <p>
     * returns the condition of this validation exception
     * </p>
     */
    public ConditionExpression getCondition()
    {
        return _condition;
    }

    /**
     * returns the message of the encapsulated exception. translates the schema builder error
     *
     * @return message of encapsulated exception.
     */
    public String getMessage()
    {
        // Precedence is: translated wrapped exception, explicit text, simple-type style message,
        // condition message, then a text derived from the type code. A null return means none of
        // these applied.
        String retVal = null;

        if (_exception != null)
        {
            retVal = XSDExceptionTranslator.getMessage(getSource(), _exception);

            // The source must not be null when an exception is wrapped. A style message equal to
            // the type's name does not replace the translated text.
            String xuiMsg = getSource().getStyle().getValidationErrorMessage();
            if (xuiMsg != null && !xuiMsg.equals(getSource().getName()))
                retVal = xuiMsg;
        }
        else if (_messageText != null)
        {
            retVal = _messageText;
        }

        if (retVal != null)
            return retVal;

        if (getSource() != null && getSource().isSimple())
        {
            String msg = getSource().getStyle().getValidationErrorMessage();

            if (msg != null)
            {
                retVal = msg;
                return retVal;
            }
        }

        if (getCondition() != null)
        {
            retVal = getCondition().getMessage().getText();
            return retVal;
        }

        if (getSource() != null)
        {
            // Key and ID exceptions never get here, because their factories always supply message
            // text.
            switch (_exceptionType)
            {
                case MANDATORY_EXCEPTION:
                    retVal = getMandatoryException(getSource());
                    break;
                case CARDINALITY_EXCEPTION:
                    // The cast holds because createCardinalityException only accepts a ListType.
                    retVal = getCardinalityExceptionMessage((ListType) getSource());
                    break;
                case INVALID_CODESET_EXCEPTION:
                    retVal = getInvalidCodeSetExceptionMessage((SimpleType) getSource(), _invalidCodeSetValue);
                default:
                    break;
            }

            if (retVal != null)
                return retVal;
        }

        return retVal;
    }

    /**
     * returns if the current exception is depending on a user acceptance.
     */
    public boolean isNeedingUserAcceptance()
    {
        // A condition decides alone, even when it returns false. Otherwise the style can force
        // acceptance, and only then does the constructor flag apply.
        if (getCondition() != null)
            return getCondition().getMessage().isNeedingUserAcceptance();
        else if (getSource() != null && getSource().getStyle().isValidationErrorNeedingUserAcceptance())
            return true;

        return _needsUserAcceptance;
    }

    public boolean isMandatoryException()
    {
        return _exceptionType == MANDATORY_EXCEPTION;
    }

    public boolean isCardinalityException()
    {
        return _exceptionType == CARDINALITY_EXCEPTION;
    }

    public boolean isMissingKeyException()
    {
        return _exceptionType == MISSING_KEY_EXCEPTION;
    }

    public boolean isDuplicateKeyException()
    {
        return _exceptionType == DUPLICATE_KEY_EXCEPTION;
    }

    public boolean isUniqueConstraintException()
    {
        return _exceptionType == UNIQUE_CONSTRAINT_EXCEPTION;
    }

    public boolean isDuplicateIDException()
    {
        return _exceptionType == DUPLICATE_ID_EXCEPTION;
    }

    public int getExceptionType()
    {
        return _exceptionType;
    }

    /**
     * indicates if the dialog is shown to message the error info
     */
    public boolean isShowingDialog()
    {
        return _showDialog;
    }

    /**
     * returns the classification as string presentation
     */
    public String getClassification()
    {
        // Defaulted lazily and cached. A style change made after the first call is not picked up.
        if (_classification == null)
        {
            _classification = "error";

            if (getSource() != null && getSource().isSimple())
            {
                String clazz = getSource().getStyle().getValidationErrorClassification();

                if (clazz != null)
                    _classification = clazz;
            }
        }

        return _classification;
    }

    public void setClassification(String p_class)
    {
        _classification = p_class;
    }

    public Exception getOccuredException()
    {
        return _exception;
    }

    private static String getCardinalityExceptionMessage(ListType p_list)
    {
        String mes = p_list.getStyle().getValidationErrorMessage();
        String maxOcc = String.valueOf(p_list.getMaxOccurs());
        String minOcc = String.valueOf(p_list.getMinOccurs());
        // -1 stands for an unbounded maxOccurs
        if (p_list.getMaxOccurs() == -1)
            maxOcc = "*";

        String label = p_list.getStyle().getLabelText();

        if (p_list.isList())
            label = p_list.getStyle().getCaptionTitleLabel();

        // The order must match the placeholders: %1 label, %2 max, %3 min. With maxOccurs -1 and
        // minOccurs 1, the default text reads "The list (Items) may not have more than * items or
        // less than 1 items."
        String[] param = {label, maxOcc, minOcc};

        if (mes == null)
        {
            mes = GUIComponentNLS.getInstance().getNLSText(p_list.getDOM(), "message_cardinality_violation",
                                                           "The list (%1) may not have more than %2 items or less than %3 items.", param);
        }
        else
            mes = NLS.replaceVariables(mes, param);

        return mes;
    }

    private static String getInvalidCodeSetExceptionMessage(SimpleType p_simpleType, String p_invalidCode)
    {
        String codeSet = p_simpleType.getStyle().getCodeSetName();

        // %1 is the current value, %2 the rejected code and %3 the code set name.
        return GUIComponentNLS.getInstance().getNLSText(p_simpleType.getDOM(),
                                                        "message_invalid_code",
                                                        "The value (%1 - %2) is not a valid code for codeSet: %3.",
                                                        new String[]{p_simpleType.getValue(), p_invalidCode, codeSet});
    }

    private static String getUniqueConstraintMessage(SimpleType p_simpleType, String p_mes)
    {
        return GUIComponentNLS.getInstance().getNLSText(p_simpleType.getDOM(), "message_unique_constraint", "Duplicate entry in unique constraint. The value (%1) is already used",
                                                        new String[]{p_mes});
    }

    private static String getDuplicateKeyMessage(SimpleType p_simpleType, String p_mes)
    {
        return GUIComponentNLS.getInstance().getNLSText(p_simpleType.getDOM(), "message_duplicate_key", "Duplicate key. The key (%1) is already used",
                                                        new String[]{p_mes});
    }

    private static String getMissingKeyMessage(SimpleType p_simpleType, String p_mes)
    {
        return GUIComponentNLS.getInstance().getNLSText(p_simpleType.getDOM(), "message_missing_key",
                                                        "Missing key. The key (%1) doesn't exist in reference list and was removed", new String[]{p_mes});
    }

    private static String getDuplicateIDMessage(SimpleType p_simpleType, String p_mes)
    {
        return GUIComponentNLS.getInstance().getNLSText(p_simpleType.getDOM(), "message_duplicate_id", "Duplicate id. The id (%1) is already used",
                                                        new String[]{p_mes});
    }

    /**
     * creates a error message for a mandatory field.
     *
     * @param p_type type to be mandatory.
     */
    public static String getMandatoryException(Type p_type)
    {
        // HTML is stripped so markup does not appear inside the message.
        String label = StringUtil.stripHtmlFromText(p_type.getStyle().getLabelText(), true);

        // With the global type-ID option set, the numeric type ID replaces the label.
        String[] vars = {p_type.getDOM().getGlobalDefinition().useTypeIDForErrorDisplay() ?
                String.valueOf(p_type.getTypeID()) : label};

        // The path prefix is built only for FLAT error representation, and only when there is
        // something to prefix.
        if (p_type.getDOM().getGlobalDefinition().getErrorRepresentation() == ErrorRepresentation.FLAT &&
                vars[0].length() > 0)
        {
            ListType parList = p_type.getParentList();
            Type parType = p_type.getParent();
            StringBuilder addText = new StringBuilder();

            // The parent must be an AbstractType, or this cast throws.
            Type captionFormGroup = ((AbstractType) parType).getRepresentedCaptionType(parType);

            // No prefix is added when a form definition is in use.
            if (!p_type.getDOM().getResourceInfo().isUsingFormDefinition() &&
                    (parList != null && parList.getStyle().hasCaption() || captionFormGroup != null))
            {
                if (parList != null)
                {
                    // Finds the list entry that holds this type, to compute its position.
                    Type listEntry = p_type.getParent(parList.getEditingType().getName());

                    String listStr = parList.getStyle().getCaptionTitleLabel();
                    // A missing caption is treated as empty, so the concatenation below never
                    // prints "null".
                    if (listStr == null)
                        listStr = "";
                    if (parList.isAnonymous() && listStr.equals(parList.getName()) && captionFormGroup != null)
                        listStr = captionFormGroup.getStyle().getCaptionTitleLabel();

                    addText.append(listStr);

                    if (p_type.getVarName() != null)
                    {
                        addText.append(" ");
                        addText.append(p_type.getVarName());
                        addText.append(" ");
                    }
                    else
                    {
                        addText.append("[");
                        // Shown 1-based. An entry not found gives indexOf -1, which displays as
                        // "[0]". Example: "Addresses[2] > Street".
                        addText.append(parList.getList().indexOf(listEntry) + 1);
                        addText.append("]");
                    }

                    addText.append(" > ");

                    // This uses the raw label text, not the HTML-stripped one.
                    addText.append(p_type.getStyle().getLabelText());

                    vars = new String[]{addText.toString()};
                }
                else
                {
                    // Example: "Contact > Street".
                    String fgroup = captionFormGroup.getStyle().getCaptionTitleLabel();

                    if (fgroup != null)
                    {
                        addText.append(fgroup);
                        addText.append(" > ");
                        addText.append(vars[0]);

                        vars[0] = addText.toString();
                    }
                }
            }
        }

        // %1 is the label, the type ID or the prefixed path built above.
        return GUIComponentNLS.getInstance().getNLSText(p_type.getDOM(), "message_mandatory_field", "The Field %1 is mandatory.", vars);
    }

    /**
     * returns soure object of exception
     *
     * @return <code>Type</code> source object of validation exception
     */
    public Type getSource()
    {
        return _source;
    }
}
