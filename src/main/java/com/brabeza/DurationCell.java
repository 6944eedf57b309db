/*
 * Displays a duration; a null amount shows as an empty string rather than "null".
 */
package com.brabeza;

public class DurationCell {
    private final Amount amount;

    public DurationCell(Amount amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount == null ? "" : amount.toString();
    }
}
