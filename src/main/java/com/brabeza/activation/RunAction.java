/*
 * A Swing action bound to one command string: firing it records the command in AppContext, has the
 * main frame execute it and then refreshes the frame.
 */
package com.brabeza.activation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class RunAction extends AbstractAction {

    final String command;
    final MenuHost owner;

    RunAction(MenuHost owner, String label, Icon icon, String command) {
        super(label, icon);
        this.owner = owner;
        this.command = command;
    }

    public void actionPerformed(ActionEvent e) {
        AppContext.recordCommand(command);
        AppContext.mainFrame.execute(this.command);
        AppContext.mainFrame.refresh();
    }
}
