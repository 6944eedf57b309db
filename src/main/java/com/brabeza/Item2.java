/*
 * Holds a record's values in an array indexed like Columns, plus the ids it refers to and whether
 * it is shown. The constructor fills flag columns with FALSE and the kind column with Kind.PLAIN,
 * so those never read as null, then stores the id in field 0.
 */
package com.brabeza;

import java.util.LinkedList;

/** One record of the document: 220 fields, laid out as {@link Columns} describes them. */
public class Item2 {
    private final Object[] fields = new Object[Columns.COUNT];
    private final LinkedList<Integer> referencedIds = new LinkedList<Integer>();
    /**
     * Starts shown; the loader clears it for records marked hidden.
     */
    private Boolean included = Boolean.TRUE;

    public Item2(int id) {
        for (int i = 0; i < Columns.COUNT; i++) {
            if (Columns.typeOf(i) == ColumnType.FLAG) {
                fields[i] = Boolean.FALSE;
            } else if (Columns.typeOf(i) == ColumnType.KIND) {
                fields[i] = Kind.PLAIN;
            }
        }
        // getId casts field 0, so putting a non-Integer there makes getId throw
        // ClassCastException.
        fields[0] = Integer.valueOf(id);
    }

    public Object getField(int index) {
        return fields[index];
    }

    public void setField(int index, Object value) {
        fields[index] = value;
    }

    public Integer getId() {
        return (Integer) fields[0];
    }

    public String getIdentifier() {
        // Throws NullPointerException if field 0 has been set to null.
        return fields[0].toString();
    }

    public Boolean getIncluded() {
        return included;
    }

    public void setIncluded(Boolean included) {
        this.included = included;
    }

    /**
     * The live list is returned, and the loader adds to it directly.
     */
    public LinkedList<Integer> getReferencedIds() {
        return referencedIds;
    }
}
