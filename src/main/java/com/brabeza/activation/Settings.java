/*
 * Holds the package-wide static int singleSelect, which starts at zero.
 */
package com.brabeza.activation;

class Settings {
    static int singleSelect = 0;
}
