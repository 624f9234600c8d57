/*
 * Hands out increasing transaction ids, starting at 1, from one synchronized singleton counter.
 */
package com.elretor.util;

public class TransidFactory {
	private static TransidFactory instance;
	private int transid = 0;

	public static synchronized TransidFactory getInstance() {
		if (instance == null) {
			instance = new TransidFactory();
		}
		return instance;
	}

	public synchronized int getTransid() {
		transid++;
		return transid;
	}
}
