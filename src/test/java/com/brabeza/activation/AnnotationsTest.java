/*
 * Checks annotations end to end. Each test copies the example document and its annotation file
 * into a fresh temporary folder, then either drives the started UI on the event thread or calls
 * the storage classes directly, and compares the annotation file's text. Dialogs are answered by a
 * polling Timer, which has to be armed before the action that opens them.
 */
package com.brabeza.activation;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AnnotationsTest {

    private String doc;
    private Path notes;
    private MenuHost host;

    @Before
    public void setUp() throws Exception {
        // A new temporary folder for each test keeps the shared example files unchanged.
        doc = Files.createTempDirectory("notes").resolve("example.rec").toString();
        notes = Paths.get(doc + ".notes");
        Files.copy(Paths.get("examples/example.rec"), Paths.get(doc));
        Files.copy(Paths.get("examples/example.rec.notes"), notes);
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            // Runs only when a test started a host, and disposes of it on the event thread.
            SwingUtilities.invokeAndWait(host::dispose);
        }
    }

    private static Date date(String text) throws Exception {
        // Uses the same pattern as the annotation file, so parsed dates compare equal to saved
        // ones.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
    }

    private String file() throws Exception {
        return new String(Files.readAllBytes(notes), UTF_8);
    }

    private JMenu pick(int id) throws Exception {
        // Selecting on the event thread lets the selection's effects finish before invokeAndWait
        // returns, so the menu read next belongs to this record.
        SwingUtilities.invokeAndWait(() -> host.getView().selectRecord(AppContext.getInstance().findRecord(id)));
        return host.getAnnotationMenu();
    }

    // A Timer hands the first window that shows and is wanted to the answer.
    private static void whenShown(Predicate<Window> wanted, Consumer<Window> answer) {
        // Polls every 50 ms on the event thread and stops at the first match, so the answer runs
        // once; a window that never shows leaves the Timer running.
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && wanted.test(window)) {
                    timer.stop();
                    answer.accept(window);
                    return;
                }
            }
        });
        timer.start();
    }

    private static void confirm(int option) {
        // Finds the dialog by its first content component being a JOptionPane; setValue on the
        // pane closes the dialog with that option.
        whenShown(window -> window instanceof JDialog
                && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane,
                window -> ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).setValue(option));
    }

    // Runs the offered action at index; the answer gets the editor once it shows.
    private void run(JMenu menu, int index, Consumer<AnnotationEditor> answer) throws Exception {
        // Armed before the action because invokeAndWait returns only when the action does, which,
        // for a window that blocks, is after the answer has closed it.
        whenShown(window -> window instanceof AnnotationEditor, window -> answer.accept((AnnotationEditor) window));
        Action action = menu.getItem(index).getAction();
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(menu, 0, "")));
    }

    @Test
    public void startOffersTheAnnotationsOfThePickedRecord() throws Exception {
        host = Main.start(doc);
        JMenu menu = pick(2);
        // Record 2 offers two items, the second one a DeleteAnnotationAction, while record 3
        // offers none.
        assertEquals(2, menu.getItemCount());
        assertEquals("Key expires at the end of the month", menu.getItem(0).getText());
        assertTrue(menu.getItem(1).getAction() instanceof DeleteAnnotationAction);
        assertEquals(0, pick(3).getItemCount());
    }

    @Test
    public void savedEditIsWrittenAndCancelChangesNothing() throws Exception {
        host = Main.start(doc);
        String before = file();
        // Cancel must leave the file byte for byte as it was.
        run(pick(1), 0, editor -> {
            editor.textArea.setText("Not saved");
            editor.cancelButton.doClick();
        });
        assertEquals(before, file());
        Date edited = date("2024-04-01 10:05");
        run(pick(1), 0, editor -> {
            editor.dateSpinner.setValue(edited);
            editor.textArea.setText("Chain checked");
            editor.saveButton.doClick();
        });
        // Save writes the edit at once, and record 1's annotation 1 stays the file's first line.
        assertTrue(file().startsWith("1\t1\t2024-04-01 10:05\tChain checked\n"));
        assertEquals("Chain checked", pick(1).getItem(0).getText());
    }

    @Test
    public void deleteRemovesOnlyWhenConfirmed() throws Exception {
        host = Main.start(doc);
        String before = file();
        run(pick(2), 1, editor -> {
            // Armed inside the editor's answer and before Delete is clicked, so it catches the
            // confirmation that Delete opens.
            confirm(JOptionPane.NO_OPTION);
            editor.deleteButton.doClick();
        });
        assertEquals(before, file());
        run(pick(2), 1, editor -> {
            confirm(JOptionPane.YES_OPTION);
            editor.deleteButton.doClick();
        });
        // Only the deleted line is removed; the other lines keep their text and order.
        assertEquals(before.replace("2\t3\t2024-03-06 08:15\tRenewal asked from the issuer\n", ""), file());
        JMenu menu = pick(2);
        assertEquals(1, menu.getItemCount());
        assertEquals("Key expires at the end of the month", menu.getItem(0).getText());
    }

    @Test
    public void failedSaveThroughTheActionIsLogged() throws Exception {
        host = Main.start(doc);
        // A directory at the file's path makes the write fail; the test expects the action to
        // print the error rather than throw it.
        Files.delete(notes);
        Files.createDirectory(notes);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            run(pick(5), 0, editor -> editor.saveButton.doClick());
        } finally {
            // Restored in finally, so a failing run still leaves standard output working for later
            // tests.
            System.setOut(out);
        }
        assertTrue(log.toString().contains("Cannot write " + notes));
    }

    private void store(String lines) throws Exception {
        // Loads the lines straight into the manager without starting the UI.
        Files.write(notes, lines.getBytes(UTF_8));
        ShadowDataFileManager.getInstance().open(doc);
    }

    @Test
    public void aMissingIdChangesNothing() throws Exception {
        String lines = "1\t7\t2024-01-01 10:00\tone\n";
        store(lines);
        // Right record with a wrong annotation id, then a wrong record with the right annotation
        // id, for update and then for delete.
        AnnotationsUtils.updateAnnotation(date("2024-02-02 12:30"), "x", 1, 8);
        AnnotationsUtils.updateAnnotation(date("2024-02-02 12:30"), "x", 2, 7);
        AnnotationsUtils.deleteAnnotation(1, 8);
        AnnotationsUtils.deleteAnnotation(2, 7);
        ShadowDataFileManager.getInstance().save();
        // Saving then rewrites exactly the original line.
        assertEquals(lines, file());
    }

    @Test
    public void saveAndOpenRoundTripAndAbsentFile() throws Exception {
        store("3\t1\t2024-01-01 10:00\told\n");
        // The text holds a literal backslash and n, a line break, a tab and a carriage return, and
        // all of them must survive save and open.
        AnnotationsUtils.updateAnnotation(date("2024-05-06 07:08"), "a\\nb\nc\td\r", 3, 1);
        ShadowDataFileManager.getInstance().save();
        ShadowDataFileManager.getInstance().open(doc);
        Annotation annotation = AnnotationsUtils.getAnnotations(3).get(0);
        assertEquals(1, annotation.getId());
        assertEquals(date("2024-05-06 07:08"), annotation.getDate());
        assertEquals("a\\nb\nc\td\r", annotation.getText());
        Files.delete(notes);
        ShadowDataFileManager.getInstance().open(doc);
        // With the file gone, open leaves the list empty.
        assertTrue(AnnotationsUtils.getAnnotations(3).isEmpty());
    }
}
