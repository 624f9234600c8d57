/*
 * Shows one gift's details from intent extras and decides whether it can be redeemed. installViews
 * fills the text views and formats the redemption time from a seconds timestamp. It sets the
 * button from exchangeStatus: "1" leaves it clickable, and any other value disables it with one of
 * two labels. The picture comes from a cache file named by the MD5 of its URL. When that file is
 * absent, a download starts through the shared file-transfer manager, whose completion event is
 * bound in bindEvents and unbound in dispose. A non-admin tap shows a notice the handler closes a
 * second later; an admin moves on to EditPersonalMsgActivity with the giftId.
 */
package com.elretor.module.config;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConst;
import com.elretor.common.ImageCompressor;
import com.elretor.global.IMOApp;
import com.elretor.util.Functions;
import com.elretor.util.IOUtil;
import com.elretor.util.Md5Util;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class GiftInfoActivity extends AbsBaseActivity {
	
	private TextView gift_name,exchange_decription,exchange_explain,exchange_date;
	private TextView exchange_price,original_price;
	private Button exchange_now;
	private String status;
	/**
	 * True when exchangeStatus parses to 1, the only case in which the button stays enabled.
	 */
	private boolean noExchanged;
	/**
	 * Built once in installViews and reused for every non-admin tap; dispose dismisses it if it is
	 * still showing.
	 */
	private Dialog dialog;
	private Intent data;
	private String giftId;
	private boolean isAdmin;
	private ImageView imag_gift_info;
	/**
	 * Cache file path derived from imageUrl; OnFileDownloadResult decodes this field rather than
	 * the path it is handed.
	 */
	private String imageUrl,path;
	
	
	private int FLAG_DISMISS = 1;
	/**
	 * Closes the permission dialog when the delayed FLAG_DISMISS message arrives; dispose removes
	 * any message still pending.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == FLAG_DISMISS){
				dialog.dismiss();
			}
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void installViews() {
		setContentView(R.layout.layout_giftinfo);
		gift_name = (TextView)findViewById(R.id.gift_name);
		original_price = (TextView)findViewById(R.id.original_price);
		// The anti-alias flag is kept alongside strike-through because setFlags replaces all of
		// the paint's flags.
		original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  
		exchange_price = (TextView)findViewById(R.id.exchange_price);
		exchange_decription = (TextView)findViewById(R.id.exchange_decription);
		exchange_explain = (TextView)findViewById(R.id.exchange_explain);
		exchange_date = (TextView)findViewById(R.id.exchange_date);
		imag_gift_info = (ImageView)findViewById(R.id.imag_gift_info);
		
		dialog = new Dialog(GiftInfoActivity.this, R.style.loadingDialogStyle);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_exchangefailed, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		
		TextView tv_dialog_msg = (TextView)view.findViewById(R.id.tv_dialog_msg);
		tv_dialog_msg.setText("你没有积分兑换权限\n请联系系统管理员");
		
		data = getIntent();
		loadGiftImage();
		gift_name.setText(data.getExtras().getString("giftName"));
		original_price.setText(data.getExtras().getString("originalPrice")+"元");
		exchange_price.setText(data.getExtras().getString("currentPrice")+"积分");
		exchange_decription.setText(data.getExtras().getString("content"));
		exchange_explain.setText(data.getExtras().getString("exchangExplain"));
		// Seconds are multiplied by 1000 below because Date takes milliseconds, e.g. 1500 seconds
		// becomes 1,500,000 ms.
		long exchangeTime = Long.parseLong(data.getExtras().getString("exchangeTime"));  // 秒级时间戳
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd号 HH:mm");
		String date = formatter.format(new Date(1000 * exchangeTime));
		exchange_date.setText("兑换时间: "+date);
		giftId = data.getExtras().getString("giftId");
		isAdmin = data.getExtras().getBoolean("isAdmin");
		status = data.getExtras().getString("exchangeStatus");
		// exchangeStatus must be a numeric string; only the value 1 counts as redeemable.
		noExchanged = (Integer.valueOf(status)== 1);
		
		exchange_now = (Button)findViewById(R.id.exchange_now);
		if (!noExchanged) {
			
			// With a status other than 1, a raw exchangeTime of "0" selects the
			// insufficient-points label; any other value selects the already-exchanged label and
			// reveals the date.
			if (Integer.valueOf(data.getExtras().getString("exchangeTime")) == 0) {
				exchange_now.setText("积分不够");
				exchange_now.setBackgroundResource(R.drawable.btn_red_selector_bg);
				exchange_now.setPadding(30, 30, 30, 30);
				exchange_now.setClickable(false);
				exchange_now.setEnabled(false);
			} else {
				exchange_now.setText("已兑换");
				exchange_now.setBackgroundResource(R.drawable.btn_red_selector_bg);
				exchange_now.setPadding(30, 30, 30, 30);
				exchange_now.setClickable(false);
				exchange_now.setEnabled(false);
				exchange_date.setVisibility(View.VISIBLE);
			}
			
		} else {
			
			exchange_now.setText("立即兑换");
			exchange_now.setClickable(true);
			exchange_now.setEnabled(true);
					
		}
				
		
		exchange_now.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.groupscore_exchangebtn_click));
				// getBoolean returns false when the extra is absent, so a missing flag takes the
				// permission-dialog path.
				if(!isAdmin){
					dialog.show();
					Message msg = mHandler.obtainMessage();
					msg.what = FLAG_DISMISS;
					// Closes the dialog automatically after 1000 ms through mHandler.
					mHandler.sendMessageDelayed(msg, 1000);
				}else{
					Intent giftInfoIntent = new Intent(GiftInfoActivity.this,EditPersonalMsgActivity.class);
					giftInfoIntent.putExtra("giftId", giftId);
					startActivity(giftInfoIntent);
				}
				
			}
		});
		
	}
	
	@SuppressLint("NewApi")
	private void loadGiftImage(){
		
		imageUrl = data.getExtras().getString("imageUrl");
		// The same imageUrl always maps to the same file name, so a picture downloaded once is
		// found here on later visits.
		path =IOUtil.getGroupScoreImages(Md5Util.md5Hex(imageUrl));
		Bitmap bm = ImageCompressor.getSmallBitmap(path);
		Drawable drawable = new BitmapDrawable(this.getResources(), bm);
		// A decodable cache file is used directly; otherwise a download starts unless one for this
		// URL is already running, in which case the default icon is shown until the result
		// arrives.
		if(bm != null){
			imag_gift_info.setBackground(drawable);
		}else if(!isDownload(imageUrl)){
			dowloadUrlImage(imageUrl,path);
		}else if(isDownload(imageUrl)){
			imag_gift_info.setImageResource(R.drawable.icon);
		}
	}
	

	/**
	 * Runs when the file-transfer manager fires its download event, bound by this method's name as
	 * a string in bindEvents, so the name must keep matching. The work is posted to the UI handler
	 * so the view is updated on that handler's thread. The arguments, errorCode included, are not
	 * inspected; the image is applied only if the cached file now decodes.
	 */
	public void OnFileDownloadResult(Integer taskId, final String guid,
			final String localfilePath, Integer errorCode) {
		getMyUIHandler().post(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bm = ImageCompressor.getSmallBitmap(path);
				Drawable drawable = new BitmapDrawable(GiftInfoActivity.this.getResources(), bm);
				if(bm != null){
					imag_gift_info.setBackground(drawable);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void registerEvents() {
		mTitleBar.initDefaultTitleBar("",
				resources.getString(R.string.group_score_aboutgift));
		mTitleBar.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	// 文件下载
	private void dowloadUrlImage(String url, String localPath) {
		// Starts fetching url into localPath; completion comes back through OnFileDownloadResult.
		IMOApp.getApp().getFileTransferManager().dowloadFile(url, 0, localPath);
	}
	
	private boolean isDownload(String url) {
				
		// True while the manager still has a download running for this URL.
		return (IMOApp.getApp().getFileTransferManager().isDownloading(url));
	}
	
	@Override
	protected void bindEvents() {
		
		// Registers this activity for download results; dispose must undo this, or the manager
		// keeps calling a finished activity.
		IMOApp.getApp().getFileTransferManager().evt_OnFileDownloadResult.Bind(this, "OnFileDownloadResult");
		
	}

	@Override
	protected void dispose() {
		IMOApp.getApp().getFileTransferManager().evt_OnFileDownloadResult.UnBind(this);
		mHandler.removeMessages(FLAG_DISMISS);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
