package com.brabeza.activation;

/** A read-only document keeps the filter it has. */
class AccessGuard {

    static boolean isLocked() {
        return StringUtils.isReadOnly();
    }
}
