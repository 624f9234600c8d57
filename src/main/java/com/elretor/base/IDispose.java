/*
 * Contract for objects that release their resources when dispose is called.
 */
package com.elretor.base;

public interface IDispose {
	/**
	 * 释放资源，将变量置为null
	 */
    public void dispose();
}
