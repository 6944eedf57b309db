/*
 * Receives the record picked in a table; ViewHost hands each settled pick to its model through it.
 */
package com.brabeza.activation;

interface TableListener {
    void select(Object item);
}
