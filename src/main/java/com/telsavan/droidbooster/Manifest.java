/*
 * Holds the app's custom permission names as string constants in a nested permission class.
 */
package com.telsavan.droidbooster;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.telsavan.droidbooster.permission.C2D_MESSAGE";
        public static final String READ_PRO_STATUS="com.telsavan.droidbooster.READ_PRO_STATUS";
    }
}
