/*
 * Holds the JPush message permission name as a string constant.
 */
package com.zalrato.village.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zalrato.village.android.permission.JPUSH_MESSAGE";
    }
}
