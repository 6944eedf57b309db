package com.brabeza.activation;

/** The toolbar's filters, in the order of the filter model's values. */
enum FilterField {
    STATUS, TYPE, DATE, LEVEL, RESOURCE
}
