/*
 * Holds one permission name as a string constant in the nested class permission.
 */
package com.melbevik.guanli;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.melbevik.guanli.permission.JPUSH_MESSAGE";
    }
}
