/*
 * Wraps a record attached to another record's list column.
 */
package com.brabeza;

public class ListItem {
    private final Item2 record;

    public ListItem(Item2 record) {
        this.record = record;
    }

    public Item2 getRecord() {
        return record;
    }
}
