package com.brabeza.activation;

class DateFormatEntry {
    private final String dayFirstPattern;
    private final String monthFirstPattern;
    private final int index;

    DateFormatEntry(String dayFirst, String monthFirst, int index) {
        this.dayFirstPattern = dayFirst;
        this.monthFirstPattern = monthFirst;
        this.index = index;
    }

    // The flag is the date order PreferencesDialog passes: true picks the month-first pattern.
    String getPattern(boolean monthFirst) {
        return monthFirst ? monthFirstPattern : dayFirstPattern;
    }

    int getIndex() {
        return index;
    }
}
