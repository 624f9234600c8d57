/*
 * Shows toasts: plain text, or a custom layout with a title, a message and a success or failure
 * icon. Every display passes canShow, which allows at most one toast per two seconds and none
 * while enabled is false. Calls inside that window are dropped, not queued. Plain toasts use the
 * IMOApp application context and ignore the context argument, while the custom view is inflated
 * with the caller's context. The many aliases forward to these methods.
 */
package com.elretor.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.global.IMOApp;

/**
 * 
 * 提示吐司
 * 
 * 
 */
public class ToastUtil {

	/**
	 * Setting this to false silences every toast shown through this class.
	 */
	public static boolean enabled = true;

	/**
	 * Updated only when a toast is allowed, so dropped calls do not extend the two-second window.
	 */
	private static long lastShowTime = 0;

	/**
	 * Index 0 is the failure icon and index 1 the success icon.
	 */
	private static  final int[] iconIds = new int[]{R.drawable.toast_faile,R.drawable.toast_suceess};
	
	/**
	 * With a toast shown at 10000 ms, a call at 11500 is dropped because 1500 is not over 2000,
	 * and a call at 12001 shows.
	 */
	private static boolean canShow() {
		long curr = System.currentTimeMillis();
		if (curr - lastShowTime > 2000 && enabled) {
			lastShowTime = curr;
			return true;
		}
		return false;
	}

	/** A titled toast (same as showCustomToastView). */
	public static void showAlert(Context context, String title, String msg, int type, boolean success) {
		showCustomToastView(context, title, msg, type, success);
	}

	/**
	 * Uses Toast.LENGTH_LONG.
	 */
	public static void showToast(Context context, String msg) {
		if(canShow())
			Toast.makeText(IMOApp.getInstance() ,msg, Toast.LENGTH_LONG).show();
	}
	
	public static void showToastWithGravity(Context context, String msg,int gravity) {
		if(canShow()){
			Toast toast = Toast.makeText(IMOApp.getInstance() ,msg, Toast.LENGTH_LONG);
			toast.setGravity(gravity,0,0);
			toast.show();
		}
		
	}

	public static void showToastRes(Context context,int id) {
		if(canShow())
			Toast.makeText(IMOApp.getInstance() ,id, Toast.LENGTH_LONG).show();
	}

	/**
	 * Uses Toast.LENGTH_SHORT.
	 */
	public static void showLongToast(Context context,String msg) {
		if(canShow())
			Toast.makeText(IMOApp.getInstance() ,msg , Toast.LENGTH_SHORT).show();
	}

	public static void showLongToastWithGravity(Context context,String msg,int gravity) {
		if(canShow()){
			Toast toast = Toast.makeText(IMOApp.getInstance() ,msg , Toast.LENGTH_SHORT);
			toast.setGravity(gravity,0,0);
			toast.show();
		}
	}
	
	public static void showLongToastRes(Context context,int id) {
		if(canShow())
			Toast.makeText(IMOApp.getInstance() ,id , Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * A resource id of 0 leaves that text empty, which hides its view in showCustomToastView.
	 */
	public static void showCustomToastResources(Context context, int titleId, int msgId,int type, boolean success){
		String strTitle = "";
		if (titleId != 0){
			strTitle = context.getResources().getString(titleId);
		}
		String strMsg = "";
		if (msgId != 0){
			strMsg = context.getResources().getString(msgId);
		}
		showCustomToastView(context,strTitle,strMsg, type, success);
	}
	
	public static void showCustomToastTitleRes(Context context,int titleId ,String msg,int type ,boolean success){
		String strTitle = "";
		if (titleId != 0){
			strTitle = context.getResources().getString(titleId);
		}
		showCustomToastView(context,strTitle,msg, type, success);
	}
	
	public static void showCustomToastDetailRes(Context context,int msgId ,int type ,boolean success){
		String strMsg = "";
		if (msgId != 0){
			strMsg = context.getResources().getString(msgId);
		}
		showCustomToastView(context,"",strMsg, type, success);
	}
	
	/**
	 * @param type 显示消息类型Toast.LENGTH_SHORT或者Toast.LENGTH_LONG. 
	 */
	public static void showCustomToastView(Context context,String title,String msg,int type,boolean success){
		// canShow is checked inside the try block, and any exception while inflating or showing is
		// printed and swallowed.
		try {
			if (!canShow())
				return;
			View viewtoast = LayoutInflater.from(context).inflate(R.layout.toast_define_view, null);
			TextView tst = (TextView)viewtoast.findViewById(R.id.chapterName);
			TextView tvmsg = (TextView)viewtoast.findViewById (R.id.detail_msg);
			ImageView img = (ImageView)viewtoast.findViewById(R.id.defualt_img);
			// An empty title or message hides its TextView instead of showing blank space.
			if (!TextUtils.isEmpty(title)){
				tst.setVisibility(View.VISIBLE);
				tst.setText(title);
			}else{
				tst.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(msg)){
				tvmsg.setVisibility(View.VISIBLE);
				tvmsg.setText(msg);
			}else{
				tvmsg.setVisibility(View.GONE);
			}
			if (success){
				img.setImageResource(iconIds[1]);
			}else{
				img.setImageResource(iconIds[0]);
			}
			// The Toast is built on the application context, but its view comes from the caller's
			// context.
			Toast toast = new Toast(IMOApp.getInstance());
			toast.setGravity(Gravity.CENTER,0,0);
			// type is passed straight through as the duration.
			toast.setDuration(type);
			toast.setView(viewtoast);
			toast.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// ---- the same toasts under the names many screens use ----

	public static void designToast(Context context, String title, String msg, int type, boolean success) {
		showCustomToastView(context, title, msg, type, success);
	}

	public static void designToast(Context context, int titleId, int msgId, int type, boolean success) {
		showCustomToastResources(context, titleId, msgId, type, success);
	}

	public static void designToast(Context context, int titleId, String msg, int type, boolean success) {
		showCustomToastTitleRes(context, titleId, msg, type, success);
	}

	public static void designToast(Context context, int msgId, int type, boolean success) {
		showCustomToastDetailRes(context, msgId, type, success);
	}

	public static void show(Context context, int titleId, int msgId, int type, boolean success) {
		showCustomToastResources(context, titleId, msgId, type, success);
	}

	public static void showText(Context context, String title, String msg, int type, boolean success) {
		showCustomToastView(context, title, msg, type, success);
	}

	public static void showTitleToast(Context context, String title, String msg, int type, boolean success) {
		showCustomToastView(context, title, msg, type, success);
	}

	public static void showTitleResToast(Context context, int titleId, int msgId, int type, boolean success) {
		showCustomToastResources(context, titleId, msgId, type, success);
	}

	public static void showText(Context context, String msg) {
		showToast(context, msg);
	}

	public static void aTimeShow(Context context, String msg) {
		showToast(context, msg);
	}

	public static void aTimeShow(Context context, int id) {
		showToastRes(context, id);
	}

	/** A short toast. */
	public static void showShortToast(Context context, String msg) {
		// Forwards to showLongToast, which uses Toast.LENGTH_SHORT.
		showLongToast(context, msg);
	}
}
