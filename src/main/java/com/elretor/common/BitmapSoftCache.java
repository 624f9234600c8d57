/*
 * Caches bitmaps by key under a byte budget, holding each bitmap in a SoftEntry inside a
 * synchronized BitmapLruMap rather than in the HashMap this class extends. get and put route to
 * getBitmap and putBitmap, and each lookup and insert first calls clearRecycled to drain entries
 * from the ReferenceQueue. currentBytes is the shared running total: putBitmap raises it, and
 * clearRecycled, replacement and eviction lower it.
 */
package com.elretor.common;

import android.graphics.Bitmap;

import com.elretor.util.AppLog;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BitmapSoftCache extends HashMap {

    private Map map;
    private ReferenceQueue queue;
    /**
     * Upper bound on currentBytes; going over it makes removeEldestEntry evict.
     */
    private int maxBytes = 0;
    /**
     * Running sum of height times row bytes over the entries counted in.
     */
    private int currentBytes = 0;

    public BitmapSoftCache(int maxBytes, int maxCount) {
        this.maxBytes = maxBytes;
        map = Collections.synchronizedMap(new BitmapLruMap(maxCount));
        queue = new ReferenceQueue();
    }

    public int getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(int currentBytes) {
        this.currentBytes = currentBytes;
    }

    @Override
    public boolean containsKey(Object key) {

        clearRecycled();

        return map.containsKey(key);
    }

    public Bitmap getBitmap(Object key) {

        clearRecycled();

        SoftEntry entry = (SoftEntry) map.get(key);
        Bitmap obj = null;

        if (entry != null) {
            obj = (Bitmap) entry.get();
        }

        return obj;
    }

    public Bitmap putBitmap(Object key, Bitmap value) {

        if (key == null || value == null)
            return null;

        clearRecycled();

        SoftEntry entry = new SoftEntry(key, value, queue);
        // Size is rows times bytes per row, e.g. 100 rows of 400 bytes counts 40000.
        entry.setState(value.getHeight() * value.getRowBytes());

        // Added before map.put so the eviction check in removeEldestEntry already sees this
        // bitmap's bytes.
        currentBytes += entry.getState();

        SoftEntry previous = (SoftEntry) map.put(key, entry);
        Bitmap old = previous == null ? null : (Bitmap) previous.get();

        // Only a replaced entry whose bitmap is still reachable is subtracted and cleared here.
        if (old != null) {
            currentBytes -= previous.getState();
            previous.clear();
        }

        AppLog.logError("FixCapBitmapSoftCache", "put:" + key + ",Bytes:" + entry.getState() + ", current:" + currentBytes + ",size:" + map.size());

        return old;
    }

    public void clearRecycled() {

        // poll does not block; the loop ends as soon as the queue is empty.
        SoftEntry value = (SoftEntry) queue.poll();

        while (value != null) {

            // A queued entry may still return its bitmap, which is recycled before the key is
            // dropped.
            if (value.get() != null){
                ((Bitmap) value.get()).recycle();
            }

            currentBytes -= value.getState();
            map.remove(value.getKey());

            AppLog.logError("FixCapBitmapSoftCache", "clearMap:" + value.getKey() + ",Bytes:" + value.getState() + ", current:" + currentBytes + ",size:" + map.size());

            value = (SoftEntry) queue.poll();
        }
    }

    private class BitmapLruMap extends LruMap {
        public BitmapLruMap(int maxcount) {

            super(maxcount);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {

            // Evicts when the count exceeds CACHE_CAPASITY or when the running total, which
            // already includes the entry just put, exceeds maxBytes.
            boolean remove = super.size() > CACHE_CAPASITY || getCurrentBytes() > maxBytes;

            if (remove) {

                // Bytes are subtracted here only for an entry whose bitmap is still reachable.
                if (((SoftEntry) eldest.getValue()).get() != null) {

                    setCurrentBytes(getCurrentBytes() - ((SoftEntry) eldest.getValue()).getState());

                    AppLog.logDebug("FixCapBitmapSoftCache", "removeEldestEntry:" + ((SoftEntry) eldest.getValue()).getKey() + ",Bytes:" + ((SoftEntry) eldest.getValue()).getState() + ", current:" + getCurrentBytes() + ",size:" + size());
                }
            }
            return remove;
        }
    }

    @Override
    public Object get(Object k) {

        return getBitmap(k);
    }

    @Override
    public Object put(Object k, Object v) {

        return putBitmap(k, (Bitmap) v);
    }
}
