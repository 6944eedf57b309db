/*
 * Keeps one ColumnSpec per field, built once in the static block, all right-aligned and 60 wide.
 * Names and types are derived from the index on each call, and the type decides how loading and
 * filter text convert a field's value.
 */
package com.brabeza;

/**
 * The 220 fields of a record. Only the fields the program reads carry a name of their own;
 * every other column is named by its index.
 */
public class Columns {
    public static final int COUNT = 220;
    /**
     * Indexes 0 to 16 take these names in order, so inserting one shifts every later column; from
     * 17 on nameOf falls back to the number.
     */
    private static final String[] names = {"Id", "Name", "Start", "Finish", "Duration", "% Complete",
            "Resource", "Highlight", "Level", "Attachments", "Address", "Default", "Remaining",
            "Status date", "Adjustment", "Target date", "Note"};
    private static final ColumnSpec[] specs = new ColumnSpec[COUNT];

    static {
        for (int i = 0; i < COUNT; i++) {
            specs[i] = new ColumnSpec(i, Alignment.RIGHT, 60);
        }
    }

    /**
     * An index outside 0 to 219 throws ArrayIndexOutOfBoundsException.
     */
    public static ColumnSpec get(int index) {
        return specs[index];
    }

    static String nameOf(int index) {
        return index < names.length ? names[index] : Integer.toString(index);
    }

    static ColumnType typeOf(int index) {
        switch (index) {
            case 0:
            case 5:
            case 8:
                return ColumnType.NUMBER;
            case 2:
            case 3:
            case 13:
            case 15:
                return ColumnType.DATE;
            case 4:
            case 12:
            case 14:
                return ColumnType.DURATION;
            case 9:
                return ColumnType.LIST;
            case 25:
                return ColumnType.CATEGORY;
            case 180:
                return ColumnType.KIND;
            case 188:
                return ColumnType.REFERENCES;
            case 190:
                return ColumnType.ICON;
            case 7:
            case 11:
            case 60:
            case 61:
            case 139:
            case 189:
            case 191:
                return ColumnType.FLAG;
            default:
                // Unlisted indexes: 74 to 96 inclusive are flags, e.g. 80 is FLAG while 97 is
                // TEXT.
                return index >= 74 && index <= 96 ? ColumnType.FLAG : ColumnType.TEXT;
        }
    }
}
