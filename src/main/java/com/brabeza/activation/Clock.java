/*
 * Shows a modal dialog with two minute-step time spinners and leaves the outcome in static fields
 * for the caller to read once show returns. Because the dialog is modal, setVisible blocks until
 * OK or Cancel disposes it. Only OK sets result to 1 and copies both spinner values. After Cancel
 * or closing the window, result stays 0 and from and to still hold the last accepted pair, or null
 * if there was none. Every call shares these fields, so read them before showing the dialog again.
 */
package com.brabeza.activation;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/** Asks for a range of times of day; both times are taken on today's date. */
class Clock {
    private static int result = 0;
    private static Date from = null;
    private static Date to = null;

    static void show(Frame owner) {
        final JDialog dialog = new JDialog(owner, "Time of day", true);
        final JSpinner fromField = timeField();
        final JSpinner toField = timeField();
        final JButton ok = new JButton("OK");
        final JButton cancel = new JButton("Cancel");
        result = 0;
        final ActionListener close = e -> {
            if (e.getSource() == ok) {
                result = 1;
                from = (Date) fromField.getValue();
                to = (Date) toField.getValue();
            }
            dialog.dispose();
        };
        ok.addActionListener(close);
        cancel.addActionListener(close);
        final JPanel panel = new JPanel();
        panel.add(new JLabel("From"));
        panel.add(fromField);
        panel.add(new JLabel("to"));
        panel.add(toField);
        panel.add(ok);
        panel.add(cancel);
        dialog.getContentPane().add(panel);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    private static JSpinner timeField() {
        // Each spinner starts at the current moment and steps by minutes; the HH:mm editor hides
        // the date part.
        final JSpinner field = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        field.setEditor(new JSpinner.DateEditor(field, "HH:mm"));
        return field;
    }

    static int getResult() {
        return result;
    }

    static Date getFrom() {
        return from;
    }

    static Date getTo() {
        return to;
    }
}
