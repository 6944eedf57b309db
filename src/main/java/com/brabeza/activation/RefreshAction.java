package com.brabeza.activation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction  {
    final ActionOwner owner;
    RefreshAction(ActionOwner owner, String name)  {
        super(name);
        this.owner = owner;
    }
    public void actionPerformed(ActionEvent e)  {
		PreferencesDialog.show(AppContext.mainWindow);
        if (PreferencesDialog.result == 1 && AppContext.isProjectLoaded()) {
            // refresh
        	AnnotationView atCase = null;
            if (AppContext.activeView instanceof AnnotationView) {
                atCase = (AnnotationView) AppContext.activeView;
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
