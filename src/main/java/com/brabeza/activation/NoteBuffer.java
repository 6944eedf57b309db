/*
 * Holds one program-wide text in a static field, empty until set.
 */
package com.brabeza.activation;

class NoteBuffer {
    private static String text = "";

    static String getText() {
        return text;
    }

    static void setText(String value) {
        text = value;
    }
}
