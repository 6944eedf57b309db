/*
 * A Swing toolbar with five drop-down filters (status, type, date, level, resource) that keeps one
 * display string per filter field in the defaults list, indexed by FilterField ordinal. init
 * builds the boxes and defaults, then attaches one listener per box. The static helpers at the end
 * let other classes in the package reach the owner, the permission check, updateFilter and
 * parseFilter. updateFilter formats criteria into defaults, rebuilds the model and, when
 * connected, sends a save request and notifies the owner. applyDateSelection turns a date choice
 * into calendar bounds, setModel copies a model back into the boxes, and populateLevels refills
 * the level and resource boxes.
 */
package com.brabeza.activation;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import com.brabeza.ColumnType;
import com.brabeza.FilterConstants;
import com.brabeza.FilterCriteria;
import com.brabeza.LogEntry;
import com.brabeza.Settings2;

public class FilterToolBar extends JToolBar implements Filterable {

    private JComboBox statusBox;
    private JComboBox typeBox;
    private JComboBox dateBox;
    private JComboBox levelBox;
    private JComboBox resourceBox;
    /**
     * Owner notified by updateFilter with false after a save request is sent; also handed out by
     * getListener.
     */
    private FilterOwner listener = null;
    /**
     * When true, init appends ten more choices to the date box; the two-argument constructor
     * always sets it.
     */
    private boolean moreFilters = false;
    /**
     * One formatted string per FilterField, read and written by ordinal, so the order of the five
     * adds in init must match the FilterField declaration order.
     */
    private ArrayList<String> defaults = null;
    FilterSelection selection = null;
    /**
     * Date box index restored when a clock or date dialog is cancelled, so the box goes back to
     * the last choice that was actually applied.
     */
    private int lastDateIndex = 0;
    FilterMenu menu;
    /**
     * Fallback criteria: updateFilter uses this list when given null, and saveDefaults formats it
     * into every field; init fills it with a single IS_ANY_VALUE criterion.
     */
    LinkedList<FilterCriteria> entries = null;
    FilterModel model = null;
    /**
     * True only while setModel copies values into the boxes; updateFilter then records the text
     * but neither rebuilds nor sends the model.
     */
    private boolean updating = false;

    /**
     * Item texts for the boxes; applyDateSelection matches them with equals in a fixed order, so
     * if two constants had the same text, the earlier branch would always win.
     */
    public static final String STATUS_ALL = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String TYPE_ALL = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_ALL = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String LEVEL_ALL = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String RESOURCE_ALL = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_THIS_WEEK = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_WEEK_EXCLUSIVE = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_THIS_MONTH = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_MONTH_EXCLUSIVE = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_TODAY = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_TODAY_EXCLUSIVE = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_THIS_QUARTER = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_QUARTER_EXCLUSIVE = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_THIS_YEAR = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_YEAR_EXCLUSIVE = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_DAY_RANGE = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_WEEK_RANGE = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_MONTH_RANGE = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_QUARTER_RANGE = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_YEAR_RANGE = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_CLOCK_RANGE = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_SPECIFIC = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_CLOCK_DAY = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_PRESET_1 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_PRESET_2 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_PRESET_3 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_PRESET_4 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_PRESET_5 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String STATUS_4 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String STATUS_3 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String STATUS_1 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String DATE_PRESET_6 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String STATUS_2 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String STATUS_7 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String STATUS_6 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String STATUS_5 = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String TYPE_THIRD = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String TYPE_FIRST = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String TYPE_SECOND = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String EXTRA_OPTION = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String ADDITIONAL_OPTION = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String OTHER_OPTION = StringDecoder.getLocalized(xorDecode(toXorChars("")));
    public static final String LEVEL_UNSET = StringDecoder.getLocalized(xorDecode(toXorChars("")));

    /**
     * Index 0 prefixes server entries in the resource box, 1 is searched for in model
     * descriptions, 2 is the read-only status text, 3 the error text for failed entry loading, and
     * 4 the toolbar caption.
     */
    private static final String[] labels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    /**
     * Shared by all instances and tested against zero in several methods below; with zero, every
     * loop runs to completion.
     */
    public static int flag;

    /**
     * Add ActionListeners to the drop down components, and set
     * the received FilterOwner to be the listener for the component container.
     */
    public FilterToolBar(String title, FilterOwner listener, boolean moreFilters) {
        super(title);
        this.moreFilters = moreFilters;
        // The constructors differ only in how moreFilters is set, and it must be set before init
        // because init reads it when filling the date box.
        init(listener);
    }

    public FilterToolBar(String title, FilterOwner listener) {
        super(title);
        moreFilters = true;
        init(listener);
    }

    /**
     * Stores the display text for one field; a null list means the field's any-value criteria in
     * the entries field, which is how the all-dates choice and unmatched date choices are applied.
     */
    private void updateFilter(FilterField field, LinkedList<FilterCriteria> entries) {
        if (null == entries) {
            entries = this.entries;
        }
        final String toDisplay = AppContext.getSettings().format(entries);
        // The list is changed in place, so a model built from the same list sees the new text.
        defaults.set(field.ordinal(), toDisplay);
        if (!updating) {
            // The rebuilt model keeps the previous model's name but takes the current defaults.
            model = new FilterModel(model.getName(), defaults);
            // Nothing is sent or announced when not connected; the change then lives only in
            // defaults and model.
            if (AppContext.isConnected()) {
                // A second model with the same name and defaults goes into the request, tagged
                // with the current session's id.
                AppContext.send(new FilterSaveRequest(Session.getInstance().getCurrent().getId(), new FilterModel(model.getName(), defaults)));
                listener.filterChanged(false, this);
            }
        }
    }

    /**
     * Fills the toolbar left to right: caption, then the status, type, date, level and resource
     * boxes, each followed by a separator. Listeners are attached only after every box is built,
     * so the initial item selected by each constructor triggers no filter update.
     */
    public void init(final FilterOwner listener) {
        this.listener = listener;

        // Keeps the toolbar fixed in its container instead of letting the user drag it out.
        setFloatable(false);
        add(new JLabel(StringDecoder.getLocalized(labels[4])));
        addSeparator();
        menu = new FilterMenu(this);
        // The capacity is only a size hint; the list is empty until the five adds below.
        defaults = new ArrayList<String>(FilterField.values().length);
        defaults.add(STATUS_ALL);
        defaults.add(TYPE_ALL);
        defaults.add(DATE_ALL);
        defaults.add(LEVEL_ALL);
        defaults.add(RESOURCE_ALL);
        // Initial model has an empty name and the all-values text for every field.
        model = new FilterModel("", defaults);

        //Status
        Vector<String> elements = new Vector<String>();
        elements.addElement(STATUS_ALL);
        elements.addElement(STATUS_1);
        elements.addElement(STATUS_2);
        elements.addElement(STATUS_3);
        elements.addElement(STATUS_4);
        elements.addElement(STATUS_5);
        elements.addElement(STATUS_6);
        elements.addElement(STATUS_7);

        statusBox = new JComboBox(elements);
        // Capping the maximum at the preferred size stops the toolbar layout from stretching the
        // box across spare width.
        statusBox.setMaximumSize(statusBox.getPreferredSize());
        add(statusBox);
        addSeparator();

        //Type
        elements = new Vector<String>();
        elements.addElement(TYPE_ALL);
        elements.addElement(TYPE_FIRST);
        elements.addElement(TYPE_SECOND);
        elements.addElement(TYPE_THIRD);

        typeBox = new JComboBox(elements);
        typeBox.setMaximumSize(typeBox.getPreferredSize());
        add(typeBox);
        addSeparator();

        //Date
        elements = new Vector<String>();
        elements.addElement(DATE_ALL);
        elements.addElement(DATE_DAY_RANGE);
        elements.addElement(DATE_CLOCK_RANGE);
        elements.addElement(DATE_THIS_WEEK);
        elements.addElement(DATE_WEEK_EXCLUSIVE);
        elements.addElement(DATE_THIS_MONTH);
        elements.addElement(DATE_MONTH_EXCLUSIVE);
        elements.addElement(DATE_SPECIFIC);
        elements.addElement(DATE_PRESET_1);
        elements.addElement(DATE_PRESET_2);
        elements.addElement(DATE_PRESET_3);
        elements.addElement(DATE_PRESET_4);
        elements.addElement(DATE_PRESET_5);

        // With moreFilters false, today, quarter, year and the week-to-year range choices are not
        // offered, although applyDateSelection still handles them.
        if (moreFilters) {
            elements.addElement(DATE_TODAY);
            elements.addElement(DATE_TODAY_EXCLUSIVE);
            elements.addElement(DATE_THIS_QUARTER);
            elements.addElement(DATE_QUARTER_EXCLUSIVE);
            elements.addElement(DATE_THIS_YEAR);
            elements.addElement(DATE_YEAR_EXCLUSIVE);
            elements.addElement(DATE_WEEK_RANGE);
            elements.addElement(DATE_MONTH_RANGE);
            elements.addElement(DATE_QUARTER_RANGE);
            elements.addElement(DATE_YEAR_RANGE);
        }

        dateBox = new JComboBox(elements);
        dateBox.setMaximumSize(dateBox.getPreferredSize());
        add(dateBox);
        addSeparator();
        entries = new LinkedList<FilterCriteria>();
        // Column 0, any value, no bounds; this list is the fallback used whenever a field is reset
        // to all.
        entries.add(new FilterCriteria(0, FilterConstants.IS_ANY_VALUE, null, null, true));

        //Level
        elements = new Vector<String>();
        elements.addElement(LEVEL_ALL);
        elements.addElement(LEVEL_UNSET);
        levelBox = new JComboBox(elements);
        // Same cap as the other boxes, built from the preferred width and height explicitly.
        levelBox.setMaximumSize(new Dimension((int)levelBox.getPreferredSize().getWidth(),(int)levelBox.getPreferredSize().getHeight()));
        add(levelBox);
        addSeparator();

        //Resource
        elements = new Vector<String>();
        elements.addElement(RESOURCE_ALL);
        resourceBox = new JComboBox(elements);
        // Width is fixed at 200 pixels because populateLevels later fills this box with resource
        // and server names of unknown length.
        resourceBox.setMaximumSize(new Dimension(200,(int)resourceBox.getPreferredSize().getHeight()));
        add(resourceBox);
        addSeparator();

        //Add the listeners
        statusBox.addActionListener(new StatusListener(this,STATUS_ALL));
        typeBox.addActionListener(new TypeListener(this,TYPE_ALL));
        dateBox.addActionListener(new DateListener(this,DATE_ALL));
        levelBox.addActionListener(new LevelListener(this, LEVEL_ALL));
        resourceBox.addActionListener(new ResourceListener(this, RESOURCE_ALL));
        if (flag != 0)
            AppContext.counter++;
    }

    /**
     * Returns the read-only state reported by StringUtils, first showing status text labels[2]
     * with code 10 when it is set; checkAllowed passes this value on unchanged.
     */
    private boolean isAllowed() {
        if (StringUtils.isReadOnly())
            ErrorLog.showStatus(10, labels[2]);
        return StringUtils.isReadOnly();
    }

    /**
     * Computes day, week, month, quarter and year bounds around one moment, then picks criteria
     * for the chosen entry. An empty entry means the date box's current item. With a null date the
     * moment is now and relative criteria are built; with a given date, absolute ones are.
     */
    public void applyDateSelection(String entry, final GregorianCalendar date) {
        if (entry.equals("")) {
            entry = (String) dateBox.getSelectedItem();
        }
        final GregorianCalendar nowDate = new GregorianCalendar();
        boolean isInclusive = false;
        if (null == date) {
            nowDate.setTimeInMillis(System.currentTimeMillis());
            if (flag != 0) {
                nowDate.setTimeInMillis(date.getTimeInMillis());
                isInclusive = true;
            }
        } else {
            nowDate.setTimeInMillis(date.getTimeInMillis());
            isInclusive = true;
        }
        //today
        final GregorianCalendar todayFrom = (GregorianCalendar) nowDate.clone();
        CalendarUtil.truncate(todayFrom, false);
        final GregorianCalendar todayTo = (GregorianCalendar) todayFrom.clone();
        CalendarUtil.truncate(todayTo, false);
        todayTo.add(GregorianCalendar.DAY_OF_YEAR, 1);
        todayTo.add(GregorianCalendar.SECOND, -1);
        //week
        nowDate.setFirstDayOfWeek(AppContext.getSettings().getFirstDayOfWeek());
        // Days since the week start; for a Thursday (5) with Monday (2) first, (5 - 2 + 7) % 7 =
        // 3. The +7 keeps the value non-negative: Sunday (1) with Monday first gives (1 - 2 + 7) %
        // 7 = 6.
        final int weekday = (nowDate.get(GregorianCalendar.DAY_OF_WEEK) - nowDate.getFirstDayOfWeek() + 7) % 7;
        final GregorianCalendar weekFrom = (GregorianCalendar) nowDate.clone();
        // Steps back to the first day of the week before truncating, so the start keeps the date's
        // week even across month boundaries.
        weekFrom.add(GregorianCalendar.DATE, -weekday);
        CalendarUtil.truncate(weekFrom, false);
        final GregorianCalendar weekTo = (GregorianCalendar) weekFrom.clone();
        weekTo.add(GregorianCalendar.DATE, 7);
        weekTo.add(GregorianCalendar.SECOND, -1);
        //month
        final GregorianCalendar monthFrom = (GregorianCalendar) nowDate.clone();
        CalendarUtil.truncate(monthFrom, true);
        final GregorianCalendar monthTo = (GregorianCalendar) monthFrom.clone();
        monthTo.add(GregorianCalendar.MONTH, 1);
        monthTo.add(GregorianCalendar.SECOND, -1);
        //quarter
        final int quarter = CalendarUtil.quarterOf(nowDate.get(GregorianCalendar.MONTH));
        final GregorianCalendar quarterFrom = (GregorianCalendar) nowDate.clone();
        // For quarter number q the first month index is 3q - 3, e.g. q = 2 gives index 3, April in
        // Calendar's zero-based months; the month is set before truncating.
        quarterFrom.set(GregorianCalendar.MONTH, quarter * 3 - 3);
        CalendarUtil.truncate(quarterFrom, true);
        final GregorianCalendar quarterTo = (GregorianCalendar) quarterFrom.clone();
        quarterTo.add(GregorianCalendar.MONTH, 3);
        quarterTo.add(GregorianCalendar.SECOND, -1);
        //year
        final GregorianCalendar yearFrom = (GregorianCalendar) nowDate.clone();
        CalendarUtil.truncate(yearFrom, true);
        // Truncation alone keeps the month, so January is set to make the start the first month of
        // the year.
        yearFrom.set(GregorianCalendar.MONTH, GregorianCalendar.JANUARY);
        final GregorianCalendar yearTo = (GregorianCalendar) yearFrom.clone();
        yearTo.add(GregorianCalendar.YEAR, 1);
        yearTo.add(GregorianCalendar.SECOND, -1);
        // This local list shadows the field; leaving it null makes updateFilter use the field's
        // any-value criteria.
        LinkedList<FilterCriteria> entries = null;
        // With flag zero, the all-dates choice records the index and applies the any-value
        // fallback without building any date criteria.
        if (entry.equals(DATE_ALL)) {
            entries = null;
            if (flag == 0) {
                lastDateIndex = dateBox.getSelectedIndex();
                updateFilter(FilterField.DATE, entries);
                return;
            }
        }
        if (entry.equals(DATE_CLOCK_RANGE)) {
            Clock.show(AppContext.mainFrame);
            // A result other than 1 counts as cancelled; the previous choice is restored and the
            // filter is left unchanged.
            if (1 != Clock.getResult()) {
                dateBox.setSelectedIndex(lastDateIndex);
                return;
            }
            entries = FilterCriteria.clockRange(Clock.getFrom(), Clock.getTo());
        } else if (entry.equals(DATE_TODAY)) {
            // The single-period choices use absolute bounds with true for a given date, or
            // relative criteria of kind 2 from now.
            if (isInclusive)
                entries = FilterCriteria.absolute(todayFrom.getTime(), todayTo.getTime(), true);
            else
                entries = FilterCriteria.relative(2, todayFrom.getTime(), todayTo.getTime());
        } else if (entry.equals(DATE_THIS_WEEK)) {
            if (isInclusive)
                entries = FilterCriteria.absolute(weekFrom.getTime(), weekTo.getTime(), true);
            else
                entries = FilterCriteria.relative(2, weekFrom.getTime(), weekTo.getTime());
        } else if (entry.equals(DATE_THIS_MONTH)) {
            if (isInclusive)
                entries = FilterCriteria.absolute(monthFrom.getTime(), monthTo.getTime(), true);
            else
                entries = FilterCriteria.relative(2, monthFrom.getTime(), monthTo.getTime());
        } else if (entry.equals(DATE_THIS_QUARTER)) {
            if (isInclusive)
                entries = FilterCriteria.absolute(quarterFrom.getTime(), quarterTo.getTime(), true);
            else
                entries = FilterCriteria.relative(2, quarterFrom.getTime(), quarterTo.getTime());
        } else if (entry.equals(DATE_THIS_YEAR)) {
            if (isInclusive)
                entries = FilterCriteria.absolute(yearFrom.getTime(), yearTo.getTime(), true);
            else
                entries = FilterCriteria.relative(2, yearFrom.getTime(), yearTo.getTime());
        } else if (entry.equals(DATE_TODAY_EXCLUSIVE)) {
            // The exclusive variants pass false to the absolute form and use relative kind 3
            // instead of 2.
            if (isInclusive)
                entries = FilterCriteria.absolute(todayFrom.getTime(), todayTo.getTime(), false);
            else
                entries = FilterCriteria.relative(3, todayFrom.getTime(), todayTo.getTime());
        } else if (entry.equals(DATE_WEEK_EXCLUSIVE)) {
            if (isInclusive)
                entries = FilterCriteria.absolute(weekFrom.getTime(), weekTo.getTime(), false);
            else
                entries = FilterCriteria.relative(3, weekFrom.getTime(), weekTo.getTime());
        } else if (entry.equals(DATE_MONTH_EXCLUSIVE)) {
            if (isInclusive)
                entries = FilterCriteria.absolute(monthFrom.getTime(), monthTo.getTime(), false);
            else
                entries = FilterCriteria.relative(3, monthFrom.getTime(), monthTo.getTime());
        } else if (entry.equals(DATE_QUARTER_EXCLUSIVE)) {
            if (isInclusive)
                entries = FilterCriteria.absolute(quarterFrom.getTime(), quarterTo.getTime(), false);
            else
                entries = FilterCriteria.relative(3, quarterFrom.getTime(), quarterTo.getTime());
        } else if (entry.equals(DATE_YEAR_EXCLUSIVE)) {
            if (isInclusive)
                entries = FilterCriteria.absolute(yearFrom.getTime(), yearTo.getTime(), false);
            else
                entries = FilterCriteria.relative(3, yearFrom.getTime(), yearTo.getTime());
        } else if (entry.equals(DATE_DAY_RANGE)) {
            // Range choices take the same bounds through the separate range builders, absolute or
            // relative by the same test.
            if (isInclusive)
                entries = FilterCriteria.absoluteRange(todayFrom.getTime(), todayTo.getTime());
            else
                entries = FilterCriteria.relativeRange(todayFrom.getTime(), todayTo.getTime());
        } else if (entry.equals(DATE_WEEK_RANGE)) {
            if (isInclusive)
                entries = FilterCriteria.absoluteRange(weekFrom.getTime(), weekTo.getTime());
            else
                entries = FilterCriteria.relativeRange(weekFrom.getTime(), weekTo.getTime());
        } else if (entry.equals(DATE_MONTH_RANGE)) {
            if (isInclusive)
                entries = FilterCriteria.absoluteRange(monthFrom.getTime(), monthTo.getTime());
            else
                entries = FilterCriteria.relativeRange(monthFrom.getTime(), monthTo.getTime());
        } else if (entry.equals(DATE_QUARTER_RANGE)) {
            if (isInclusive)
                entries = FilterCriteria.absoluteRange(quarterFrom.getTime(), quarterTo.getTime());
            else
                entries = FilterCriteria.relativeRange(quarterFrom.getTime(), quarterTo.getTime());
        } else if (entry.equals(DATE_YEAR_RANGE)) {
            if (isInclusive)
                entries = FilterCriteria.absoluteRange(yearFrom.getTime(), yearTo.getTime());
            else
                entries = FilterCriteria.relativeRange(yearFrom.getTime(), yearTo.getTime());
        } else if (entry.equals(DATE_SPECIFIC)) {
            DateInputDialog.show(AppContext.mainFrame, ColumnType.DATE);
            // Cancelling restores the previous date choice and returns without touching the
            // filter.
            if (DateInputDialog.getResult() != 1) {
                dateBox.setSelectedIndex(lastDateIndex);
                return;
            }
            final Date selected = DateInputDialog.getDate();
            // A null date leaves the list null, so the any-value fallback is applied.
            if (null != selected)
                entries = FilterCriteria.onDate(selected);
        } else if (entry.equals(DATE_CLOCK_DAY)) {
            Clock.show(AppContext.mainFrame);
            if (1 == Clock.getResult()) {
                entries = FilterCriteria.clockDay(Clock.getFrom(), Clock.getTo());
            }
        } else if (entry.equals(FilterToolBar.DATE_PRESET_1)) {
            entries = FilterCriteria.firstPreset();
        } else if (entry.equals(FilterToolBar.DATE_PRESET_2)) {
            entries = FilterCriteria.secondPreset();
        } else if (entry.equals(FilterToolBar.DATE_PRESET_3)) {
            entries = FilterCriteria.thirdPreset();
        } else if (entry.equals(FilterToolBar.DATE_PRESET_4)) {
            entries = FilterCriteria.fourthPreset();
        } else if (entry.equals(FilterToolBar.DATE_PRESET_5)) {
            entries = FilterCriteria.fifthPreset();
        } else if (entry.equals(FilterToolBar.DATE_PRESET_6)) {
            entries = FilterCriteria.sixthPreset();
        }

        // Recorded only after a choice has gone through, so a later cancel returns to it.
        lastDateIndex = dateBox.getSelectedIndex();
        updateFilter(FilterField.DATE, entries);
    }

    public JComboBox getDateBox() {
        return dateBox;
    }

    public JComboBox getLevelBox() {
        return levelBox;
    }

    public JComboBox getResourceBox() {
        return resourceBox;
    }

    public JComboBox getStatusBox() {
        return statusBox;
    }

    public JComboBox getTypeBox() {
        return typeBox;
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    /**
     * Disabling a JToolBar does not disable its children, so each child component is set first and
     * the toolbar itself last.
     */
    @Override
    public void setEnabled(boolean val) {
        Component[] components = getComponents();
        for (Component component : components) {
            component.setEnabled(val);
            if (flag != 0) return;
        }
        super.setEnabled(val);
    }

    /**
     * Selects the all-values item in each box; listener calls follow as for any selection change,
     * and the stored selection is dropped.
     */
    public void reset() {
        statusBox.setSelectedIndex(0);
        typeBox.setSelectedIndex(0);
        dateBox.setSelectedIndex(0);
        levelBox.setSelectedIndex(0);
        resourceBox.setSelectedIndex(0);
        selection = null;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter what updateFilter and new
     * models use.
     */
    public ArrayList<String> getDefaults() {
        return this.defaults;
    }

    /**
     * Server entries added by populateLevels carry the labels[0] prefix and a space; for those,
     * the prefix is stripped and the rest parsed with true, while any other text is parsed whole
     * with false.
     */
    private LinkedList<FilterCriteria> parseFilter(String resource) {
        final String resourceLabel = StringDecoder.getLocalized(labels[0]) + ' ';
        LinkedList<FilterCriteria> entries = null;
        if (resource.startsWith(resourceLabel)) {
            entries = FilterCriteria.parse(resource.substring(resourceLabel.length()), true, AppContext.getSettings());
        } else {
            entries = FilterCriteria.parse(resource, false, AppContext.getSettings());
        }
        return entries;
    }

    public FilterModel getModel() {
        return model;
    }

    /**
     * Ignored entirely while AccessGuard reports a lock. The given model becomes this toolbar's
     * model and may be changed in place: a description containing the labels[1] text clears its
     * name and gives it the defaults list.
     */
    public void setModel(FilterModel model) {
        if (AccessGuard.isLocked())
            return;
        this.model = model;
        updating = true;
        if (this.model.getDescription().contains(StringDecoder.getLocalized(labels[1]))) {
            this.model.setName("");
            this.model.setValues(defaults);
        }
        // An empty model selects the first item of every box; with flag zero, updating is cleared
        // before the early return so later changes are saved again.
        if (model.isEmpty()) {
            getStatusBox().setSelectedIndex(0);
            getTypeBox().setSelectedIndex(0);
            getDateBox().setSelectedIndex(0);
            getLevelBox().setSelectedIndex(0);
            getResourceBox().setSelectedIndex(0);
            if (flag == 0) {
                updating = false;
                return;
            }
        }
        ArrayList<String> values = model.getValues();
        // Values are looked up by FilterField ordinal; on a non-editable JComboBox, a string not
        // in the list leaves that box's selection as it was.
        getStatusBox().setSelectedItem(values.get(FilterField.STATUS.ordinal()));
        getTypeBox().setSelectedItem(values.get(FilterField.TYPE.ordinal()));
        getDateBox().setSelectedItem(values.get(FilterField.DATE.ordinal()));
        getLevelBox().setSelectedItem(values.get(FilterField.LEVEL.ordinal()));
        getResourceBox().setSelectedItem(values.get(FilterField.RESOURCE.ordinal()));
        updating = false;
    }

    /**
     * Every field gets the same text, the formatted any-value fallback list, replacing whatever
     * was chosen before.
     */
    public void saveDefaults() {
        final Settings2 s = AppContext.getSettings();
        defaults.set(FilterField.STATUS.ordinal(), s.format(entries));
        defaults.set(FilterField.TYPE.ordinal(), s.format(entries));
        defaults.set(FilterField.DATE.ordinal(), s.format(entries));
        defaults.set(FilterField.LEVEL.ordinal(), s.format(entries));
        defaults.set(FilterField.RESOURCE.ordinal(), s.format(entries));
    }

    /**
     * Rebuilds the level box as all, unset, then "1" to logLevels, so 3 yields all, unset, "1",
     * "2", "3" and zero or less adds no numbers. The resource box is then rebuilt from the
     * settings entries and server names.
     */
    public void populateLevels(int logLevels) {
        final JComboBox levelBox = getLevelBox();
        levelBox.removeAllItems();
        levelBox.addItem(LEVEL_ALL);
        levelBox.addItem(LEVEL_UNSET);
        int i = 1;
        while (i <= logLevels) {
            levelBox.addItem(String.valueOf(i));
            i++;
            if (flag != 0) break;
        }

        LinkedList<LogEntry> list = null;
        // OutOfMemoryError is rethrown rather than reported; any other failure shows labels[3] and
        // returns with the level box already rebuilt but the resource box left unchanged.
        try {
            list = AppContext.getSettings().getEntries();
        } catch (OutOfMemoryError ex) {
            throw ex;
        } catch (Exception ex) {
            ErrorLog.showError(labels[3]);
            return;
        }

        LinkedList<String> resources = new LinkedList<String>();

        for (LogEntry entry : list) {
            //get the resource name
            final String resource = entry.getResource();
            if (flag != 0) break;
            // Null and empty names are skipped, and contains on the list drops duplicates,
            // checking each name against all those kept so far.
            if (null != resource && resource.length() > 0 && !resources.contains(resource)) {
                resources.add(resource);
            }
        }
        // Natural String order, which is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(resources);

        final JComboBox resourceBox = getResourceBox();
        resourceBox.removeAllItems();
        // Order is all-values first, then sorted resource names, then one prefixed entry per
        // server name that parseFilter recognises.
        resourceBox.addItem(RESOURCE_ALL);
        for (String resource : resources) {
            resourceBox.addItem(resource);
            if (flag != 0) break;
        }

        final String resourceLabel = StringDecoder.getLocalized(labels[0]) + ' ';
        for (String server : AppContext.getSettings().getServerNames()) {
            resourceBox.addItem(resourceLabel + server);
            if (flag != 0) break;
        }
    }

    /**
     * These static bridges give other classes in the package access to private members of a given
     * toolbar without widening their visibility.
     */
    static FilterOwner getListener(FilterToolBar bar) {
        return bar.listener;
    }

    static boolean checkAllowed(FilterToolBar bar) {
        return bar.isAllowed();
    }

    static void applyTo(FilterToolBar bar, FilterField field, LinkedList<FilterCriteria> entries) {
        bar.updateFilter(field, entries);
    }

    static LinkedList<FilterCriteria> parseFilterFor(FilterToolBar bar, String resource) {
        return bar.parseFilter(resource);
    }

    /**
     * Copies the string's characters; a one-character input has its character XORed with ';', and
     * other lengths are returned unchanged.
     */
    private static char[] toXorChars(String in) {
        char[] result = in.toCharArray();
        if (result.length < 2) {
            if (result.length == 0)
                return result;

            result[0] ^= ';';
        }

        return result;
    }

    /**
     * XORs each character in place with a key picked by position modulo 5 ('q', '%', 'N', '|',
     * ';'), so position 5 reuses the key of position 0. The array passed in is modified, not
     * copied.
     */
    private static String xorDecode(char[] chars) {
        final int l = chars.length;
        char[] result = chars;
        int point = 0;

        for (boolean done = point >= l; !done; done = point >= l) {
            int ii = 0;
            switch (point % 5) {
                case 0:
                    ii = 'q';
                    break;
                case 1:
                    ii = '%';
                    break;
                case 2:
                    ii = 'N';
                    break;
                case 3:
                    ii = '|';
                    break;
                default:
                    ii = ';';
                    break;
            }
            result[point] = (char) (result[point] ^ ii);
            point++;
        }

        // Interned so equal texts share one instance, though every comparison in this class uses
        // equals.
        return new String(result).intern();
    }
}
