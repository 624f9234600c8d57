/*
 * A single shared bitmap cache built on BitmapSoftCache and created with fixed limits on the first
 * getInstance call; get and getBitmap both return the parent cache's getBitmap result for the key.
 */
package com.elretor.task;

import android.graphics.Bitmap;

import com.elretor.common.BitmapSoftCache;

public class BitmapCache extends BitmapSoftCache
{
    private static BitmapCache instance = null;

    public Object get(Object name)
    {
        return getBitmap(name);
    }

    public BitmapCache(int maxSize, int maxObjs)
    {
        super(maxSize, maxObjs);
    }

    public static BitmapCache getInstance()
    {
        if (instance == null)  instance = new BitmapCache(5242880, 10);

        return instance;
    }

    public Bitmap getBitmap(Object name)
    {
        Bitmap map = super.getBitmap(name);

        return map;
    }
}
