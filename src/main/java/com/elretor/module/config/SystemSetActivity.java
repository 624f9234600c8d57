/*
 * Builds the system settings screen and applies each change the user makes. installViews reads
 * saved switch states from LocalCache static flags, PrefsUtil preferences and the settings
 * manager, then marks the SettingItemView rows to match. onSettingItemClick flips local switches
 * and saves them; it sends do-not-disturb and important-message changes to the server through the
 * settings manager, with callbacks. One bottom list dialog is reused for both the DND duration and
 * the auto-reply choice, and dndSourceId records which row opened it. Logout acks and timeouts
 * arrive through registry bindings made in bindEvents and removed in unBindEvents; chat history is
 * cleared by an AsyncTask.
 */
package com.elretor.module.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.appconfig.DebugConfig;
import com.elretor.common.CommonConfig;
import com.elretor.common.dnd.DndModelInfo;
import com.elretor.common.dnd.MsgRemindSetting;
import com.elretor.database.dao.MessageDao;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ToastUtil;
import com.elretor.view.SettingItemView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * onSettingItemClick handles the settings rows, onItemClick handles picks in the shared DND list
 * dialog, and onClick only dismisses that dialog.
 */
public class SystemSetActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener, SettingItemView.SettingItemClickListener {

	/**
	 * These belong to the logout dialog built in createExitDialog; registerEvents attaches
	 * listeners to sureView and cancelView, so that dialog must exist first.
	 */
	private TextView titleView, sureView, cancelView;
	Dialog confirmDialog;
	Dialog exitDialog;

	/**
	 * The initial true is only the default passed when reading the "is_shack" preference; the
	 * shake row toggles this value and writes it back under the same key.
	 */
	private boolean shackEnabled = true;
	/**
	 * Index into R.array.msg_auto_reply of the current auto-reply, recovered from the stored reply
	 * text; a duration pick in onItemClick resends this reply so it is kept.
	 */
	int selectedIndex;
	/**
	 * Index 0–5 into R.array.msg_dnd_time of the current DND duration, derived from the stored
	 * seconds; a reply pick in onItemClick turns it back into a duration.
	 */
	int dndStep;

	private View fontSizeSetting;

	// 新消息提醒设置
	SettingItemView msgDnd, dndTime, autoReply, receiveSingleImportant;
	private LinearLayout settingsLayout;
	private SettingItemView exitLogin, delAllChatHistory;
	private SettingItemView shackWorking;
	private SettingItemView modifyPassword;
	/**
	 * The position of each id must match the setChecked calls in installViews (index 0 notice …
	 * index 7 denoise); reordering one without the other shows the wrong state on a row.
	 */
	private int[] settingIds = new int[] { R.id.notice_setting, R.id.sound_prompt, R.id.vibrate_prompt, R.id.audio_play_prompt, R.id.shack_Working, R.id.msg_notice, R.id.down_img_prompt, R.id.user_use_denoise };
	private SettingItemView[] settingItems = new SettingItemView[settingIds.length];
	
	private Dialog dndTimeDialog;// 勿扰模式时间选择框
    private ListView dndTimeList;// 时间列表

	/**
	 * Set when updateMsgSettings checks the DND row from saved state. The next siv_msg_dnd event
	 * only clears the flag, so that event sends no request.
	 */
	private boolean dndSwitchSuppressed;
	/**
	 * Same one-shot guard for the important-message row.
	 */
	private boolean importantSwitchSuppressed;
	/**
	 * Starts as the time row because createTimeDialog fills the list with durations;
	 * onSettingItemClick refills the list only when this id changes.
	 */
	private int dndSourceId = R.id.siv_dnd_time;

	public static void start(Context ctx) {
		ctx.startActivity(new Intent(ctx, SystemSetActivity.class));
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.systemset_activity);

		// The current field value is passed as the default, so a missing preference reads as true.
		shackEnabled = (Boolean) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"is_shack", shackEnabled});
		AppLog.logError("SystemSetActivity", "get,isShack="+shackEnabled);

		// 勿扰模式
		msgDnd = (SettingItemView) this.findViewById(R.id.siv_msg_dnd);
		dndTime = (SettingItemView) this.findViewById(R.id.siv_dnd_time);
		autoReply = (SettingItemView) this.findViewById(R.id.siv_auto_reply);
		receiveSingleImportant = (SettingItemView) this.findViewById(R.id.siv_receive_single_and_important);

		this.msgDnd.setOnClickListener(this);
		this.dndTime.setOnClickListener(this);
		this.autoReply.setOnClickListener(this);
		this.receiveSingleImportant.setOnClickListener(this);
		
		receiveSingleImportant.setExplain("只接收单人,@我的和班铃班会提醒");
		receiveSingleImportant.updateExplainLayout();
		msgDnd.setExplain("设置消息的通知推送和声音提示");
		msgDnd.updateExplainLayout();
		
		fontSizeSetting = findViewById(R.id.font_size_setting);
		shackWorking = (SettingItemView) findViewById(R.id.shack_Working);
		// The shake-attendance row is shown only when isShackSupported reports a corp user.
		if (!isShackSupported()) {
			shackWorking.setVisibility(View.GONE);
		} else {
			shackWorking.setVisibility(View.VISIBLE);
		}

		fontSizeSetting.setOnClickListener(new FontSetClickListener(this));
		exitLogin = (SettingItemView) findViewById(R.id.siv_exit_login);
		settingsLayout = (LinearLayout) this.findViewById(R.id.ll_layout_settings);

		this.settingsLayout.setOnLongClickListener(new DebugLongClickListener(this));

		mTitleBar.initTitle("", resources.getString(R.string.system_setting));
		// The debug center title button exists only in debug builds.
		if(DebugConfig.isDebugMode()){
			mTitleBar.setBtnRightText("调试中心");
			mTitleBar.setRightBtnListener(new DebugTestClickListener(this));
		}
		mTitleBar.setLeftBtnListener(new SystemSetFinishListener(this));

		// Every id in settingIds must resolve to a SettingItemView in the layout; registerEvents
		// later calls each entry without a null check.
		for (int i = 0; i < settingItems.length; i++) {
			settingItems[i] = (SettingItemView) this.findViewById(settingIds[i]);
		}

		// LocalCache flag names do not match what they store: shouldRefresh is saved under
		// "is_sound", isInitialized under "is_shock", isSyncing under
		// "is_play_audio_speaker_close" and showNotification under "is_down_img_not_wifi" (see
		// onSettingItemClick).
		settingItems[0].setChecked(LocalCache.allowPush);
		settingItems[1].setChecked(LocalCache.shouldRefresh);
		settingItems[2].setChecked(LocalCache.isInitialized);
		settingItems[3].setChecked(LocalCache.isSyncing);
		settingItems[4].setChecked(shackEnabled);
		settingItems[5].setChecked(LocalCache.allowSound);
		settingItems[6].setChecked(LocalCache.showNotification);
		settingItems[7].setChecked(IMOApp.getInstance().getSettingsManager().isDenoiseEnabled());
		
		// The DND dialog is built before updateMsgSettings, and the exit dialog before
		// registerEvents, which wires sureView and cancelView.
		createTimeDialog();
		updateMsgSettings();
		createExitDialog();

		modifyPassword = (SettingItemView) findViewById(R.id.user_details_modify_password);
		modifyPassword.setItemRightTextColor(Color.rgb(166, 169, 170));
		modifyPassword.setOnClickListener(this);
		modifyPassword.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		modifyPassword.setRightNameTextColor(getResources().getColor(R.color.default_text_color_gray_white));
		// With no saved password the row offers "reset password"; otherwise it offers "modify
		// password". Both open ModifyPasswordActivity.
		if(!LocalCacheHelper.getInstance().getLoginCache().hasPassword()){
			modifyPassword.setItemLeftText(R.string.reset_password);
		}else{
			modifyPassword.setItemLeftText(R.string.modify_password);
		}
	}

	/**
	 * Restores the DND and important-message rows from saved state. The DND sub-rows are visible
	 * only while DND is on, and each programmatic check arms the matching suppress flag.
	 */
	private void updateMsgSettings(){
		if (IMOApp.getInstance().getSettingsManager().isDndEnabled()) {
			dndSwitchSuppressed = true;
			msgDnd.setChecked(true);
			dndTime.setVisibility(View.VISIBLE);
			autoReply.setVisibility(View.VISIBLE);
			updateDndLabels();
		} else {
			msgDnd.setChecked(false);
			dndTime.setVisibility(View.GONE);
			autoReply.setVisibility(View.GONE);
		}

		String msgRemMask = ChatDataManager.getInstance().getSetting("MsgRemindSettingMask");
		AppLog.logError("SystemSetActivity", "msgRemMask ==> " + msgRemMask);
		boolean msgRem = IMOApp.getInstance().getSettingsManager().isMsgRemindEnabled();
		// The important row shows as checked only when a non-empty remind mask is stored and
		// reminding is enabled; either condition alone leaves it unchecked.
		if (!TextUtils.isEmpty(msgRemMask) && msgRem) {
			importantSwitchSuppressed = true;
			receiveSingleImportant.setChecked(true);
		} else {
			receiveSingleImportant.setChecked(false);
		}
	}
	
	/**
	 * Fills the duration and auto-reply labels from stored text and rebuilds selectedIndex and
	 * dndStep, which onItemClick needs to keep the part of the setting the user did not change.
	 */
	private void updateDndLabels() {
		String autoReplyType = ChatDataManager.getInstance().getSetting("DndMode_autoReply");
		if (!TextUtils.isEmpty(autoReplyType)) {
			autoReply.setItemRightText(autoReplyType);
			int replyIndex = Arrays.asList(getResources().getStringArray(R.array.msg_auto_reply)).indexOf(autoReplyType);
			// Reply text not found in msg_auto_reply still shows as the label, but selectedIndex
			// keeps its previous value (0 on a fresh screen).
			if (replyIndex >= 0) {
				selectedIndex = replyIndex;
			}
		}

		String duration = ChatDataManager.getInstance().getSetting("DndMode_duration");
		if (!TextUtils.isEmpty(duration)) {
			// The stored duration must be a decimal number of seconds. Integer.valueOf throws on
			// anything else, and any value outside the six listed cases leaves the label and
			// dndStep unchanged.
			switch (Integer.valueOf(duration)) {
			case 1800://30分钟
				dndTime.setItemRightText(getResources().getStringArray(R.array.msg_dnd_time)[0]);
				dndStep = 0;
				break;
			case 3600://1个小时
				dndTime.setItemRightText(getResources().getStringArray(R.array.msg_dnd_time)[1]);
				dndStep = 1;
				break;
			case 7200://2个小时
				dndTime.setItemRightText(getResources().getStringArray(R.array.msg_dnd_time)[2]);
				dndStep = 2;
				break;
			case 14400://4个小时
				dndTime.setItemRightText(getResources().getStringArray(R.array.msg_dnd_time)[3]);
				dndStep = 3;
				break;
			case 28800://8个小时
				dndTime.setItemRightText(getResources().getStringArray(R.array.msg_dnd_time)[4]);
				dndStep = 4;
				break;
			case 86400://1整天
				dndTime.setItemRightText(getResources().getStringArray(R.array.msg_dnd_time)[5]);
				dndStep = 5;
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds the bottom-anchored dialog that holds the duration / auto-reply list; it is created
	 * once and reused for both rows.
	 */
	private void createTimeDialog(){
		dndTimeDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
        WindowManager.LayoutParams params = dndTimeDialog.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        dndTimeDialog.onWindowAttributesChanged(params);
        dndTimeDialog.setCanceledOnTouchOutside(true);

        View view = getLayoutInflater().inflate(R.layout.msg_dnd_settings_dialog, null);
        View cancel = view.findViewById(R.id.tv_cancel);
        cancel.setClickable(true);
        dndTimeList = (ListView)view.findViewById(R.id.ll_dnd_time);
        // The list is copied into an ArrayList because onSettingItemClick later calls
        // adapter.clear and addAll. The fixed-size list from Arrays.asList would throw
        // UnsupportedOperationException there.
        ArrayList<String> data = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.msg_dnd_time)));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.msg_dnd_list_item, data);
        dndTimeList.setAdapter(adapter);
        dndTimeList.setOnItemClickListener(this);
        view.setMinimumWidth(10000);
        dndTimeDialog.setContentView(view);
	}

	/**
	 * Builds the logout confirmation dialog with the same bottom placement as the DND dialog and
	 * keeps its three text views in fields.
	 */
	private void createExitDialog() {
		exitDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.exit_request_dialog, null);
		layout.setMinimumWidth(10000);
		titleView = (TextView) layout.findViewById(R.id.tv_title);
		sureView = (TextView) layout.findViewById(R.id.tv_sure);
		cancelView = (TextView) layout.findViewById(R.id.tv_cancel);
		titleView.setText(getResources().getString(R.string.setting_exit));
		sureView.setText(getResources().getString(R.string.setting_exit_ok));
		cancelView.setText(getResources().getString(R.string.setting_exit_cancle));
		WindowManager.LayoutParams params = exitDialog.getWindow().getAttributes();
		params.x = 0;
		params.y = -1000;
		params.gravity = Gravity.BOTTOM;
		exitDialog.onWindowAttributesChanged(params);
		exitDialog.setCanceledOnTouchOutside(true);
		exitDialog.setContentView(layout);
	}

	@Override
	protected void registerEvents() {
		delAllChatHistory = (SettingItemView) findViewById(R.id.del_all_chat_history);
		delAllChatHistory.setOnClickListener(new SystemSetActionClickListener(this));
		for (int i = 0; i < settingItems.length; i++) {
			settingItems[i].setOnClickListener(this);
		}
		sureView.setOnClickListener(new ExitConfirmClickListener(this));
		cancelView.setOnClickListener(new DialogCancelClickListener(this));
		exitLogin.setOnClickListener(new DialogShowClickListener(this));
	}

	/**
	 * The argument is ignored; every call sends the logout request (1003), whose ack reaches onExitAck.
	 */
	public void onRefreshState(boolean b) {
		IMOApp.getInstance().getConnectLogic().disconnect();
	}

	@Override
	public void onSettingItemClick(View view) {
		String mode;
		switch (view.getId()) {
		case R.id.notice_setting:
			mode = (LocalCache.allowPush ? getResources().getString(R.string.notice_setting_cancel) : getResources().getString(R.string.notice_setting_start));
			// The toast text comes from the value before the flip: if push was on, the "cancel"
			// message is shown.
			LocalCache.allowPush = LocalCache.allowPush ? false : true;
			PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"is_notification", LocalCache.allowPush});
			ToastUtil.showLongToast(this, mode);
			break;

		case R.id.siv_receive_single_and_important:
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.settings_system_notification_important_message_switch));
			// Consumes the event caused by updateMsgSettings' programmatic check, so no request is
			// sent for it.
			if (importantSwitchSuppressed) {
				importantSwitchSuppressed = false;
				break;
			}
			AppLog.logError("devlog", "important ..........");
			if (!ConnectionChangeReceiver.isConnected(this)) {
				// Offline, the row's checked state is turned back and nothing is sent, so the row
				// keeps matching the server.
				receiveSingleImportant.setChecked(receiveSingleImportant.isChecked()?false:true);
				ToastUtil.showLongToast(this, getString(R.string.net_error));
				return;
			}
			MsgRemindSetting remindSetting = new MsgRemindSetting();
			// The request carries the row's current checked state; MsgRemindSettingCallback
			// handles the server's answer.
			remindSetting.setEnabled(((SettingItemView) view).isChecked());
			IMOApp.getInstance().getSettingsManager().sendMsgRemindSetting(remindSetting, new MsgRemindSettingCallback(this));

			break;

		case R.id.siv_msg_dnd:
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.settings_system_notification_donot_disturb_switch));
			AppLog.logError("devlog", "dnd ..........");
			if (dndSwitchSuppressed) {
				dndSwitchSuppressed = false;
				break;
			}
			if (!ConnectionChangeReceiver.isConnected(this)) {
				msgDnd.setChecked(msgDnd.isChecked()?false:true);
				ToastUtil.showLongToast(this, getString(R.string.net_error));
				return;
			}
			DndModelInfo info = new DndModelInfo();
			info.setOpenFlag(msgDnd.isChecked());
			// Turning DND on sends defaults: no delay, 30 × 60 = 1800 s (the first msg_dnd_time
			// entry) and reply type 1 with the first reply text. The labels are set to those
			// entries before the server answers. Turning off sends only the open flag.
			if (msgDnd.isChecked()) {
				dndTime.setItemRightText(getResources().getStringArray(R.array.msg_dnd_time)[0]);
				autoReply.setItemRightText(getResources().getStringArray(R.array.msg_auto_reply)[0]);
				dndTime.setVisibility(View.VISIBLE);
				autoReply.setVisibility(View.VISIBLE);
				msgDnd.showBottomLine();
				info.setDelay(0);
				info.setDuration(30 * 60);
				info.setAutoReplyType(1);
				info.setAutoReply(getResources().getStringArray(R.array.msg_auto_reply)[0]);
			}else{
				dndTime.setVisibility(View.GONE);
				autoReply.setVisibility(View.GONE);
				msgDnd.hideBottomLine();
			}
			IMOApp.getInstance().getSettingsManager().sendDndSetting(info, new DndModeCallback(this));
			break;

		case R.id.siv_dnd_time: {
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.settings_system_notification_donot_disturb_time));
			AppLog.logError("devlog", "dnd time ..........");
			// Shows the shared dialog. The adapter is refilled with durations only if the reply
			// row opened it last, and dndSourceId then tells onItemClick which kind of pick
			// follows.
			if(!dndTimeDialog.isShowing()){
				dndTimeDialog.show();
			}
			if (dndTimeList != null && dndSourceId != R.id.siv_dnd_time) {
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) dndTimeList.getAdapter();
				adapter.clear();
				adapter.addAll(getResources().getStringArray(R.array.msg_dnd_time));
				adapter.notifyDataSetChanged();
			}
			dndSourceId = R.id.siv_dnd_time;
			break;
		}

		case R.id.siv_auto_reply: {
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.settings_system_notification_donot_disturb_auto_answer));
			AppLog.logError("devlog", "dnd reply ..........");
			if(!dndTimeDialog.isShowing()){
				dndTimeDialog.show();
			}
			// Mirror of the time row: the list switches to reply texts only when the last source
			// was the time row.
			if (dndTimeList != null && dndSourceId != R.id.siv_auto_reply) {
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) dndTimeList.getAdapter();
				adapter.clear();
				adapter.addAll(getResources().getStringArray(R.array.msg_auto_reply));
				adapter.notifyDataSetChanged();
			}
			dndSourceId = R.id.siv_auto_reply;
			break;
		}

		case R.id.msg_notice:// Allow msg_notice sound
			// Unlike the other switches, this flag is flipped before the text is chosen, so the
			// toast reflects the new value.
			LocalCache.allowSound = !LocalCache.allowSound;
			mode = (LocalCache.allowSound ? getResources().getString(R.string.msg_notice_start) : getResources().getString(R.string.msg_notice_cancel));
			PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"msg_notice", LocalCache.allowSound});
			ToastUtil.showLongToast(this, mode);
			break;

		case R.id.shack_Working:
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.setting_switch_the_work_attendance_click));
			// Reports an event named after the action (close or open) and chooses the toast from
			// the old value. The saved "is_shack" value is the flipped one.
			if (shackEnabled) {
				IMOApp.getInstance().reportEvent("client_event", getString(R.string.close_shake_attendance));
				mode = getResources().getString(R.string.shack_Working_cancel);
			} else {
				IMOApp.getInstance().reportEvent("client_event", getString(R.string.open_shake_attendance));
				mode = getResources().getString(R.string.shack_Working_start);
			}
			shackEnabled = shackEnabled ? false : true;
			PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"is_shack", shackEnabled});
			ToastUtil.showLongToast(this, mode);
			break;

		case R.id.sound_prompt:
			mode = (LocalCache.shouldRefresh ? getResources().getString(R.string.sound_prompt_cancel) : getResources().getString(R.string.sound_prompt_start));
			LocalCache.shouldRefresh = LocalCache.shouldRefresh ? false : true;
			PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"is_sound", LocalCache.shouldRefresh});
			ToastUtil.showLongToast(this, mode);
			break;

		case R.id.vibrate_prompt:
			mode = (LocalCache.isInitialized ? getResources().getString(R.string.vibrate_prompt_cancel) : getResources().getString(R.string.vibrate_prompt_start));
			LocalCache.isInitialized = LocalCache.isInitialized ? false : true;
			PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"is_shock", LocalCache.isInitialized});
			ToastUtil.showLongToast(this, mode);
			break;

		case R.id.audio_play_prompt:
			mode = LocalCache.isSyncing ? getResources().getString(R.string.audio_play_prompt_cancel) : getResources().getString(R.string.audio_play_prompt_start);
			LocalCache.isSyncing = LocalCache.isSyncing ? false : true;
			PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"is_play_audio_speaker_close", LocalCache.isSyncing});
			ToastUtil.showLongToast(this, mode);
			break;

		case R.id.down_img_prompt:
			mode = LocalCache.showNotification ? getResources().getString(R.string.down_img_setting_cancel) : getResources().getString(R.string.down_img_setting_start);
			LocalCache.showNotification = LocalCache.showNotification ? false : true;
			PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"is_down_img_not_wifi", LocalCache.showNotification});
			ToastUtil.showLongToast(this, mode);
			break;

		case R.id.state_setting:
			StateSetActivity.start(this.mContext);
			break;
			
		case R.id.about_app:
			AboutActivity.start(this.mContext);
			break;
		case R.id.app_update:
			// updating is static and is set before the request, so repeated taps send no further
			// version check.
			if(!updating){
					updating=updating?false:true;
					checkAppUpdate();
			}
			break;
		case R.id.user_use_denoise:
			// Denoise is kept by the settings manager instead of LocalCache. The toast comes from
			// the old value, and the saved value is its negation.
			boolean denoise = IMOApp.getInstance().getSettingsManager().isDenoiseEnabled();
			mode = (denoise ? getResources().getString(R.string.noise_setting_cancel) : getResources().getString(R.string.noise_setting_start));
			IMOApp.getInstance().getSettingsManager().setDenoiseEnabled(denoise ? false : true);
			ToastUtil.showLongToast(this, mode);
			break;
		case R.id.user_details_modify_password:
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.personal_data_change_password_click));
			Intent intent = new Intent(this,ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void bindEvents() {

		super.bindEvents();
		// Methods are bound by name, so onExitAck and OnSendPackTimeOut must keep these exact
		// names and stay public; renaming either silently breaks the binding.
		CallbackRegistry.getInstance().exitAckSignature.bind(this, "onExitAck");
		DelegateRegistry.getInstance().sendPackTimeOut.bind(this,"OnSendPackTimeOut");

	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		// Unbinds both signals bound in bindEvents so no callbacks reach this screen after it
		// stops.
		CallbackRegistry.getInstance().exitAckSignature.unbind(this);
		DelegateRegistry.getInstance().sendPackTimeOut.unbind(this);
	}

	/**
	 * Hands the logout reply to LogoutRunnable on the UI thread so it can touch views.
	 */
	public void onExitAck(String respText) {
		runOnUiThread(new LogoutRunnable(this, respText));
	}

	public void OnSendPackTimeOut(CommonOutPacket packet) {
		 // Only a timed-out logout packet (command 1003) is handled here; every other timeout is
		 // ignored.
		 if(packet.getCommand() == 1003){
             HideWaitingDialog();
             runOnUiThread(new LogoutFailRunnable(this));
         }
	}

	final void showClearHistoryConfirm() {
		// The "删除" button runs ClearCacheClickListener; the other button has no listener.
		confirmDialog = DialogUtils.createTwoButtonDialog(this, "确定清空聊天记录？", "删除", null, new ClearCacheClickListener(this));
		confirmDialog.show();
	}

	
	/**
	 * Handles only the DND dialog's cancel text, dismissing that dialog if it is showing.
	 */
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.tv_cancel:
			// Dismiss dialog
			if (null != dndTimeDialog && dndTimeDialog.isShowing()) {
				dndTimeDialog.dismiss();
			}
			break;
		default:
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String label = parent.getAdapter().getItem(position).toString();
		boolean isTime = true;
		if (dndSourceId == R.id.siv_dnd_time) {
			isTime = true;
		} else {
			isTime = false;
		}
		// step is how many 30-minute units the current duration holds: dndStep 0–4 gives 2^dndStep
		// (1, 2, 4, 8, 16), and dndStep 5 gives 48. For example, dndStep 3 → 8 → 30 × 60 × 8 =
		// 14400 s, matching updateDndLabels.
		int step = 1;
		switch (dndStep) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			step = BigDecimal.valueOf(Math.pow(2, dndStep)).intValue();
			break;
		case 5:
			step = 48;
			break;
		default:
			break;
		}
		DndModelInfo info = new DndModelInfo();
		// A pick from the list always leaves DND on with no delay.
		info.setOpenFlag(1);
		info.setDelay(0);
		if (isTime) {
			// Reply types are 1-based: list position 0 is type 1.
			info.setAutoReplyType(selectedIndex + 1);
		} else {
			info.setAutoReplyType(position + 1);
		}
		switch (position) {
		case 0:// 30分钟
			if (isTime) {
				// Duration picks map the list position to fixed seconds, the same values
				// updateDndLabels reads back, such as 1800 for position 0.
				info.setDuration(30 * 60);
				info.setAutoReply(getResources().getStringArray(R.array.msg_auto_reply)[selectedIndex]);
			} else {
				// A reply pick resends the current duration rebuilt from step; for example,
				// dndStep 1 → 30 × 60 × 2 = 3600 s.
				info.setDuration(30 * 60 * step);
				info.setAutoReply(getResources().getStringArray(R.array.msg_auto_reply)[position]);
			}
			break;
		case 1:// 1个小时
			if (isTime) {
				info.setDuration(60 * 60);
				info.setAutoReply(getResources().getStringArray(R.array.msg_auto_reply)[selectedIndex]);
			} else {
				info.setDuration(30 * 60 * step);
				info.setAutoReply(getResources().getStringArray(R.array.msg_auto_reply)[position]);
			}
			break;
		case 2:// 2个小时
			if (isTime) {
				info.setDuration(2 * 60 * 60);
				info.setAutoReply(getResources().getStringArray(R.array.msg_auto_reply)[selectedIndex]);
			} else {
				info.setDuration(30 * 60 * step);
				info.setAutoReply(getResources().getStringArray(R.array.msg_auto_reply)[position]);
			}
			break;
		case 3:// 4个小时
			if (isTime) {
				info.setDuration(4 * 60 * 60);
				info.setAutoReply(getResources().getStringArray(R.array.msg_auto_reply)[selectedIndex]);
			}
			break;
		case 4:// 8个小时
			if (isTime) {
				info.setDuration(8 * 60 * 60);
				info.setAutoReply(getResources().getStringArray(R.array.msg_auto_reply)[selectedIndex]);
			}
			break;
		case 5:// 1整天
			if (isTime) {
				info.setDuration(1 * 24 * 60 * 60);
				info.setAutoReply(getResources().getStringArray(R.array.msg_auto_reply)[selectedIndex]);
			}
			break;
		default:
			break;
		}
        // Sends the setting and closes the dialog without waiting. DndSettingCallback receives the
        // source, position and label so it can update the matching row.
        IMOApp.getInstance().getSettingsManager().sendDndSetting(info, new DndSettingCallback(SystemSetActivity.this, isTime,position,label));
        if(null != dndTimeDialog && dndTimeDialog.isShowing()){
			dndTimeDialog.dismiss();
		}
	}
	
	/**
	 * Shared by every instance of this screen; guards the app-update row in onSettingItemClick.
	 */
	public static boolean updating = false;
	
	/**
	 * Shows a loading toast, then sends the version-info request through NetFacade.
	 */
	protected void checkAppUpdate(){
		ToastUtil.showLongToastRes(mContext, R.string.app_update_loading);
		NetFacade.getInstance().sendVersionInfo();
	}
	
	/**
	 * True only when the corp manager reports a corp user; controls the shake row's visibility.
	 */
	private boolean isShackSupported(){
		if (true == IMOApp.getInstance().getCorpManager().isCorpUser()){
			return true;
		}
		return false;
	}
	
	@Override
	public void dispose() {
		if(settingItems != null){
			for (SettingItemView item : settingItems) {
				if(item != null)
				item.release();
			}
		}
		settingItems = null;
		confirmDialog = null;
		fontSizeSetting = null;
		delAllChatHistory = null;
		settingIds = null;
		shackWorking = null;
		if(modifyPassword != null){
			modifyPassword.release();
			modifyPassword = null;
		}
	}

	/**
	 * Clears chat media and messages off the UI thread, then reports the result with a toast on
	 * the UI thread.
	 */
	class ClearChatTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... args) {
			return clearChatRecords(args);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onClearFinished(result);
		}

		protected Boolean clearChatRecords(String... args) {
			try {
				// Removes the audio directory, the group and single image folders, then the whole
				// image directory, then the storage caches and stored messages. It then fires
				// clearCacheSignature with 1.
				FileStorage.deleteRecursively(new File(FileStorage.audioDir));
				FileStorage.deleteRecursively(new File(FileStorage.imageDir + File.separator + "group"));
				FileStorage.deleteRecursively(new File(FileStorage.imageDir + File.separator + "single"));
				FileStorage.deleteRecursively(new File(FileStorage.imageDir + File.separator));

				IMOApp.imoStorage.clearAudio();
				IMOApp.imoStorage.clearImages();
				IMOApp.imoStorage.clearTemp();
				IMOApp.imoStorage.clearDownloads();
				IMOApp.imoStorage.clearHtml();

				new MessageDao(ChatDataManager.getInstance().getDatabase()).clearMessages();
				CallbackRegistry.getInstance().clearCacheSignature.invoke(new Object[]{1});

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		protected void onClearFinished(Boolean result) {
			super.onPostExecute(result);
			// The toast reports failure or success depending on the background result.
			if (!result) {
				ToastUtil.showLongToast(SystemSetActivity.this, "清空聊天记录失败");
			} else {
				ToastUtil.showLongToast(SystemSetActivity.this, "清空聊天记录成功");
			}
		}
	}
}
