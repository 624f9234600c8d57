/*
 * Process-wide set of strings behind a lazily created singleton. Every read and write locks on the
 * singleton itself.
 */
package com.elretor.util;

import java.util.HashSet;
import java.util.Set;

public class StringSetManager {
	private Set keySet = null;
	private static StringSetManager instance = null;
	
	private StringSetManager() {
		keySet = new HashSet();
	}
	
	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public synchronized static StringSetManager getInstance() {
		if (instance == null) {
			instance = new StringSetManager();
		}
		return instance;
	}
	
	/**
	 * Alias of addKey.
	 */
	public void add(String key) {
		addKey(key);
	}

	public void addKey(String key) {
		// Locks on the static instance, which getInstance has set, since getInstance is the only
		// way to obtain an object.
		synchronized(instance) { 
			keySet.add(key);
		}
	}
	
	public void removeKey(String key) {
		synchronized(instance) {
			keySet.remove(key);
		}
	}
	
	public boolean containsKey(String key) {
		synchronized (instance) {
			return keySet.contains(key);
		}
	}

	/**
	 * Alias of containsKey.
	 */
	public boolean contains(String key) {
		return containsKey(key);
	}
}
