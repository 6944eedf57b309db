/*
 * Holds one program-wide integer flag in a static field, starting at zero.
 */
package com.brabeza.activation;

class ControlFlags {
    static int flag = 0;
}
