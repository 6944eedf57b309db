/*
 * Told when a filter toolbar's filter changes, with a flag saying whether it was reset.
 */
package com.brabeza.activation;

interface FilterOwner {
    void filterChanged(boolean reset, FilterToolBar bar);
}
