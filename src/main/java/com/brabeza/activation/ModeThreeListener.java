/*
 * On any action, puts PreferencesDialog.getFormatMdy's text into the preview label; the dialog
 * argument is not kept.
 */
package com.brabeza.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeThreeListener implements ActionListener {

    ModeThreeListener(PreferencesDialog dialog) {
    }

    public void actionPerformed(ActionEvent e) {
        PreferencesDialog.getPreviewLabel().setText(PreferencesDialog.getFormatMdy());
    }
}
