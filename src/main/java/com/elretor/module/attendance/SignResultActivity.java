/*
 * Shows the outcome of a shake check-in. installViews reads the isSignIn, isOnTime and checkTime
 * extras, picks background, text and icons, and fills in the user's name, weekday, month, day and
 * a four-digit clock. On the first focus gain it starts AnimationThread, whose messages
 * ResultHandler turns into a sliding name panel and a closing sound. The card is sized from the
 * display width on resume, the screen finishes itself on pause, and dispose drops view references.
 */
package com.elretor.module.attendance;

import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.CalendarUtils;
import com.elretor.network.conn.NetworkConstants;

import java.util.Calendar;

/**
 * 摇一摇签到结果
 */
public class SignResultActivity extends AbsBaseActivity {
	
	private final String TAG = "SignResultActivity";
	/** 签到完成布局 */
	private LinearLayout resultLayout;
	/** 关闭签到提示,按钮 */
	private LinearLayout cancelLayout;
	/** 显示签到结果的文字 */
	private TextView resultContent;
	/** 显示签到结果的图片 */
	private ImageView onTimeImage, resultImage;
	/** 显示名字、月份、日期、星期几的文本框 */
	private TextView nameView, monthView, dateView, dayView;
	/** 名字的包含背景 */
	LinearLayout nameLayout;
	/** 时间显示背景的外部布局 */
	private LinearLayout timeBgLayout;
	/** 显示时间部分的图片（时钟） */
	private ImageView hourTensImage;
	/** 显示时间部分的图片（时钟） */
	private ImageView hourOnesImage ;
	/** 显示时间部分的图片（时钟） */
	private ImageView minuteTensImage;
	/** 显示时间部分的图片（时钟） */
	private ImageView minuteOnesImage;

	/**
	 * AnimationThread obtains its messages from this handler, so it must be set before the
	 * animation starts.
	 */
	Handler resultHandler = null;
	/**
	 * nameLayout bounds saved by ResultHandler on code 0 and used as the base of every shifted
	 * layout on code 1.
	 */
	int originalLeft = 0;
	int originalTop = 0;
	int originalRight = 0;
	int originalBottom = 0;
	/** 第一次焦点变化 */
	private boolean firstFocus = true;
	private final int STATE_INIT = 0;
	private final int STATE_SIGNED = 1;
	private final int STATE_DONE = 2;
	
	@Override
	protected void installViews() {
		setContentView(R.layout.activity_sign_in_success);
		
		resultLayout = (LinearLayout) findViewById(R.id.ll_shake_sign_in_success);//签到结果布局
		cancelLayout = (LinearLayout) findViewById(R.id.shake_sign_success_cancle);//取消键
		resultContent = (TextView) findViewById(R.id.tv_shake_result_content);//签到结果内容（文字内容）
		onTimeImage = (ImageView) findViewById(R.id.iv_shake_success_if_on_time);
		resultImage = (ImageView) findViewById(R.id.iv_shake_sign_result_small_img);
		// The -1 defaults match no branch of showResult, leaving the layout's own views unchanged.
		// A checkTime of 0 shows the current time.
		int isSignIn = getIntent().getIntExtra("isSignIn", -1);
		int isOnTime = getIntent().getIntExtra("isOnTime", -1);
		int checkTime = getIntent().getIntExtra("checkTime", 0);
		nameView = (TextView) findViewById(R.id.tv_shake_anim_name);
		monthView = (TextView) findViewById(R.id.tv_shake_anim_month);
		dateView = (TextView) findViewById(R.id.tv_shake_anim_date);
		dayView = (TextView) findViewById(R.id.tv_shake_anim_day);
		nameLayout = (LinearLayout) findViewById(R.id.ll_shake_anim_name);
		timeBgLayout = (LinearLayout) findViewById(R.id.ll_shake_result_time_bg);
		hourTensImage = (ImageView) findViewById(R.id.iv_shake_result_time1);
		hourOnesImage = (ImageView) findViewById(R.id.iv_shake_result_time2);
		minuteTensImage = (ImageView) findViewById(R.id.iv_shake_result_time3);
		minuteOnesImage = (ImageView) findViewById(R.id.iv_shake_result_time4);
		
		// Reset so the animation runs on the first focus change after the views are built.
		firstFocus = true;
		showResult(isSignIn, isOnTime);//显示签到结果
		showCheckInfo(checkTime);//显示签到信息，姓名，时间等
		
		resultHandler = new ResultHandler(this);
	}
	
	@Override
	protected void registerEvents() {
		cancelLayout.setOnClickListener(new CloseClickListener(this));
	}
	
	/** 启动结果显示动画*/
	private void startResultAnimation() {
			// Each call starts a new thread, and onWindowFocusChanged calls this at most once
			// while firstFocus stays false.
			new AnimationThread(this).start();//播放动画
	}
	
	/**
	 * 显示签到结果（1签到，2签出）
	 * @param isSignIn　签到状态
	 * @param isOnTime 准时或迟到
	 */
	private void showResult(int isSignIn, int isOnTime) {
		AppLog.logError(TAG, "isSignIn = " + isSignIn + ",isOnTime = " + isOnTime);
		// Only four pairs are handled: sign-in with 100 or 101, and sign-out with 100 or 102. Any
		// other pair keeps the layout's defaults.
		if (isSignIn == 1 && isOnTime == 100) {//1签到2签出，100准时101迟到
			resultLayout.setBackgroundResource(R.drawable.shake_sign_ontime_bg);
			resultContent.setText(getResources().getString(R.string.shake_sign_in_success));
			onTimeImage.setImageResource(R.drawable.shake_success_on_time);
			resultImage.setImageResource(R.drawable.shake_success_cup);
		} else if (isSignIn == 1 && isOnTime == 101) {//签到，迟到
			resultLayout.setBackgroundResource(R.drawable.shake_unontime_bg);
			resultContent.setText(getResources().getString(R.string.shake_sign_in_late));
			resultImage.setImageResource(R.drawable.shake_success_cry);
			onTimeImage.setImageResource(R.drawable.shake_success_late);
		} else if (isSignIn == 2 && isOnTime == 100) {//签出，准时
			resultLayout.setBackgroundResource(R.drawable.shake_sign_ontime_bg);
			resultContent.setText(getResources().getString(R.string.shake_sign_off_ontiom));
			onTimeImage.setImageResource(R.drawable.shake_success_on_time);
			resultImage.setImageResource(R.drawable.shake_success_moon);
		} else if (isSignIn == 2 && isOnTime == 102) {
			resultLayout.setBackgroundResource(R.drawable.shake_unontime_bg);
			resultContent.setText(getResources().getString(R.string.not_reach_work_off_time));
			onTimeImage.setImageResource(R.drawable.shake_success_late);
			resultImage.setImageResource(R.drawable.shake_success_clock);
		}
		
	}
	
	/**
	 * 显示签到用户的姓名，星期几，几号，时间
	 */
	private void showCheckInfo(int checkTime) {
		// The name is looked up by the current uid and cid held in NetworkConstants.
		int uid = NetworkConstants.uid;
		int cid = NetworkConstants.cid;
		String uname = IMOApp.getInstance().getUserManager().getUserName(uid, cid);
		/** 用户姓名 */
		nameView.setText(uname);
		showTime(checkTime);
		// The date fields always use the current clock, while showTime may use checkTime, so the
		// two can come from different moments.
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = CalendarUtils.getDayOfWeek(calendar);
		String weekdayName = getWeekdayName(dayOfWeek);
		/** 一周7天显示 */
		dayView.setText(weekdayName);
		int month = CalendarUtils.getMonth(calendar);
		/** 查询所属月份 */
		monthView.setText("" + month);
		int dayOfMonth = CalendarUtils.getDayOfMonth(calendar);
		/** 查询所属月份日期 */
		dateView.setText(""+dayOfMonth);
	}
	
	/**
	 * 根据整数星期几返回对应的星期字符串
	 */
	public String getWeekdayName(int day) {
		// Any value outside Calendar.SUNDAY to Calendar.SATURDAY returns an empty string.
		String dayName = "";
		switch (day) {
		case Calendar.MONDAY:
			dayName = getString(R.string.monday);
			break;
		case Calendar.TUESDAY:
			dayName = getString(R.string.tuesday);
			break;
		case Calendar.WEDNESDAY:
			dayName = getString(R.string.wednesday);
			break;
		case Calendar.THURSDAY:
			dayName = getString(R.string.thursday);
			break;
		case Calendar.FRIDAY:
			dayName = getString(R.string.friday);
			break;
		case Calendar.SATURDAY:
			dayName = getString(R.string.saturday);
			break;
		case Calendar.SUNDAY:
			dayName = getString(R.string.sunday);
			break;
		}
		return dayName;
	}
	
	/** 显示当前签到时间 */
	private void showTime(int checkTime) {
		Calendar calendar = Calendar.getInstance();
		// checkTime is in seconds. Multiplying by 1000L widens to long first, so values above
		// 2147483 do not overflow int.
		if (checkTime > 0) {//显示指定时间
			calendar.setTimeInMillis(checkTime * 1000L);
		}
		/** 小时十位 */
		int hourTensDigit;
		/** 小时个位 */
		int hourOnesDigit;
		/** 分钟十位 */
		int minuteTensDigit;
		/** 分钟个位 */
		int minuteOnesDigit;
		//小时
		int hourOfDay = CalendarUtils.getHourOfDay(calendar);
		// Both branches give the same digits: 9 splits into 0 and 9, and 14 splits into 1 and 4.
		if (hourOfDay<10) {//小于10，十位为0
			hourTensDigit = 0;
			hourOnesDigit = hourOfDay;
			hourTensImage.setImageResource(AppUtils
					.getMachineNumberDrawable(hourTensDigit));
			hourOnesImage.setImageResource(AppUtils
					.getMachineNumberDrawable(hourOnesDigit));
		} else {
			hourTensDigit = hourOfDay / 10;
			hourOnesDigit = hourOfDay % 10;
			hourTensImage.setImageResource(AppUtils
					.getMachineNumberDrawable(hourTensDigit));
			hourOnesImage.setImageResource(AppUtils
					.getMachineNumberDrawable(hourOnesDigit));
		}
		
		//分钟
		int minute = CalendarUtils.getMinute(calendar);
		if (minute < 10) {//分钟小于10时，十位为0
			minuteTensDigit = 0;
			minuteOnesDigit = minute;
			minuteTensImage.setImageResource(AppUtils
					.getMachineNumberDrawable(minuteTensDigit));
			minuteOnesImage.setImageResource(AppUtils
					.getMachineNumberDrawable(minuteOnesDigit));
		} else {
			minuteTensDigit = minute / 10;
			minuteOnesDigit = minute % 10;
			minuteTensImage.setImageResource(AppUtils
					.getMachineNumberDrawable(minuteTensDigit));
			minuteOnesImage.setImageResource(AppUtils
					.getMachineNumberDrawable(minuteOnesDigit));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the first focus change counts. If it is a loss, the flag still clears and the
		// animation never plays for this instance.
		if (firstFocus) {//第一次焦点变化播放动画
			if (hasFocus) {
				startResultAnimation();
			}
			firstFocus = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The card is 88% of screen width with height 1.627 times that, each minus 3 px. For 1080
		// px, width is 950 - 3 = 947 and height is 1546 - 3 = 1543.
		ViewGroup.LayoutParams layoutParams = resultLayout.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();//手机分辨率
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int width = dm.widthPixels;

		layoutParams.height = (int) (width * 0.88 * 1.627) - 3;
		layoutParams.width = (int) (width * 0.88) - 3;
		resultLayout.setLayoutParams(layoutParams);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground always closes this screen. AnimationThread may still post
		// afterwards, which ResultHandler allows for by checking isFinishing.
		finish();
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Forward slide for any activity started from here. finish() uses the reverse pair.
		super.startActivity(intent);
		overridePendingTransition(R.anim.anim_right_in,
				R.anim.anim_left_out);		
	}
	
	@Override
	public void finish() {
		// Reverse slide for every close, including the close button and the finish in onPause.
		overridePendingTransition(R.anim.anim_left_in,
				R.anim.anim_right_out);		
		super.finish();
	}
	
	@Override
	protected void dispose() {
		 if (resultLayout != null) {  
				resultLayout.setBackgroundDrawable(null);
				resultLayout = null;
         }
		 cancelLayout = null;
		 resultContent = null;
		 nameView = null;
		 monthView = null;
		 dateView = null;
		 dayView = null;
		 if(nameLayout!=null){
			 nameLayout.setBackgroundDrawable(null);
			 nameLayout = null;
		 }
		 if(timeBgLayout!=null){
			 timeBgLayout.setBackgroundDrawable(null);
			 timeBgLayout = null;
		 }	 
		if (onTimeImage != null) {
			onTimeImage.setImageDrawable(null);
			onTimeImage = null;
		}
		if (resultImage != null) {
			resultImage.setImageDrawable(null);
			resultImage = null;
		}
		if (hourTensImage != null) {
			hourTensImage.setImageDrawable(null);
			hourTensImage = null;
		}
		if (hourOnesImage != null) {
			hourOnesImage.setImageDrawable(null);
			hourOnesImage = null;
		}
		
		if (minuteTensImage != null) {
			minuteTensImage.setImageDrawable(null);
			minuteTensImage = null;
		}
		
		if (minuteOnesImage != null) {
			minuteOnesImage.setImageDrawable(null);
			minuteOnesImage = null;
		}
	}
}
