/*
 * Shows a modal dialog for one annotation's date and text and returns the outcome through static
 * fields instead of a return value. edit sets result to cancel and seeds the edited values from
 * the annotation, then blocks in setVisible until a button or the window close disposes the
 * dialog; callers read result and the getters afterwards. Only Save copies the spinner and text
 * area into the edited fields.
 */
package com.brabeza.activation;

import com.brabeza.Item2;
import com.brabeza.spv.data.shadowData.Annotation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;

// Modal editor of one annotation; result: 1 save, 2 cancel or closed, 3 delete.
class AnnotationEditor extends JDialog {

    /**
     * Static and shared, so only one edit can be pending; each call to edit overwrites the
     * previous outcome.
     */
    static int result;
    private static long annotationId;
    private static Date editedDate;
    private static String editedText;

    final JSpinner dateSpinner;
    final JTextArea textArea;
    final JButton saveButton = new JButton("Save");
    final JButton deleteButton = new JButton("Delete");
    final JButton cancelButton = new JButton("Cancel");

    private AnnotationEditor(Item2 record, Annotation annotation) {
        super(AppContext.mainFrame, "Annotation of record " + record.getIdentifier(), true);
        // Null bounds leave the date unlimited; the arrows step by one minute.
        dateSpinner = new JSpinner(new SpinnerDateModel(annotation.getDate(), null, null, Calendar.MINUTE));
        dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, "yyyy-MM-dd HH:mm"));
        textArea = new JTextArea(annotation.getText(), 6, 40);
        saveButton.addActionListener(e -> {
            try {
                // Commits typed text first, so a date typed but not yet committed is the one
                // saved.
                dateSpinner.commitEdit();
            } catch (ParseException ignored) {
                // the spinner keeps its last valid date
            }
            editedDate = (Date) dateSpinner.getValue();
            editedText = textArea.getText();
            close(1);
        });
        deleteButton.addActionListener(e -> close(3));
        cancelButton.addActionListener(e -> close(2));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(saveButton);
        buttons.add(deleteButton);
        buttons.add(cancelButton);
        add(dateSpinner, BorderLayout.NORTH);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void close(int answer) {
        result = answer;
        dispose();
    }

    static void edit(Item2 record, Annotation annotation) {
        // Preset to 2 because closing the window calls no listener, so a close reads as cancel.
        result = 2;
        annotationId = annotation.getId();
        // Seeded so that after Delete or Cancel the getters still return the annotation's original
        // values.
        editedDate = annotation.getDate();
        editedText = annotation.getText();
        // The dialog is modal, so this returns only after it is disposed.
        new AnnotationEditor(record, annotation).setVisible(true);
    }

    static long getAnnotationId() {
        return annotationId;
    }

    static Date getEditedDate() {
        return editedDate;
    }

    static String getEditedText() {
        return editedText;
    }
}
