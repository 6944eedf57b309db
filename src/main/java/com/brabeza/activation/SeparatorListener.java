/*
 * Stores the separator picked in the preferences dialog's combo and rebuilds its date formats. It
 * does so only when the picked separator differs from the last one seen, which starts as the
 * constructor's value.
 */
package com.brabeza.activation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SeparatorListener implements ItemListener {
    private String separator;

    SeparatorListener(PreferencesDialog dialog, String separator) {
        this.separator = separator;
    }

    public void itemStateChanged(ItemEvent e) {
        String selected = (String) PreferencesDialog.getSeparatorCombo().getSelectedItem();
        // A combo change fires a DESELECTED event and then a SELECTED one; only the latter counts.
        if (e.getStateChange() == ItemEvent.SELECTED && !selected.equals(separator)) {
            separator = selected;
            DateFormats.storeSeparator(selected);
            PreferencesDialog.refreshDateFormats();
        }
    }
}
