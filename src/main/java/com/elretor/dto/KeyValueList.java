/*
 * Ordered list of string key/value pairs kept in insertion order; duplicate keys are kept, and
 * lookup is only by iterating.
 */
package com.elretor.dto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyValueList {
    private List items = new ArrayList();

    public static class KeyValuePair {
        private String key;
        private String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * The raw iterator yields KeyValuePair objects straight from the backing list, so remove
     * through it changes the list.
     */
    public Iterator iterator() {
        return this.items.iterator();
    }

    public void add(String key, String value) {
        this.items.add(new KeyValuePair(key, value));
    }
}
