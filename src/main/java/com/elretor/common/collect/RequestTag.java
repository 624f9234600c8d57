/*
 * Holds one int id set at construction; no member here reads it.
 */
package com.elretor.common.collect;

public class RequestTag {
    private int id;

    public RequestTag(int id) {
        this.id = id;
    }
}
