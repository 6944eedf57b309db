/*
 * Swing action that brings the bottom panel to the front through the shared panel switcher and
 * then runs the transaction panel's input validation.
 */
package com.brabeza.activation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ShowPanelAction
        extends AbstractAction {
    final MenuHost owner;

    ShowPanelAction(MenuHost host, String text, Icon graphic) {
        super(text, graphic);
        this.owner = host;
    }

    public void actionPerformed(ActionEvent event) {
        AppContext.panelSwitcher.showPanel(AppContext.bottomPanel);
        TransactionPanel.validateInput();
    }
}
