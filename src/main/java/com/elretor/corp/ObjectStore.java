/*
 * Process-wide holder that passes objects around by string key. store files an object under a
 * fresh random UUID string and returns that key for later get or remove calls, while put lets the
 * caller choose a key and replaces any earlier entry. The map is a ConcurrentHashMap, so a null
 * key or object throws.
 */
package com.elretor.corp;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 以字符串为键的本地对象缓存, 自动生成的键为UUID
 */
public class ObjectStore {
    private static ObjectStore instance = new ObjectStore();
    private Map<String, Object> objects = new ConcurrentHashMap<String, Object>();

    public static ObjectStore getInstance() {
        return instance;
    }

    public String store(Object obj) {
        String key = UUID.randomUUID().toString();
        put(key, obj);
        return key;
    }

    public void put(String key, Object obj) {
        objects.put(key, obj);
    }

    public Object get(String key) {
        return objects.get(key);
    }

    public Object remove(String key) {
        return objects.remove(key);
    }
}
