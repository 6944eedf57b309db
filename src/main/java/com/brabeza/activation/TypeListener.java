package com.brabeza.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import com.brabeza.FilterConstants;
import com.brabeza.FilterCriteria;
import com.brabeza.Kind;

/** Filters the records on the kind (field 180) in the order of the type box: its n-th type is the n-th kind. */
class TypeListener implements ActionListener {
    private final FilterToolBar bar;
    private final String allLabel;

    TypeListener(FilterToolBar bar, String allLabel) {
        this.bar = bar;
        this.allLabel = allLabel;
    }

    public void actionPerformed(ActionEvent event) {
        final Object item = bar.getTypeBox().getSelectedItem();
        // checkAllowed answers true for a read-only document (and tells the user why)
        if (null == item || FilterToolBar.checkAllowed(bar)) {
            return;
        }
        LinkedList<FilterCriteria> entries = null;
        if (!item.equals(allLabel)) {
            final Kind kind = Kind.values()[bar.getTypeBox().getSelectedIndex() - 1];
            entries = new LinkedList<FilterCriteria>();
            entries.add(new FilterCriteria(180, FilterConstants.EQUALS, kind, null, true));
        }
        FilterToolBar.applyTo(bar, FilterField.TYPE, entries);
    }
}
