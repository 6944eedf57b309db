/*
 * Describes one record column by index, alignment and width. Name and type are not stored; each
 * call looks them up in Columns by index, so they always follow Columns.
 */
package com.brabeza;

public class ColumnSpec {
    private final int index;
    private final Alignment alignment;
    private final int width;

    public ColumnSpec(int index, Alignment alignment, int width) {
        this.index = index;
        this.alignment = alignment;
        this.width = width;
    }

    public String getName() {
        return Columns.nameOf(index);
    }

    public int getIndex() {
        return index;
    }

    public ColumnType getType() {
        return Columns.typeOf(index);
    }

    public int getWidth() {
        return width;
    }
}
