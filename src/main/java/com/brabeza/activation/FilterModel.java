/*
 * Holds a filter's name and its list of criteria texts. The constructor and setValues copy the
 * list, so later changes to the caller's list don't reach the model, while getValues hands out the
 * model's own list.
 */
package com.brabeza.activation;

import java.util.ArrayList;

/** A named filter: one criteria text per {@link FilterField}. */
class FilterModel {
    private String name;
    private ArrayList<String> values;

    FilterModel(String name, ArrayList<String> values) {
        this.name = name;
        setValues(values);
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    ArrayList<String> getValues() {
        return values;
    }

    void setValues(ArrayList<String> values) {
        this.values = new ArrayList<String>(values);
    }

    /**
     * For example, name "A" with values "x", "" and "y" gives "A x  y", with a double space for
     * the empty value.
     */
    String getDescription() {
        return name + ' ' + String.join(" ", values);
    }

    /**
     * Also true when the list has no values at all.
     */
    boolean isEmpty() {
        for (String value : values) {
            if (!value.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
