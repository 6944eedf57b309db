/*
 * Panel showing the title canvas above a single-selection table backed by a RecordTableModel. The
 * table builds no columns from the model, so only the model columns passed to addColumn appear,
 * starting with those in shownAtStart. A settled selection goes through picked to the model, the
 * transaction panel and the main frame. refresh reloads the model from the document, updates the
 * title and applies the filter bar's filter, which sets each record's visibility and then restores
 * the picked record.
 */
package com.brabeza.activation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import com.brabeza.ColumnType;
import com.brabeza.Columns;
import com.brabeza.FilterCriteria;
import com.brabeza.Item2;

/** The document view: its title line and the records table. */
class ViewHost extends JPanel {
    static int controlFlag = 0;
    /**
     * Model column indexes shown at start, in this left-to-right order; model column 1 therefore
     * starts at view index 2.
     */
    private static final int[] shownAtStart = {190, 0, 1, 2, 3, 4, 5, 6, 8};

    private final RecordTableModel model = new RecordTableModel();
    /**
     * The same model object, seen through its TableListener side so that picked can hand it the
     * selection.
     */
    private final TableListener tableListener = model;
    private final JTable table = new JTable();
    private final TextCanvas canvas = new TextCanvas();
    private final FilterToolBar filterBar;
    private boolean changed = false;
    private boolean layoutChanged = false;
    private boolean modified = false;

    ViewHost(FilterToolBar filterBar) {
        super(new BorderLayout());
        this.filterBar = filterBar;
        // Title font: the panel's font in bold, 4 points larger, applied by the canvas's first
        // draw command.
        canvas.add(new FontCommand(canvas, getFont().deriveFont(Font.BOLD, getFont().getSize() + 4.0F)));
        // Must come before setModel, or setModel would create a column for every model column.
        table.setAutoCreateColumnsFromModel(false);
        table.setModel(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                // The super call resets the font to the table's on every call, so the bold derived
                // below never builds up across cells; the view row is mapped to a model row first
                // because the two orders can differ.
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                boolean highlighted = model.isHighlighted(model.modelRow(row));
                setFont(highlighted ? getFont().deriveFont(Font.BOLD) : getFont());
                return this;
            }
        });
        for (int column : shownAtStart) {
            addColumn(column);
        }
        table.getColumnModel().addColumnModelListener(model);
        table.getSelectionModel().addListSelectionListener(e -> {
            // Only settled changes count, so a mouse drag calls picked once rather than at every
            // step.
            if (!e.getValueIsAdjusting()) {
                picked();
            }
        });
        add(canvas, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    RecordTableModel getModel() {
        return model;
    }

    JTable getTable() {
        return table;
    }

    /**
     * A cleared selection gives no record, and then nothing is passed on.
     */
    private void picked() {
        Item2 item = getSelectedRecord();
        if (item != null) {
            tableListener.select(item);
            TransactionPanel.setAccount(item);
            if (AppContext.mainFrame != null) {
                AppContext.mainFrame.refresh();
            }
        }
    }

    Item2 getSelectedRecord() {
        int row = table.getSelectedRow();
        // Returns null when nothing is selected; the view row goes through modelRow before rowAt.
        return row < 0 ? null : model.rowAt(model.modelRow(row));
    }

    void selectRecord(Item2 item) {
        // Maps the record's id to a model index and then to a view row; -1 means the record isn't
        // shown, so nothing is selected. Selecting a row fires the selection listener, which calls
        // picked.
        int row = model.viewIndexOf(model.indexOfId(item.getId()));
        if (row > -1) {
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    void dataChanged() {
        // The model's picked record is read before fireTableDataChanged, which clears the table's
        // selection, and is selected again afterwards.
        Item2 picked = model.getSelectedRecord();
        model.fireTableDataChanged();
        if (picked != null) {
            selectRecord(picked);
        }
    }

    void addColumn(int modelIndex) {
        // The width comes from the model's column, and the header text from the model's column
        // name.
        TableColumn column = new TableColumn(modelIndex, model.getColumn(modelIndex).getWidth());
        column.setHeaderValue(model.getColumnName(modelIndex));
        if (Columns.get(modelIndex).getType() == ColumnType.ICON) {
            column.setCellRenderer(new IconCellRenderer(this));
        }
        table.addColumn(column);
    }

    LinkedList<String> getShownColumnNames() {
        LinkedList<String> names = new LinkedList<String>();
        // Walks the columns in view order, so moved columns are named as the user sees them.
        for (int i = 0; i < table.getColumnCount(); i++) {
            names.add(model.getColumnName(table.getColumnModel().getColumn(i).getModelIndex()));
        }
        return names;
    }

    /** Shows the records that pass every criterion of every field of the filter. */
    void applyFilter(FilterModel filter) {
        LinkedList<LinkedList<FilterCriteria>> fields = new LinkedList<LinkedList<FilterCriteria>>();
        // Each filter value parses into one list of criteria; a filter with no values leaves every
        // included record visible.
        for (String value : filter.getValues()) {
            fields.add(FilterCriteria.parse(value, false, AppContext.getSettings()));
        }
        for (int i = 0; i < model.getRowTotal(); i++) {
            Item2 item = model.rowAt(i);
            boolean passes = true;
            for (LinkedList<FilterCriteria> criteria : fields) {
                for (FilterCriteria criterion : criteria) {
                    // A record must match every criterion of every list, so two lists with one and
                    // two criteria need all three to match. Once passes is false, matches is no
                    // longer called.
                    passes = passes && criterion.matches(item);
                }
            }
            // Records marked as not included stay hidden whatever the filter says.
            model.setRecordVisibleFlag(item.getIdentifier(), passes && item.getIncluded());
        }
        // Fires the change and restores the picked record.
        dataChanged();
    }

    ViewHost getViewState() {
        return this;
    }

    void setChanged(boolean changed) {
        this.changed = changed;
    }

    void setLayoutChanged(boolean layoutChanged) {
        this.layoutChanged = layoutChanged;
    }

    void setModified(boolean modified) {
        this.modified = modified;
    }

    ViewHost getContentModel() {
        return this;
    }

    /** Loads the table again from the open document and applies the filter bar's filter. */
    void refresh() {
        try {
            model.loadWithProgress(AppContext.getSettings(), false, filterBar);
        } catch (Exception e) {
            // A failed load is only logged; the title and the filter are still refreshed
            // afterwards.
            ErrorLog.error(e.toString());
        }
        canvas.update();
        applyFilter(filterBar.getModel());
    }

    TextCanvas getRenderer() {
        return canvas;
    }

    TextCanvas getCanvas() {
        return canvas;
    }

    static void refresh(ViewHost view) {
        // Refreshes the view first, then the main frame when one exists.
        view.getContentModel().refresh();
        if (AppContext.mainFrame != null) {
            AppContext.mainFrame.refresh();
        }
    }
}
