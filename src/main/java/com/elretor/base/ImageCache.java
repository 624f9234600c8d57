/*
 * Soft cache of bitmaps keyed by string, with a shared instance that is created lazily on the
 * first getInst call.
 */
package com.elretor.base;

import android.graphics.Bitmap;

import com.elretor.common.FixCapBitmapSoftCache;

public class ImageCache extends FixCapBitmapSoftCache<String>{

	private static final long serialVersionUID = 9013272223135971755L;
	private static ImageCache ms_Inst = null;
    
    
    public ImageCache(int nCapacityInBytes, int nMaxPicCnt) {
		super(nCapacityInBytes, nMaxPicCnt);
	}
    
    public static ImageCache getInst(){
        if(null == ms_Inst){
            // The shared instance holds at most 5 * 1024 * 1024 = 5,242,880 bytes and at most 10
            // pictures.
            ms_Inst = new ImageCache(5 * 1024 * 1024, 10);
        }
        return ms_Inst;
    }

	@Override
	public Bitmap get(Object key) {
		return super.get(key);
	}
    
}
