/*
 * How a column's value is typed; loading and filter parsing switch on it.
 */
package com.brabeza;

public enum ColumnType {
    TEXT, NUMBER, DATE, DURATION, FLAG, LIST, CATEGORY, KIND, REFERENCES, ICON
}
