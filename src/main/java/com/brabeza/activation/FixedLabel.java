/*
 * Sets the same preferred, minimum and maximum size, so layouts such as BoxLayout can neither
 * stretch nor shrink the label.
 */
package com.brabeza.activation;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

/** A label of a fixed size. */
public class FixedLabel extends JLabel {
    public FixedLabel(String text, Dimension size, Font font) {
        super(text);
        setFont(font);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }
}
