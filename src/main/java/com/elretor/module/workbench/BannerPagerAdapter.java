/*
 * Pager adapter for the workbench banner carousel that fakes endless scrolling by reporting a huge
 * page count and mapping each position back onto the banner list by modulo. Each page is a new
 * full-size ImageView showing the banner's downloaded image through a bitmap cache, and it opens
 * the banner link on tap when one exists.
 */
package com.elretor.module.workbench;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.elretor.common.ImageCompressor;
import com.elretor.util.AppUtils;
import com.elretor.util.BitmapCache2;
import com.elretor.util.FileStorage;
import com.elretor.util.Md5Util;

import java.util.List;

public class BannerPagerAdapter extends android.support.v4.view.PagerAdapter{

    private List bannerItems;
    Context app;

    public BannerPagerAdapter(Context app, List bannerItems){
        this.bannerItems = bannerItems;
        this.app = app;
    }

    @Override
    public int getCount(){
        // An empty or null list gives zero pages, so instantiateItem is not reached with no items.
        return (bannerItems == null) || (bannerItems.size() == 0) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj){
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        ImageView imageView = null;
        if(bannerItems.size() > 0){
            // With 3 banners, position 7 maps to item 1; the negative check keeps the index in
            // range should a negative position arrive.
            int realPos = position % bannerItems.size();
            if(realPos < 0){
                realPos += bannerItems.size();
            }
            imageView = new ImageView(app);
            android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(-1, -1);
            imageView.setLayoutParams(params);
            imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);


            ViewParent parent = imageView.getParent();
            if(parent != null){
                ViewGroup group = (ViewGroup)parent;
                group.removeView(imageView);
            }

            BannerImgItem item = (BannerImgItem)bannerItems.get(realPos);
            String imagePath = localImagePath(item.getImageUrl());
            // The cache key is the local file path. A miss decodes the file scaled to the screen
            // size, which requires the context to be an Activity, and stores the result.
            Bitmap bitmap = BitmapCache2.purgeCleared().getBitmap(imagePath);
            if(bitmap == null){
                bitmap = ImageCompressor.loadScaledBitmap(imagePath, AppUtils.getScreenWidth((Activity)app), AppUtils.getScreenHeight((Activity)app));
                if(bitmap != null){
                    BitmapCache2.purgeCleared().putBitmap(bitmap, imagePath);
                }
            }
            if(bitmap != null){
                imageView.setImageBitmap(bitmap);
            }

            String linkUrl = item.getLinkUrl();
            if(!TextUtils.isEmpty(linkUrl)){
                imageView.setOnClickListener(new BannerClickListener(this, item));
            }
            container.addView(imageView);
        }

        return imageView;
    }

    /**
     * Must match the fragment's naming, so the files it downloads are the ones read here: the MD5
     * of the image URL names the file in the banner folder.
     */
    private String localImagePath(String imageUrl){
        return FileStorage.getWorkBenchBannerPath(Md5Util.md5Hex(imageUrl));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View)object);
    }
}
