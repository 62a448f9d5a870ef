/*
 * Holds the custom permission names used for cloud-to-device messaging and for receiving maps.
 */
package com.zentenix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zentenix.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.zentenix.permission.MAPS_RECEIVE";
    }
}
