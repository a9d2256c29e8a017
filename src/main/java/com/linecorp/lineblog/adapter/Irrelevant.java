package com.linecorp.lineblog.adapter;

/**
 * Means the object that should be irrelevant with a specific item of the list
 */
enum Irrelevant {
    /**
     * The only constant, so INSTANCE is the sole value of this type.
     */
    INSTANCE
}
