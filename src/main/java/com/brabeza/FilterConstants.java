package com.brabeza;

/** How a filter criterion tests its field. */
public enum FilterConstants {
    IS_ANY_VALUE, EQUALS, WITHIN, OVERLAPS, TIME_WITHIN
}
