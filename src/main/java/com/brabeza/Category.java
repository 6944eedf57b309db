/*
 * Values of the category field, column 25, read from text by exact name.
 */
package com.brabeza;

public enum Category {
    INFO, WARNING, ERROR, PASSWORD, SIGNATURE, ENCRYPTION, DECRYPTION, COPYRIGHT
}
