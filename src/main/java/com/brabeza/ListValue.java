/*
 * The list column's value: attached records, in the order listed.
 */
package com.brabeza;

import java.util.LinkedList;

public class ListValue {
    private final LinkedList<ListItem> items = new LinkedList<ListItem>();

    public LinkedList<ListItem> getItems() {
        return items;
    }
}
