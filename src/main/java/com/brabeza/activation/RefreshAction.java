/*
 * Swing action that opens the preferences dialog over the main frame. When the dialog closes with
 * exitCode 1 and a project is loaded, it refreshes one view's content model, marks the view
 * modified, updates its renderer and repaints its canvas.
 */
package com.brabeza.activation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction  {
    final MenuHost owner;
    RefreshAction(MenuHost owner, String name)  {
        super(name);
        this.owner = owner;
    }
    public void actionPerformed(ActionEvent e)  {
		PreferencesDialog.show(AppContext.mainFrame);
        if (PreferencesDialog.exitCode == 1 && AppContext.isProjectLoaded()) {
            // refresh
        	ViewHost view = null;
            // The first element of AppContext.views is used when the active view is not a
            // ViewHost, or when StringDecoder.flag is set.
            if (AppContext.activeView instanceof ViewHost) {
                view = AppContext.activeView;
                if (StringDecoder.flag)
                    view = AppContext.views.get(0);

            } else view = AppContext.views.get(0);

            view.getContentModel().refresh();
            view.setModified(true);
            view.getRenderer().update();

            view.getCanvas().repaint();
        }

    }
}
