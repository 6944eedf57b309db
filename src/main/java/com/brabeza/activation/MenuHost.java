/*
 * Builds the main window, registers itself and its single view in AppContext's shared static
 * fields, and routes menu commands through execute. The constructor's order matters. The filter
 * bar is made before the view that is given it. AppContext.mainFrame is set early so that ErrorLog
 * status messages reach this window's status line. A settings listener refreshes the view on each
 * reported change, and the filter bar calls filterChanged to push its model into the view. refresh
 * rebuilds the annotation menu for the picked record, and showPanel swaps the single panel shown
 * in the bottom slot.
 */
package com.brabeza.activation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import com.brabeza.Item2;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;

/** The main window: menus, filter toolbar, document view, update panel and status line. */
class MenuHost extends JFrame implements FilterOwner {
    private final FilterToolBar filterBar;
    private final ViewHost view;
    private final JPanel bottomSlot = new JPanel(new BorderLayout());
    private final JLabel status = new JLabel(" ");
    private final JMenu annotationMenu = new JMenu("Annotations");

    MenuHost() {
        super(AppContext.getSettings().getName());
        AppContext.mainFrame = this;
        AppContext.panelSwitcher = this;
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        filterBar = new FilterToolBar("Filter", this);
        view = new ViewHost(filterBar);
        // Clearing first leaves this view at index 0 right after construction, which is the index
        // that reload passes to UpdateThread.
        AppContext.views.clear();
        AppContext.views.add(view);
        AppContext.activeView = view;
        view.refresh();
        // The shared update panel is created and stored here but not added to this window.
        AppContext.bottomPanel = new TransactionPanel(new Dimension(1000, 170), 1, 0);
        // Each settings change reported to this listener refreshes the view; its key and values
        // are not used.
        SettingsStore.addListener(null, (key, newValue, previous) -> ViewHost.refresh(view));

        JMenu document = new JMenu("Document");
        document.add(new RunAction(this, "Reload", null, "reload"));
        document.add(new RefreshAction(this, "Preferences..."));
        JMenu records = new JMenu("Records");
        records.add(new RunAction(this, "Next record", null, "next"));
        records.add(new RunAction(this, "Previous record", null, "previous"));
        records.add(new RunAction(this, "Add column...", null, "columns"));
        records.add(new RunAction(this, "Select records...", null, "select"));
        records.add(new ShowPanelAction(this, "Update progress", null));
        JMenuBar bar = new JMenuBar();
        bar.add(document);
        bar.add(records);
        bar.add(annotationMenu);
        setJMenuBar(bar);

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(bottomSlot, BorderLayout.CENTER);
        status.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        bottom.add(status, BorderLayout.SOUTH);
        getContentPane().add(filterBar, BorderLayout.NORTH);
        getContentPane().add(view, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        // Runs once the view exists, so the annotation menu starts disabled unless a record is
        // already picked.
        refresh();
        setSize(1000, 650);
    }

    void execute(String command) {
        RecordTableModel model = view.getModel();
        // Unknown commands do nothing. next is only tried when the table has rows, and previous
        // only when the selected row is past the first.
        if (command.equals("reload")) {
            new UpdateThread(AppContext.getInstance(), AppContext.views.indexOf(view)).start();
        } else if (command.equals("next") && model.getRowCount() > 0) {
            view.selectRecord(model.nextRecord());
        } else if (command.equals("previous") && model.getSelectedRow() > 0) {
            view.selectRecord(model.previousRecord());
        } else if (command.equals("columns")) {
            ChoiceDialog.show(new com.brabeza.ItemOverrides(), view.getShownColumnNames());
            // The column is added only when ChoiceDialog.result is 1 after the dialog returns,
            // using its selectedIndex.
            if (ChoiceDialog.result == 1) {
                view.addColumn(ChoiceDialog.selectedIndex);
            }
        } else if (command.equals("select")) {
            Vector<Item2> shown = new Vector<Item2>();
            // Each row index goes through modelRow before rowAt, so the dialog gets one record per
            // row the model counts, in row order.
            for (int row = 0; row < model.getRowCount(); row++) {
                shown.add(model.rowAt(model.modelRow(row)));
            }
            new ItemSelectionDialog().showDialog(shown);
        }
    }

    /** Offers the annotations of the picked record. */
    void refresh() {
        // Emptied first so a previously picked record's annotations don't linger. With nothing
        // picked, the menu stays empty and is disabled.
        annotationMenu.removeAll();
        Item2 picked = view.getSelectedRecord();
        if (picked != null) {
            for (Annotation annotation : AnnotationsUtils.getAnnotations(picked.getId())) {
                annotationMenu.add(new DeleteAnnotationAction(view, annotation.getText(), picked, annotation));
            }
        }
        annotationMenu.setEnabled(annotationMenu.getItemCount() > 0);
    }

    void showPanel(Component panel) {
        // The old panel is removed before the new one is added, so the slot holds one panel;
        // revalidate and repaint make the swap visible at once.
        bottomSlot.removeAll();
        bottomSlot.add(panel, BorderLayout.CENTER);
        bottomSlot.revalidate();
        bottomSlot.repaint();
    }

    /**
     * The reset flag is not used: both a reset and a change apply the bar's current model to the
     * view.
     */
    public void filterChanged(boolean reset, FilterToolBar bar) {
        view.applyFilter(bar.getModel());
    }

    void setStatusText(String text) {
        status.setText(text);
    }

    ViewHost getView() {
        return view;
    }

    FilterToolBar getFilterBar() {
        return filterBar;
    }

    JMenu getAnnotationMenu() {
        return annotationMenu;
    }
}
