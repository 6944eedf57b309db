package com.brabeza.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Filters the records on the date range chosen in the date box, counted from the present moment. */
class DateListener implements ActionListener {
    private final FilterToolBar bar;

    // applyDateSelection tells the "all" entry from the others itself.
    DateListener(FilterToolBar bar, String allLabel) {
        this.bar = bar;
    }

    public void actionPerformed(ActionEvent event) {
        final Object item = bar.getDateBox().getSelectedItem();
        // checkAllowed answers true for a read-only document (and tells the user why)
        if (null == item || FilterToolBar.checkAllowed(bar)) {
            return;
        }
        bar.applyDateSelection(item.toString(), null);
    }
}
