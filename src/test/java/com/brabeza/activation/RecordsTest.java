/*
 * Drives the record table of one window that is started once for the class. The tests cover hiding
 * records, stepping with next and previous, the column chooser and record selection dialogs, the
 * icon cell renderer, and how the model formats each kind of cell. Before each test the view is
 * refreshed and its selection cleared on the EDT. Dialogs are opened with invokeLater and then
 * found by polling, because their show call would otherwise hold up invokeAndWait. Work on Swing
 * objects runs through onEdt, which rethrows assertion failures raised on the EDT as themselves.
 */
package com.brabeza.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brabeza.Columns;
import com.brabeza.DurationCell;
import com.brabeza.Item2;

public class RecordsTest {
    /**
     * These are set once by start() and shared by all tests, so state one test leaves behind
     * reaches the next.
     */
    private static MenuHost host;
    private static ViewHost view;
    private static RecordTableModel model;

    @BeforeClass
    public static void start() throws Exception {
        host = Main.start("examples/example.rec");
        view = host.getView();
        model = view.getModel();
    }

    @Before
    public void reload() throws Exception {
        onEdt(() -> {
            ViewHost.refresh(view);
            view.getTable().clearSelection();
        });
    }

    @Test
    public void pickedRecordReachesTheModelAndNextPreviousStepOverHiddenRows() throws Exception {
        onEdt(() -> {
            // Hiding 1, 3 and 12 leaves 9 of the 12 rows.
            model.hideRecord("1");
            model.hideRecord("3");
            model.hideRecord("12");
            view.dataChanged();
            assertEquals(9, model.getRowCount());
            view.selectRecord(record(2));
            // getSelectedRow reports the model index: record 2 is at 1 even though record 1 above
            // it is hidden.
            assertEquals(1, model.getSelectedRow());
            // Previous from 2 stays on 2 because record 1 is hidden. Next skips hidden 3 and lands
            // on 4, whose model index is 3.
            host.execute("previous");
            assertEquals("2", view.getSelectedRecord().getIdentifier());
            host.execute("next");
            assertEquals("4", view.getSelectedRecord().getIdentifier());
            assertEquals(3, model.getSelectedRow());
            host.execute("previous");
            assertEquals("2", view.getSelectedRecord().getIdentifier());
            // Next from 11 stays on 11 because the only later record, 12, is hidden.
            view.selectRecord(record(11));
            host.execute("next");
            assertEquals("11", view.getSelectedRecord().getIdentifier());
            assertEquals(10, model.getSelectedRow());
        });
        // Building another RecordTableModel leaves the window's row total unchanged. A new model
        // loaded from the settings, with nothing selected, answers previousRecord with record 1.
        int total = model.getRowTotal();
        RecordTableModel other = new RecordTableModel();
        assertEquals(total, model.getRowTotal());
        other.load(AppContext.getSettings());
        assertEquals("1", other.previousRecord().getIdentifier());
    }

    @Test
    public void columnChooserListsOnlyTheColumnsNotShown() throws Exception {
        // invokeLater is used because the chooser dialog would block an invokeAndWait; waitFor
        // then polls for it.
        SwingUtilities.invokeLater(() -> host.execute("columns"));
        ChoiceDialog dialog = waitFor(ChoiceDialog.class);
        onEdt(() -> {
            JComboBox<?> combo = find(dialog, JComboBox.class, null);
            LinkedList<String> shown = view.getShownColumnNames();
            // The chooser lists exactly the columns not shown, Columns.COUNT minus the shown ones.
            // Hiding it without a choice leaves 9 columns shown.
            assertEquals(Columns.COUNT - shown.size(), combo.getItemCount());
            for (int i = 0; i < combo.getItemCount(); i++) {
                assertFalse(shown.contains(combo.getItemAt(i)));
            }
            dialog.setVisible(false);
        });
        onEdt(() -> assertEquals(9, view.getShownColumnNames().size()));
    }

    @Test
    public void selectionDialogTicksShownRecordsAppliesLiveCancelRestoresConfirmKeeps() throws Exception {
        onEdt(() -> {
            // Record 3 is hidden before the dialog opens, so the dialog starts with 11 of 12 rows
            // ticked.
            model.hideRecord("3");
            view.dataChanged();
        });
        ItemSelectionDialog first = openSelection();
        onEdt(() -> {
            int ticked = 0;
            for (int row = 0; row < first.table.getRowCount(); row++) {
                ticked += Boolean.TRUE.equals(first.table.getValueAt(row, 0)) ? 1 : 0;
            }
            assertEquals(11, ticked);
            // Column 0 holds the tick and column 1 the identifier, so row 2 is record "3",
            // unticked.
            assertEquals(Boolean.FALSE, first.table.getValueAt(2, 0));
            assertEquals("3", first.table.getValueAt(2, 1));
            // Unticking row 0 hides record 1 at once, leaving 10 rows before any button is
            // pressed.
            first.table.setValueAt(Boolean.FALSE, 0, 0);
            assertEquals(10, view.getTable().getRowCount());
            assertFalse(model.isRecordIncluded(record(1)));
            // Cancel brings back the state before the dialog: record 1 returns (11 rows) and
            // record 3 stays hidden.
            find(first, AbstractButton.class, CancelAction.class).doClick();
        });
        onEdt(() -> {
            assertFalse(first.isVisible());
            assertEquals(11, view.getTable().getRowCount());
            assertTrue(model.isRecordIncluded(record(1)));
            assertFalse(model.isRecordIncluded(record(3)));
        });
        ItemSelectionDialog second = openSelection();
        onEdt(() -> {
            // Ticking record 3 shows it live (12 rows), and Confirm keeps that state after the
            // dialog closes.
            second.table.setValueAt(Boolean.TRUE, 2, 0);
            assertEquals(12, view.getTable().getRowCount());
            find(second, AbstractButton.class, ConfirmAction.class).doClick();
        });
        onEdt(() -> assertTrue(model.isRecordIncluded(record(3))));
    }

    @Test
    public void iconColumnIsDrawnByIconCellRenderer() throws Exception {
        onEdt(() -> {
            JTable table = view.getTable();
            // Model column 190 is converted to its view position, because the table can reorder
            // columns.
            int column = table.convertColumnIndexToView(190);
            Component cell = table.prepareRenderer(table.getCellRenderer(0, column), 0, column);
            assertTrue(cell instanceof IconCellRenderer);
            assertEquals("", ((IconCellRenderer) cell).getText());
        });
    }

    @Test
    public void viewRowsMapToModelRowsAroundHiddenOnes() throws Exception {
        onEdt(() -> {
            int total = model.getRowTotal();
            model.hideRecord("2");
            // Record 2 is hidden with hideRecord and record 4 with setRecordVisible(FALSE), which
            // drops two rows.
            model.setRecordVisible("4", Boolean.FALSE);
            assertEquals(total - 2, model.getRowCount());
            // View row 1 maps to model row 2 and view row 2 to model row 4. Model row 1 (record 2)
            // has no view row, so viewIndexOf gives -1.
            assertEquals(2, model.modelRow(1));
            assertEquals(4, model.modelRow(2));
            assertEquals(-1, model.viewIndexOf(1));
            assertEquals(2, model.viewIndexOf(4));
            // idAt and getValueAt take view rows: view row 2 holds record 5, and the last view
            // row, total - 3, holds 12.
            assertEquals(Integer.valueOf(5), model.idAt(2));
            assertEquals(Integer.valueOf(12), model.idAt(total - 3));
            assertEquals("Core library", model.getValueAt(2, 1));
            assertFalse(model.isIncluded(4));
            // View row total - 2 is one past the last shown row, and reading it gives "" without
            // throwing.
            assertEquals("", model.getValueAt(total - 2, 1));
            // A null visibility undoes only the FALSE set on 4, while record 2 stays hidden,
            // giving total - 1. resetVisibility and showAllRecords each bring back every row.
            model.setRecordVisible("4", null);
            assertEquals(total - 1, model.getRowCount());
            model.resetVisibility();
            assertEquals(total, model.getRowCount());
            model.hideRecord("5");
            model.showAllRecords();
            assertEquals(total, model.getRowCount());
        });
    }

    @Test
    public void cellsAreFormattedByColumnKind() throws Exception {
        onEdt(() -> {
            Item2 plan = record(1);
            // valueAt takes a row and a model column, and formats each column by its kind.
            assertEquals("Alice", model.valueAt(0, 6));
            // Column 7 shows trueLabel or falseLabel instead of a boolean. Column 4 wraps its
            // field in a DurationCell with the same text, and column 2 returns the field value
            // itself.
            assertEquals(RecordTableModel.trueLabel, model.valueAt(0, 7));
            assertEquals(RecordTableModel.falseLabel, model.valueAt(1, 7));
            Object duration = model.valueAt(0, 4);
            assertTrue(duration instanceof DurationCell);
            assertEquals(plan.getField(4).toString(), duration.toString());
            assertEquals(plan.getField(2), model.valueAt(0, 2));
            // Where a row has no value, some columns give "" and others give null, as asserted for
            // each column here.
            assertEquals("", model.valueAt(0, 25));
            assertEquals("", model.valueAt(3, 180));
            assertEquals(plan.getField(5), model.getValueAt(0, 5));
            assertEquals("", model.valueAt(0, 9));
            assertTrue(((String) model.valueAt(3, 9)).startsWith("5"));
            assertEquals("", model.valueAt(0, 188));
            assertTrue(((String) model.valueAt(1, 188)).length() > 0);
            assertNull(model.valueAt(0, 190));
            assertNull(model.valueAt(0, 182));
            // Column 182 shows field 10 of the same record object. The field is set back to null
            // so later tests see it unchanged.
            plan.setField(10, "1 Main Street");
            assertEquals("1 Main Street", model.valueAt(0, 182));
            plan.setField(10, null);
            // A column index of Columns.COUNT, or a row such as 99, gives "" rather than an
            // exception.
            assertEquals("", model.valueAt(0, Columns.COUNT));
            assertEquals("", model.valueAt(99, 1));
        });
    }

    private static Item2 record(int id) {
        // Looks a record up by id in AppContext; cell values above read from these same objects.
        return AppContext.getInstance().findRecord(id);
    }

    private static ItemSelectionDialog openSelection() throws Exception {
        SwingUtilities.invokeLater(() -> host.execute("select"));
        return waitFor(ItemSelectionDialog.class);
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds, for a showing window of the type. It then
     * fails with an AssertionError naming the type.
     */
    private static <T extends Window> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " did not open");
    }

    // First component of the type; for buttons, the one whose action is of the given class.
    private static <T extends Component> T find(Container parent, Class<T> type, Class<?> action) {
        // The search is depth-first. A non-null action is only valid when the type is a button
        // type, because each match is cast to AbstractButton.
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child) && (action == null || action.isInstance(((AbstractButton) child).getAction()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * invokeAndWait wraps anything thrown in InvocationTargetException. An Error such as a failed
     * assertion is unwrapped so JUnit reports it directly, and anything else is rethrown still
     * wrapped.
     */
    private static void onEdt(Runnable body) throws Exception {
        try {
            SwingUtilities.invokeAndWait(body);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e;
        }
    }
}
