package com.brabeza.activation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ModeComboListener implements ItemListener {

    ModeComboListener(PreferencesDialog dialog) {
    }

    // The first mode shows the single count, the other the range count (as saveSettings reads them).
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            boolean single = ((JComboBox<?>) e.getSource()).getSelectedIndex() == 0;
            int count = single ? PreferencesDialog.getSingleCount() : PreferencesDialog.getRangeCount();
            PreferencesDialog.getRangeField().setText(Integer.toString(count));
        }
    }
}
