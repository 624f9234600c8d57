/*
 * Base class with success and failure hooks, both returning 0 unless overridden.
 */
package com.elretor.base;

public class ICommand {

	/**
	 * 成功
	 */
	public int executeS() {
		return 0;
	}

	/**
	 * 
	 * 失败
	 */
	public int executeF() {
		return 0;
	}
	

}
