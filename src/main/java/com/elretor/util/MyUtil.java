package com.elretor.util;

/**
 * Shared helper object of the message recorder screens (one instance; getInstance() also makes
 * sure it exists before the emoticon table is read).
 */
public class MyUtil {

    private static MyUtil instance;

    private MyUtil() {
    }

    public static synchronized MyUtil getInstance() {
        if (instance == null) {
            instance = new MyUtil();
        }
        return instance;
    }
}
