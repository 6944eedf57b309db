package com.brabeza;

/** Columns shown under another name than {@link Columns} gives; this program renames none. */
public class ItemOverrides {
    public ColumnSpec get(int index) {
        return null;
    }
}
