/*
 * Lets the user edit an attendance sign-in configuration. installViews first shows a JSON copy
 * cached in storage, or defaults, and then asks the attendance logic to fetch the server copy when
 * a network is up. The fetch and save replies arrive in onGetSettings and onSaveSettingsResult,
 * which are registered in bindEvents, and each is handed to the UI thread as a runnable.
 * applySettings keeps two AttendanceSetting objects: savedSettings as the baseline and
 * currentSettings as the working copy. Results for request codes 1 to 3 in onActivityResult change
 * only the working copy, so isSettingsChanged can compare the two.
 */
package com.elretor.module.signwork;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.WaitingDialog2;

import org.json.JSONObject;

public class CElecAttendenceSettingActivity extends AbsBaseActivity {

	private Button btnCancel;
	private TextView centerTitle;
	private LinearLayout attendEnableLayout;
	CheckBox enableCheckBox;
	LinearLayout enabledSettingsLayout;
	private LinearLayout signInTimeLayout;
	TextView signInTimeText;
	/**
	 * Hour and minute of the shown sign-in time, kept in step with signInTimeText by
	 * parseTimeFields and read by isValidTimeRange.
	 */
	int signInHour;
	int signInMinute;
	private LinearLayout signOutTimeLayout;
	TextView signOutTimeText;
	/**
	 * Hour and minute of the shown sign-out time, the other endpoint that isValidTimeRange checks
	 * against.
	 */
	int signOutHour;
	int signOutMinute;
	private LinearLayout workTimeLayout;
	private TextView workTimeText;
	private LinearLayout officeLocationLayout;
	private TextView officeLocationText;
	private LinearLayout allowedOffsetLayout;
	private TextView allowedOffsetText;

	private Button btnFinished;

	private final String logTag = "CElecAttendenceSettingActivity";

	WaitingDialog2 progressDialog;
	/**
	 * Working copy that the result handlers write edits into; it stays null until applySettings
	 * has run once.
	 */
	AttendanceSetting currentSettings = null;
	/**
	 * Baseline from the last applied settings; isSettingsChanged compares currentSettings against
	 * it.
	 */
	private AttendanceSetting savedSettings = null;

	@Override
	protected void bindEvents() {
		super.bindEvents();
		// The string names the public handler method on this activity, so renaming onGetSettings
		// or onSaveSettingsResult requires changing these strings too.
		IMOApp.getInstance().getElecAttLogic().settingsEvent.register(this, "onGetSettings");
		IMOApp.getInstance().getElecAttLogic().saveSettingsEvent.register(this, "onSaveSettingsResult");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		// Pairs with bindEvents so the logic object stops delivering replies to this activity.
		IMOApp.getInstance().getElecAttLogic().settingsEvent.unregister(this);
		IMOApp.getInstance().getElecAttLogic().saveSettingsEvent.unregister(this);
	}

	@Override
	protected void installViews() {

		setContentView(R.layout.activity_elec_attend_settings);

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnFinished = (Button) findViewById(R.id.btn_finished);
		centerTitle = (TextView) findViewById(R.id.tv_center);
		attendEnableLayout = (LinearLayout) findViewById(R.id.ll_attendence_enable);
		enableCheckBox = (CheckBox) attendEnableLayout
				.findViewById(R.id.checkbox_right_enable);
		enabledSettingsLayout = (LinearLayout) findViewById(R.id.ll_enabled_settings);

		signInTimeLayout = (LinearLayout) findViewById(R.id.ll_signInTime);
		signInTimeText = (TextView) signInTimeLayout
				.findViewById(R.id.tv_signInTime_v);

		signOutTimeLayout = (LinearLayout) findViewById(R.id.ll_signOutTime);
		signOutTimeText = (TextView) signOutTimeLayout
				.findViewById(R.id.tv_signOutTime_v);

		workTimeLayout = (LinearLayout) findViewById(R.id.ll_WorkTime);
		workTimeText = (TextView) workTimeLayout
				.findViewById(R.id.tv_WorkTime_v);

		officeLocationLayout = (LinearLayout) findViewById(R.id.ll_OfficeLocation);
		officeLocationText = (TextView) officeLocationLayout
				.findViewById(R.id.tv_OfficeLocation_v);

		allowedOffsetLayout = (LinearLayout) findViewById(R.id.ll_AllowedOffset);
		allowedOffsetText = (TextView) allowedOffsetLayout
				.findViewById(R.id.tv_AllowedOffset_v);

		AttendanceSetting savedSetting = null;

		// Cached JSON under this key is shown right away; if parsing throws, savedSetting stays
		// null and the defaults are applied instead.
		String fromDb = IMOApp.imoStorage.getString("ElecAttendAdmSetting");
		AppLog.logError(logTag, "installViews,onGetSettings,from db=" + fromDb);

		if (!TextUtils.isEmpty(fromDb)) {
			try {
				savedSetting = AttendanceSetting.fromJson(new JSONObject(fromDb));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (savedSetting != null) {
			applySettings(savedSetting);
		} else {
			applyDefaultSettings();
		}

		// The cached or default values are already on screen at this point, and a successful fetch
		// replaces them later through onGetSettings.
		if (isNetworkAvailable()) {
			IMOApp.getInstance().getElecAttLogic().fetchSettings();
		} else {
			ToastUtil.showCustomToastView(mContext,
					mContext.getResources().getString(R.string.err),
					mContext.getResources().getString(R.string.wrong_net), 0, false);
		}
	}

	final void updateSettingsView() {
		runOnUiThread(new ShowSettingDialogRunnable(this));
	}

	/**
	 * 结束进度等待框
	 *
	 */
	final void dismissProgress() {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 将自动签到设置应用到界面
	 *
	 * @param as
	 *            from 服务端,从数据库获取或存在用户设定的
	 */
	void applySettings(AttendanceSetting as) {
		// Mutates the argument: when the switch state is 0 it forces 09:00 and 18:00 into it
		// before the copies are made, so both copies carry those times. Both copies are built from
		// the same object, so isSettingsChanged is false right after this call.
		if (as != null) {

			if (as.getSwitchState() == 0) {
				as.setStartTime("09:00");
				as.setEndTime("18:00");

				signInTimeText.setText("09:00");
				// 解析小时和分钟
				parseTimeFields(true, "09:00");

				signOutTimeText.setText("18:00");
				// 解析小时和分钟
				parseTimeFields(false, "18:00");
			}

			// Separate objects, so edits made to currentSettings leave savedSettings as the
			// comparison baseline.
			savedSettings = new AttendanceSetting(as);
			currentSettings = new AttendanceSetting(as);

			if (as.getSwitchState() == 0) {

				// INVISIBLE hides the settings rows but keeps the space they take in the layout.
				enabledSettingsLayout.setVisibility(View.INVISIBLE);
				enableCheckBox.setChecked(false);
			} else {

				enabledSettingsLayout.setVisibility(View.VISIBLE);
				enableCheckBox.setChecked(true);

				String star = as.getStartTime();
				if (!TextUtils.isEmpty(star)) {
					signInTimeText.setText(star);
					// 解析小时和分钟
					parseTimeFields(true, star);
				}

				String end = as.getEndTime();
				if (!TextUtils.isEmpty(end)) {
					signOutTimeText.setText(end);
					// 解析小时和分钟
					parseTimeFields(false, end);
				}

				String workTime = as.getWorkTime();
				if (!TextUtils.isEmpty(workTime)) {
					String workDayFormat = formatWorkDays(workTime);
					workTimeText.setText(workDayFormat);
				}

				String office = as.getOfficeAddr();
				showOfficeLocation(office);

				// Shows the raw number plus the meters string, so 300 shows as "300" followed by
				// that string; the preset labels that formatOffset uses are not applied here.
				String allowedOffsetFormat = as.getDeviation()
						+ getResources().getString(R.string.meters);
				allowedOffsetText.setText(allowedOffsetFormat);
			}
		}
	}

	private void showOfficeLocation(String location) {

		// An empty address shows the prompt text instead of a blank row.
		if (TextUtils.isEmpty(location)) {
			officeLocationText.setText(getResources().getString(
					R.string.set_office_address));
		} else {
			officeLocationText.setText(location);
		}
	}

	/**
	 * 解析上下班时间的时分,即小时和分钟
	 *
	 * @param signInFlag
	 * @param timeText
	 */
	private void parseTimeFields(boolean signInFlag, String timeText) {

		// Expects "H:MM" or "HH:MM". For example, "9:30" is padded to "09:30", giving hour 9 and
		// minute 30. The minute is taken from after the colon by substring(3). Any other shape
		// throws NumberFormatException, and empty text leaves the fields unchanged.
		if (!TextUtils.isEmpty(timeText)) {

			if (timeText.length() == 4) {
				timeText = "0" + timeText;
			}

			if (signInFlag) {
				signInHour = Integer.valueOf(timeText.substring(0, 2));
				signInMinute = Integer.valueOf(timeText.substring(3));
			} else {
				signOutHour = Integer.valueOf(timeText.substring(0, 2));
				signOutMinute = Integer.valueOf(timeText.substring(3));
			}
		}
	}

	/**
	 * Turns a comma list of day numbers into labels. For example, "1,3,5" gives the Monday,
	 * Wednesday and Friday names joined by spaces. An entry that is not a number throws
	 * NumberFormatException.
	 */
	private String formatWorkDays(String workDays) {

		String result;

		if (TextUtils.isEmpty(workDays)) {

			result = "";
		} else {

			String[] days = workDays.split(",");

			if (days == null || days.length == 0) {

				result = "";
			} else {
				// Counts entries, not distinct days, so any seven entries give the every-day
				// label.
				if (days.length == 7) {
					result = getResources().getString(R.string.every_day);
				} else {
					StringBuilder sb = new StringBuilder();

					for (String d : days) {
						int di = Integer.parseInt(d);
						sb.append(getWeekdayName(di) + " ");
					}

					result = sb.toString().trim();
				}
			}
		}

		return result;
	}

	public String getWeekdayName(int weekDay) {
		String weekdayName = "";
		// Both 0 and 7 map to Sunday because the work-day chooser sends Sunday back as 7; any
		// other value outside 0 to 7 gives an empty name.
		switch (weekDay) {
			case 0:
			case 7:
				weekdayName = getString(R.string.sunday);
				break;
			case 1:
				weekdayName = getString(R.string.monday);
				break;
			case 2:
				weekdayName = getString(R.string.tuesday);
				break;
			case 3:
				weekdayName = getString(R.string.wednesday);
				break;
			case 4:
				weekdayName = getString(R.string.thursday);
				break;
			case 5:
				weekdayName = getString(R.string.friday);
				break;
			case 6:
				weekdayName = getString(R.string.saturday);
				break;
		}

		return weekdayName;
	}

	final boolean isNetworkAvailable() {
		return NetworkUtils.isAnyNetworkConnected(this);
	}


	public void onGetSettings(Integer taskId,
							  Integer retCode, AttendanceSetting result) {

		AppLog.logError(logTag, "onGetSettings,retCode = " + retCode);

		// Only a return code of 0 applies the result; every other code shows the logic's error
		// message.
		if (retCode == 0) {

			runOnUiThread(new ApplySettingRunnable(this, result));

		} else {

			String message = IMOApp.getInstance().getElecAttLogic().getErrorMessage(retCode);
            runOnUiThread(new ShowErrorRunnable(this, message));
		}
	}

	/**
	 * 应用默认的自动签到设置到签到界面
	 *
	 */
	final void applyDefaultSettings() {

		applySettings(new AttendanceSetting());
	}

	public void onSaveSettingsResult(Integer taskId, Integer retCode) {

		AppLog.logError(logTag, "onSaveSettingsResult,taskId=" + taskId
				+ ",retCode=" + retCode);

		if (retCode == 0) {

			runOnUiThread(new SaveSuccessRunnable(this));

		} else {
			String message = IMOApp.getInstance().getElecAttLogic().getErrorMessage(retCode);

			// An empty error message leaves the failed save without any on-screen feedback.
			if (!TextUtils.isEmpty(message)) {
                runOnUiThread(new ShowSaveErrorRunnable(this, message));
			}
		}
	}

	final boolean isSettingsChanged() {

		// Reports no change while either copy is still null, which is the case before the first
		// applySettings.
		return savedSettings != null && currentSettings != null
				&& !savedSettings.isSameAs(currentSettings);
	}

	@Override
	protected void registerEvents() {

		// The whole row and the checkbox inside it get separate listeners, so both taps need
		// handling when the switch behaviour changes.
		attendEnableLayout.setOnClickListener(new SwitchClickListener(this));

		enableCheckBox.setOnClickListener(new SwitchVisibilityClickListener(this));

		btnCancel.setOnClickListener(new CancelClickListener(this));

		btnFinished.setOnClickListener(new CompleteClickListener(this));

		signInTimeLayout.setOnClickListener(new WorkShiftClickListener(this));

		signOutTimeLayout.setOnClickListener(new OffWorkClickListener(this));

		workTimeLayout.setOnClickListener(new WorkDayClickListener(this));

		allowedOffsetLayout.setOnClickListener(new DeviationClickListener(this));
		officeLocationLayout.setOnClickListener(new OfficeLocationClickListener(this));
	}

	/**
	 * 显示取消确认对话框
	 *
	 */
	final void showCancelConfirm() {

		ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(this, mContext.getResources().getString(R.string.cancel));
		confirmCancelDialog.setMessage(mContext.getResources().getString(R.string.cancel_sign_setting_confirm));
		confirmCancelDialog.setSureText(mContext.getResources().getString(R.string.ok));
		confirmCancelDialog.setSureClickListener(new BackClickListener(this));
		confirmCancelDialog.show();
	}


	/**
	 * 判断上下班时间是否合法
	 *
	 * @param signInFlag
	 *            true表示是否来上班卡，false表示是否来下班卡
	 * @param hour
	 * @param minute
	 * @return
	 */
	final boolean isValidTimeRange(boolean signInFlag, int hour, int minute) {
		// Checks a candidate time against the opposite endpoint. If sign-out is 18:00, a sign-in
		// of 17:59 passes, while 18:00 fails on the equality test and 19:00 fails on the hour
		// test. Because equal times are rejected first, the same-hour minute test is strict in
		// effect.
		boolean result = false;

		if (signInFlag) {

			// 如果上班时间和下班时间的时分相同，即上班和下班在同一时刻，则不合法。
			if (hour == signOutHour && minute == signOutMinute) {
				result = false;
			} else {

				// 如果上班时间大于或等于下班时间，则不合法：
				if (signOutHour < hour) {
					result = false;
				} else {
					if (signOutHour == hour) {
						result = signOutMinute >= minute;
					} else {
						result = true;
					}
				}
			}
		} else {
			// 如果下班时间和上班时间的时分相同，即上班和下班在同一时刻，则不合法。
			if (hour == signInHour && minute == signInMinute) {
				result = false;
			} else {

				// 如果下班时间小于或等于上班时间，则不合法：
				if (hour < signInHour) {
					result = false;
				} else {
					if (hour == signInHour) {
						result = minute >= signInMinute;
					} else {
						result = true;
					}
				}
			}
		}

		return result;
	}

	/*
	 * （非 Javadoc）
	 *
	 * @param requestCode
	 *
	 * @param resultCode
	 *
	 * @param data
	 *
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 carries work days, 2 an office location and 3 an offset; other codes and
		// non-OK results change nothing.
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					String selectedDays = data.getStringExtra("SelectedData");

					String workDayFormat = formatWorkDays(selectedDays);
					workTimeText.setText(workDayFormat);

					// Only the working copy changes, which is what makes isSettingsChanged report
					// true.
					currentSettings.setWorkTime(selectedDays);
				}

				break;
			case 2:

				if (resultCode == RESULT_OK) {

					String officeAddress = data.getStringExtra("address");
					showOfficeLocation(officeAddress);

					// An empty address shows the prompt text but leaves the stored address and
					// coordinates as they were.
					if (!TextUtils.isEmpty(officeAddress)) {

						currentSettings.setOfficeAddr(officeAddress);

						// Missing coordinates default to 0; the longitude extra is read under the
						// key spelled "longtitude".
						double latitude = data.getDoubleExtra("latitude", 0);

						double longtitude = data.getDoubleExtra("longtitude", 0);

						currentSettings.setLat(latitude);
						currentSettings.setLng(longtitude);
					}
				}

				break;
			case 3:

				if (resultCode == RESULT_OK) {
					// Falls back to 300 when the extra is missing.
					int selectedOffset = data.getIntExtra("offset", 300);

					String allowedOffsetFormat = formatOffset(selectedOffset);
					allowedOffsetText.setText(allowedOffsetFormat);

					currentSettings.setDeviation(selectedOffset);
				}

				break;
		}

	}

	private String formatOffset(int selectedOffset) {

		String format;

		// Three presets use fixed labels. Any other value, the 1000 preset or for example a custom
		// 1200, is shown as the number followed by the meters string.
		switch (selectedOffset) {
			case 300:
				format = getResources().getString(R.string.three_hundred_meters);
				break;
			case 500:
				format = getResources().getString(R.string.five_hundred_meters);
				break;
			case 800:
				format = getResources().getString(R.string.eight_hundred_meters);
				break;
			default:
				format = selectedOffset + getResources().getString(R.string.meters);
				break;
		}

		return format;
	}


	@Override
	protected void dispose() {

		// Listeners are cleared on these four views only; the other rows are released just by
		// nulling their fields below.
		if (btnCancel != null) {
			btnCancel.setOnClickListener(null);
		}

		if (btnFinished != null) {
			btnFinished.setOnClickListener(null);
		}

		if (attendEnableLayout != null) {
			attendEnableLayout.setOnClickListener(null);
		}

		if (enableCheckBox != null) {
			enableCheckBox.setOnClickListener(null);
		}

		btnCancel = null;
		btnFinished = null;
		centerTitle = null;
		attendEnableLayout = null;
		enableCheckBox = null;
		enabledSettingsLayout = null;
		signInTimeLayout = null;
		signInTimeText = null;
		signOutTimeLayout = null;
		signOutTimeText = null;
		workTimeLayout = null;
		workTimeText = null;
		officeLocationLayout = null;
		officeLocationText = null;
		allowedOffsetLayout = null;
		allowedOffsetText = null;
	}
}
