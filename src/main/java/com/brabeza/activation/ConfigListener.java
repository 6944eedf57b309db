/*
 * Callback that receives a setting's key with its new and previous values.
 */
package com.brabeza.activation;

interface ConfigListener {
    void onChange(String key, String newValue, String previous);
}
