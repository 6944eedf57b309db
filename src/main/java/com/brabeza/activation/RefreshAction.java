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
        	ViewHost atCase = null;
            if (AppContext.activeView instanceof ViewHost) {
                atCase = (ViewHost) AppContext.activeView;
                if (StringDecoder.flag)
                    atCase = AppContext.views.get(0);

            } else atCase = AppContext.views.get(0);

            atCase.getContentModel().refresh();
            atCase.setModified(true);
            atCase.getRenderer().update();

            atCase.getCanvas().repaint();
        }

    }
}
