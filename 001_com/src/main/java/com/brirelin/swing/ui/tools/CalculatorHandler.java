package com.brirelin.swing.ui.tools;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.swing.helpers.BrireLinDocument;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;

import javax.swing.text.JTextComponent;

/**
 * Evaluates the text of a text component as a calculation.
 */
public class CalculatorHandler implements FocusListener, KeyListener {

    JTextComponent _tc = null;
    String _origText = null;
    Type _aBaseType = null;
    Color _origColor = null;

    /**
     * The document must be a BrireLinDocument. Text checking is switched off so an expression can
     * be typed, and a red caret marks calculation mode. The text here is what an abort restores.
     */
    public CalculatorHandler(final JTextComponent tc, final Type aBaseType) {
        _tc = tc;
        ((BrireLinDocument) _tc.getDocument()).setBypassing(true);//disable judgement of text
        _origText = _tc.getText();
        _origColor = _tc.getCaretColor();
        _tc.setCaretColor(Color.red);
        _aBaseType = aBaseType;
    }

    public void focusGained(final FocusEvent e) {
    }

    /**
     * Losing focus aborts, bringing back the original text instead of evaluating.
     */
    public void focusLost(final FocusEvent e) {
        handleAbort();
        end();
    }

    public void keyPressed(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            handleAbort();
            end();
        }
        // Ctrl+K or Enter evaluates; the event is consumed so the key is not processed further.
        if ((e.isControlDown() && e.getKeyCode() == KeyEvent.VK_K) ||
                (e.getKeyCode() == KeyEvent.VK_ENTER)) {
            e.consume();
            handle();
            end();
        }
    }

    public void keyReleased(final KeyEvent e) {
    }

    public void keyTyped(final KeyEvent e) {
    }

    /**
     * Restores the caret colour and detaches this handler; checking is re-enabled by handle or
     * handleAbort, not here.
     */
    public void end() {
        _tc.setCaretColor(_origColor);
        _tc.removeFocusListener(this);
        _tc.removeKeyListener(this);
    }

    /**
     * Checking is re-enabled before the result is set. Empty or unchanged text, or an expression
     * without a result, restores the original text. A trailing ".0" is cut: 12.0 shows as "12",
     * 12.5 stays.
     */
    public void handle() {
        ((BrireLinDocument) _tc.getDocument()).setBypassing(false);//enable judgement of text again
        final String text = _tc.getText();
        String calc = null;
        if (text != null && text.length() > 0 && !text.equals(_origText)) {
            final Object result = MathEvaluator.getInstance().evaluateUser(text, _aBaseType);
            if (result != null) {
                if (result instanceof Number) {
                    final double d = ((Number) result).doubleValue();
                    calc = Double.isNaN(d) || Double.isInfinite(d) ? d + "" : BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
                } else {
                    calc = result.toString();
                }
            }
        }
        if (calc != null) {
            if (calc.endsWith(".0")) {
                calc = calc.substring(0, calc.length() - 2);
            }
            _tc.setText(calc);
        } else {
            if (_origText != null && !_origText.equals(text)) {
                _tc.setText(_origText);
            }
        }
    }

    /**
     * Only changed text is reset to the original; checking is re-enabled in either case.
     */
    public void handleAbort() {
        final String text = _tc.getText();
        if (text == _origText) {
            //do nothing, text unchanged
        } else if (_origText != null && text != null && text.equals(_origText)) {
            //do nothing, text unchanged
        } else {
            if (_origText != null) {
                _tc.setText(_origText);
            }
        }
        ((BrireLinDocument) _tc.getDocument()).setBypassing(false);//enable judgement of text again
    }
}
