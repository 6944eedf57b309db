/*
 * Toggles the shared note: if NoteBuffer holds text, it clears it and resets the panel's label;
 * otherwise it opens the text dialog and, only when the result is 1, stores the entered text and
 * sets the label.
 */
package com.brabeza.activation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction extends AbstractAction {
    final TransactionPanel owner;

    ToggleAction(TransactionPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (NoteBuffer.getText().length() > 0) {
            NoteBuffer.setText("");
            TransactionPanel.setToggleLabel(false);
            return;
        }
        TextInputDialog.show(owner, false, true);
        if (TextInputDialog.result == 1) {
            NoteBuffer.setText(TextInputDialog.getEnteredText());
            TransactionPanel.setToggleLabel(true);
        }
    }
}
