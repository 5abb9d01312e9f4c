package com.bravemex.core;

public class BraveMex {
    /**
     * EXCLUDED means recorded text is sanitized.
     */
    public enum SanitizerType {
        NONE,
        EXCLUDED
    }
}
