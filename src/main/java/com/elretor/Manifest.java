/*
 * Collects three fixed string constants in a nested class named permission, so other code shares
 * one place for these literal names.
 */
package com.elretor;

public final class Manifest {

    public static final class permission {
        public static final String imo = "getui.permission.GetuiService.com.imo";
        public static final String BAIDU_LOCATION_SERVICE = "com.elretor.permission.BAIDU_LOCATION_SERVICE";
        public static final String MIPUSH_RECEIVE = "com.elretor.permission.MIPUSH_RECEIVE";
    }
}
