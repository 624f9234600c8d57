package com.elretor.jpushutil;

/**
 * The push settings kept by the voice engine; it holds no settings of its own yet.
 */
public class MyPreferenceManager {
}
