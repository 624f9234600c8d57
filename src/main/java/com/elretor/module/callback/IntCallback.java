/*
 * Callback that hands back a single integer result code.
 */
package com.elretor.module.callback;

public interface IntCallback {

	public void onResult(int code);
}
