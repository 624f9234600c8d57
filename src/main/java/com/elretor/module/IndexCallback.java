/*
 * Single-method callback that hands an integer index to whoever implements it.
 */
package com.elretor.module;

public interface IndexCallback {
    void onIndex(int index);
}
