package com.brabeza.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import com.brabeza.Category;
import com.brabeza.FilterConstants;
import com.brabeza.FilterCriteria;

/** Filters the records on the category (field 25) in the order of the status box: its n-th status is the n-th category. */
class StatusListener implements ActionListener {
    private final FilterToolBar bar;
    private final String allLabel;

    StatusListener(FilterToolBar bar, String allLabel) {
        this.bar = bar;
        this.allLabel = allLabel;
    }

    public void actionPerformed(ActionEvent event) {
        final Object item = bar.getStatusBox().getSelectedItem();
        // checkAllowed answers true for a read-only document (and tells the user why)
        if (null == item || FilterToolBar.checkAllowed(bar)) {
            return;
        }
        LinkedList<FilterCriteria> entries = null;
        if (!item.equals(allLabel)) {
            final Category category = Category.values()[bar.getStatusBox().getSelectedIndex() - 1];
            entries = new LinkedList<FilterCriteria>();
            entries.add(new FilterCriteria(25, FilterConstants.EQUALS, category, null, true));
        }
        FilterToolBar.applyTo(bar, FilterField.STATUS, entries);
    }
}
