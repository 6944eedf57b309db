/*
 * On any action, puts PreferencesDialog.getFormatDmy's text into the preview label; the dialog
 * argument is not kept.
 */
package com.brabeza.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeTwoListener implements ActionListener {

    ModeTwoListener(PreferencesDialog dialog) {
    }

    public void actionPerformed(ActionEvent e) {
        PreferencesDialog.getPreviewLabel().setText(PreferencesDialog.getFormatDmy());
    }
}
