/*
 * Holds results by trans id until taken; take removes the entry, so each result is returned at
 * most once, and null when absent.
 */
package com.elretor.common.contact;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PendingContactResults {
    /**
     * ConcurrentHashMap accepts no null keys or values, so put with a null result, or take(null),
     * throws NullPointerException.
     */
    private Map results = new ConcurrentHashMap();

    public BaseContactResult take(Integer transId) {
        return (BaseContactResult) results.remove(transId);
    }

    public void put(int transId, BaseContactResult result) {
        results.put(transId, result);
    }
}
