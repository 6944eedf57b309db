/*
 * Names one resource from the document header's resources line.
 */
package com.brabeza;

public class LogEntry {
    private final String resource;

    public LogEntry(String resource) {
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }
}
