/*
 * Holds process-wide call settings in static fields: bitrate mode, feature flags, small-window
 * size and position, a custom view, notification icon, back-intent action and auto-answer. Feature
 * flags and small-window values share one lazily created map of string values, so setters and
 * getters must use the same keys. The bitrate setter writes through to MtcMdm and also records the
 * 720p flag in that map, which the bitrate getter reads back to tell 720p apart from normal mode.
 * Getters fall back to fixed defaults when nothing was set.
 */
package com.cyvabex.cloud.juscall;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.cyvabex.cloud.lemon.MtcMdm;

import java.util.HashMap;
import java.util.Map;

final public class JusCallConfig {
	/**
	 * Created by whichever setter runs first; every getter treats a null map as "nothing set" and
	 * returns its default.
	 */
	private static Map configMap;
	private static String sBackIntentAction = "com.cyvabex.cloud.action.backfromcall";
	private static String sNotificationBarIconName = "ic_launcher";
	private static boolean sIsDrawableDir = true;

	private static boolean sIsAutoAnswerEnable = false;
	private static boolean sIsAutoAnswerWithVideo = false;
	private static ViewGroup sCustomView;

	/* bitrate mode */
	public static final int BITRATE_MODE_MIN = 0;
	public static final int BITRATE_MODE_LOW = 1;
	public static final int BITRATE_MODE_NORMAL = 2;
	public static final int BITRATE_MODE_720P = 3;


	/**
	 * 设置 bitrate mode
	 *
	 * mode value : BITRATE_MODE_MIN,BITRATE_MODE_LOW,BITRATE_MODE_NORMAL
	 *
	 * mode value : BITRATE_MODE_720P
	 * 分辨率为1280*720
	 */
	public static void setBitrateMode(int mode) {
		// The public constants 0..3 are mapped to MtcMdm modes 1..3; 720p shares mode 3 with
		// normal and differs only by the resolution and the stored CAPTURE_720P_KEY flag.
		boolean ds_mode = false;

		switch (mode) {
		case BITRATE_MODE_MIN:
			mode = 1;
			break;
		case BITRATE_MODE_LOW:
			mode = 2;
			break;
		case BITRATE_MODE_NORMAL:
			mode = 3;
			break;
		case BITRATE_MODE_720P:
			ds_mode = true;
			mode = 3;
			break;
		// Any other value returns at once, leaving the mode, resolution and flag unchanged.
		default:
			return;
		}

		MtcMdm.Mtc_MdmAnSetBitrateMode(mode);
		// Non-720p modes pass 0x0; for example BITRATE_MODE_720P yields mode 3, resolution
		// 1280x720 and the flag stored as "true".
		MtcMdm.Mtc_MdmAnSetResolution(ds_mode ? 1280 : 0, ds_mode ? 720 : 0);
		setCapacityEnabled(CAPTURE_720P_KEY, ds_mode);
	}

	public static int getBitrateMode() {
		int bitrateMode = MtcMdm.Mtc_MdmAnGetBitrateMode();
		int mode = BITRATE_MODE_NORMAL;

		// Reverses the mapping: 1 gives MIN, 2 gives LOW, and any other value gives NORMAL unless
		// the 720p flag is set.
		switch (bitrateMode) {
		case 1:
			mode = BITRATE_MODE_MIN;
			break;
		case 2:
			mode = BITRATE_MODE_LOW;
			break;
		default:
			if (getCapacityEnabled(CAPTURE_720P_KEY)) {
				mode = BITRATE_MODE_720P;
			}
			break;
		}

		return mode;
	}

	/* constants */
	// 上传日志开关的key
	public static final String UPLOAD_LOG_KEY = "upload_log_key";
	// 打开放大镜的key
	public static final String MAGNIFIER_ENABLED_KEY = "magnifier_enabled_key";
	// 打开720p采集的key
	public static final String CAPTURE_720P_KEY = "capture_720p_key";
	// 打开横竖屏功能的key
	public static final String ORIENTATION_ENABLED_KEY = "orientation_enabled_key";

	/* widget keys*/
	// 信号图标ImageView的key
	public static final String CALL_WIDGET_IMAGEVIEW_SIGNAL_KEY = "imageview_signal";
	// 用户名TextView的key
	public static final String CALL_WIDGET_TEXTVIEW_USERNAME_KEY = "textview_username";
	public static final String CALL_WIDGET_CHRONOMETER_TIME_KEY = "chronometer_time";
	public static final String CALL_WIDGET_BUTTON_CANCEL_KEY = "button_cancel";
	public static final String CALL_WIDGET_BUTTON_REDIAL_KEY = "button_redial";
	public static final String CALL_WIDGET_BUTTON_DISPLAY_SHRINK_KEY = "button_display_shrink";
	public static final String CALL_WIDGET_BUTTON_CAMERA_OFF_KEY = "button_camera_off";
	public static final String CALL_WIDGET_BUTTON_ANSWER_CAMERA_OFF_KEY = "answer_camera_off";
	public static final String CALL_WIDGET_BUTTON_MUTE_KEY = "button_mute";
	public static final String CALL_WIDGET_BUTTON_SPEAKER_KEY = "button_speaker";
	public static final String CALL_WIDGET_BUTTON_CAMERA_SWITCH_KEY = "button_camera_switch";

	/* small view */
	private static final String SMALL_VIEW_SIZE = "small_view_size";
	private static final String SMALL_VIEW_X = "small_view_x";
	private static final String SMALL_VIEW_Y = "small_view_y";

	/**
	 * A null argument is ignored, so the previously stored view stays.
	 */
	public static void setCustomView(ViewGroup view) {
		if (view != null) {
			sCustomView = view;
		}
	}

	public static ViewGroup getCustomView() {
		return sCustomView;
	}

	/**
	 * 对功能进行配置，默认支持横竖屏切换功能
	 * 
	 * @param capacity
	 *            功能代号
	 * @param enable
	 *            true:开启功能，false:关闭功能
	 */
	public static void setCapacityEnabled(String capacity, boolean enable) {
		// Empty or null keys are ignored; values are stored as the strings "true" or "false".
		if (!TextUtils.isEmpty(capacity)) {
			if (configMap == null) {
				configMap = new HashMap();
			}
			configMap.put(capacity, String.valueOf(enable));
		}
	}

	/**
	 * @param capacity
	 *            功能代号
	 * @return 功能状态
	 */
	public static boolean getCapacityEnabled(String capacity) {
		// Unset or empty keys read as false, except ORIENTATION_ENABLED_KEY, which reads as true
		// until explicitly set.
		if (TextUtils.isEmpty(capacity) || configMap == null || !configMap.containsKey(capacity)) {
			if (ORIENTATION_ENABLED_KEY.equals(capacity)) {
				return true;
			} else {
				return false;
			}
		}
		String tValue = (String) configMap.get(capacity);
		return Boolean.parseBoolean(tValue);
	}

	/**
	 * 设置小窗口的大小，默认大小为4.2%
	 * @param size 比例:大小为屏幕宽度的比例,最大为25%、最小为4%
	 */
	public static void setSmallViewSize(float size) {
		// Clamps to [0.04, 0.25], so 0.3 is stored as 0.25 and 0.01 as 0.04.
		size = size > 0.25f ? 0.25f : size;
		size = size < 0.04f ? 0.04f : size;
		if (configMap == null) {
			configMap = new HashMap();
		}
		configMap.put(SMALL_VIEW_SIZE, Float.toString(size));
	}

	/**
	 * 获取小窗口的大小
	 * @return 比例:大小为屏幕宽度的比例,最大为25%最小为4%
	 */
	public static float getSmallViewSize() {
		// Used when no size was set; a stored size is parsed back from its string form.
		float size = 0.042f;
		if (configMap != null && configMap.containsKey(SMALL_VIEW_SIZE)) {
			size = Float.valueOf((String) configMap.get(SMALL_VIEW_SIZE)).floatValue();
		}
		return size;
	}

	/**
	 * 设置小窗口的位置
	 * @param width 比例:小窗口的相对横坐标，取值0到1
	 * @param height 比例:小窗口的相对纵坐标，取值0到1
	 */
	public static void setSmallViewLocate(float width, float height) {
		// Each coordinate is clamped to [0, 1], so (1.5, -0.2) is stored as (1, 0).
		width = width > 1f ? 1f : width;
		width = width < 0f ? 0f : width;
		height = height > 1f ? 1f : height;
		height = height < 0f ? 0f : height;
		if (configMap == null) {
			configMap = new HashMap();
		}
		configMap.put(SMALL_VIEW_X, Float.toString(width));
		configMap.put(SMALL_VIEW_Y, Float.toString(height));
	}

	/**
	 * 获取小窗口的位置
	 * @return 比例:小窗口的相对横、纵坐标；未设置时为空数组
	 */
	public static String[] getSmallViewLocate() {
		// Returns the two stored strings, x then y, only when both keys exist; otherwise an empty
		// array.
		String[] location = new String[0];
		if (configMap != null && configMap.containsKey(SMALL_VIEW_X) && configMap.containsKey(SMALL_VIEW_Y)) {
			location = new String[] {(String) configMap.get(SMALL_VIEW_X), (String) configMap.get(SMALL_VIEW_Y)};
		}
		return location;
	}

	/**
	 * 设置通知栏图标名称
	 * @param isDrawableDir 通知栏图标名是否在drawable目录下，如果不是则为false
	 * @param notificationBarIconName 通知栏图标的名称
	 */
	public static void setNotificationBarIconName(boolean isDrawableDir, String notificationBarIconName) {
		// The directory flag is always replaced, but an empty name keeps the current icon name.
		sIsDrawableDir = isDrawableDir;
		if (!TextUtils.isEmpty(notificationBarIconName)) {
			sNotificationBarIconName = notificationBarIconName;
		}
	}
	
	/**
	 * 获取通知栏图标名是否在drawable目录下，如果不是则为false
	 * @return isDrawableDir true 在drawable目录下 false不在drawable目录下
	 */
	public static boolean isDrawableDir() {
		return sIsDrawableDir;
	}
	
	/**
	 * 获取通知栏图标名称
	 * @return 通知栏图标的名称
	 */
	public static String getNotificationBarIconName() {
		return sNotificationBarIconName;
	}

	/**
	 * 设置从通话返回时使用的intent action
	 * @param actionName 从通话返回时使用的action
	 */
	public static void setBackIntentAction(String actionName) {
		sBackIntentAction = actionName;
	}

	/**
	 * 获取从通话返回时使用的intent action
	 * @return actionName 从通话返回时使用的action
	 */
	public static String getBackIntentAction() {
		return sBackIntentAction;
	}

	/**
	 * 设置自动接听
	 * @param isAutoEnable 自接是否可用 true:自接 false:手动
	 * @param isVideo 应答是语音还是视频true:视频 false:语音
	 */
	public static void setAutoAnswer(boolean isAutoEnable, boolean isVideo) {
		sIsAutoAnswerEnable = isAutoEnable;
		sIsAutoAnswerWithVideo = isVideo;
	}

	/**
	 * 获取自动接听是否开启
	 * @return sIsAutoAnswerEnable 自接是否可用 true:自接 false:手动
	 */
	public static boolean getIsAutoAnswerEnable() {
		return sIsAutoAnswerEnable;
	}

	/**
	 * 获取自动接听是语音还是视频
	 * @return sIsAutoAnswerWithVideo 应答是语音还是视频true:视频 false:语音
	 */
	public static boolean getIsAutoAnswerWithVideo() {
		return sIsAutoAnswerWithVideo;
	}
}
