/*
 * Checks for exactly one argument, the document path. It then loads the path into the app context
 * and the shadow data manager before building the main window on the Swing event thread. The exit
 * status is 2 for wrong usage and 1 when any start step throws.
 */
package com.brabeza.activation;

import javax.swing.SwingUtilities;

import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

/** Starts the program on the document named on the command line. */
public class Main {
    public static void main(String[] args) {
        if (args.length != 1) {
            System.out.println("usage: java -jar record-viewer.jar DOCUMENT");
            System.exit(2);
        }
        try {
            start(args[0]);
        } catch (Exception e) {
            ErrorLog.error(args[0] + ": " + e.getMessage());
            System.exit(1);
        }
    }

    static MenuHost start(String documentPath) throws Exception {
        AppContext.getInstance().load(documentPath);
        ShadowDataFileManager.getInstance().open(documentPath);
        final MenuHost[] host = new MenuHost[1];
        // invokeAndWait blocks until the window exists, so start can return it; the one-slot array
        // lets the lambda hand it out.
        SwingUtilities.invokeAndWait(() -> {
            host[0] = new MenuHost();
            host[0].setVisible(true);
        });
        return host[0];
    }
}
