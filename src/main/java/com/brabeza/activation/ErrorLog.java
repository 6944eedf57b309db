package com.brabeza.activation;

/** The program's log (standard output) and the main window's status line. */
public class ErrorLog {
    static boolean skipChecks = false;

    public static void log(String message) {
        System.out.println(message);
    }

    public static void error(String message) {
        System.out.println("ERROR " + message);
    }

    public static void warning(String message) {
        System.out.println("WARNING " + message);
    }

    public static void showError(String message) {
        error(message);
        setStatus(message);
    }

    // The number is how long the message matters in seconds; the status line keeps it until the next one.
    public static void showStatus(int seconds, String message) {
        log(message);
        setStatus(message);
    }

    private static void setStatus(String message) {
        if (AppContext.mainFrame != null) {
            AppContext.mainFrame.setStatusText(message);
        }
    }
}
