/*
 * Static helpers shared by the user interface: screen scaling, spacers, buttons, dialogs and
 * opening files, plus finding the install folder and its language subfolder. getAppDir caches its
 * answer on the first call, so a shortcut that changes later is only seen after a restart.
 * isReadOnly and confirm read the open document's path and the main frame from AppContext.
 */
package com.brabeza.activation;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.brabeza.Columns;

/** Helpers for the user interface and the program's files. */
public class StringUtils {
    static final String SHORTCUT = "install.lnk";
    /**
     * Null until getAppDir first runs; after that it always ends with a separator, so callers can
     * append names to it directly.
     */
    private static String appDir = null;

    public static float getScale() {
        // At 144 dpi this gives 1.5, so scaled(12) returns 18.
        return Toolkit.getDefaultToolkit().getScreenResolution() / 96.0F;
    }

    public static float scaled(float size) {
        return size * getScale();
    }

    public static Font getFont() {
        return UIManager.getFont("Label.font");
    }

    // The install folder is a shortcut's target when the jar's folder holds a valid one, else the jar's folder.
    public static String getAppDir() {
        if (appDir == null) {
            URL location = StringUtils.class.getProtectionDomain().getCodeSource().getLocation();
            // The parent folder of the code source location, which is the folder holding the jar
            // when the program runs from one.
            File jarDir = new File(URI.create(location.toString())).getParentFile();
            appDir = jarDir.getPath() + File.separator;
            File shortcut = new File(jarDir, SHORTCUT);
            if (shortcut.isFile()) {
                InstallInfo info = new InstallInfo();
                info.loadFromFile(shortcut.getPath());
                if (info.isValidPath() && info.isDirectory()) {
                    // Replaced only when the shortcut names an existing folder; otherwise the
                    // jar's folder stays.
                    appDir = info.getCombined() + File.separator;
                }
            }
        }
        return appDir;
    }

    public static JButton createButton(String label, ActionListener listener) {
        JButton button = new JButton(label);
        // The label doubles as the action command, so one listener can tell buttons apart by it.
        button.setActionCommand(label);
        button.addActionListener(listener);
        return button;
    }

    public static Component horizontalSpacer() {
        return Box.createRigidArea(new Dimension(5, 0));
    }

    public static Component verticalSpacer() {
        return Box.createRigidArea(new Dimension(0, 5));
    }

    public static Component verticalStrut(int height) {
        return Box.createVerticalStrut(height);
    }

    public static void openFile(String path) {
        try {
            Desktop.getDesktop().open(new File(path));
        } catch (Exception e) {
            // Failures are logged and never thrown to the caller.
            ErrorLog.error("cannot open " + path + ": " + e.getMessage());
        }
    }

    public static String buildLocalizedPath() {
        // For example, /opt/app/ with German as the default language gives /opt/app/de/.
        return getAppDir() + Locale.getDefault().getLanguage() + File.separator;
    }

    public static boolean confirm(String message, String title) {
        // Closing the dialog without choosing counts as No.
        return JOptionPane.showConfirmDialog(AppContext.mainFrame, message, title,
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public static boolean isIdAllowed(int id) {
        return id >= 0 && id < Columns.COUNT;
    }

    public static boolean isReadOnly() {
        String path = AppContext.getInstance().getPath();
        // With no open document the answer is false; a path that can't be written, including one
        // that doesn't exist, counts as read-only.
        return path != null && !new File(path).canWrite();
    }

    // The program always starts in the normal mode; 1 would be the condensed one.
    public static int getStartupMode() {
        return 0;
    }

    public static boolean isSupportedLocale() {
        // True for every default language except English.
        return !Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage());
    }
}
