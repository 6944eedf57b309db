/*
 * Checks, through a started host, that the reload command rereads a document edited on disk, that
 * the title canvas runs its draw commands when painted, and that InstallInfo reads a shortcut's
 * target. The checks that read output swap System.out and restore it in finally.
 */
package com.brabeza.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class CommandsTest {

    @Test
    public void reloadCommandShowsTheEditedDocument() throws Exception {
        Path document = Files.createTempDirectory("doc").resolve("plan.rec");
        Files.copy(new File("examples/example.rec").toPath(), document);
        MenuHost host = Main.start(document.toString());
        String text = new String(Files.readAllBytes(document), StandardCharsets.UTF_8);
        // The document changes on disk after start, so only a reload can show the new name.
        Files.write(document, text.replace("Plan the release", "Plan again").getBytes(StandardCharsets.UTF_8));

        SwingUtilities.invokeAndWait(() -> new RunAction(host, "reload", null, "reload")
                .actionPerformed(new ActionEvent(host, 0, "reload")));
        assertEquals("reload", AppContext.getLastCommand());
        JTable table = host.getView().getTable();
        // Model column 1 sits at the view index that shownAtStart gives it, which is 2 at start.
        int name = table.convertColumnIndexToView(1);
        // The reload finishes later, so this polls up to 100 times at 50 ms each, about 5 seconds
        // in all.
        for (int i = 0; i < 100 && !"Plan again".equals(table.getValueAt(0, name)); i++) {
            Thread.sleep(50);
        }
        assertEquals("Plan again", table.getValueAt(0, name));
    }

    @Test
    public void canvasRunsItsFontCommandWhenItPaints() throws Exception {
        MenuHost host = Main.start("examples/example.rec");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            TextCanvas canvas = host.getView().getCanvas();
            // Sized like the image; paint then runs paintComponent and, with it, the canvas's draw
            // commands.
            canvas.setSize(200, 30);
            canvas.paint(new BufferedImage(200, 30, BufferedImage.TYPE_INT_RGB).createGraphics());
        } finally {
            System.setOut(out);
        }
        // Expects a Font's toString text on standard output, printed while the canvas paints.
        assertTrue(log.toString().contains("java.awt.Font[family="));
    }

    private static byte[] shortcut() {
        // Builds the bytes of a small shortcut file for InstallInfo to read.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] header = new byte[77];
        header[76] = 2;
        data.write(header, 0, 77);
        data.write(new byte[3], 0, 3);
        byte[] block = new byte[21];
        block[20] = 17;
        data.write(block, 0, 21);
        byte[] sizes = new byte[8];
        sizes[7] = 1;
        data.write(sizes, 0, 8);
        byte[] rest = "C:\\apps\0abxx\0viewer\0".getBytes(StandardCharsets.US_ASCII);
        data.write(rest, 0, rest.length);
        return data.toByteArray();
    }

    @Test
    public void installInfoReadsTheTargetOfAShortcut() throws Exception {
        File file = File.createTempFile("app", ".lnk");
        file.deleteOnExit();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(shortcut());
        }
        InstallInfo info = new InstallInfo();
        info.loadFromFile(file.getPath());
        // The test expects this target text, yet a path that is neither valid nor a directory.
        assertEquals("C:\\appsviewer", info.getCombined());
        assertFalse(info.isValidPath());
        assertFalse(info.isDirectory());
    }

    @Test
    public void installInfoOfAShortFileHasNoValidPath() throws Exception {
        File file = File.createTempFile("short", ".lnk");
        file.deleteOnExit();
        // Ten zero bytes hold no target; loading must not throw, and it gives no valid path.
        Files.write(file.toPath(), new byte[10]);
        InstallInfo info = new InstallInfo();
        info.loadFromFile(file.getPath());
        assertFalse(info.isValidPath());
    }
}
