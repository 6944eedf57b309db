/*
 * Holds a length of time as a fractional count of one TimeUnit, either measured between two dates
 * or added to one. addTo splits the count into whole units, added through the unit's calendar
 * field, and a remainder, added as rounded minutes. toString formats the number through the
 * document's number format when settings is given, and plainly otherwise.
 */
package com.brabeza;

import java.util.Calendar;
import java.util.Date;

/** A length of time in one unit; added to dates as calendar time. */
public class Amount {
    private final double value;
    private final TimeUnit unit;
    private final Settings2 settings;

    public Amount(double value, TimeUnit unit, Settings2 settings) {
        this.value = value;
        this.unit = unit;
        this.settings = settings;
    }

    public static Amount between(Date from, Date to, TimeUnit unit, Settings2 settings) {
        // The gap in minutes is divided by the unit's length, e.g. 90 minutes in h gives 90 / 60 =
        // 1.5.
        double minutes = (to.getTime() - from.getTime()) / 60000.0;
        return new Amount(minutes / unit.toMinutes(1), unit, settings);
    }

    public long toMinutes() {
        return unit.toMinutes(value);
    }

    public Date addTo(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        double whole = Math.floor(value);
        // Example: 2.5 d adds 2 × 1 days through DAY_OF_MONTH, then round(0.5 × 1440) = 720
        // minutes on the next line; 1.5 h adds 1 × 60 minutes, then 30.
        calendar.add(unit.getCalendarField(), (int) whole * unit.getFieldsPerUnit());
        calendar.add(Calendar.MINUTE, (int) Math.round((value - whole) * unit.toMinutes(1)));
        return calendar.getTime();
    }

    @Override
    public String toString() {
        String number = settings == null ? Double.toString(value) : settings.getNumberFormat().format(value);
        return number + " " + unit.getSymbol();
    }
}
