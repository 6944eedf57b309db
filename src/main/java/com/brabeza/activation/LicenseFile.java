/*
 * Holds one mutable integer state shared across the package, starting at zero.
 */
package com.brabeza.activation;

class LicenseFile {
    static int state = 0;
}
