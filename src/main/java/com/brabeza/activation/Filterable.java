/*
 * Implemented by a part that fills its level choices from a level count.
 */
package com.brabeza.activation;

interface Filterable {
    void populateLevels(int levels);
}
