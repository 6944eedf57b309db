/*
 * Values of the kind column, 180; records start as PLAIN.
 */
package com.brabeza;

public enum Kind {
    SIGN, ENCRYPT, PLAIN
}
