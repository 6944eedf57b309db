/*
 * Horizontal alignment of a column; Columns gives every column RIGHT.
 */
package com.brabeza;

public enum Alignment {
    LEFT, RIGHT
}
