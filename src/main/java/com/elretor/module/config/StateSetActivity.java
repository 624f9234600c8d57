/*
 * Settings screen for whether the app stays online in the background, stored under
 * LOGIN_KEEPONLINE in the LocalCache preference file. installViews loads the saved flag into the
 * switch item, using false when it is absent. onSettingItemClick, wired up in registerEvents,
 * either writes the item's current state back or opens a time picker whose result goes to a
 * StateSetTimeSetListener. dispose releases both items and clears the fields.
 */
package com.elretor.module.config;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TimePicker;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConst;
import com.elretor.global.LocalCache;
import com.elretor.util.PrefsUtil;
import com.elretor.view.SettingItemView;

/**
 * 状态设置界面 （包括背景退到后台后，是否保持在线）
 * 
 * 
 */
public class StateSetActivity extends AbsBaseActivity implements SettingItemView.SettingItemClickListener {
	private SettingItemView keepOnlineItem; // 是否保持在线
	SettingItemView keepOnlineScopeItem; // 保持在线时间

	/**
	 * Created once with the activity and reused for every picker dialog opened from the scope
	 * item.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener=new StateSetTimeSetListener(this);

	public static void start(Context context) {
		context.startActivity(new Intent(context, StateSetActivity.class));
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.stateset_activity);

		this.keepOnlineItem = (SettingItemView) findViewById(R.id.background_keep_online);
		this.keepOnlineScopeItem = (SettingItemView) findViewById(R.id.background_keep_online_scope);
		this.keepOnlineItem.setChecked((Boolean) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{CommonConst.PreferenceSavingKeys.LOGIN_KEEPONLINE, false}));
		mTitleBar.setTitleText("", resources.getString(R.string.state_setting));
		mTitleBar.setLeftBtnListener(new StateSetFinishListener(this));
		
	}

	@Override
	protected void registerEvents() {
		this.keepOnlineItem.setOnClickListener(this);
		this.keepOnlineScopeItem.setOnClickListener(this);
	}

	@Override
	public void onSettingItemClick(View view) {
		switch (view.getId()) {
		case R.id.background_keep_online_scope:
			// The picker opens at 0:00 in 24-hour mode each time, not at a saved value.
			new TimePickerDialog(this.mContext, this.timeSetListener, 0, 0, true).show();
			break;
		case R.id.background_keep_online:
			// Saves whatever isChecked reports at click time; nothing else here writes the flag.
			PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{CommonConst.PreferenceSavingKeys.LOGIN_KEEPONLINE, this.keepOnlineItem.isChecked()});
			break;
		default:
			break;
		}

	}

	final String formatTime(int hour, int min) {
		new TimePicker(mContext);
		String ret = "" + min;
		// Only minutes are padded: (9, 5) gives "9:05", (9, 30) gives "9:30", and hours stay
		// unpadded.
		if (ret.length() == 1) {
			ret = hour + ":0" + min;
		} else {
			ret = hour + ":" + min;
		}
		return ret;
	}

	@Override
	public void dispose(){
		// The null checks let dispose run again safely after the fields have been cleared.
		if(this.keepOnlineItem != null){
			this.keepOnlineItem.release();
		}
		this.keepOnlineItem = null;
		if(this.keepOnlineScopeItem != null){
			this.keepOnlineScopeItem.release();
		}
		this.keepOnlineScopeItem = null;
	}
}
