/*
 * Builds one-criterion filter lists from dates, presets or tab-separated text, writes them back as
 * text, and tests a record against a criterion. The date factories all end in one, either directly
 * or through absolute; days turns day offsets into a span from midnight to the last second of a
 * day. parse converts each value by the field's column type, so matches compares like with like,
 * and format writes the text parse reads, using the same date pattern. matches reads fields
 * through Item2.getField and uses START and FINISH for the overlap test.
 */
package com.brabeza;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

/**
 * One test on a field of a record. Its text is one line per criterion:
 * field, operator, inclusive, value and second value, separated by tabs.
 */
public class FilterCriteria {
    /**
     * Shared by format and parse so that a written date reads back; milliseconds are dropped.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Column indexes of the start and finish dates, as named in Columns.
     */
    private static final int START = 2;
    private static final int FINISH = 3;

    private final int field;
    private final FilterConstants op;
    /**
     * A Date for date tests, otherwise whatever parse or the caller built; null stands for an open
     * side.
     */
    private final Object value;
    private final Object value2;
    /**
     * Whether WITHIN and TIME_WITHIN accept values equal to a bound; OVERLAPS and EQUALS ignore
     * it.
     */
    private final boolean inclusive;

    public FilterCriteria(int field, FilterConstants op, Object value, Object value2, boolean inclusive) {
        this.field = field;
        this.op = op;
        this.value = value;
        this.value2 = value2;
        this.inclusive = inclusive;
    }

    public static LinkedList<FilterCriteria> absolute(Date from, Date to, boolean inclusive) {
        // Passes records whose start date lies between from and to.
        return one(new FilterCriteria(START, FilterConstants.WITHIN, from, to, inclusive));
    }

    // Computed from the present moment; kind 2 keeps the bounds in the range, 3 leaves them out.
    public static LinkedList<FilterCriteria> relative(int kind, Date from, Date to) {
        // Any kind other than 2 gives exclusive bounds, so 3 and every other value behave alike.
        return absolute(from, to, kind == 2);
    }

    public static LinkedList<FilterCriteria> absoluteRange(Date from, Date to) {
        // Passes records whose start-to-finish span touches from to to.
        return one(new FilterCriteria(START, FilterConstants.OVERLAPS, from, to, true));
    }

    public static LinkedList<FilterCriteria> relativeRange(Date from, Date to) {
        return absoluteRange(from, to);
    }

    public static LinkedList<FilterCriteria> onDate(Date date) {
        // The whole day of date, from its midnight to 23:59:59.
        return days(date, 0, 0);
    }

    public static LinkedList<FilterCriteria> clockRange(Date from, Date to) {
        // Compares only hour and minute of the start, so the day is ignored; e.g. 08:00 to 17:00
        // passes a start at 09:30 on any date.
        return one(new FilterCriteria(START, FilterConstants.TIME_WITHIN, from, to, true));
    }

    public static LinkedList<FilterCriteria> clockDay(Date from, Date to) {
        // Unlike clockRange, this compares full instants with inclusive bounds.
        return absolute(from, to, true);
    }

    // The six presets: yesterday, tomorrow, the last and the next 7 days, the last and the next 30 days.
    public static LinkedList<FilterCriteria> firstPreset() {
        return days(new Date(), -1, -1);
    }

    public static LinkedList<FilterCriteria> secondPreset() {
        return days(new Date(), 1, 1);
    }

    public static LinkedList<FilterCriteria> thirdPreset() {
        // Offsets -6 to 0 cover seven days including today.
        return days(new Date(), -6, 0);
    }

    public static LinkedList<FilterCriteria> fourthPreset() {
        return days(new Date(), 0, 6);
    }

    public static LinkedList<FilterCriteria> fifthPreset() {
        // Offsets -29 to 0 cover thirty days including today.
        return days(new Date(), -29, 0);
    }

    public static LinkedList<FilterCriteria> sixthPreset() {
        return days(new Date(), 0, 29);
    }

    /**
     * With day D and first = last = -1, from is D-1 at 00:00:00 and to is D-1 at 23:59:59.
     */
    private static LinkedList<FilterCriteria> days(Date day, int first, int last) {
        final GregorianCalendar from = new GregorianCalendar();
        from.setTime(day);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        // Cloned after zeroing so both ends start from the same midnight before their offsets are
        // added.
        final GregorianCalendar to = (GregorianCalendar) from.clone();
        from.add(Calendar.DATE, first);
        // Moving to the following midnight and back one second gives the last whole second of the
        // last day, so the inclusive test does not take in the next day's midnight.
        to.add(Calendar.DATE, last + 1);
        to.add(Calendar.SECOND, -1);
        return absolute(from.getTime(), to.getTime(), true);
    }

    private static LinkedList<FilterCriteria> one(FilterCriteria criterion) {
        final LinkedList<FilterCriteria> list = new LinkedList<FilterCriteria>();
        list.add(criterion);
        return list;
    }

    /** With server set, the text is a server's name, kept as a name in the resource field. */
    public static LinkedList<FilterCriteria> parse(String text, boolean server, Settings2 settings) {
        final LinkedList<FilterCriteria> list = new LinkedList<FilterCriteria>();
        // A server name becomes one EQUALS test on column 6, Resource; the text is not split into
        // lines.
        if (server) {
            list.add(new FilterCriteria(6, FilterConstants.EQUALS, text, null, true));
            return list;
        }
        // Blank lines, including the empty part after a trailing newline, are skipped.
        for (String line : text.split("\n")) {
            if (line.isEmpty()) {
                continue;
            }
            // Limit -1 keeps trailing empty parts, so empty values still give five parts; a line
            // with fewer parts throws ArrayIndexOutOfBoundsException.
            final String[] parts = line.split("\t", -1);
            final int field = Integer.parseInt(parts[0]);
            // Parts run field, operator, inclusive, value, value2; an unknown operator name makes
            // valueOf throw IllegalArgumentException.
            list.add(new FilterCriteria(field, FilterConstants.valueOf(parts[1]), toValue(field, parts[3]),
                    toValue(field, parts[4]), Boolean.parseBoolean(parts[2])));
        }
        return list;
    }

    /** The text of the criteria; a criterion that passes any value has none. */
    public static String format(LinkedList<FilterCriteria> criteria) {
        final StringBuilder text = new StringBuilder();
        if (null != criteria) {
            for (FilterCriteria c : criteria) {
                // Such a criterion writes no line and no separator.
                if (c.op == FilterConstants.IS_ANY_VALUE) {
                    continue;
                }
                // Newlines go only between entries, so there is no trailing newline; null or empty
                // criteria give an empty string.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(c.field).append('\t').append(c.op.name()).append('\t').append(c.inclusive)
                        .append('\t').append(toText(c.value)).append('\t').append(toText(c.value2));
            }
        }
        return text.toString();
    }

    private static String toText(Object value) {
        if (null == value) {
            return "";
        }
        // Enums print their name, which valueOf in toValue reads back.
        return value instanceof Date ? new SimpleDateFormat(DATE_PATTERN).format((Date) value) : value.toString();
    }

    /**
     * Empty text gives null, an open side. Bad numbers or enum names throw from valueOf; a bad
     * date is rethrown as IllegalArgumentException carrying the text.
     */
    private static Object toValue(int field, String text) {
        if (text.isEmpty()) {
            return null;
        }
        // A field outside 0 to 219 throws here.
        switch (Columns.get(field).getType()) {
            case NUMBER:
                return Integer.valueOf(text);
            case DATE:
                try {
                    return new SimpleDateFormat(DATE_PATTERN).parse(text);
                } catch (ParseException e) {
                    throw new IllegalArgumentException(text, e);
                }
            case CATEGORY:
                return Category.valueOf(text);
            case KIND:
                return Kind.valueOf(text);
            default:
                return text;
        }
    }

    /** Whether the record passes: missing dates never pass a date test. */
    public boolean matches(Item2 item) {
        final Object actual = item.getField(field);
        switch (op) {
            case EQUALS:
                // A null value never matches, so an EQUALS criterion without a value passes no
                // record.
                return null != value && value.equals(actual);
            case WITHIN:
                // Null bounds are open; e.g. inclusive with from and to at the same instant passes
                // only that instant.
                return actual instanceof Date && within(((Date) actual).getTime(), time(value), time(value2));
            case OVERLAPS:
                // Falls back to the start when finish is not a Date, so such a record counts as a
                // single point.
                final Object finish = item.getField(FINISH) instanceof Date ? item.getField(FINISH) : actual;
                // Start not after value2 and finish not before value; both ends count whatever
                // inclusive says, and a null side is open.
                return actual instanceof Date && (null == value2 || !((Date) actual).after((Date) value2))
                        && (null == value || !((Date) finish).before((Date) value));
            case TIME_WITHIN:
                // Minutes since midnight, e.g. 09:30 is 570.
                return actual instanceof Date && within(minuteOfDay(actual), minuteOfDay(value), minuteOfDay(value2));
            default:
                // IS_ANY_VALUE passes every record.
                return true;
        }
    }

    /**
     * e.g. from 10, to 20 and t = 10 passes only when inclusive is set.
     */
    private boolean within(long t, Long from, Long to) {
        return (null == from || (inclusive ? t >= from : t > from)) && (null == to || (inclusive ? t <= to : t < to));
    }

    private static Long time(Object date) {
        return null == date ? null : ((Date) date).getTime();
    }

    private static Long minuteOfDay(Object date) {
        if (null == date) {
            return null;
        }
        final GregorianCalendar c = new GregorianCalendar();
        c.setTime((Date) date);
        // Hour and minute in the default time zone, seconds dropped, e.g. 13:45:59 gives 825.
        return (long) (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
    }
}
