/*
 * On any action, rebuilds the preferences dialog's date formats through its static refresh; the
 * dialog argument is not kept.
 */
package com.brabeza.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateOrderListener implements ActionListener {

    DateOrderListener(PreferencesDialog dialog) {
    }

    public void actionPerformed(ActionEvent e) {
        PreferencesDialog.refreshDateFormats();
    }
}
