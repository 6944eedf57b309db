/*
 * Filters typing through its document and checks the whole value when the focus leaves. The
 * document drops any inserted string that is not all digits. The verifier accepts an empty field
 * or a number from min to max inclusive. The range is 0 to Integer.MAX_VALUE until setRange
 * changes it.
 */
package com.brabeza.activation;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text field that takes digits only and, when given a range, keeps the focus until its number is in it. */
public class NumberField extends JTextField {
    private int min = 0;
    private int max = Integer.MAX_VALUE;

    public NumberField(String text, int columns) {
        super(new PlainDocument() {
            @Override
            public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
                // A paste of "12a" is dropped whole, not trimmed to "12". isDigit also accepts
                // non-ASCII digits, which Long.parseLong reads as well.
                if (str != null && str.chars().allMatch(Character::isDigit)) {
                    super.insertString(offset, str, attributes);
                }
            }
        }, text, columns);
        setMaximumSize(getPreferredSize());
        setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                String value = getText();
                if (value.length() == 0) {
                    return true;
                }
                try {
                    // The value is parsed as a long, so a value such as 99999999999, above
                    // Integer.MAX_VALUE, is compared and rejected rather than overflowed. More
                    // digits than a long holds throw and are rejected.
                    long number = Long.parseLong(value);
                    return number >= min && number <= max;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        });
    }

    void setRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
