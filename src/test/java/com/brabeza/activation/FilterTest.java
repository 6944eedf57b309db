/*
 * Tests record filtering in two ways. One way starts a window and picks entries in the filter
 * toolbar's combo boxes, then reads which record ids the table still shows. The other way builds
 * FilterCriteria objects directly and matches them against hand-made Item2 records. The tests also
 * check that format and parse round-trip a criteria list, and that the date, number and clock
 * dialogs open and can be dismissed. Combo selections and table scans run through invokeAndWait,
 * so each assertion sees the table after the selection event has been handled.
 */
package com.brabeza.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import com.brabeza.ColumnType;
import com.brabeza.FilterConstants;
import com.brabeza.FilterCriteria;
import com.brabeza.Item2;
import com.brabeza.LogEntry;

public class FilterTest {
    /**
     * Parses the literal timestamps used below at second precision in the default time zone. It is
     * shared by every test through date().
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Test
    public void levelResourceAndAllFilterTheShownRecords() throws Exception {
        // Before any filter is chosen, all 12 records of the example document are shown in id
        // order.
        final MenuHost host = Main.start("examples/example.rec");
        final FilterToolBar bar = host.getFilterBar();
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), shownIds(host));
        // The level box puts its two fixed entries before the distinct values 1 to 3. The resource
        // box is checked only on its first four entries, so later entries may vary.
        assertEquals(Arrays.asList(FilterToolBar.LEVEL_ALL, FilterToolBar.LEVEL_UNSET, "1", "2", "3"),
                items(bar.getLevelBox()));
        assertEquals(Arrays.asList(FilterToolBar.RESOURCE_ALL, "Alice", "Bob", "Carol"),
                items(bar.getResourceBox()).subList(0, 4));

        SwingUtilities.invokeAndWait(() -> bar.getLevelBox().setSelectedItem("2"));
        assertEquals(Arrays.asList(2, 3, 5, 8, 10, 11), shownIds(host));
        // Filters combine. Level "2" alone leaves ids 2, 3, 5, 8, 10 and 11, and adding "Carol"
        // narrows these to 5 and 10.
        SwingUtilities.invokeAndWait(() -> bar.getResourceBox().setSelectedItem("Carol"));
        assertEquals(Arrays.asList(5, 10), shownIds(host));
        // Index 0 in each box is the ALL entry listed first above, so resetting both boxes brings
        // back all 12 rows.
        SwingUtilities.invokeAndWait(() -> {
            bar.getLevelBox().setSelectedIndex(0);
            bar.getResourceBox().setSelectedIndex(0);
        });
        assertEquals(12, shownIds(host).size());

        // After a new entry is added to the settings and the levels are repopulated, the first
        // four resource entries stay as they were.
        AppContext.getSettings().getEntries().add(new LogEntry("Alice"));
        SwingUtilities.invokeAndWait(() -> bar.populateLevels(3));
        assertEquals(Arrays.asList(FilterToolBar.RESOURCE_ALL, "Alice", "Bob", "Carol"),
                items(bar.getResourceBox()).subList(0, 4));
        // The shared toolbar offers 23 date entries. One built with the last argument false offers
        // 13, which is 10 fewer.
        assertEquals(23, bar.getDateBox().getItemCount());
        FilterToolBar fewer = new FilterToolBar("", host, false);
        assertTrue(fewer.isVisible());
        assertEquals(13, fewer.getDateBox().getItemCount());
    }

    @Test
    public void criteriaMatchRecords() throws Exception {
        final Date from = date("2024-03-04 00:00:00");
        final Date to = date("2024-03-10 23:59:59");
        // With the inclusive flag, a start exactly at `from` matches, but the exclusive form
        // rejects it. A start one day later passes the exclusive form, and a null start matches
        // neither form.
        final FilterCriteria inclusive = FilterCriteria.absolute(from, to, true).getFirst();
        final FilterCriteria exclusive = FilterCriteria.absolute(from, to, false).getFirst();
        assertTrue(inclusive.matches(record(from, null)));
        assertFalse(exclusive.matches(record(from, null)));
        assertTrue(exclusive.matches(record(date("2024-03-05 00:00:00"), null)));
        assertFalse(inclusive.matches(record(null, null)));

        // absoluteRange matches on overlap. Mar 1 to Mar 4 touches `from` and matches. Feb 1 to
        // Mar 3 ends before it and fails. A Mar 10 start with no finish lies inside the range.
        final FilterCriteria overlaps = FilterCriteria.absoluteRange(from, to).getFirst();
        assertTrue(overlaps.matches(record(date("2024-03-01 00:00:00"), date("2024-03-04 00:00:00"))));
        assertFalse(overlaps.matches(record(date("2024-02-01 00:00:00"), date("2024-03-03 00:00:00"))));
        assertTrue(overlaps.matches(record(date("2024-03-10 00:00:00"), null)));

        // Only the time of day counts: bounds dated 2000 still catch 09:30 on 2024-03-07, while
        // 10:01 lies past 10:00.
        final FilterCriteria clock = FilterCriteria.clockRange(date("2000-01-01 09:00:00"),
                date("2000-01-01 10:00:00")).getFirst();
        assertTrue(clock.matches(record(date("2024-03-07 09:30:00"), null)));
        assertFalse(clock.matches(record(date("2024-03-07 10:01:00"), null)));

        final Item2 levelTwo = record(null, null);
        levelTwo.setField(8, 2);
        // EQUALS compares field 8's stored value, while IS_ANY_VALUE on field 0 matches whatever
        // the record holds.
        assertTrue(new FilterCriteria(8, FilterConstants.EQUALS, 2, null, true).matches(levelTwo));
        assertFalse(new FilterCriteria(8, FilterConstants.EQUALS, 3, null, true).matches(levelTwo));
        assertTrue(new FilterCriteria(0, FilterConstants.IS_ANY_VALUE, null, null, true).matches(levelTwo));
    }

    @Test
    public void parseIsTheInverseOfFormat() throws Exception {
        final LinkedList<FilterCriteria> list = FilterCriteria.onDate(date("2024-03-07 15:00:00"));
        list.addAll(FilterCriteria.clockRange(date("2024-03-07 09:00:00"), date("2024-03-07 10:00:00")));
        list.add(new FilterCriteria(8, FilterConstants.EQUALS, 2, null, true));
        list.add(new FilterCriteria(6, FilterConstants.EQUALS, "Carol Smith", null, true));
        final String text = FilterCriteria.format(list);
        // Four criteria come back, and formatting them again reproduces the same text, so format
        // output survives parse unchanged.
        final LinkedList<FilterCriteria> parsed = FilterCriteria.parse(text, false, null);
        assertEquals(4, parsed.size());
        assertEquals(text, FilterCriteria.format(parsed));

        // The item satisfies every parsed criterion, which shows the round trip keeps the meaning
        // as well as the text.
        final Item2 item = record(date("2024-03-07 09:30:00"), null);
        item.setField(8, 2);
        item.setField(6, "Carol Smith");
        for (FilterCriteria criterion : parsed) {
            assertTrue(criterion.matches(item));
        }
        // With true as second argument, bare text becomes a criterion that still matches field 6.
        // Empty text parses to an empty list.
        assertTrue(FilterCriteria.parse("Carol Smith", true, null).getFirst().matches(item));
        assertTrue(FilterCriteria.parse("", false, null).isEmpty());
        // A null list, and a list holding only an IS_ANY_VALUE criterion, both format to "".
        assertEquals("", FilterCriteria.format(null));
        assertEquals("", FilterCriteria.format(new LinkedList<FilterCriteria>(
                List.of(new FilterCriteria(0, FilterConstants.IS_ANY_VALUE, null, null, true)))));
    }

    @Test
    public void dateNumberAndClockDialogsOpenAndClose() throws Exception {
        AppContext.getInstance().load("examples/example.rec");
        // Every 300 ms the timer hides any visible JDialog. Each show call inside invokeAndWait
        // therefore returns in turn, and this relies on the timer firing while a dialog is up.
        final Timer closer = new Timer(300, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isVisible()) {
                    window.setVisible(false);
                }
            }
        });
        closer.start();
        try {
            SwingUtilities.invokeAndWait(() -> {
                DateInputDialog.show(null, ColumnType.DATE);
                DateInputDialog.show(null, ColumnType.NUMBER);
                Clock.show(null);
            });
        } finally {
            // The timer is stopped even on failure, so it cannot close dialogs in later tests.
            closer.stop();
        }
        // A clock dialog that is closed without a choice leaves a result of 0.
        assertEquals(0, Clock.getResult());
    }

    /**
     * Collects ids in view order. Each view row is mapped through modelRow before rowAt, because
     * filtered view rows do not line up with model rows.
     */
    private static List<Integer> shownIds(MenuHost host) throws Exception {
        final List<Integer> ids = new LinkedList<Integer>();
        SwingUtilities.invokeAndWait(() -> {
            final RecordTableModel model = host.getView().getModel();
            for (int row = 0; row < host.getView().getTable().getRowCount(); row++) {
                ids.add(model.rowAt(model.modelRow(row)).getId());
            }
        });
        return ids;
    }

    /**
     * Copies the entries in box order, including the fixed entries at the top.
     */
    private static List<Object> items(JComboBox box) {
        final List<Object> items = new LinkedList<Object>();
        for (int i = 0; i < box.getItemCount(); i++) {
            items.add(box.getItemAt(i));
        }
        return items;
    }

    /**
     * Builds a record with id 1 and fields 2 and 3 set to the given dates; either may be null.
     */
    private static Item2 record(Date start, Date finish) {
        final Item2 item = new Item2(1);
        item.setField(2, start);
        item.setField(3, finish);
        return item;
    }

    private static Date date(String text) throws Exception {
        return TIME.parse(text);
    }
}
