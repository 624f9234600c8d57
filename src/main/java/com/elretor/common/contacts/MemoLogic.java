/*
 * Keeps results keyed by transaction id in a ConcurrentHashMap, so different threads can store and
 * take them. remove returns the entry and drops it, while get leaves it in place.
 */
package com.elretor.common.contacts;
import com.elretor.common.contact.ContactResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <b>描述：</b>按事务ID暂存联系人结果<br>
 */
public class MemoLogic<T extends ContactResult> {
	private Map<Integer, T> map = new ConcurrentHashMap<Integer, T>();

	public T get(Integer transId) {
		return map.get(transId);
	}

	public T remove(Integer transId) {
		return map.remove(transId);
	}

	/**
	 * A put with an existing id replaces the earlier result. A null result throws, because
	 * ConcurrentHashMap takes no null values.
	 */
	public void put(int transId, T result) {
		map.put(transId, result);
	}
	
}
