/*
 * Verifies that the trimmed text parses in full with the settings' NumberFormat. parse stops at
 * the first character it can't read, so "12x" leaves the index at 2 of 3 and fails. Empty text
 * also fails.
 */
package com.brabeza.activation;

import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/** Accepts a text that is a number in the document's number format. */
class NumberInputVerifier extends InputVerifier {

    @Override
    public boolean verify(JComponent input) {
        final String text = ((JTextComponent) input).getText().trim();
        final NumberFormat format = AppContext.getSettings().getNumberFormat();
        final ParsePosition position = new ParsePosition(0);
        format.parse(text, position);
        return !text.isEmpty() && position.getIndex() == text.length();
    }
}
