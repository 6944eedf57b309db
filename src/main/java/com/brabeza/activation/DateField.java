package com.brabeza.activation;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/** A one-line text field of a form; its owner is the form that lays it out. */
public class DateField extends JTextField {
    final Component owner;

    public DateField(Component owner, ActionListener listener) {
        super(12);
        this.owner = owner;
        setMaximumSize(getPreferredSize());
        if (listener != null) {
            addActionListener(listener);
        }
    }
}
