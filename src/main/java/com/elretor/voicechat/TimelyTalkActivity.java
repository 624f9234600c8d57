/*
 * Runs a push-to-talk voice room screen for a group or a private chat, with the room's members
 * shown in a grid. installViews finds the views, loads the feedback sounds, binds the member list
 * to the grid adapter, copies the intent extras into the shared TimelyTalkService, then restores a
 * stored room id and creates and logs into an audio channel. Holding the microphone area applies
 * for the mic and lifting the finger releases it. The other public methods change the speak flags
 * in voiceChatRoomUserList and post their view updates through runOnUiThread. The static
 * isRunningTimelyTalk flag and the idle text written by setNobodySpeak act as shared state that
 * several of these methods read before they change the screen.
 */
package com.elretor.voicechat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.api.streammedia.Audio;
import com.elretor.common.IMOInternalMsg;
import com.elretor.db.entity.TimelyTalkInfo;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.TimelyTalkService;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.util.ConnectUtil;
import com.elretor.util.DialogFactory;
import com.elretor.util.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TimelyTalkActivity extends AbsBaseActivity implements View.OnClickListener {

	// 声音池对象
	private SoundPool soundPool;
	/**
	 * Maps the keys "Press", "Up" and "Long" to the sample ids loaded in initSoundPool; playSound
	 * unboxes the lookup, so any other key throws a NullPointerException.
	 */
	private HashMap<String, Integer> soundPoolMap;

	private PowerManager pm;
	/**
	 * Created in initWakeLock as a screen-dim lock, acquired in onResume and released in onStop,
	 * so the screen stays on while the room is in front.
	 */
	private PowerManager.WakeLock wl;

	/**
	 * Static, and true only while a finger is held on the microphone area; onRecvRtpData,
	 * setMySpeak and the join and leave updates read it so they do not overwrite the local
	 * speaker's screen.
	 */
	public static boolean isRunningTimelyTalk = false;
	private ImageButton ib_left, ib_right;

	// Current group and its members
	private static com.elretor.dto.QGroupInfoDto mainList;
	/**
	 * Both static fields are filled only on the group path of initIntent.
	 */
	private static List<UserBaseInfo> groupOriginalUsers;
	// Name of the group/ private chat
	private TextView tv_title;
	// Status light control
	private TextView tv_status_light;
	// Area to press for getting the microphone
	private RelativeLayout rl_click_get_mic;
	// Interior room number
	private TextView tv_innerCount;

	private TextView tv_dlg_title;
	private TextView tv_sure;
	private TextView tv_cancel;

	// Current speaking people
	private TextView tv_currern_speaking_people;
	/**
	 * Starts at half the maximum music-stream volume, then playSound overwrites it with the
	 * current stream volume before every play.
	 */
	private int streamVolumeMicState;
	// Users within the room
	private GridView gv_room_user_list;

	// Audio manager used for the sound pool volume
	private AudioManager mgr;

	// Voice wave background
	private ImageView iv_voice_wave_bg;

	// Head portrait background
	private RelativeLayout rl_headshow;

	// Declare input and output animation objects
	private Animation anim_out, anim_in;
	// trigger
	boolean canTouch = false;
	// Talk type, 1 for group
	public int type;
	// User id
	public int uid;
	// Last decoded background bitmap
	private Bitmap mBitmap;

	/**
	 * Static reference set in installViews, used as the dialog context and as the activity that
	 * quitTimelyTalkActivity finishes.
	 */
	public static TimelyTalkActivity instance = null;
	private static final int SUCCESS = 0x000;

	/**
	 * 1 means the screen was opened from a notice; Bundle.getInt returns 0 for a missing key, so
	 * the normal path is the default.
	 */
	private int fromNotice = 0;

	/**
	 * Server address and port are passed to CreateChannel and written into the stored talk record.
	 */
	private String timelytalk_ip = VersionHelper.TIMELY_TALK_IP;
	private int timelytalk_port = VersionHelper.TIMELY_TALK_PORT;

	/**
	 * Repeats the voice wave animation; startAnimation replaces it, and stopAnimation and
	 * onDestroy cancel it.
	 */
	private Timer timer;
	private AudioManager mAudioManager = null;
	/**
	 * Records whether setEarMode has switched audio into call mode, so the mode is changed only
	 * when the headset state flips.
	 */
	private boolean isEraMode = false;
	private TimelyTalkService mTimelyTalkService = null;

	private String title = "";

	/**
	 * Holds either the network alert or the exit prompt, so showing or dismissing one affects
	 * whichever of the two is stored here.
	 */
	private Dialog dlg;
	/**
	 * Holds the server-busy alert that onForApplyMic builds when recording cannot start.
	 */
	private Dialog dialog;
	/**
	 * Member list shared with the adapter and changed in place by the mic callbacks; the back key
	 * on the busy alert sets it to null, and quitTimelyTalkActivity replaces it with an empty
	 * list.
	 */
	private ArrayList<VoiceChatRoomUser> voiceChatRoomUserList = null;

	private VoiceUserAdapter mVoiceUserAdapter;
	/**
	 * Last step built by newAnimation; stopAnimation cancels it.
	 */
	private ScaleAnimation anim;

	@Override
	protected void installViews() {
		System.gc();
		setContentView(R.layout.activity_voicechat);
		instance = this;
		isRunningTimelyTalk = false;
		// Initialize all the control controls
		initControls();
		initSoundPool();
		initGridView();
		initIntent();
		initTimelyTalk();

		// Initialize the object management class
		mAudioManager = (AudioManager) instance
				.getSystemService(Context.AUDIO_SERVICE);

	}

	/**
	 * With a wired headset, audio goes to call mode with the speaker off; without one, it goes
	 * back to normal mode with the speaker on. For example, plugging in a headset switches the
	 * mode on the first call, and a second call changes nothing because isEraMode is already true.
	 */
	public void setEarMode() {
		if (mAudioManager.isWiredHeadsetOn()) {
			// When the headset isn't earphone mode, will appear to mode
			if (!isEraMode) {
				mAudioManager.setMode(AudioManager.MODE_IN_CALL);
				mAudioManager.setSpeakerphoneOn(false);
				isEraMode = true;
			}
		} else {
			if (isEraMode) {
				mAudioManager.setMode(AudioManager.MODE_NORMAL);
				mAudioManager.setSpeakerphoneOn(true);
				isEraMode = false;
			}
		}
	}

	/**
	 * Created in a field initializer, so it binds to the thread that constructs the activity; the
	 * adapter receives it, and every message only refreshes the grid.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mVoiceUserAdapter.notifyDataSetChanged();
		}
	};

	private void initSoundPool() {
		// Initialize the sound pool control object
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Up to 7 sounds can play at once on the music stream.
		soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 5);
		soundPoolMap = new HashMap<String, Integer>();
		streamVolumeMicState = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;

		int soundId;
		// Exclusive mode-press
		soundId = soundPool.load(this, R.raw.quick_talk_press, 1);
		soundPoolMap.put("Press", soundId);
		// Exclusive mode-pick up
		soundId = soundPool.load(this, R.raw.quick_talk_up, 1);
		soundPoolMap.put("Up", soundId);
		// Exclusive mode-message too long
		soundId = soundPool.load(this, R.raw.quick_talk_msgtoolong, 1);
		soundPoolMap.put("Long", soundId);
	}

	/**
	 * Call voices
	 * 
	 */
	public void playSound(String soundType) {
		// Reads the current music volume at each play and passes it as both the left and the right
		// volume, with priority 0, no loop and normal rate.
		streamVolumeMicState = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		int soundID = soundPoolMap.get(soundType);
		soundPool.play(soundID, streamVolumeMicState, streamVolumeMicState, 0,
				0, 1);
	}

	/**
	 * Network state changes
	 * 
	 * @param nStatus
	 */
	public void onNetworkStatusChange(Integer nStatus) {
		// Status 0 means the network is down. The alert is built whenever dlg is not showing and
		// kept in dlg, the same field initNewDialog uses for the exit prompt.
		if (nStatus == 0) {
			// Because dlg is shared, no network alert is built while the exit prompt is showing.
			if (dlg == null || !dlg.isShowing()) {
				dlg = new AlertDialog.Builder(instance)
						.setTitle("网络异常")
						.setMessage("网络连接异常，请检查网络")
						.setPositiveButton("退出",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										TimelyTalkActivity.this.finish();
										overridePendingTransition(0,
												R.anim.slide_out_top);
									}
								}).setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// The back key finishes the screen only if the alert is still
								// showing, and it consumes the key in both cases.
								boolean rc = false;
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									if (dlg != null && dlg.isShowing()) {
										TimelyTalkActivity.this.finish();
										overridePendingTransition(0,
												R.anim.slide_out_top);
									}
									rc = true;
								}
								return rc;
							}
						}).show();
			}
		} else {
			// Any non-zero status dismisses whatever dlg holds, including the exit prompt.
			if (dlg != null && dlg.isShowing()) {
				dlg.dismiss();
			}
		}
	}

	/**
	 * Stores a record of the current timely talk session.
	 */
	@SuppressWarnings("unused")
	private void storageTimelyTalkData(int uid, int functionType,
			int functionId, int chatType, long timeStamp) {
		// count stays 0 when the storage call throws, and it becomes the new record's id.
		int count = 0;
		try {
			count = IMOApp.imoStorage.getTimelyTalkInfoTotal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TimelyTalkInfo mTimelyTalkInfo = new TimelyTalkInfo();
		mTimelyTalkInfo.setRecId(count);
		mTimelyTalkInfo.setFromUid(EngineConst.uId);
		mTimelyTalkInfo.setToUid(uid);
		// The main function
		mTimelyTalkInfo.setFunctionType(functionType);
		// Function id
		mTimelyTalkInfo.setFunctionId(functionId);
		mTimelyTalkInfo.setChatType(chatType);
		// The session id reuses the peer or group uid.
		mTimelyTalkInfo.setSessionId(uid);
		// Audio conference id of the room
		mTimelyTalkInfo.setAudiomeetingRoomId(Long.toString(mTimelyTalkService
				.getRoomId()));
		// Transmitting data server address and port
		mTimelyTalkInfo.setAudioSrvIp(timelytalk_ip);
		mTimelyTalkInfo.setAudioSrvPort(Integer.toString(timelytalk_port));
		mTimelyTalkInfo.setTimeStamp(Long.toString(timeStamp));
		// Mark the talk as running
		mTimelyTalkInfo.setIsRunning(1);
		// Put to storage
		IMOApp.imoStorage.putTimelyTalkInfo(mTimelyTalkInfo);
	}

	private void initGridView() {
		gv_room_user_list.setStretchMode(GridView.NO_STRETCH);
		if (voiceChatRoomUserList == null) {
			voiceChatRoomUserList = new ArrayList<VoiceChatRoomUser>();
		} else {
			if (voiceChatRoomUserList.size() != 0) {
				tv_innerCount.setText(voiceChatRoomUserList.size() + "");
			}
			for (int i = 0; i < voiceChatRoomUserList.size(); i++) {
				voiceChatRoomUserList.get(i).setPhotoStatus(1);
			}
		}
		// The adapter gets the same list object, so flag changes made by the callbacks appear
		// after adapterDataChange.
		mVoiceUserAdapter = new VoiceUserAdapter(mContext, voiceChatRoomUserList, gv_room_user_list, mHandler);
		gv_room_user_list.setAdapter(mVoiceUserAdapter);

	}

	private void initIntent() {
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {

				fromNotice = bundle.getInt("fromNotice");
				// On the notice path the service's type and uid are left untouched, so
				// initTimelyTalk looks up the running talk with whatever values the service
				// already holds.
				if (1 == fromNotice) {
					tv_title.setText(bundle.getString("titleFromNotice"));
				} else {
					// Get type: 1 for group, otherwise private
					type = bundle.getInt("type");
					// If there is no initialization, the initialization.
					if (mTimelyTalkService == null) {
						mTimelyTalkService = TimelyTalkService.getService();
					}
					// Use setter setting type
					mTimelyTalkService.setType(type);
					// Group talk
					if (type == 1) {
						// Get temporary groups id
						int groupId = bundle.getInt("groupId");
						// On the group path the group id becomes the service uid, so later storage
						// lookups are keyed by the group.
						mTimelyTalkService.setUid(groupId);
						// Look up the group by its id
						mainList = IMOApp.getApp().getQGroupManager()
								.getGroupById(groupId);
						// Use the group name as title and load its members
						if (mainList != null) {
							title = mainList.getName();
							IMOApp.getApp();
							// the group's member uids, as stored with the group's user list
							List<Integer> memberIds = new ArrayList<Integer>();
							for (com.elretor.module.group.QGroupUserDto member : IMOApp.imoStorage
									.getAllQGroupUserDtoByQGroupId(groupId)) {
								memberIds.add(member.getUId());
							}
							groupOriginalUsers = IMOApp.imoStorage
									.getUsersBaseInfo(memberIds);
						}
					} else {
						// Private talk
						int cid = bundle.getInt("cid");
						uid = bundle.getInt("uid");
						mTimelyTalkService.setCid(cid);
						mTimelyTalkService.setUid(uid);
						// Use the user's name as title

						IMOApp.getApp();
						UserBaseInfo ub = IMOApp.imoStorage
								.getUserBaseInfo(uid);
						// The title stays empty when the user is not stored or has no name.
						if (ub != null) {
							if (ub.getName() != null) {
								title = ub.getName();
							}
						}
					}
					tv_title.setText(title);
				}
			}
		}
	}

	private void initTimelyTalk() {
		// Make sure the service is available
		if (mTimelyTalkService == null) {
			mTimelyTalkService = TimelyTalkService.getService();
		}
		TimelyTalkService.getAudioTalkManage();

		// Restore the room id of a running talk, if any
		boolean isGroup = mTimelyTalkService.getType() == 1 ? true : false;
		IMOApp.getApp();
		TimelyTalkInfo mTimelyTalkInfo = IMOApp.imoStorage
				.getExistRunningTimelyTalkInfo(mTimelyTalkService.getUid(),
						isGroup);
		if (mTimelyTalkInfo != null) {
			// A stored room id must be numeric because Long.parseLong throws otherwise; when no
			// running record exists the room id is reset to 0.
			mTimelyTalkService.setRoomId(Long.parseLong(mTimelyTalkInfo
					.getAudiomeetingRoomId()));
		} else {
			mTimelyTalkService.setRoomId(0l);
		}
		// Start the talk manager, create the channel and log in
		// when there are no users in the room yet
		if (voiceChatRoomUserList == null || voiceChatRoomUserList.size() <= 0) {
			if (mTimelyTalkService != null
					&& mTimelyTalkService.StartAudioTalkManage() == 0) {
				int nHandle = TimelyTalkService.getAudioTalkManage().CreateChannel(EngineConst.cId,
						EngineConst.uId, timelytalk_ip, timelytalk_port,
						VersionHelper.TIMELY_TALK_TIMEOUT,
						VersionHelper.TIMELY_TALK_PORT);
				if (nHandle != 0) {
					mTimelyTalkService.setHandle(nHandle);
					TimelyTalkService.getAudioTalkManage().Login(nHandle, EngineConst.cId,
							EngineConst.uId, (byte) 1);
				} else {
					// When the channel fails, the failure text is shown in place of the speaker
					// text and no login is sent.
					tv_currern_speaking_people.setTextColor(Color.WHITE);
					tv_currern_speaking_people.setText("网络连接失败...");
				}
			}
		}
	}

	// Initialize all the controls
	private void initControls() {

		iv_voice_wave_bg = (ImageView) findViewById(R.id.iv_voice_wave_bg);

		rl_headshow = (RelativeLayout) findViewById(R.id.rl_headshow);

		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_right = (ImageButton) findViewById(R.id.ib_right);

		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_status_light = (TextView) findViewById(R.id.tv_status_light);
		// The status light starts in its normal state; the other states are set by the mic
		// handlers.
		tv_status_light.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.voice_state_light_normal));

		rl_click_get_mic = (RelativeLayout) findViewById(R.id.rl_click_get_mic);
		tv_innerCount = (TextView) findViewById(R.id.tv_innerCount);
		tv_currern_speaking_people = (TextView) findViewById(R.id.tv_currern_speaking_people);
		tv_currern_speaking_people.setTextColor(Color.WHITE);
		tv_currern_speaking_people.setText("当前无人说话");

		gv_room_user_list = (GridView) findViewById(R.id.gv_room_user_list);

		// Microphone background default
		setBackGround(rl_click_get_mic, R.drawable.voice_getmac_normal);

		// Animation object
		anim_out = AnimationUtils.loadAnimation(this, R.anim.slow_slide_out_top);
		anim_in = AnimationUtils.loadAnimation(this, R.anim.slow_slide_in_top);

		initBitmap();

		initWakeLock();
	}

	/**
	 * WakeLock
	 */
	private void initWakeLock() {
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
	}

	/**
	 * Add all the controls on the background
	 */
	private void initBitmap() {
		setBackGround(rl_click_get_mic, R.drawable.voice_getmac_normal);
		setBackGround(rl_headshow, R.drawable.voice_headshow);
	}

	@SuppressWarnings("deprecation")
	private void initNewDialog(String sure, String cancel, String title,
			boolean Showcancel, int style) {
		// Builds a new Dialog into dlg on every call, dropping the reference to any earlier one;
		// the only caller, onLeftClick, passes style 0 for bottom placement, while 1 would center
		// it.
		dlg = new Dialog(mContext, R.style.NewRequestDialogStyle);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.new_request_dialog, null);
		// A very large minimum width makes the layout fill as much width as the dialog window
		// allows.
		layout.setMinimumWidth(10000);
		tv_dlg_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_sure = (TextView) layout.findViewById(R.id.tv_sure);
		tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		tv_dlg_title.setText(title);
		tv_sure.setText(sure);
		if (Showcancel) {
			tv_cancel.setVisibility(View.VISIBLE);
		} else {
			tv_cancel.setVisibility(View.GONE);
		}
		tv_cancel.setText(cancel);
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lpCenter = w.getAttributes();
		lpCenter.x = 0;
		lpCenter.y = 0;
		lpCenter.gravity = Gravity.CENTER;

		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;

		if (style == 0) {
			dlg.onWindowAttributesChanged(lp);
		} else if (style == 1) {
			dlg.onWindowAttributesChanged(lpCenter);
		}
		// Touching outside cancels the dialog, the same way onDialogueCancelClick does.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
	}

	@Override
	protected void registerEvents() {
		ib_left.setOnClickListener(this);
		ib_right.setOnClickListener(this);
		// The empty click listener makes the view clickable; because onTouch returns false, the
		// view's own touch handling then consumes ACTION_DOWN and the later move and up events
		// keep arriving.
		rl_click_get_mic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Press and hold to talk
		rl_click_get_mic.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.rl_click_get_mic) {
					switch (event.getAction()) {
					// Press: play the press sound and apply for the mic. Up: play the release
					// sound and release. A move outside the area and a cancel release without a
					// sound; every outside move repeats the release, and the later ACTION_UP
					// releases once more.
					case MotionEvent.ACTION_DOWN:
						isRunningTimelyTalk = true;
						playSound("Press");
						handleTimelyTalk();
						break;
					case MotionEvent.ACTION_UP:
						isRunningTimelyTalk = false;
						playSound("Up");
						handleOutTimelyTalk();
						break;
					case MotionEvent.ACTION_MOVE:
						if (!isInTimelyTalkBackground(event)) {
							isRunningTimelyTalk = false;
							handleOutTimelyTalk();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						isRunningTimelyTalk = false;
						handleOutTimelyTalk();
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Determine whether the current touch event events within the microphone
	 * background
	 * 
	 * @param event
	 * @return
	 */
	private boolean isInTimelyTalkBackground(MotionEvent event) {
		// Raw screen coordinates are checked against the view's bounds, trimmed by 50 px on each
		// side, starting 220 px below the top and extending 100 px past the bottom. For bounds of
		// left 100, right 600, top 300 and bottom 700, a touch counts when x is in 150..550 and y
		// is in 520..800.
		float x = event.getRawX();
		float y = event.getRawY();
		return x >= rl_click_get_mic.getLeft() + 50
				&& x <= rl_click_get_mic.getRight() - 50
				&& y >= rl_click_get_mic.getTop() + 220
				&& y <= rl_click_get_mic.getBottom() + 100 ? true : false;
	}

	/**
	 * press handle the way
	 */
	private void handleTimelyTalk() {
		// Shows the pressed background, the yellow light and the preparing text; ApplyForMic
		// returns nothing here, so the outcome arrives separately.
		setBackGround(rl_click_get_mic, R.drawable.voice_getmac_pressed);
		// Status light and font
		tv_status_light.setBackgroundResource(R.drawable.voice_state_light_yellow);
		// Pressed, the audio threads being established
		tv_currern_speaking_people.setTextColor(Color.WHITE);
		tv_currern_speaking_people.setText("准备中...");
		// Apply for call control
		TimelyTalkService.getAudioTalkManage().ApplyForMic(
				mTimelyTalkService.getHandle(), mTimelyTalkService.getRoomId(),
				(byte) Audio.eApplyMic);
	}

	/**
	 * Release the manner of processing
	 */
	private void handleOutTimelyTalk() {
		// Status of a microphone change when no speaker
		setNobodySpeak();
		// Release the microphone
		TimelyTalkService
				.getAudioTalkManage()
				.ApplyForMic(mTimelyTalkService.getHandle(),
						mTimelyTalkService.getRoomId(),
						(byte) Audio.eReleaseMic);
		// Recording closed
		mTimelyTalkService.stopRecord();
		// Nobody is speaking any more
		VoiceChatRoomUser mVoiceChatRoomUser = new VoiceChatRoomUser();
		for (int i = 0; i < voiceChatRoomUserList.size(); i++) {
			mVoiceChatRoomUser = voiceChatRoomUserList.get(i);
			if (mVoiceChatRoomUser.getSpeekStatus()) {
				mVoiceChatRoomUser.setSpeakStatus(false);
			}
		}
		adapterDataChange();
	}

	private void adapterDataChange() {
		mVoiceUserAdapter.notifyDataSetChanged();// Refresh the adapter
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_left:
			onLeftClick();
			break;
		case R.id.ib_right:
			onRightClick();
			break;
		// The confirm and cancel views belong to the exit prompt, and onLeftClick attaches this
		// listener to them.
		case R.id.tv_sure:
			quitTimelyTalkActivity(true);
			break;
		case R.id.tv_cancel:
			onDialogueCancelClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the talk as ended, optionally quits the room and closes the
	 * activity.
	 */
	@SuppressWarnings("deprecation")
	public void quitTimelyTalkActivity(boolean needQuit) {
		// Modify the status
		if (mTimelyTalkService != null) {
			// The stored record is updated by room id, so it is done before the list is cleared
			// and the room is left.
			IMOApp.imoStorage.updateTimelyTalkInfo(0,
					mTimelyTalkService.getRoomId() + "");
		}
		// Empty room array
		if (voiceChatRoomUserList != null) {
			voiceChatRoomUserList.clear();
			voiceChatRoomUserList = new ArrayList<VoiceChatRoomUser>();
		}
		// Call the exit
		if (needQuit) {
			// needQuit false skips only the server QuitRoom call; every call shown passes true.
			TimelyTalkService.getAudioTalkManage().QuitRoom(
					mTimelyTalkService.getHandle(),
					mTimelyTalkService.getRoomId());
		}
		if (dlg != null && dlg.isShowing()) {
			dlg.cancel();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// finish goes through the static instance, which is the most recently installed screen.
		instance.finish();
		overridePendingTransition(0, R.anim.slide_out_top);
	}

	/**
	 * dlg holds the exit prompt here because onLeftClick built it just before wiring this button.
	 */
	private void onDialogueCancelClick() {
		dlg.cancel();

	}

	private void onRightClick() {
		// Closes the screen without QuitRoom and without touching storage, so the talk keeps
		// running; the broadcast passes show 0 when the network is available and 1 otherwise.
		if (ConnectUtil.isNetworkAvailable(IMOApp.getApp().getLastActivity())) {
			Intent intent = new Intent();
			intent.setAction("showInnerVoiceBar");
			intent.putExtra("show", 0);
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("showInnerVoiceBar");
			intent.putExtra("show", 1);
			sendBroadcast(intent);
		}
		finish();
		overridePendingTransition(0, R.anim.slide_out_top);
	}

	private void onLeftClick() {
		// Prompted information
		initNewDialog("确定", "取消", "退出后，你将不再接收实时对讲消息", true, 0);
		dlg.show();
		// Listeners are attached after show to the views of the layout that initNewDialog just
		// inflated.
		tv_sure.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Free the background bitmap
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// If the adapter cancel task in sync refresh
		if (mVoiceUserAdapter != null) {
			mVoiceUserAdapter.cancelTask();
		}
		// Cancelling the timer stops the repeating wave restarts; the room itself is not left on
		// destroy.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// After release the pool cannot play, so playSound must not run once the screen is
		// destroyed.
		soundPool.release();
		Runtime.getRuntime().gc();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Recording has ended.
	 */
	public void onEndRecord() {
		Toast.makeText(IMOApp.getApp(), "AudioSpeech have ended!",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Initialization failed: inform the user and leave.
	 */
	public void onInitError() {
		Toast.makeText(IMOApp.getApp(), "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT)
				.show();

		finish();
		overridePendingTransition(0, R.anim.slide_out_top);
	}

	/**
	 * Receiving voice packets.
	 */
	public void onRecvRtpData(int nUId) {
		// While I am not talking myself, the packets come from another speaker
		if (!isRunningTimelyTalk) {
			// An incoming packet from another user is treated as that user taking the mic;
			// OnRoomUserMicChanged ignores repeats while that user is already shown as speaking.
			OnRoomUserMicChanged(Audio.eApplyMic, nUId);
		}
	}

	/**
	 * Local exit the room.
	 */
	protected void onQuitRoom() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_top);
	}

	/**
	 * @param msg
	 *            : Applying for or releasing the microphone.
	 */
	public void onApplyMic(final int msg) {

		// Always updates the local user, whatever the message; any value other than eApplyMic is
		// treated as a release.
		final int speakerUid = EngineConst.uId;
		VoiceChatRoomUser mVoiceChatRoomUser = new VoiceChatRoomUser();
		mVoiceChatRoomUser.setUid(speakerUid);
		// Set the people to say yes
		if (msg == Audio.eApplyMic) {
			for (int i = 0; i < voiceChatRoomUserList.size(); i++) {
				mVoiceChatRoomUser = voiceChatRoomUserList.get(i);
				if (mVoiceChatRoomUser.getUid() == speakerUid) {
					mVoiceChatRoomUser.setSpeakStatus(true);
				}
			}
			// Flags are changed on the calling thread, and only the view work is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Say yes, is said myself
					tv_currern_speaking_people.setTextColor(Color.GREEN);
					tv_currern_speaking_people.setText("说话中...");
					tv_status_light
							.setBackgroundResource(R.drawable.voice_state_light_self);

					adapterDataChange();
				}
			});
		} else {
			// Set its not speaking
			for (int i = 0; i < voiceChatRoomUserList.size(); i++) {
				mVoiceChatRoomUser = voiceChatRoomUserList.get(i);
				if (mVoiceChatRoomUser.getUid() == speakerUid) {
					mVoiceChatRoomUser.setSpeakStatus(false);
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Say no one
					adapterDataChange();
					setNobodySpeak();
				}
			});
		}
	}

	/**
	 * If the room has been released.
	 */
	public void onQueryRoomInfo() {
		// Remove the stored talk of this room
		try {
			IMOApp.getApp();
			// Deletes the stored record keyed by the room id string; a failure is only logged, and
			// the toast and finish still happen.
			IMOApp.imoStorage.deleteTimelyTalkInfo(mTimelyTalkService
					.getRoomId() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(IMOApp.getApp(), "该房间已经被销毁", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Recording or playing error.
	 * 
	 * @param nError
	 */
	public void onErrorRecord(int nError) {
		String errorContent = "";
		Toast.makeText(IMOApp.getApp(), errorContent, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Refresh the room user count and list.
	 */
	public void refreshOnGetRoomUserList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows "0" when the list has been set to null by the busy alert's back key.
				tv_innerCount.setText(voiceChatRoomUserList == null ? "0"
						: voiceChatRoomUserList.size() + "");
				adapterDataChange();
			}
		});
	}

	/**
	 * The microphone background picture
	 */
	private void setBackGround(View v, int nResId) {
		System.gc();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at full ARGB_8888 quality; the purgeable and input-shareable options let older
		// platforms reclaim the pixel memory. Each call overwrites mBitmap.
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		mBitmap = BitmapFactory.decodeResource(getResources(), nResId, opts);
		v.setBackgroundDrawable(new BitmapDrawable(mBitmap));
	}

	@Override
	protected void onResume() {
		super.onResume();
		new IMOInternalMsg(null, "GroupDialogueActivity", 2).sendMessage();
		new IMOInternalMsg(null, "DialogueActivity", 2).sendMessage();
		isRunningTimelyTalk = false;
		adapterDataChange();
		// The isHeld check stops onResume from stacking acquires, because onStop releases only
		// once per stop.
		if (!wl.isHeld()) {
			wl.acquire();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the acquire in onResume.
		wl.release();
		isRunningTimelyTalk = false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc;
		// Back closes the screen without leaving the room and broadcasts show 0 or 1 by network
		// state; when offline it also dismisses dlg first. The key is consumed, and other keys go
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ConnectUtil.isNetworkAvailable(IMOApp.getApp()
					.getLastActivity())) {
				Intent intent = new Intent();
				intent.setAction("showInnerVoiceBar");
				intent.putExtra("show", 0);
				sendBroadcast(intent);
				finish();
				overridePendingTransition(0, R.anim.slide_out_top);
			} else {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
				Intent intent = new Intent();
				intent.setAction("showInnerVoiceBar");
				intent.putExtra("show", 1);
				sendBroadcast(intent);
				finish();
				overridePendingTransition(0, R.anim.slide_out_top);
			}
			rc = true;
		} else {
			rc = super.onKeyDown(keyCode, event);
		}
		return rc;
	}

	/**
	 * Starts a repeating wave animation on the view
	 */
	private void startAnimation(final View view) {
		// Does nothing when the view already has an animation.
		if (view.getAnimation() == null) {
			view.clearAnimation();
			final int times = 33;
			long stepMillis = 1200;
			AnimationSet set = new AnimationSet(true);
			Random random = new Random();
			// dx is picked in 0.19..0.25, so each swing moves the height 19 to 25 percent above or
			// below normal.
			float dx = (float) (0.19 + random.nextFloat() * 0.06);

			// An identity scale fills the first 1200 ms before the swings start.
			ScaleAnimation anim = new ScaleAnimation(1, 1, 1, 1, 0, 0);
			anim.setDuration(stepMillis);
			set.addAnimation(anim);
			float heights[] = new float[times];
			// heights[0] is 1 and heights[i] is 1 + dx*(-1)^i. With dx 0.2 this gives 1, 0.8, 1.2,
			// 0.8 and so on across 33 entries.
			for (int i = 0; i < times; i++) {
				if (i < 1) {
					heights[i] = 1;
				} else {
					double swing = (dx * Math.pow(-1, i));
					heights[i] = (float) (1 + swing);
				}
			}
			// Step i scales from heights[i-1] to heights[i], starting at i*1200 ms, so the 32
			// steps finish at 33*1200 = 39600 ms.
			for (int i = 1; i < times; i++) {
				set.addAnimation(newAnimation(heights[i - 1], heights[i], i * stepMillis));
			}
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									view.startAnimation(set);
								}
							});
						}
					});
				}
			};
			// The old timer is cancelled so only one repetition runs.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// The first start comes after 100 ms, then the set is restarted every 32*1200 = 38400
			// ms.
			timer.schedule(task, 100, 32 * stepMillis);
		}
	}

	public void stopAnimation() {
		// Clears the view's animation and cancels the last built step; the timer is cancelled and
		// purged so the set is not started again.
		if (iv_voice_wave_bg.getAnimation() != null) {
			iv_voice_wave_bg.clearAnimation();
			anim.cancel();
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * Vertical scale step from dyFrom to dyTo, starting after da milliseconds
	 */
	private Animation newAnimation(float dyFrom, float dyTo, long da) {
		// The pivot is the view's top edge, so the height stretches and shrinks downward while the
		// width stays at 1. The step is also kept in the anim field.
		anim = new ScaleAnimation(1, 1, dyFrom, dyTo, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(1200);
		anim.setStartOffset(da);
		return anim;
	}

	/**
	 * Set the room is empty
	 */
	public void setRoomEmpty() {
		// Clears every speak flag, then on the UI thread stops receiving data only if the screen
		// is not already showing the idle text.
		if (voiceChatRoomUserList != null) {
			VoiceChatRoomUser mVoiceChatRoomUser = new VoiceChatRoomUser();
			for (int i = 0; i < voiceChatRoomUserList.size(); i++) {
				mVoiceChatRoomUser = voiceChatRoomUserList.get(i);
				if (mVoiceChatRoomUser.getSpeekStatus()) {
					mVoiceChatRoomUser.setSpeakStatus(false);
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!tv_currern_speaking_people.getText().toString()
							.contains("当前无人说话")) {
						mTimelyTalkService.stopReceiveData();
					}
					setNobodySpeak();
					adapterDataChange();

				}
			});
		}
	}

	/**
	 * Writes the idle text that the other handlers test with contains to decide whether anyone is
	 * shown as speaking, so changing it means changing those checks; it must run on the UI thread.
	 */
	private void setNobodySpeak() {
		stopAnimation();
		setBackGround(rl_click_get_mic, R.drawable.voice_getmac_normal);
		tv_currern_speaking_people.setText("当前无人说话");
		tv_currern_speaking_people.setTextColor(Color.WHITE);
		tv_status_light
				.setBackgroundResource(R.drawable.voice_state_light_normal);
	}

	/**
	 * Update the interface when a room user applies for or releases the
	 * microphone
	 * 
	 * @param nUId
	 */
	public void OnRoomUserMicChanged(int nState, int nUId) {

		// Microphone released
		if (nState == Audio.eReleaseMic) {
			// When another user releases, every member's flag is cleared, not just that user's,
			// and the screen is reset only if it is not already idle.
			if (nUId != EngineConst.uId) {
				VoiceChatRoomUser mVoiceChatRoomUser = new VoiceChatRoomUser();
				// Say a person is set to be not say
				for (int i = 0; i < voiceChatRoomUserList.size(); i++) {
					mVoiceChatRoomUser = voiceChatRoomUserList.get(i);
					if (mVoiceChatRoomUser.getSpeekStatus()) {
						mVoiceChatRoomUser.setSpeakStatus(false);
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!tv_currern_speaking_people.getText().toString()
								.contains("当前无人说话")) {
							setNobodySpeak();
						}
						adapterDataChange();
					}
				});

			} else {
				// When the local user releases, handleOutTimelyTalk is posted only if the screen
				// is not idle; it also sends a release request of its own.
				if (!tv_currern_speaking_people.getText().toString()
						.contains("当前无人说话")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handleOutTimelyTalk();
						}
					});
				}
			}
		} else if (nState == Audio.eApplyMic) {
			if (voiceChatRoomUserList != null) {
				VoiceChatRoomUser mVoiceChatRoomUser = new VoiceChatRoomUser();
				for (int i = 0; i < voiceChatRoomUserList.size(); i++) {
					mVoiceChatRoomUser = voiceChatRoomUserList.get(i);
					// If this user is already flagged and the screen shows the speaking text, the
					// method returns early, so repeated packets do not replay the sound or restart
					// the animation.
					if (nUId == mVoiceChatRoomUser.getUid()
							&& mVoiceChatRoomUser.getSpeekStatus()
							&& tv_currern_speaking_people.getText().toString()
									.contains("说话中")) {
						return;
					}
					// Marks nUId as speaking and clears any other member marked as speaking, so at
					// most one member stays flagged.
					if (nUId == mVoiceChatRoomUser.getUid()) {
						mVoiceChatRoomUser.setSpeakStatus(true);
					} else if (nUId != mVoiceChatRoomUser.getUid()
							&& mVoiceChatRoomUser.getSpeekStatus()) {
						mVoiceChatRoomUser.setSpeakStatus(false);
					}
				}
				playSound("Long");
				// Copied into a final local for the Runnable; it shadows the uid field.
				final int uid = nUId;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The pressed microphone background is shown only when the speaker is the
						// local user.
						if (uid == EngineConst.uId) {
							setBackGround(rl_click_get_mic,
									R.drawable.voice_getmac_pressed);
						}

						tv_currern_speaking_people.setTextColor(Color.GREEN);
						tv_currern_speaking_people.setText("说话中...");
						tv_status_light
								.setBackgroundResource(R.drawable.voice_state_light_self);

						startAnimation(iv_voice_wave_bg);
						adapterDataChange();
					}
				});
			}
		}
	}

	/**
	 * Set themselves said information
	 */
	public void setMySpeak() {
		if (voiceChatRoomUserList != null) {
			VoiceChatRoomUser mVoiceChatRoomUser = new VoiceChatRoomUser();
			for (int i = 0; i < voiceChatRoomUserList.size(); i++) {
				mVoiceChatRoomUser = voiceChatRoomUserList.get(i);
				// Returns early if the local user is already flagged; otherwise it flags the local
				// user and clears everyone else it reaches.
				if (mVoiceChatRoomUser.getSpeekStatus()
						&& mVoiceChatRoomUser.getUid() == EngineConst.uId) {
					return;
				}
				if (!mVoiceChatRoomUser.getSpeekStatus()
						&& mVoiceChatRoomUser.getUid() == EngineConst.uId) {
					mVoiceChatRoomUser.setSpeakStatus(true);
				} else {
					mVoiceChatRoomUser.setSpeakStatus(false);
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Switches the screen to speaking only if it is idle and the finger is still
					// down, so a late callback after release does not restore the speaking state.
					if (tv_currern_speaking_people.getText().toString()
							.contains("当前无人说话")
							&& isRunningTimelyTalk) {
						tv_currern_speaking_people.setTextColor(Color.GREEN);
						tv_currern_speaking_people.setText("说话中...");
						tv_status_light
								.setBackgroundResource(R.drawable.voice_state_light_self);
						// Start the microphone background
						startAnimation(iv_voice_wave_bg);
					}
					adapterDataChange();
				}
			});
		}
	}

	/**
	 * @param nControl
	 *            : Applying for or releasing the microphone
	 * @param nRet
	 *            : Application result
	 */
	public void onForApplyMic(int nControl, int nRet) {
		if ((byte) Audio.eApplyMic == nControl) {
			// Start recording once the microphone is granted
			if (mTimelyTalkService.startRecord(
					TimelyTalkService.getAudioTalkManage(),
					mTimelyTalkService.getHandle(),
					mTimelyTalkService.getRoomId()) == false) {
				// Call failure to release the microphone
				TimelyTalkService
						.getAudioTalkManage()
						.ApplyForMic(mTimelyTalkService.getHandle(),
								mTimelyTalkService.getRoomId(),
								(byte) Audio.eReleaseMic);
				// Recording closed
				mTimelyTalkService.stopRecord();
				setNobodySpeak();
				DialogInterface.OnClickListener tempListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						quitTimelyTalkActivity(true);
					}
				};
				dialog = DialogFactory.alertDialog(mContext,
						VersionHelper.getDialogCaption(), "服务器繁忙，请稍后再试",
						new String[] { "确定" }, tempListener, tempListener);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode,
							KeyEvent event) {
						boolean rc = false;
						// The back key quits inline instead of calling quitTimelyTalkActivity: it
						// updates the stored record, broadcasts show 2, empties and nulls the
						// list, leaves the room, then dismisses and finishes.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (dialog != null && dialog.isShowing()) {
								IMOApp.imoStorage.updateTimelyTalkInfo(0,
										mTimelyTalkService.getRoomId() + "");
								Intent intent = new Intent();
								intent.setAction("showInnerVoiceBar");
								intent.putExtra("show", 2);
								sendBroadcast(intent);
								voiceChatRoomUserList.clear();
								voiceChatRoomUserList = null;
								TimelyTalkService.getAudioTalkManage().QuitRoom(
										mTimelyTalkService.getHandle(),
										mTimelyTalkService.getRoomId());
								dialog.dismiss();
								finish();
								overridePendingTransition(0,
										R.anim.slide_out_top);
							}
							rc = true;
						}
						return rc;
					}
				});
				dialog.show();
			}
		} else if (Audio.eReleaseMic == nControl) {// If releasing the
													// microphone
			if (tv_currern_speaking_people.getText().toString()
					.contains("当前无人说话")) {
				// Stop the animation
				stopAnimation();
			}
		}
	}

	/**
	 * @param controlId
	 *            : Applying for or releasing the microphone
	 * @param ret
	 *            : Failure code
	 */
	public void onApplyMicFail(int controlId, int ret) {

		if (Audio.eApplyMic == controlId) {
			// Shows the magenta busy text and the light for another speaker; codes other than 6
			// and 7 are ignored.
			if (6 == ret) {// Someone else holds the microphone
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_status_light
								.setBackgroundResource(R.drawable.voice_state_light_other);
						tv_currern_speaking_people.setTextColor(Color.MAGENTA);
						tv_currern_speaking_people.setText("当前有人说话，请稍后再试");
					}
				});

			} else if (ret == 7) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (tv_currern_speaking_people.getText().toString()
								.contains("当前无人说话")) {
							// Stop the animation
							stopAnimation();
						}

					}
				});
			}
		}
	}

	/**
	 * A user has left the room
	 */
	public void updateUiForRoomUserExit(int nUId) {
		// Skipped while the local user holds the mic, so their speaking text is not overwritten;
		// the name stays empty when the user is not stored.
		if (!isRunningTimelyTalk) {

			UserBaseInfo ub;
			String name = "";
			IMOApp.getApp();
			ub = IMOApp.imoStorage.getUserBaseInfo(nUId);
			if (ub != null) {
				name = ub.getName();
			}
			final String userName = name;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Stops an earlier join or leave fade before the new message starts.
					tv_currern_speaking_people.clearAnimation();
					// Show the user name and that the user left the room
					tv_currern_speaking_people.setTextColor(Color.WHITE);
					tv_currern_speaking_people.setText(userName + "离开房间");
					Animation.AnimationListener amimListener = new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							tv_currern_speaking_people.setTextColor(Color.WHITE);
							// Only one person in the room, waiting for the
							// other people in
							if (voiceChatRoomUserList != null
									&& voiceChatRoomUserList.size() <= 1) {
								tv_currern_speaking_people
										.setTextColor(Color.WHITE);
								tv_currern_speaking_people.setText("等待其他人进入");
							} else {
								tv_currern_speaking_people.setTextColor(Color.WHITE);
								tv_currern_speaking_people.setText("当前无人说话");
							}
						}
					};
					// setAnimationListener replaces the listener on the shared anim_out, so only
					// the latest join or leave listener runs.
					anim_out.setAnimationListener(amimListener);
					tv_currern_speaking_people.startAnimation(anim_out);
				}
			});
		}
	}

	/**
	 * Another user has entered the room
	 */
	public void updateUiForRoomUserJoin(int nUid) {
		if (!isRunningTimelyTalk) {
			String nameFromUid;
			IMOApp.getApp();
			UserBaseInfo ub = IMOApp.imoStorage.getUserBaseInfo(nUid);
			if (ub != null) {
				nameFromUid = ub.getName();
			} else {
				nameFromUid = "";
			}
			final String name = nameFromUid;
			// The local user's own join shows no message.
			if (nUid != EngineConst.uId) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_currern_speaking_people.clearAnimation();
						// Text displays information enter the room
						tv_currern_speaking_people.setTextColor(Color.WHITE);
						tv_currern_speaking_people.setText(name + "进入房间");
						Animation.AnimationListener amimListener = new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								tv_currern_speaking_people.setTextColor(Color.WHITE);
								tv_currern_speaking_people.setText("当前无人说话");
							}
						};
						anim_out.setAnimationListener(amimListener);
						tv_currern_speaking_people.startAnimation(anim_out);
					}
				});
			}
		}
	}

}
