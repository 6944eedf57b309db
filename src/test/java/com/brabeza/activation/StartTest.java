/*
 * Starts a window on the example document and checks its 12 rows and some cell values, including
 * that row 0's name is bold and row 1's is not. Also checks that loading a record whose field 2
 * cannot be read throws IOException.
 */
package com.brabeza.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheExampleDocumentsRecords() throws Exception {
        MenuHost host = Main.start("examples/example.rec");
        JTable table = host.getView().getTable();
        assertTrue(host.isVisible());
        assertEquals(12, table.getRowCount());
        // Model columns are converted to view columns, because the table can reorder them.
        assertEquals(1, table.getValueAt(0, table.convertColumnIndexToView(0)));
        int name = table.convertColumnIndexToView(1);
        assertEquals("Plan the release", table.getValueAt(0, name));
        assertEquals("Ship", table.getValueAt(11, name));
        assertEquals(2, table.getValueAt(1, table.convertColumnIndexToView(8)));
        assertTrue(table.prepareRenderer(table.getCellRenderer(0, name), 0, name).getFont().isBold());
        assertFalse(table.prepareRenderer(table.getCellRenderer(1, name), 1, name).getFont().isBold());
    }

    @Test(expected = java.io.IOException.class)
    public void aRecordWithABadFieldIsAnError() throws Exception {
        java.io.File file = java.io.File.createTempFile("bad", ".rec");
        file.deleteOnExit();
        // The file holds a name line and one tab-separated record line, in which field 2's text
        // "soon" must make load fail.
        java.nio.file.Files.write(file.toPath(), "name=x\nrecord\t0=1\t2=soon\n".getBytes());
        AppContext.getInstance().load(file.getPath());
    }
}
