/*
 * Holds the document settings the loader builds from the header: name, date settings, first day of
 * the week, and the resource and server lists. Those lists are returned live and filled by the
 * caller. Filter text is produced by handing the criteria to FilterCriteria.format.
 */
package com.brabeza;

import java.text.NumberFormat;
import java.util.LinkedList;

/** The open document: its name, calendar and formats, resources and servers. */
public class Settings2 {
    private final String name;
    private final DateSettings dateSettings;
    /**
     * Taken from the header's firstDayOfWeek key; the loader uses 2 when it is absent.
     */
    private final int firstDayOfWeek;
    private final LinkedList<LogEntry> entries = new LinkedList<LogEntry>();
    private final LinkedList<String> serverNames = new LinkedList<String>();

    public Settings2(String name, DateSettings dateSettings, int firstDayOfWeek) {
        this.name = name;
        this.dateSettings = dateSettings;
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public String getName() {
        return name;
    }

    public DateSettings getDateSettings() {
        return dateSettings;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public NumberFormat getNumberFormat() {
        // A new default-locale instance on each call, so a caller may change it without affecting
        // others.
        return NumberFormat.getNumberInstance();
    }

    public LinkedList<LogEntry> getEntries() {
        return entries;
    }

    public LinkedList<String> getServerNames() {
        return serverNames;
    }

    public String format(LinkedList<FilterCriteria> criteria) {
        return FilterCriteria.format(criteria);
    }
}
