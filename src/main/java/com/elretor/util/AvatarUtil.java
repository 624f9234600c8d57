/*
 * Builds rounded avatar bitmaps for image views. Default head images chosen by sex are scaled,
 * clipped to rounded corners by toRoundedBitmap and stamped with a name's first letter by
 * drawTextOnBitmap, while remote images are only rounded. A shared static cache holds scaled
 * resource avatars under string keys, and its keyed accessors lock on the cache object.
 * Intermediate bitmaps are recycled once a new one has been derived from them, with checks so the
 * caller's source and the result are not recycled. Loading the class reads a dimension through
 * IMOApp.getInstance(), so the application instance must exist first.
 */
package com.elretor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.common.BitmapSoftCache;
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUtil {
	/**
	 * Color.alpha(0) is 0, so the default border colour is fully transparent, rather than the -1
	 * that turns the border off.
	 */
	private static int transparentColor = Color.alpha(0);
	
	
	/**
	 * getCachedBitmap, putCachedBitmap, removeCachedBitmap and releaseImage lock this object;
	 * clearCache and trimCache call it directly.
	 */
	private static BitmapSoftCache bitmapCache_id = new BitmapSoftCache(15*1024*1024, 30);
	
	public static Bitmap getCachedBitmap(String key){
		synchronized (bitmapCache_id){
			return bitmapCache_id.getBitmap(key);
		}
	}
	
	public static void putCachedBitmap(String key, Bitmap bitmap){
		synchronized (bitmapCache_id){
			bitmapCache_id.putBitmap(key, bitmap);
		}
	}
	
	public static void removeCachedBitmap(String key){
		synchronized (bitmapCache_id){
			bitmapCache_id.remove(key);
		}
	}
	
	public static void clearCache(){
		bitmapCache_id.clear();
	}
	
	public static void trimCache(){
		bitmapCache_id.clearRecycled();
	}
	
	/**
	 * Without a remote image, the default head for the sex is built at widthPixel square and the
	 * first character of name is drawn on it; an empty name shows the generic people icon instead.
	 * With a remote image, the image is only rounded and keeps its own size.
	 */
	public static void setAvatarImage(boolean sex, String name, ImageView avatar, Context context, float widthPixel, float heightPixel, Bitmap remoteAvatarImage, int transparentColor){
		int alpha = Color.alpha(0);
		if(remoteAvatarImage == null){
			Bitmap beforeDrawText;
			if (sex){
				beforeDrawText = drawableToAvatar(defaultAvatarIds[0], transparentColor, alpha, widthPixel, widthPixel);
			} else {
				beforeDrawText = drawableToAvatar(defaultAvatarIds[1], transparentColor, alpha, widthPixel, widthPixel);
			}
			
			if (name.equals("")){
				avatar.setImageBitmap(BitmapFactory.decodeResource( context.getResources(), R.drawable.task_people_icon));
			} else {
				Bitmap finalBitmap = drawTextOnBitmap(name, beforeDrawText, context);
				avatar.setImageBitmap(finalBitmap);
				// drawTextOnBitmap returns a copy, so the intermediate head can be recycled once
				// the view holds the copy.
				beforeDrawText.recycle();
			}
			
		
		} else {
			
			Bitmap roundedImageBitmap = roundWithScale(remoteAvatarImage, transparentColor, alpha, widthPixel, heightPixel);
			avatar.setImageBitmap(roundedImageBitmap);

		
		}
	}
	
	public static void setSmallHeadIcon(ImageView ivSmallhead, int friendId){
		assert(friendId != 0);
		// Without the application instance, the view is left unchanged.
		if (IMOApp.getInstance() == null)
			return;
		if(IMOApp.getInstance().isUserEnabled(friendId)){
			ivSmallhead.setImageResource(R.drawable.icon_head_left_small_boy);
		}else{
			ivSmallhead.setImageResource(R.drawable.icon_head_left_small);
		}
	}
	
	/**
	 * setUserAvatar uses index 0 when getSex() is 1 and index 1 otherwise.
	 */
	private static final int defaultAvatarIds[]={
		R.drawable.icon_head_search_boy,
		R.drawable.icon_head_search_girl,
	};
	
	public static void setUserAvatar(UserBaseInfo friend, ImageView avatar, Context context){
		boolean sex = false;
		String name = "";
		if (friend != null){
			sex = friend.getSex() == 1;
			// Only the first character of the name is kept for drawing. With a null friend the
			// name stays empty, and setAvatarImage falls back to the generic icon.
			name = friend.getName().substring(0, 1);
		}
		
		// Width and height both come from the same dimension, so the avatar is square.
		float widthPixel = context.getResources().getDimensionPixelSize(R.dimen.dp30);
		float heightPixel = context.getResources().getDimensionPixelSize(R.dimen.dp30);
		Bitmap remoteAvatarImage = null;
		setAvatarImage(sex, name, avatar, context, widthPixel, heightPixel, remoteAvatarImage, CommonConfig.iconRoundCorner);
	}

	public static void setRoundedBitmap(ImageView imageView, Bitmap src,
			int transparentColor, float faceHeight) {
		Bitmap smallRound = scaleAndRound(src, CommonConfig.iconRoundCorner, 
                faceHeight,faceHeight,transparentColor);
        imageView.setImageBitmap(smallRound);
	}
	
	public static Bitmap scaleBitmap(Bitmap target, float newWidth, float newHeight){
		int width = target.getWidth();
		int height = target.getHeight();

		Matrix matrix = new Matrix();
		// Example: a 120×80 bitmap scaled to 60×60 uses factors 0.5 and 0.75. Bitmap.createBitmap
		// can return the source itself when the transform changes nothing, which is why callers
		// compare before recycling.
		matrix.postScale((newWidth) / width, (newHeight) / height);
		return Bitmap.createBitmap(target, 0, 0, width, height,
				matrix, true);
	}

	public static void releaseImage(ImageView imageView, String key){
		if (imageView != null){
			Drawable drawable = imageView.getDrawable();
			imageView.setImageDrawable(null);
			if (drawable != null)
				drawable.setCallback(null);
			// The bitmap is not recycled here. Its cache entry is removed only when the cached
			// bitmap is this same object, so a newer bitmap stored under the key survives.
			if ((drawable != null) && (drawable instanceof BitmapDrawable)){
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (key != null){
					synchronized (bitmapCache_id){
						if (bitmapCache_id.getBitmap(key) == bitmap){
							bitmapCache_id.remove(key);
						}
					}
				}
			}
		}
	}


	public static void setFaceBitmap(final ImageView view, Bitmap bitmap, int status,int strokeColor){

		// Scales the bitmap to a square of titlebar_face_height and rounds it with
		// iconRoundCorner, using strokeColor as the border colour.
		float faceHeight = IMOApp.getInstance().getResources().getDimension(R.dimen.titlebar_face_height);
        Bitmap smallRound = scaleAndRound(bitmap, CommonConfig.iconRoundCorner, 
                faceHeight,faceHeight,strokeColor);           
        view.setImageBitmap(smallRound);
        
		// Status 0 draws the view at alpha 128 out of 255, roughly half opacity.
		if (status == 0){
			view.setAlpha(128);
		}
		else{
			view.setAlpha(0xffffff);
		}
	}

    public static Bitmap drawableToAvatar(int id, float pixel, int transparentColor, float widthPixel, float heightPixel) {
    	BitmapDrawable bitmapDrawable = 
        		(BitmapDrawable) IMOApp.getInstance().getResources().getDrawable(id);
        Bitmap scaled = scaleBitmap(bitmapDrawable.getBitmap(), widthPixel, heightPixel);
        Bitmap res = toRoundedBitmap(scaled, pixel, transparentColor);
        // The scaled copy is recycled unless it is the drawable's own bitmap, which belongs to the
        // resources, or the bitmap being returned.
        if (scaled != bitmapDrawable.getBitmap() && scaled != res)
        	scaled.recycle();
        return res;
    }
    
    public static Bitmap roundWithScale(Bitmap bitmap, float pixels, int transparentColor, float widthPixel, float heightPixel) {
    	// Only rounds the bitmap; widthPixel and heightPixel are not used, so the result keeps the
    	// input's size.
    	return toRoundedBitmap(bitmap, pixels, transparentColor);
    }
    
    /** Same as drawableToAvatar (a drawable as a rounded, scaled avatar). */
    public static Bitmap loadScaledBitmap(int id, float pixel, int transparentColor, float widthPixel, float heightPixel) {
        return drawableToAvatar(id, pixel, transparentColor, widthPixel, heightPixel);
    }

    /** Same as drawTextOnBitmap (the name's initial drawn on the default head). */
    public static Bitmap drawInitialOnBitmap(String text, Bitmap source, Context context) {
        return drawTextOnBitmap(text, source, context);
    }

    /** A drawable resource as a bitmap (same as getResourceAvatar). */
    public static Bitmap getBitmap(int res) {
        return getResourceAvatar(res);
    }

    public static Bitmap getResourceAvatar(int res){
    	// Avatars are cached by resource id in the cache from BitmapCache.purgeCleared(). A miss
    	// builds the middle-size rounded avatar and stores it under the same id for later calls.
    	Bitmap avatar = BitmapCache.purgeCleared().getBitmapById(res);
    	if (avatar == null){
    		 avatar = makeMiddleAvatar(IMOApp.getInstance().getBitmapById(res));
    		 BitmapCache.purgeCleared().putBitmap(avatar, res);
    	}
    	
    	return avatar;
    }
    
    public static Bitmap makeMiddleAvatar(Bitmap target){
    	float faceHeight = IMOApp.getInstance().getResources().getDimension(R.dimen.middle_title_face_height);
    	return  toRoundedBitmap(BitmapScaler.scaleBitmapFloat(target, faceHeight, faceHeight), CommonConfig.iconRoundCorner, Color.alpha(0));
    }
    
    public static Bitmap getMiddleAvatarById(int res){
    	float faceHeight = IMOApp.getInstance().getResources().getDimension(R.dimen.middle_title_face_height);
    	return loadScaledAvatar(res, faceHeight, faceHeight);
    	
    }
    
    /**
     * The lookup key is the resource id together with the requested size, kept apart from the key
     * getResourceAvatar uses.
     */
    public static Bitmap loadScaledAvatar(int res, float wDp, float hDp){
    	// Example: res 7 at 40.0 by 40.0 gives the key "scaled_7_40.0x40.0", so each size of one
    	// resource gets its own entry.
    	String key = "scaled_" + res + "_" + wDp + "x" + hDp;
    	Bitmap avatar = getCachedBitmap(key);
    	if (avatar == null){
    		avatar = BitmapScaler.scaleBitmapFloat(IMOApp.getInstance().getBitmapById(res), wDp, hDp);
    		// A null scale result is not cached, so the next call tries again.
    		if (avatar != null)
   		   putCachedBitmap(key, avatar);
    	}
    	
    	return avatar;
    }
    
    public static Bitmap scaleBitmapOrNull(Bitmap source, float widthDP, float heightDP){
    	// A null source is returned as null without calling BitmapScaler.
    	if(source!=null)
    		return BitmapScaler.scaleBitmapFloat(source, widthDP, heightDP);
    	else
    		return source;
    }
    
    public static Bitmap makeRoundedScaled(Bitmap source, float widthDP, float heightDP){
    	if(source==null)
    		return source;
    	else{
    		return toRoundedBitmap(BitmapScaler.scaleBitmapFloat(source, widthDP, heightDP), CommonConfig.iconRoundCorner, Color.alpha(0));
    	}
    }
    
    public static Bitmap toRoundedBitmap(Bitmap bitmap, float pixels, int transparentColor)
    {
    	Bitmap result = null;
    	if (bitmap != null){
	        try{
	            // The output has the input's size and uses ARGB_8888, so the cut-off corners can
	            // be transparent.
	            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	            Canvas canvas = new Canvas(result);
	     
	            Paint paint = new Paint();
	     
	            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	            Rect rectF = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	            RectF armRectF = new RectF(rect);
	            RectF pathRectF = new RectF(rectF);
	            paint.setAntiAlias(true);
	            canvas.drawARGB(0, 0, 0, 0);
	            paint.setStyle(Paint.Style.FILL);
	            paint.setColor(0xff424242);
	            // An opaque rounded rectangle is painted first as a mask. With SRC_IN, the bitmap
	            // drawn next keeps only its pixels inside that shape, together with its own alpha.
	            canvas.drawRoundRect(pathRectF, pixels, pixels, paint);
	     
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	           
	            canvas.drawBitmap(bitmap, rectF, rectF, paint);
	           
	            // -1 means no border is drawn
	            if(transparentColor!=-1){
	                paint.setColor(transparentColor);
	                paint.setStyle(Paint.Style.STROKE);
	                paint.setStrokeWidth(1);
	                // The 1-pixel stroke traces the same rounded outline as the mask.
	                canvas.drawRoundRect(armRectF, pixels, pixels, paint);
	            }
	             
	        }
	        catch (Exception e)       {
	            e.printStackTrace();
	            // On failure the partly drawn result is recycled and null is returned; a null
	            // input also returns null.
	            if (result != null)
	                result.recycle();
	            result = null;
	        }
	    }
    	
        return result;
    }

	public static Bitmap scaleAndRound(Bitmap origin, float pixels,
			float scaleWidthDp, float scaleHeightDp, int transparentColor) {
		Bitmap res;
		
		res = scaleBitmap(origin, scaleWidthDp, scaleHeightDp);
		Bitmap finalBitmap = toRoundedBitmap(res, pixels, transparentColor);
		// The intermediate bitmap is recycled only when it is neither the caller's origin, which
		// createBitmap may hand back unchanged, nor the returned bitmap.
		if (res != origin && res != finalBitmap)
			res.recycle();
		return finalBitmap;
	}
	
	public static Bitmap createNameAvatar(String name, Context context, boolean sex){
		String text = "";
		if (!TextUtils.isEmpty(name)){
			// A null or empty name leaves the text empty, so the default head is returned with
			// nothing drawn on it.
			text = name.substring(0, 1); 
		}
		
		Bitmap res;
		if (sex){
			// Uses the static transparentColor (0), which draws a transparent 1-pixel border, and
			// the titlebar face size.
			res = drawableToAvatar(defaultAvatarIds[0], CommonConfig.iconRoundCorner, transparentColor, titleFaceHeight, titleFaceHeight);
		} else {
			res = drawableToAvatar(defaultAvatarIds[1], CommonConfig.iconRoundCorner, transparentColor, titleFaceHeight, titleFaceHeight);
		}
		
		Bitmap finalBitmap = drawTextOnBitmap(text, res, context);
		if (res != finalBitmap)
			res.recycle();
		return finalBitmap;
	}
	
	/**
	 * Static initialisers run in textual order, but this field is only read inside methods, so
	 * declaring it after createNameAvatar does not affect that method.
	 */
	private static float titleFaceHeight = IMOApp.getInstance().getResources().getDimension(R.dimen.titlebar_face_height);
	public static Bitmap drawTextOnBitmap(String text, Bitmap source, Context context) {
		int textSize = context.getResources().getDimensionPixelSize(R.dimen.sp18);
		int sw = source.getWidth();
		int sh = source.getHeight();
		
		// Drawing happens on a mutable ARGB_8888 copy and leaves source unchanged; the caller owns
		// both bitmaps.
		Bitmap dest = source.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, 0, 0, null);
		
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.white));
		paint.setTextSize(textSize);
		// Text lines wrap at 8 pixels less than the bitmap width.
		StaticLayout layout = new StaticLayout(text, paint, dest.getWidth() - 8,
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		
		// Example: a 60×60 head with text 20 wide and 21 tall is shifted (60−20)/2 = 20 right and
		// (60−21)/2 = 19.5 down, which centres the left-aligned layout.
		canvas.translate((sw - measureTextWidth(paint, text)) / 2.0F,
				(sh - measureTextHeight(paint)) / 2.0F);
		layout.draw(canvas);
		return dest;
	}
	
	public static float measureTextWidth(Paint paint, String str) {
		return paint.measureText(str);
	}

	public static float measureTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent − ascent is the full line height; ascent −17 and descent
		// 4 give 21.
		return fm.descent - fm.ascent;
	}
	
	public static boolean avatarFileExists(int uid, String extraData, boolean isFromMe){
		String avatarName = "";
		String extension = ".jpg";
		try {
			// A parse error is logged and leaves the empty name and the ".jpg" default in place
			// before the path is built.
			avatarName = JsonFieldReader.readName(new JSONObject(extraData));
			extension = JsonFieldReader.readExtension(new JSONObject(extraData));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String filePath = FileStorage.getMediaPath(uid, avatarName, isFromMe, extension);
        File file = new File(filePath);
        
        return file.exists();
	}
	

    public static Bitmap toCircleBitmap(Bitmap bitmap, int pixels) {   
        Paint paint = new Paint();   
        paint.setAntiAlias(true);   
        // The output is a pixels×pixels square whatever the source size.
        Bitmap output = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);   
        Canvas canvas = new Canvas(output);   
    
        // Integer division applies: pixels 60 gives a circle of radius 30 centred at (30, 30), and
        // an odd 61 still gives 30, leaving the last row and column outside the circle.
        canvas.drawCircle(pixels/2, pixels/2, pixels/2, paint);   
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));   
        // The source is drawn unscaled at the origin, so only its top-left pixels×pixels region
        // shows, clipped to the circle by SRC_IN.
        canvas.drawBitmap(bitmap, 0, 0, paint);   
    
        return output;   
    }   
	


	/** True when the image of the message (its JSON) is already stored locally. */
	public static boolean isImageCached(int uid, String extraData, boolean isGroup){
		return avatarFileExists(uid, extraData, isGroup);
	}
}
