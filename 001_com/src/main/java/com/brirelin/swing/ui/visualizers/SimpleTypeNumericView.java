/*
 * Edits a number in a text field whose NumericDocument is chosen by the schema's primitive data
 * type. That document is set up with the type's bounds, total digits and the decimal symbols of
 * the document's language. Text is converted both ways between the model's native number form and
 * the localized form: populateView localizes the model value before showing it, and getText
 * converts the field text back. Without a schema type the field keeps its default document, and
 * both methods fall back to plain text handling.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;
import com.brirelin.swing.helpers.ByteDocument;
import com.brirelin.swing.helpers.DecimalDocument;
import com.brirelin.swing.helpers.DoubleDocument;
import com.brirelin.swing.helpers.FloatDocument;
import com.brirelin.swing.helpers.IntDocument;
import com.brirelin.swing.helpers.IntegerDocument;
import com.brirelin.swing.helpers.LongDocument;
import com.brirelin.swing.helpers.NegativeIntegerDocument;
import com.brirelin.swing.helpers.NonNegativeIntegerDocument;
import com.brirelin.swing.helpers.NonPositiveIntegerDocument;
import com.brirelin.swing.helpers.NumericDocument;
import com.brirelin.swing.helpers.PositiveIntegerDocument;
import com.brirelin.swing.helpers.ShortDocument;
import com.brirelin.swing.helpers.UnsignedByteDocument;
import com.brirelin.swing.helpers.UnsignedIntDocument;
import com.brirelin.swing.helpers.UnsignedLongDocument;
import com.brirelin.swing.helpers.UnsignedShortDocument;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.xerces.xs.XSConstants;

/**
 * View of a number type: a right aligned text field whose document accepts only numbers of the
 * schema data type (int, long, decimal, ...) within the schema's bounds and total digits.
 */
public class SimpleTypeNumericView extends AbstractSimpleTypeView {

    public SimpleTypeNumericView(SimpleType model, Type context) {
        super(model, context);
    }

    protected JComponent createEditorComponent() {
        JTextField field = new JTextField();
        field.setColumns(1);
        field.setName("numericField");
        field.setHorizontalAlignment(JTextField.RIGHT);
        SimpleType model = getSimpleModel();
        // Without a simple schema type no numeric document is installed, so the field accepts any
        // text.
        if (model != null && model.getSimpleSchemaType() != null) {
            // The global error sound setting and the white space type are handed to the chosen
            // document.
            boolean useErrorSound = getDOM().getGlobalDefinition().isErrorSound();
            NumericDocument document = createDocument(model.getPrimitiveDataType(), useErrorSound,
                    (short) getWhiteSpaceType());
            // the numbers are written with the separators of the document's language
            if (getDOM().getLanguage() != null) {
                // The Locale is built from the language code alone; for "de" its symbols give ','
                // as the decimal separator.
                document.setDecimalSymbols(DecimalFormatSymbols.getInstance(new Locale(getDOM().getLanguage())));
            }
            document.setMinInclValue(model.getMinInclValue());
            document.setMinExclValue(model.getMinExclValue());
            document.setMaxInclValue(model.getMaxInclValue());
            document.setMaxExclValue(model.getMaxExclValue());
            // A total digit count of zero or less is not passed, so the document keeps whatever
            // limit it has by default.
            if (model.getTotalDigit() > 0) {
                document.setTotalDigit(model.getTotalDigit());
            }
            field.setDocument(document);
        }
        field.addFocusListener(this);
        setEditorField(field);
        setFirstFocusableComponent(field);
        _editorComponent = field;
        return field;
    }

    /**
     * @return the number of the field in the model's (native) form
     */
    public String getText() {
        // Only a text field with a numeric document needs conversion; otherwise the inherited text
        // is returned unchanged.
        if (getEditorField() instanceof JTextField
                && ((JTextField) getEditorField()).getDocument() instanceof NumericDocument) {
            JTextField field = (JTextField) getEditorField();
            // Uses the same symbols the document was given, so reading and showing use one
            // separator set.
            return TextTools.convertNumbersToNative(field.getText(),
                    ((NumericDocument) field.getDocument()).getDecimalSymbols());
        }
        return super.getText();
    }

    /**
     * Shows the model's number with the decimal separator of the document's language.
     */
    public void populateView() {
        if (getSimpleModel() == null || !(getEditorField() instanceof JTextField)) {
            return;
        }
        String value = getSimpleModel().getValue();
        JTextField field = (JTextField) getEditorField();
        String shown = value != null ? value : "";
        // A null model value shows as an empty field, without conversion.
        if (value != null && field.getDocument() instanceof NumericDocument) {
            // A fresh DecimalFormat only carries the document's symbols into the conversion; its
            // other settings come from the default locale.
            DecimalFormat format = new DecimalFormat();
            format.setDecimalFormatSymbols(((NumericDocument) field.getDocument()).getDecimalSymbols());
            shown = TextTools.convertNumbersToView(value, format, false);
        }
        // Setting the text only when it differs avoids replacing the document's content, which
        // would move the caret and fire document events, when the shown value is already current.
        if (!shown.equals(field.getText())) {
            field.setText(shown);
        }
    }

    /**
     * @return the document that accepts the values of the XML Schema data type
     */
    private static NumericDocument createDocument(int dataType, boolean useErrorSound, short whiteSpace) {
        // Each XML Schema integer and floating type gets its own document; decimal and every other
        // type fall through to DecimalDocument.
        switch (dataType) {
        // Byte and unsigned byte documents are built without the white space setting, unlike every
        // other case.
        case XSConstants.BYTE_DT:
            return new ByteDocument(useErrorSound);
        case XSConstants.SHORT_DT:
            return new ShortDocument(useErrorSound, whiteSpace);
        case XSConstants.INT_DT:
            return new IntDocument(useErrorSound, whiteSpace);
        case XSConstants.LONG_DT:
            return new LongDocument(useErrorSound, whiteSpace);
        case XSConstants.INTEGER_DT:
            return new IntegerDocument(useErrorSound, whiteSpace);
        case XSConstants.NONNEGATIVEINTEGER_DT:
            return new NonNegativeIntegerDocument(useErrorSound, whiteSpace);
        case XSConstants.POSITIVEINTEGER_DT:
            return new PositiveIntegerDocument(useErrorSound, whiteSpace);
        case XSConstants.NONPOSITIVEINTEGER_DT:
            return new NonPositiveIntegerDocument(useErrorSound, whiteSpace);
        case XSConstants.NEGATIVEINTEGER_DT:
            return new NegativeIntegerDocument(useErrorSound, whiteSpace);
        case XSConstants.UNSIGNEDLONG_DT:
            return new UnsignedLongDocument(useErrorSound, whiteSpace);
        case XSConstants.UNSIGNEDINT_DT:
            return new UnsignedIntDocument(useErrorSound, whiteSpace);
        case XSConstants.UNSIGNEDSHORT_DT:
            return new UnsignedShortDocument(useErrorSound, whiteSpace);
        case XSConstants.UNSIGNEDBYTE_DT:
            return new UnsignedByteDocument(useErrorSound);
        case XSConstants.FLOAT_DT:
            return new FloatDocument(useErrorSound, whiteSpace);
        case XSConstants.DOUBLE_DT:
            return new DoubleDocument(useErrorSound, whiteSpace);
        default:
            return new DecimalDocument(useErrorSound, whiteSpace);
        }
    }
}
