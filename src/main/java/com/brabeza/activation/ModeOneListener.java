package com.brabeza.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeOneListener implements ActionListener {

    ModeOneListener(PreferencesDialog dialog) {
    }

    // The first mode has no preview text, as in buildCachePanel.
    public void actionPerformed(ActionEvent e) {
        PreferencesDialog.getPreviewLabel().setText("");
    }
}
