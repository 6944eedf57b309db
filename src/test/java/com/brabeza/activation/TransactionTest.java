/*
 * Tests Transaction.applyTo, which writes the values set on it into an Item2 and returns a
 * collection of problems that is empty on success. Also tests the TransactionPanel and
 * ToggleAction reached through a started window. The panel test submits twice. The first submit
 * makes a DateField appear. The second, with a typed date, must leave the record untouched, keep
 * that field focused and print an ERROR line. Helpers parse dates to the minute, build Amounts
 * that the assertions below count in hours, and collect components of a type depth-first.
 */
package com.brabeza.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.brabeza.Amount;
import com.brabeza.Item2;
import com.brabeza.TimeUnit;

public class TransactionTest {

    private static Date date(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
    }

    private static Amount hours(double value) {
        // Unit 1 is what makes hours(3) come out as 180 minutes in the assertions below.
        return new Amount(value, TimeUnit.getInstance(1), null);
    }

    private static <T extends Component> List<T> find(Container root, Class<T> type) {
        // Collects every match, nested ones included, in depth-first order.
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    private static void pickModeAndSubmit(TransactionPanel panel) {
        // Picks the first radio button, then clicks the first button whose listeners include the
        // panel itself, so the panel's own handler runs.
        find(panel, JRadioButton.class).get(0).setSelected(true);
        for (JButton button : find(panel, JButton.class)) {
            if (Arrays.asList(button.getActionListeners()).contains(panel)) {
                button.doClick();
                return;
            }
        }
    }

    @Test
    public void menuShowsPanelAndSubmitWalksToFirstModeThenRefusesTheDate() throws Exception {
        MenuHost host = Main.start("examples/example.rec");
        // The real System.out is kept so the finally block can restore it after output is
        // captured.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            try {
                SwingUtilities.invokeAndWait(() -> {
                    // Clicks every menu item whose action is a ShowPanelAction, in every menu.
                    for (int m = 0; m < host.getJMenuBar().getMenuCount(); m++) {
                        JMenu menu = host.getJMenuBar().getMenu(m);
                        for (int i = 0; i < menu.getItemCount(); i++) {
                            JMenuItem item = menu.getItem(i);
                            if (item != null && item.getAction() instanceof ShowPanelAction) {
                                item.doClick();
                            }
                        }
                    }
                });
            } catch (InvocationTargetException e) {
                // validateInput opens preferences page 3, whose blank settings do not parse
                assertTrue(e.getCause() instanceof NumberFormatException);
            }
            SwingUtilities.invokeAndWait(() -> {
                // AppContext.bottomPanel holds the panel that was just shown, and it has no
                // DateField until the first submit.
                TransactionPanel panel = (TransactionPanel) AppContext.bottomPanel;
                assertTrue(panel.isShowing());
                assertTrue(find(panel, DateField.class).isEmpty());
                assertEquals(AppContext.getSettings().getName(), find(panel, FixedLabel.class).get(0).getText());

                Item2 record = AppContext.getInstance().getRecords().get(0);
                // The start object is kept so assertSame can later prove field 2 was not replaced.
                Object start = record.getField(2);
                host.getView().selectRecord(record);
                pickModeAndSubmit(panel);
                DateField dateField = find(panel, DateField.class).get(0);
                assertTrue(dateField.isShowing());

                // Output is captured from here on, so the ERROR text printed on refusal lands in
                // `log`.
                System.setOut(new PrintStream(log, true));
                dateField.setText("2024-03-04");
                pickModeAndSubmit(panel);
                // The same DateField instance stays, so the refusal does not rebuild the panel.
                assertSame(dateField, find(panel, DateField.class).get(0));
                assertSame(start, record.getField(2));
            });
            // This runs as a later EDT task, so events queued by the second submit are handled
            // before the focus owner is read.
            SwingUtilities.invokeAndWait(() -> assertSame(find((TransactionPanel) AppContext.bottomPanel, DateField.class).get(0),
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()));
        } finally {
            // Output is restored and the window disposed even when an assertion fails.
            System.setOut(out);
            SwingUtilities.invokeAndWait(host::dispose);
        }
        assertTrue(log.toString().contains("ERROR"));
    }

    @Test
    public void startAndDurationSetsFinishAndStatusDate() throws Exception {
        Item2 record = new Item2(7);
        Transaction tx = new Transaction();
        tx.setAccount(record);
        tx.setStartDate(date("2024-03-04 08:00"));
        // 08:00 plus 3 hours puts 11:00 in field 3 and 180 minutes in field 4. The date goes to
        // field 13, and an empty note leaves field 16 null.
        tx.setDuration(hours(3));
        tx.setDate(date("2024-03-05 09:00"));
        tx.setNote("");

        assertTrue(tx.applyTo(record).isEmpty());
        assertEquals(date("2024-03-04 08:00"), record.getField(2));
        assertEquals(date("2024-03-04 11:00"), record.getField(3));
        assertEquals(180, ((Amount) record.getField(4)).toMinutes());
        assertEquals(date("2024-03-05 09:00"), record.getField(13));
        assertNull(record.getField(16));
        // The summary starts with the account's id, 7.
        assertTrue(tx.getSummary().startsWith("Record 7"));
    }

    @Test
    public void startAndEndSetsDurationUnlessEndIsBeforeStart() throws Exception {
        Item2 record = new Item2(7);
        Transaction tx = new Transaction();
        tx.setStartDate(date("2024-03-04 08:00"));
        tx.setEndDate(date("2024-03-06 10:30"));

        assertTrue(tx.applyTo(record).isEmpty());
        assertEquals(date("2024-03-06 10:30"), record.getField(3));
        // From 08:00 on the 4th to 10:30 on the 6th is 2 × 1440 + 150 = 3030 minutes, written to
        // field 4.
        assertEquals(2 * 1440 + 150, ((Amount) record.getField(4)).toMinutes());

        Item2 other = new Item2(8);
        Transaction back = new Transaction();
        back.setStartDate(date("2024-03-04 08:00"));
        back.setEndDate(date("2024-03-03 08:00"));
        // An end before the start gives one problem, and fields 2 and 3 stay unset.
        assertEquals(1, back.applyTo(other).size());
        assertNull(other.getField(2));
        assertNull(other.getField(3));
    }

    @Test
    public void percentageWithinRangeIsWrittenOtherwiseRefused() throws Exception {
        Item2 record = new Item2(7);
        Transaction tx = new Transaction();
        tx.setDate(date("2024-03-05 09:00"));
        // 100 is accepted, the adjustment of 2 hours becomes 120 minutes in field 14, and the note
        // goes to field 16.
        tx.setPercentage(100);
        tx.setAdjustment(hours(2));
        tx.setNote("half way");

        assertTrue(tx.applyTo(record).isEmpty());
        assertEquals(100, record.getField(5));
        assertEquals(120, ((Amount) record.getField(14)).toMinutes());
        assertEquals("half way", record.getField(16));

        Transaction bad = new Transaction();
        bad.setDate(date("2024-03-06 09:00"));
        // 101 is refused, and neither field 5 nor field 13 takes the new values, so a refused
        // transaction writes none of them.
        bad.setPercentage(101);
        assertFalse(bad.applyTo(record).isEmpty());
        assertEquals(100, record.getField(5));
        assertEquals(date("2024-03-05 09:00"), record.getField(13));
    }

    @Test
    public void remainingAndTargetDateAreWritten() throws Exception {
        Item2 record = new Item2(7);
        Transaction tx = new Transaction();
        tx.setRemaining(hours(5));
        tx.setTargetDate(date("2024-04-01 17:00"));

        assertTrue(tx.applyTo(record).isEmpty());
        // 5 hours becomes 300 minutes in field 12, the target date goes to field 15, and field 2
        // stays null because no start was set.
        assertEquals(300, ((Amount) record.getField(12)).toMinutes());
        assertEquals(date("2024-04-01 17:00"), record.getField(15));
        assertNull(record.getField(2));
    }

    @Test
    public void noRecordIsAnError() throws Exception {
        Transaction tx = new Transaction();
        tx.setPercentage(50);
        // A null record gives one problem instead of throwing.
        assertEquals(1, tx.applyTo(null).size());
    }

    @Test
    public void toggleAsksForTheNoteAndClearsAKeptOne() throws Exception {
        MenuHost host = Main.start("examples/example.rec");
        ToggleAction toggle = new ToggleAction((TransactionPanel) AppContext.bottomPanel, "");
        // Every 300 ms the timer clicks the first button of any visible TextInputDialog, which the
        // assertion below shows to be the cancel choice.
        javax.swing.Timer closer = new javax.swing.Timer(300, e -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                if (window instanceof TextInputDialog && window.isVisible()) {
                    find((Container) window, JButton.class).get(0).doClick();
                }
            }
        });
        closer.start();
        try {
            SwingUtilities.invokeAndWait(() -> toggle.actionPerformed(null));
            closer.stop();
            assertEquals(javax.swing.JOptionPane.CANCEL_OPTION, TextInputDialog.result);
            // After the cancel, NoteBuffer holds empty text.
            assertEquals("", NoteBuffer.getText());
            NoteBuffer.setText("kept");
            // A second toggle, with text already kept in NoteBuffer, empties it.
            SwingUtilities.invokeAndWait(() -> toggle.actionPerformed(null));
            assertEquals("", NoteBuffer.getText());
        } finally {
            SwingUtilities.invokeAndWait(host::dispose);
        }
    }
}
