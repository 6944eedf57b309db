/*
 * Pairs a numeric format code with whether months come first and the date separator. The 19
 * constants use codes 0 to 18, all day-first with '/', while the loader builds its own instance
 * from header values, so any code can reach getValue. Nothing here checks a code against the
 * constants; it is returned as given.
 */
package com.brabeza;

/** The date display formats, in the order DateFormats builds its entries; an instance is a document's choice. */
public class DateSettings {
    public static final DateSettings DD_MM_YY_HH_MM = new DateSettings(0);
    public static final DateSettings DD_MM_YY = new DateSettings(1);
    public static final DateSettings DD_MMMMM_YYYY_HH_MM = new DateSettings(2);
    public static final DateSettings DD_MMMMM_YYYY = new DateSettings(3);
    public static final DateSettings DD_MMM_HH_MM = new DateSettings(4);
    public static final DateSettings DD_MMM_YY = new DateSettings(5);
    public static final DateSettings DD_MMMMM = new DateSettings(6);
    public static final DateSettings DD_MMM = new DateSettings(7);
    public static final DateSettings EEE_DD_MM_YY_HH_MM = new DateSettings(8);
    public static final DateSettings EEE_DD_MM_YY = new DateSettings(9);
    public static final DateSettings EEE_DD_MMM_YY = new DateSettings(10);
    public static final DateSettings EEE_HH_MM = new DateSettings(11);
    public static final DateSettings DD_MM = new DateSettings(12);
    public static final DateSettings DD = new DateSettings(13);
    public static final DateSettings HH_MM = new DateSettings(14);
    public static final DateSettings EEE_DD_MMM = new DateSettings(15);
    public static final DateSettings EEE_DD_MM = new DateSettings(16);
    public static final DateSettings EEE_DD = new DateSettings(17);
    public static final DateSettings DD_MM_YYYY = new DateSettings(18);

    /**
     * Index of the format; the constants and the loader's dateFormat key share this numbering.
     */
    private final int value;
    private final boolean monthsFirst;
    private final String separator;

    /**
     * Callable only inside this class, so only the constants above use it: day first, slash
     * separator.
     */
    private DateSettings(int value) {
        this(value, false, "/");
    }

    /**
     * Public so the loader can build a setting from header values; value and separator are kept
     * exactly as passed.
     */
    public DateSettings(int value, boolean monthsFirst, String separator) {
        this.value = value;
        this.monthsFirst = monthsFirst;
        this.separator = separator;
    }

    public int getValue() {
        return value;
    }

    public boolean areMonthsFirst() {
        return monthsFirst;
    }

    public String getDateSeparator() {
        return separator;
    }
}
