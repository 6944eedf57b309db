/*
 * Reloads the open document and its annotation file from the same path, then, on the Swing event
 * thread, puts the session's saved filter back on the frame's filter bar and refreshes the view at
 * refreshIndex in AppContext.views. A failed load shows the error and leaves the UI untouched.
 */
package com.brabeza.activation;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

/** The background reload: reads the document again, then refreshes one view on the event thread. */
class TaskRunner {
    static void runTask(Frame frame, final int refreshIndex) {
        try {
            String path = AppContext.getInstance().getPath();
            AppContext.getInstance().load(path);
            ShadowDataFileManager.getInstance().open(path);
        } catch (Exception e) {
            ErrorLog.showError(e.getMessage());
            return;
        }
        // The saved filter goes onto the bar before the refresh, because ViewHost.refresh applies
        // the filter bar's current model.
        SwingUtilities.invokeLater(() -> {
            MenuHost host = (MenuHost) frame;
            FilterModel saved = Session.getInstance().getCurrent().getSavedFilter();
            if (saved != null) {
                host.getFilterBar().setModel(saved);
            }
            ViewHost.refresh(AppContext.views.get(refreshIndex));
        });
    }
}
