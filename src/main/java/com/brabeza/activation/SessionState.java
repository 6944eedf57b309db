/*
 * Holds one package-wide static counter, which starts at zero.
 */
package com.brabeza.activation;

class SessionState {
    static int counter = 0;
}
