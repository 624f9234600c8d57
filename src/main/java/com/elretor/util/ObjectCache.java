/*
 * Caches employee info items in a static map keyed by uid. A missing item is loaded from
 * IMOApp.imoStorage the first time it is asked for, and the result is stored.
 */
package com.elretor.util;

import com.elretor.global.IMOApp;
import com.elretor.network.packet.EmployeeInfoItem;

import java.util.HashMap;

/**
 * 对象缓存
 */
public class ObjectCache {
    /**
     * Static, so every instance shares the same entries.
     */
    private static final HashMap<Integer, EmployeeInfoItem> cache;
    private static ObjectCache instance;

    static {
        cache = new HashMap();
        instance = null;
    }

    private ObjectCache() {
    }

    public static ObjectCache getInstance() {
        if (instance == null) {
            instance = new ObjectCache();
        }
        return instance;
    }

    public void putItem(Integer uid, EmployeeInfoItem item) {
        cache.put(uid, item);
    }

    public EmployeeInfoItem getItem(Integer uid) {
        EmployeeInfoItem item = cache.get(uid);
        // A lookup that throws or returns null stores null. HashMap.get then still returns null,
        // so the next call for that uid queries storage again.
        if (item == null) {
            try {
                item = IMOApp.imoStorage.getEmployeeInfo(uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            putItem(uid, item);
        }
        return item;
    }
}
