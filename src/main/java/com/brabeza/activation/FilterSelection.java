package com.brabeza.activation;

/** The filter picked from the toolbar's menu; nothing is picked in this program, the toolbar only clears it. */
class FilterSelection {
}
