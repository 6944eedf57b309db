package com.brabeza.activation;

import java.util.GregorianCalendar;

class CalendarUtil {

    /** Moves the date to the start of its day, or of its month; sets fields only, so a month set before still counts. */
    static void truncate(GregorianCalendar date, boolean toMonth) {
        if (toMonth) {
            date.set(GregorianCalendar.DAY_OF_MONTH, 1);
        }
        date.set(GregorianCalendar.HOUR_OF_DAY, 0);
        date.set(GregorianCalendar.MINUTE, 0);
        date.set(GregorianCalendar.SECOND, 0);
        date.set(GregorianCalendar.MILLISECOND, 0);
    }

    /** The quarter (1..4) of a calendar month (0..11). */
    static int quarterOf(int month) {
        return month / 3 + 1;
    }
}
