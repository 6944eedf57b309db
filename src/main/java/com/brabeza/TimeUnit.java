/*
 * Pairs each unit's display symbol with how it is added to a Calendar and its length in minutes;
 * the five instances are fixed and found by combo index or by symbol. Hours add through the minute
 * field 60 at a time, while days, weeks and months use their own fields, so adding follows real
 * month lengths even though toMinutes counts a month as 43200 minutes.
 */
package com.brabeza;

import java.util.Calendar;

/** The five units of the update panel's unit combo, in its order. */
public class TimeUnit {
    private static final TimeUnit[] units = {
            new TimeUnit("min", Calendar.MINUTE, 1, 1),
            new TimeUnit("h", Calendar.MINUTE, 60, 60),
            new TimeUnit("d", Calendar.DAY_OF_MONTH, 1, 1440),
            new TimeUnit("w", Calendar.WEEK_OF_YEAR, 1, 10080),
            new TimeUnit("mo", Calendar.MONTH, 1, 43200)};

    private final String symbol;
    private final int calendarField;
    private final int fieldsPerUnit;
    private final long minutes;

    private TimeUnit(String symbol, int calendarField, int fieldsPerUnit, long minutes) {
        this.symbol = symbol;
        this.calendarField = calendarField;
        this.fieldsPerUnit = fieldsPerUnit;
        this.minutes = minutes;
    }

    /**
     * Index 0 to 4 in array order; anything else throws ArrayIndexOutOfBoundsException.
     */
    public static TimeUnit getInstance(int index) {
        return units[index];
    }

    /**
     * Exact, case-sensitive match; the loader reports the thrown exception with the file and line
     * it was reading.
     */
    public static TimeUnit forSymbol(String symbol) {
        for (TimeUnit unit : units) {
            if (unit.symbol.equals(symbol)) {
                return unit;
            }
        }
        throw new IllegalArgumentException("unknown time unit: " + symbol);
    }

    public String getSymbol() {
        return symbol;
    }

    public long toMinutes(double value) {
        // Rounded to whole minutes, e.g. 0.25 h gives 15 and 0.001 h gives 0.
        return Math.round(value * minutes);
    }

    int getCalendarField() {
        return calendarField;
    }

    int getFieldsPerUnit() {
        return fieldsPerUnit;
    }
}
