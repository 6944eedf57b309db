package com.brabeza.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import com.brabeza.FilterConstants;
import com.brabeza.FilterCriteria;

/** Filters the records on the outline level (field 8) chosen in the level box. */
class LevelListener implements ActionListener {
    private final FilterToolBar bar;
    private final String allLabel;

    LevelListener(FilterToolBar bar, String allLabel) {
        this.bar = bar;
        this.allLabel = allLabel;
    }

    public void actionPerformed(ActionEvent event) {
        final Object item = bar.getLevelBox().getSelectedItem();
        // checkAllowed answers true for a read-only document (and tells the user why)
        if (null == item || FilterToolBar.checkAllowed(bar)) {
            return;
        }
        LinkedList<FilterCriteria> entries = null;
        if (!item.equals(allLabel)) {
            entries = new LinkedList<FilterCriteria>();
            entries.add(new FilterCriteria(8, FilterConstants.EQUALS, Integer.valueOf(item.toString()), null, true));
        }
        FilterToolBar.applyTo(bar, FilterField.LEVEL, entries);
    }
}
