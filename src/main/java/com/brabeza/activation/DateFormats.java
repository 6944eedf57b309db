/*
 * Builds a table of date and time patterns when the class loads and formats or matches dates
 * against it. Each table slot holds a pair of patterns, and the slot's position is given by a
 * DateSettings value. Pattern pieces come from encodedPatterns, where every literal goes through
 * toXorChars and then decryptChars. Many patterns join those pieces with a separator read from
 * SettingsStore. refreshPatterns rereads that separator and rebuilds only the entries that use it,
 * and formatAll calls it before formatting. The other helpers choose the pair's order from a
 * SettingsStore value and build a new SimpleDateFormat on each call.
 */
package com.brabeza.activation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import com.brabeza.DateSettings;

public class DateFormats {
    /**
     * Slot i is meant to hold the entry whose index is i, because getPattern, getDefaultPattern
     * and refreshPatterns all reach entries by a DateSettings value used directly as a list
     * position.
     */
    private static ArrayList<DateFormatEntry> entries;
    
    /**
     * Static initializers run in textual order, so this array is decoded before the static block
     * below reads it. Slots 2, 8 and 9 serve as SettingsStore keys, and the other slots are
     * fragments joined with separator.
     */
    private static final String[] encodedPatterns = {decryptChars(toXorChars("")), decryptChars(toXorChars("")), decryptChars(toXorChars("")),
            decryptChars(toXorChars("")), decryptChars(toXorChars("")), decryptChars(toXorChars("")),
            decryptChars(toXorChars("")), decryptChars(toXorChars("")), decryptChars(toXorChars(""))
            , decryptChars(toXorChars(""))
    };
      
    
    /**
     * Set from the setting under encodedPatterns[2] when the class loads, and set again on every
     * refreshPatterns call.
     */
    private static String separator;
    // dd mm yy hh mm
    public static final int ddMmYyHhMmIndex;
    /**
     * Each paired pattern is passed to DateFormatEntry as its first and second argument. The
     * paired separator forms differ only by swapping encodedPatterns[5] and encodedPatterns[1].
     */
    public static String dayFirstDateTimePattern;
    public static String monthFirstDateTimePattern;
    // dd mm yy
    public static final int ddMmYyIndex;
    public static String dayFirstDatePattern;
    public static String monthFirstDatePattern;
    // dd mmmmm yyyy hh mm
    public static final int ddMmmmmYyyyHhMmIndex;
    public static String ddMmmmmYyyyHhMmPattern;
    public static String ddMmmmmYyyyHhMmAltPattern;
    // dd mmmmm yyyy
    public static final int ddMmmmmYyyyIndex;
    public static String ddMmmmmYyyyPattern;
    public static String ddMmmmmYyyyAltPattern;
    // dd mmm hh mm
    public static final int ddMmmHhMmIndex;
    public static String ddMmmHhMmPattern;
    public static String ddMmmHhMmAltPattern;
    // dd mmm yy
    public static final int ddMmmYyIndex;
    public static String ddMmmYyPattern;
    public static String ddMmmYyAltPattern;
    // dd mmmmm
    public static final int ddMmmmmIndex;
    public static String ddMmmmmPattern;
    public static String ddMmmmmAltPattern;
    // dd mmm
    public static final int ddMmmIndex;
    public static String ddMmmPattern;
    public static String ddMmmAltPattern;
    // eee dd mm yy hh mm
    public static final int eeeDdMmYyHhMmIndex;
    public static String eeeDdMmYyHhMmPattern;
    public static String eeeDdMmYyHhMmAltPattern;
    // eee dd mm yy
    public static final int eeeDdMmYyIndex;
    public static String eeeDdMmYyPattern;
    public static String eeeDdMmYyAltPattern;
    // eee dd mmm yy
    public static final int eeeDdMmmYyIndex;
    public static String eeeDdMmmYyPattern;
    public static String eeeDdMmmYyAltPattern;
    // eee hh mm
    public static final int eeeHhMmIndex;
    public static String eeeHhMmPattern;
    // dd mm
    public static final int ddMmIndex;
    public static String dayFirstDayMonthPattern;
    public static String monthFirstDayMonthPattern;
    // dd
    public static final int ddIndex;
    public static String ddPattern;
    // hh mm
    public static final int hhMmIndex;
    public static String hhMmPattern;
    // eee dd mmm
    public static final int eeeDdMmmIndex;
    public static String eeeDdMmmPattern;
    public static String eeeDdMmmAltPattern;
    // eee dd mm
    public static final int eeeDdMmIndex;
    public static String eeeDdMmPattern;
    public static String eeeDdMmAltPattern;
    // eee dd
    public static final int eeeDdIndex;
    public static String eeeDdPattern;
    // dd mm yyyy
    public static final int ddMmYyyyIndex;
    public static String dayFirstFullYearPattern;
    public static String monthFirstFullYearPattern;
    /**
     * Slot read by getDefaultPattern.
     */
    private static final int defaultIndex;

    static {
         // The initial capacity is DD_MM_YYYY's value plus one. Capacity only presizes the list
         // and does not set its length, so the add calls below decide where each entry lands.
         entries = new ArrayList<DateFormatEntry>(
                DateSettings.DD_MM_YYYY.getValue() + 1);

        
        // This must run before any pattern below concatenates separator. If separator were still
        // null, string concatenation would insert the text "null" instead.
        separator = SettingsStore.getValue(encodedPatterns[2]);

        ddMmYyHhMmIndex = DateSettings.DD_MM_YY_HH_MM.getValue();
        // Worked example: the day-first form joins pieces 5, 1 and 0 with separator, and the
        // month-first form joins 1, 5 and 0. Only the first two parts change places.
        dayFirstDateTimePattern = encodedPatterns[5] + separator + encodedPatterns[1] + separator + encodedPatterns[0];
        monthFirstDateTimePattern = encodedPatterns[1] + separator + encodedPatterns[5] + separator + encodedPatterns[0];

        ddMmYyIndex = DateSettings.DD_MM_YY.getValue();
        dayFirstDatePattern = encodedPatterns[5] + separator + encodedPatterns[1] + separator + encodedPatterns[6];
        monthFirstDatePattern = encodedPatterns[1] + separator + encodedPatterns[5] + separator + encodedPatterns[6];

        ddMmmmmYyyyHhMmIndex = DateSettings.DD_MMMMM_YYYY_HH_MM.getValue();
        // Patterns built without separator are decoded once here, and refreshPatterns never
        // rebuilds them.
        ddMmmmmYyyyHhMmPattern = decryptChars(toXorChars(""));
        ddMmmmmYyyyHhMmAltPattern = decryptChars(toXorChars(""));

        ddMmmmmYyyyIndex = DateSettings.DD_MMMMM_YYYY.getValue();
        ddMmmmmYyyyPattern = decryptChars(toXorChars(""));
        ddMmmmmYyyyAltPattern = decryptChars(toXorChars(""));

        ddMmmHhMmIndex = DateSettings.DD_MMM_HH_MM.getValue();
        ddMmmHhMmPattern = decryptChars(toXorChars(""));
        ddMmmHhMmAltPattern = decryptChars(toXorChars(""));

        ddMmmYyIndex = DateSettings.DD_MMM_YY.getValue();
        ddMmmYyPattern = decryptChars(toXorChars(""));
        ddMmmYyAltPattern = decryptChars(toXorChars(""));

        ddMmmmmIndex = DateSettings.DD_MMMMM.getValue();
        ddMmmmmPattern = decryptChars(toXorChars(""));
        ddMmmmmAltPattern = decryptChars(toXorChars(""));

        ddMmmIndex = DateSettings.DD_MMM.getValue();
        ddMmmPattern = decryptChars(toXorChars(""));
        ddMmmAltPattern = decryptChars(toXorChars(""));

        eeeDdMmYyHhMmIndex = DateSettings.EEE_DD_MM_YY_HH_MM.getValue();
        eeeDdMmYyHhMmPattern = encodedPatterns[4] + separator + encodedPatterns[1] + separator + encodedPatterns[0];
        eeeDdMmYyHhMmAltPattern = encodedPatterns[7] + separator + encodedPatterns[5] + separator + encodedPatterns[0];

        eeeDdMmYyIndex = DateSettings.EEE_DD_MM_YY.getValue();
        eeeDdMmYyPattern = encodedPatterns[4] + separator + encodedPatterns[1] + separator + encodedPatterns[6];
        eeeDdMmYyAltPattern = encodedPatterns[7] + separator + encodedPatterns[5] + separator + encodedPatterns[6];

        eeeDdMmmYyIndex = DateSettings.EEE_DD_MMM_YY.getValue();
        eeeDdMmmYyPattern = decryptChars(toXorChars(""));
        eeeDdMmmYyAltPattern = decryptChars(toXorChars(""));

        eeeHhMmIndex = DateSettings.EEE_HH_MM.getValue();
        eeeHhMmPattern = decryptChars(toXorChars(""));

        ddMmIndex = DateSettings.DD_MM.getValue();
        dayFirstDayMonthPattern = encodedPatterns[5] + separator + encodedPatterns[1];
        monthFirstDayMonthPattern = encodedPatterns[1] + separator + encodedPatterns[5];

        ddIndex = DateSettings.DD.getValue();
        ddPattern = encodedPatterns[5];

        hhMmIndex = DateSettings.HH_MM.getValue();
        hhMmPattern = decryptChars(toXorChars(""));

        eeeDdMmmIndex = DateSettings.EEE_DD_MMM.getValue();
        eeeDdMmmPattern = decryptChars(toXorChars(""));
        eeeDdMmmAltPattern = decryptChars(toXorChars(""));

        eeeDdMmIndex = DateSettings.EEE_DD_MM.getValue();
        eeeDdMmPattern = encodedPatterns[4] + separator + encodedPatterns[1];
        eeeDdMmAltPattern = encodedPatterns[7] + separator + encodedPatterns[5];

        eeeDdIndex = DateSettings.EEE_DD.getValue();
        eeeDdPattern = encodedPatterns[4];

        ddMmYyyyIndex = DateSettings.DD_MM_YYYY.getValue();
        dayFirstFullYearPattern = encodedPatterns[5] + separator + encodedPatterns[1] + separator + encodedPatterns[3];
        monthFirstFullYearPattern = encodedPatterns[1] + separator + encodedPatterns[5] + separator + encodedPatterns[3];

        // Because defaultIndex is a static final field, it is assigned only here and stays the
        // same for the life of the class.
        defaultIndex = ddMmYyIndex;

        // ArrayList.add(index, e) inserts at index and shifts later items right. It throws
        // IndexOutOfBoundsException when index is greater than the current size. Each entry ends
        // up at its own index when the DateSettings values run 0, 1, 2 and so on in this call
        // order. Reordering these lines or those values would shift entries away from their
        // indexes or make add throw.
        entries.add(ddMmYyHhMmIndex, new DateFormatEntry(dayFirstDateTimePattern, monthFirstDateTimePattern, ddMmYyHhMmIndex));
        entries.add(ddMmYyIndex, new DateFormatEntry(dayFirstDatePattern, monthFirstDatePattern, ddMmYyIndex));
        entries.add(ddMmmmmYyyyHhMmIndex, new DateFormatEntry(ddMmmmmYyyyHhMmPattern, ddMmmmmYyyyHhMmAltPattern, ddMmmmmYyyyHhMmIndex));
        entries.add(ddMmmmmYyyyIndex, new DateFormatEntry(ddMmmmmYyyyPattern, ddMmmmmYyyyAltPattern, ddMmmmmYyyyIndex));
        entries.add(ddMmmHhMmIndex, new DateFormatEntry(ddMmmHhMmPattern, ddMmmHhMmAltPattern, ddMmmHhMmIndex));
        entries.add(ddMmmYyIndex, new DateFormatEntry(ddMmmYyPattern, ddMmmYyAltPattern, ddMmmYyIndex));
        entries.add(ddMmmmmIndex, new DateFormatEntry(ddMmmmmPattern, ddMmmmmAltPattern, ddMmmmmIndex));
        entries.add(ddMmmIndex, new DateFormatEntry(ddMmmPattern, ddMmmAltPattern, ddMmmIndex));
        entries.add(eeeDdMmYyHhMmIndex, new DateFormatEntry(eeeDdMmYyHhMmPattern, eeeDdMmYyHhMmAltPattern, eeeDdMmYyHhMmIndex));
        entries.add(eeeDdMmYyIndex, new DateFormatEntry(eeeDdMmYyPattern, eeeDdMmYyAltPattern, eeeDdMmYyIndex));
        entries.add(eeeDdMmmYyIndex, new DateFormatEntry(eeeDdMmmYyPattern, eeeDdMmmYyAltPattern, eeeDdMmmYyIndex));
        // Where the layout has no day and month order to swap, the same pattern is passed twice,
        // so both orders give one result.
        entries.add(eeeHhMmIndex, new DateFormatEntry(eeeHhMmPattern, eeeHhMmPattern, eeeHhMmIndex));
        entries.add(ddMmIndex, new DateFormatEntry(dayFirstDayMonthPattern, monthFirstDayMonthPattern, ddMmIndex));
        entries.add(ddIndex, new DateFormatEntry(ddPattern, ddPattern, ddIndex));
        entries.add(hhMmIndex, new DateFormatEntry(hhMmPattern, hhMmPattern, hhMmIndex));
        entries.add(eeeDdMmmIndex, new DateFormatEntry(eeeDdMmmPattern, eeeDdMmmAltPattern, eeeDdMmmIndex));
        entries.add(eeeDdMmIndex, new DateFormatEntry(eeeDdMmPattern, eeeDdMmAltPattern, eeeDdMmIndex));
        entries.add(eeeDdIndex, new DateFormatEntry(eeeDdPattern, eeeDdPattern, eeeDdIndex));
        entries.add(ddMmYyyyIndex, new DateFormatEntry(dayFirstFullYearPattern, monthFirstFullYearPattern, ddMmYyyyIndex));
    }

    // Rebuilds the separator-dependent patterns from the current separator setting.
    static void refreshPatterns() {
        // Read once on entry. When it is set, flagCount is bumped after the rebuild.
        boolean stopAfterFirst = SettingsStore.stopAfterFirst;

        // The separator is reread first because every pattern rebuilt below includes it.
        separator = SettingsStore.getValue(encodedPatterns[2]);

        dayFirstDateTimePattern = encodedPatterns[5] + separator + encodedPatterns[1] + separator + encodedPatterns[0];
        monthFirstDateTimePattern = encodedPatterns[1] + separator + encodedPatterns[5] + separator + encodedPatterns[0];
        // set replaces a slot in place without shifting its neighbours, unlike the add calls in
        // the static block. Slots whose patterns have no separator keep their existing entries.
        entries.set(ddMmYyHhMmIndex,
                new DateFormatEntry(dayFirstDateTimePattern, monthFirstDateTimePattern, ddMmYyHhMmIndex));

        dayFirstDatePattern = encodedPatterns[5] + separator + encodedPatterns[1] + separator + encodedPatterns[6];
        monthFirstDatePattern = encodedPatterns[1] + separator + encodedPatterns[5] + separator + encodedPatterns[6];
        entries.set(ddMmYyIndex,
                new DateFormatEntry(dayFirstDatePattern, monthFirstDatePattern, ddMmYyIndex));

        eeeDdMmYyHhMmPattern = encodedPatterns[4] + separator + encodedPatterns[1] + separator + encodedPatterns[0];
        eeeDdMmYyHhMmAltPattern = encodedPatterns[7] + separator + encodedPatterns[5] + separator + encodedPatterns[0];
        entries.set(eeeDdMmYyHhMmIndex, new DateFormatEntry(eeeDdMmYyHhMmPattern, eeeDdMmYyHhMmAltPattern, eeeDdMmYyHhMmIndex));

        eeeDdMmYyPattern = encodedPatterns[4] + separator + encodedPatterns[1] + separator + encodedPatterns[6];
        eeeDdMmYyAltPattern = encodedPatterns[7] + separator + encodedPatterns[5] + separator + encodedPatterns[6];
        entries.set(eeeDdMmYyIndex, new DateFormatEntry(eeeDdMmYyPattern, eeeDdMmYyAltPattern, eeeDdMmYyIndex));

        dayFirstDayMonthPattern = encodedPatterns[5] + separator + encodedPatterns[1];
        monthFirstDayMonthPattern = encodedPatterns[1] + separator + encodedPatterns[5];
        entries.set(ddMmIndex, new DateFormatEntry(dayFirstDayMonthPattern, monthFirstDayMonthPattern, ddMmIndex));

        eeeDdMmPattern = encodedPatterns[4] + separator + encodedPatterns[1];
        eeeDdMmAltPattern = encodedPatterns[7] + separator + encodedPatterns[5];
        entries.set(eeeDdMmIndex, new DateFormatEntry(eeeDdMmPattern, eeeDdMmAltPattern, eeeDdMmIndex));

        dayFirstFullYearPattern = encodedPatterns[5] + separator + encodedPatterns[1] + separator + encodedPatterns[3];
        monthFirstFullYearPattern = encodedPatterns[1] + separator + encodedPatterns[5] + separator + encodedPatterns[3];
        entries.set(ddMmYyyyIndex,
                new DateFormatEntry(dayFirstFullYearPattern, monthFirstFullYearPattern, ddMmYyyyIndex));

        if (stopAfterFirst) AppContext.flagCount++;
    }

    // Keeps a separator picked in the preferences where refreshPatterns reads it.
    static void storeSeparator(String newSeparator) {
        // Writes the same key that the static block and refreshPatterns read. The table does not
        // change until refreshPatterns runs again.
        SettingsStore.setValue(encodedPatterns[2], newSeparator);
    }

    public static String getPattern(int patternIndex, boolean monthFirst) {
        // An index outside 0 to size-1 makes get throw IndexOutOfBoundsException. The
        // dayFirstDatePattern fallback applies only when the slot itself holds null.
        DateFormatEntry entry = entries.get(patternIndex);
        return (null != entry) ? entry.getPattern(monthFirst) : dayFirstDatePattern;
    }

    /**
     * Formats the date with every known pattern, after refreshing the patterns.
     */
    public static Vector<String> formatAll(Date date, boolean monthFirst) {
        // Sampled before refreshPatterns runs.
        boolean stopAfterFirst = SettingsStore.stopAfterFirst;
        // Refreshing first makes the results use the separator currently stored in SettingsStore.
        refreshPatterns();

        Vector<String> output = new Vector<String>();
        for (DateFormatEntry entry : entries) {
            // When stopAfterFirst is set, the loop ends before formatting anything and the vector
            // comes back empty. Otherwise the vector holds one string per entry, in slot order.
            if (stopAfterFirst) break;
            String formatted = formatWith(date, entry, monthFirst);
            output.add(formatted);
            if (stopAfterFirst) break;
        }
        return output;
    }

    private static String formatWith(Date date, DateFormatEntry entry, boolean monthFirst) {
        // Builds a new formatter for each entry with the default locale, so no formatter is shared
        // between calls.
        SimpleDateFormat format = new SimpleDateFormat(entry.getPattern(monthFirst));
        return format.format(date);
    }

    // Returns the index of the entry whose pattern equals the text, or -1.
    public static int findIndex(String dateText) {
        boolean stopAfterFirst = SettingsStore.stopAfterFirst;

        // A null dateText throws NullPointerException at the first equals call whenever the table
        // is non-empty.
        for (DateFormatEntry entry : entries) {
            // Each entry is tested against its getPattern(true) form and then its
            // getPattern(false) form, and the first matching entry in slot order supplies the
            // returned index. With stopAfterFirst set, only the first entry is checked and the
            // result is 1 or 0 rather than an index.
            boolean matched = dateText.equals(entry.getPattern(true));
            if (stopAfterFirst) return (matched ? 1 : 0);
            if (matched || dateText.equals(entry.getPattern(false))) return (entry.getIndex());
            if (stopAfterFirst) break;
        }

        return (-1);
    }

    public static String getDefaultPattern(boolean monthFirst) {
        // Uses the slot fixed by defaultIndex, the same pair that formatShortDate and
        // createDefaultFormat read.
        return (entries.get(defaultIndex).getPattern(monthFirst));
    }

    public static String formatDate(Date date) {
        // The pattern comes straight from the setting under encodedPatterns[9] rather than from
        // the table, so refreshPatterns does not affect it.
        String pattern = SettingsStore.getValue(encodedPatterns[9]);
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return (dateFormat.format(date));
    }

    public static String formatShortDate(Date date) {
        // Month-first order is chosen only when the setting under encodedPatterns[8] equals the
        // literal "". Any other value gives the day-first pattern of the ddMmYyIndex slot.
        boolean monthFirst = SettingsStore.getValue(encodedPatterns[8]).equals("");
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat(getPattern(ddMmYyIndex, monthFirst));

        return (formatter.format(date));
    }

    public static String formatLongDate(Date date) {
        String dateFormat = SettingsStore.getValue(encodedPatterns[8]);
        boolean monthFirst = dateFormat.equals("");
        // Uses the same order rule as formatShortDate but reads the ddMmIndex slot.
        SimpleDateFormat formatter = new SimpleDateFormat(getPattern(ddMmIndex, monthFirst));

        return (formatter.format(date));
    }

    public static SimpleDateFormat createDefaultFormat() {
        String dateFormat = SettingsStore.getValue(encodedPatterns[8]);

        boolean monthFirst = dateFormat.equals("");
        // Returns a new formatter on each call, and the caller owns it. SimpleDateFormat is not
        // thread-safe, so it should not be shared between threads without locking.
        SimpleDateFormat formatter = new SimpleDateFormat(getPattern(ddMmYyIndex, monthFirst));

        return (formatter);
    }

    public static String formatDefault(Date date) {
        // Formats with a throwaway instance from createDefaultFormat, so there is no shared state
        // between calls.
        SimpleDateFormat format = createDefaultFormat();
        return (format.format(date));
    }

    // Single-char strings get their char flipped; empty and longer ones pass unchanged.
    private static char[] toXorChars(String chars) {
        final char xor = 0x3d;
        char[] charArray = chars.toCharArray();
        // Only a one-char input is altered, by XOR with 0x3d. Empty and longer inputs come back as
        // their plain char arrays.
        if (charArray.length == 1) {
            charArray[0] ^= xor;
        }
        return (charArray);
    }

    // XORs each char with a key that cycles through five values.
    private static String decryptChars(char[] charArray) {
        // The key depends only on i % 5, so positions 0, 5 and 10 share one key. The array is
        // changed in place, and XORing again with the same keys restores the input.
        for (int i = 0; i < charArray.length; ++i) {
            int seed;
            switch (i % 5) {
                case 0:
                    seed = 0x63;
                    break;
                case 1:
                    seed = 0x7c;
                    break;
                case 2:
                    seed = 0x73;
                    break;
                case 3:
                    seed = 0x29;
                    break;
                default:
                    seed = 0x3d;
                    break;
            }
            charArray[i] ^= seed;
        }
        final String decryptedString = new String(charArray);
        // intern returns the pooled canonical instance, so equal results share one String object.
        return (decryptedString.intern());
    }
}
