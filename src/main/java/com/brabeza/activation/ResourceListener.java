package com.brabeza.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import com.brabeza.FilterConstants;
import com.brabeza.FilterCriteria;
import com.brabeza.LogEntry;

/** Filters the records on the resource (field 6) chosen in the resource box; a server entry is parsed by the bar. */
class ResourceListener implements ActionListener {
    private final FilterToolBar bar;
    private final String allLabel;

    ResourceListener(FilterToolBar bar, String allLabel) {
        this.bar = bar;
        this.allLabel = allLabel;
    }

    public void actionPerformed(ActionEvent event) {
        final Object item = bar.getResourceBox().getSelectedItem();
        // checkAllowed answers true for a read-only document (and tells the user why)
        if (null == item || FilterToolBar.checkAllowed(bar)) {
            return;
        }
        LinkedList<FilterCriteria> entries = null;
        if (!item.equals(allLabel)) {
            for (LogEntry entry : AppContext.getSettings().getEntries()) {
                if (item.equals(entry.getResource())) {
                    entries = new LinkedList<FilterCriteria>();
                    entries.add(new FilterCriteria(6, FilterConstants.EQUALS, item, null, true));
                }
            }
            if (null == entries) {
                entries = FilterToolBar.parseFilterFor(bar, item.toString());
            }
        }
        FilterToolBar.applyTo(bar, FilterField.RESOURCE, entries);
    }
}
