package com.brabeza.activation;

import java.util.Locale;

class Locales {
    // A bundle of this locale would need its text re-encoded; only the root bundle ships.
    static final Locale REENCODED = Locale.CHINESE;
}
