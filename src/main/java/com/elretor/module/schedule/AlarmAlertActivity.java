/*
 * Shows a full-screen alarm alert with the current time and date, above the lock screen and with
 * the screen turned on. onCreate sets the window feature and flags before setContentView, fills in
 * the labels, gives the slider layout this activity's handler and releases the alarm wake lock.
 * The back key is swallowed, so it cannot close the alert.
 */
package com.elretor.module.schedule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.util.CalendarUtils;

import java.util.Calendar;

public class AlarmAlertActivity extends Activity {
	public static int alarmType = 1;
	
	private SliderRelativeLayout sliderLayout = null;
	private Context context = null;
	private ListView msgList = null;
	private TextView timeView = null;
	private TextView dateView = null;
	
	/**
	 * Bound to this activity. The slider layout receives it in onCreate, and whatever that layout
	 * sends is handled by AlarmAlertHandler.
	 */
	private Handler mainHandler = new AlarmAlertHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature((Window.FEATURE_NO_TITLE));
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				 );

		setContentView(R.layout.activity_alarm_alert);
		initViews();

		// Must come after initViews, which is where sliderLayout is first assigned.
		sliderLayout.setMainHandler(mainHandler);
		
		AlarmWakeLock.release();
	}

	private void initViews() {
		sliderLayout = (SliderRelativeLayout)findViewById(R.id.slider_layout);
		// The labels and the list are looked up inside the slider layout, not across the whole
		// window.
		timeView = (TextView)sliderLayout.findViewById(R.id.tv_time);
		dateView = (TextView)sliderLayout.findViewById(R.id.tv_date);
        msgList = (ListView)sliderLayout.findViewById(R.id.lock_msg_list);
		
		this.getIntent();
		Calendar cur = Calendar.getInstance();
		int	dow = CalendarUtils.getDayOfWeek(cur);
		int month = (int)(CalendarUtils.getMonth(cur));
		int day = CalendarUtils.getDayOfMonth(cur);
		int hour = CalendarUtils.getHourOfDay(cur);
		int minute = CalendarUtils.getMinute(cur);
		
		dateView.setText(String.format("%d月%d日 星期%s",
				month, day, CalendarUtils.getChineseWeekday(dow)));
		// The hour is not padded and the minute is padded to two digits, so hour 9 and minute 5
		// show as "9:05".
		timeView.setText(String.format("%d:%02d", hour, minute));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	public void onAttachedToWindow() {
	    this.getWindow().setType(
	    		WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG 
	    		);
	    
	    super.onAttachedToWindow();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the activity is not finished. All other keys get
		// the default handling.
		if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
