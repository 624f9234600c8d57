package com.elretor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elretor.dto.UserBaseInfo;

/**
 * Head picture and rounded-bitmap helpers under the names most callers use. They are the helpers
 * AvatarUtil holds under newer names, and delegate there.
 */
public class ImageUtil {

	/** The rounded, middle-sized picture of a drawable resource (cached by id). */
	public static Bitmap generateRoundCornerBitmap(int resId) {
		return AvatarUtil.getResourceAvatar(resId);
	}

	/** The bitmap with the standard middle size and rounded corners. */
	public static Bitmap generateRoundCornerBitmap(Bitmap bitmap) {
		return AvatarUtil.makeMiddleAvatar(bitmap);
	}

	/** The bitmap with corners of the given radius; transparentColor fills the cut corners. */
	public static Bitmap generateRoundCornerBitmap(Bitmap bitmap, float corner, int transparentColor) {
		return AvatarUtil.toRoundedBitmap(bitmap, corner, transparentColor);
	}

	/** The drawable scaled to width x height with rounded corners. */
	public static Bitmap generalCornerBitmapByResId(int resId, float corner, int transparentColor, float width, float height) {
		return AvatarUtil.drawableToAvatar(resId, corner, transparentColor, width, height);
	}

	public static Bitmap generalCornerBitmapByBitmap(Bitmap bitmap, float corner, int transparentColor, float width, float height) {
		return AvatarUtil.roundWithScale(bitmap, corner, transparentColor, width, height);
	}

	/** Scaled to width x height with the standard rounded corners; null for a null bitmap. */
	public static Bitmap getHeadRoundCornerBitmap(Bitmap bitmap, float width, float height) {
		return AvatarUtil.makeRoundedScaled(bitmap, width, height);
	}

	/**
	 * Shows the remote head picture, or the default one of the sex with the name's first
	 * character drawn on it.
	 */
	public static void setHeadImg(boolean isBoy, String name, ImageView view, Context context, float width,
			float height, Bitmap remote, int transparentColor) {
		AvatarUtil.setAvatarImage(isBoy, name, view, context, width, height, remote, transparentColor);
	}

	/** The head picture in the title bar size; status 0 (offline) shows it faded. */
	public static void setFaceImgWithState(ImageView view, Bitmap bitmap, int status, int strokeColor) {
		AvatarUtil.setFaceBitmap(view, bitmap, status, strokeColor);
	}

	/** The bitmap rounded at faceHeight x faceHeight. */
	public static void setFaceImg(ImageView view, Bitmap bitmap, boolean rounded, int transparentColor, float faceHeight) {
		AvatarUtil.setRoundedBitmap(view, bitmap, transparentColor, faceHeight);
	}

	public static void setHeadSexByUid(ImageView view, int uid) {
		AvatarUtil.setSmallHeadIcon(view, uid);
	}

	public static void showExecutorHeadImage(UserBaseInfo user, ImageView view, Context context) {
		AvatarUtil.setUserAvatar(user, view, context);
	}

	/** The text's first character drawn in the middle of the bitmap. */
	public static Bitmap getFirstNameBitMap(String name, Bitmap background, Context context) {
		String text = name == null || name.length() == 0 ? "" : name.substring(0, 1);
		return AvatarUtil.drawTextOnBitmap(text, background, context);
	}

	public static Bitmap getFirstTextBitMap(String name, Context context, boolean isBoy) {
		return AvatarUtil.createNameAvatar(name, context, isBoy);
	}

	public static Bitmap getBitmapByKey(String key) {
		return AvatarUtil.getCachedBitmap(key);
	}

	public static void addBitmap(String key, Bitmap bitmap) {
		AvatarUtil.putCachedBitmap(key, bitmap);
	}

	/** Clears the view and drops its cached bitmap under key. */
	public static void destroyImageViewCache(ImageView view, String key) {
		AvatarUtil.releaseImage(view, key);
	}

	/** True when the image file of the message (its JSON) is already stored locally. */
	public static boolean checkImgFileExist(int id, String message, boolean isGroup) {
		return AvatarUtil.avatarFileExists(id, message, isGroup);
	}
}
