/*
 * Declares one permission-name string constant, grouped inside a nested permission class.
 */
package com.selvonia.dogfinger1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sampleapp.dogfinger1.permission.C2D_MESSAGE";
    }
}
