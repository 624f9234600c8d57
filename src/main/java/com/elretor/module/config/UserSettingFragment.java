/*
 * Builds the "my" settings tab. initView binds the header views (face, name, position, signature)
 * and the setting items, and hides items based on server config, preferences and flags;
 * setListeners then attaches the click handlers. initData binds the fragment's public callback
 * methods by name on several app-wide event sources, and onCleanup unbinds them. Those callbacks
 * reach the views either by sending message 0, 1 or 32001 to the fragment's handler or by posting
 * runnables. Each resume recomputes the mode, then refreshes the corp info, face, signature,
 * version check and user info. The score-mall request id is kept so that onLoginStore opens the
 * credit page only for its own reply.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.message.model.FileTransferInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.AbsBaseFragment;
import com.elretor.module.TabSwitcher;
import com.elretor.module.config.qrcode.CreditActivity;
import com.elretor.module.web.WebContentActivity;
import com.elretor.module.web.WebRecommendActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.task.DelegateRegistry;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.NetworkUtils;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.SettingItemView;

/**
 * 我的设置
 */
public class UserSettingFragment extends AbsBaseFragment implements SettingItemView.SettingItemClickListener {
	private	String logTag = "UserSettingActivity";
	/**
	 * The last signature shown. refreshSignature and refreshUserInfo both overwrite it, using ""
	 * when no signature is known.
	 */
	private String signature = "";
    /**
     * The current user's extended profile. refreshUserInfo replaces it from the user manager, and
     * OnUserExtInfoGot replaces it before sending message 0.
     */
    private UserProfileItem userInfo;
	TextView nameText;
	private TextView positionText;		// 职位
	private TextView workSignText;		// 签名
	private ImageView faceImage,sexImage;		// 头像.

	private SettingItemView systemConfigItem, recommendItem, aboutItem,scoreMallItem,companyConfigItem,newGuideItem,transActionItem;
	private boolean isEmployee;
	private RelativeLayout employeeDetailLayout;	//员工个人信息条目
    /**
     * Compared in onLoginStore, so that only the reply to the latest request opens the credit
     * page.
     */
    private int scoreMallRequestId;// 积分商城产生的RequestId

	Bundle savedState;

	/**
	 * Set by getMode from the server environment. personage_mode hides the corp name and the HR
	 * type 3/2 unread mark on the company item.
	 */
	enum UserMode{
		corp_mode,		//企业模式
		personage_mode		//个人模式
	}
	private final int modeCorpValue = 0;
	private final int modePersonageValue = 1;
	/**
	 * Starts as corp_mode and is reset from getMode on every resume.
	 */
	private UserMode currentMode = UserMode.corp_mode;

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 更新界面
			refreshUserInfo();
			break;
		case 1:// 版本更新
			// Re-reads LocalCache.initDone each time the update callback fires, so the about
			// item's marker follows the latest state.
			if (LocalCache.initDone) {
				aboutItem.showNewImage();
			} else {
				aboutItem.hideNewImage();
			}
			break;
		case 32001:// 未读消息
			refreshUnreadBadge();
			break;
		default:
			// Unknown codes are ignored unless Java assertions are enabled, in which case they
			// throw AssertionError.
			assert false;
		}
	}

	@Override
	protected void initView() {

		// setListeners and refreshCorpInfo use the views found here without null checks, so this
		// must run first.
		setContentLayout(R.layout.usersetting_activity);

		// Read once per view creation. refreshUnreadBadge uses it to decide whether HR type-1
		// unread items mark the company item.
		isEmployee = LocalCacheHelper.getInstance().getSettingsCache().isCorpMenuEnabled();
		employeeDetailLayout = (RelativeLayout) findViewById(R.id.rl_employeeDetail);
		faceImage = (ImageView) findViewById(R.id.iv_user_face);
		sexImage = (ImageView) findViewById(R.id.iv_user_sex);
		nameText = (TextView) findViewById(R.id.tv_user_name);
		positionText = (TextView) findViewById(R.id.tv_user_position);
		workSignText = (TextView) findViewById(R.id.tv_worksign_content);

		TextView tv = (TextView) findViewById(R.id.user_setting_title);
		tv.setText(getString(R.string.my));

		systemConfigItem = (SettingItemView) findViewById(R.id.siv_system_config);
		recommendItem = (SettingItemView) findViewById(R.id.siv_recomm);
		aboutItem = (SettingItemView) findViewById(R.id.siv_about_app);
		transActionItem=(SettingItemView) findViewById(R.id.siv_trans_action);
		// transActionItem and newGuideItem are only ever made visible here; when their condition
		// fails, they keep the visibility the layout gave them.
		if (ServerConfig.isConnType0()) {
			transActionItem.setVisibility(View.VISIBLE);
		}

		newGuideItem=(SettingItemView) findViewById(R.id.siv_new_guide);
		if (IMOApp.getInstance().getAvServerAuthManager().isGuideEnabled()) {
			newGuideItem.setVisibility(View.VISIBLE);
		}
		scoreMallItem=(SettingItemView) findViewById(R.id.siv_score_mall);
		scoreMallItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		scoreMallItem.setItemRightTextColor(Color.rgb(0xa6, 0xa9, 0xaa));
        // scoreMall_policy is read from the cache prefs file with 1 passed alongside the key. A
        // value above 0 shows the item, and 0 or less hides it. The result is cast to Integer, so
        // the stored value must be an Integer.
        if((Integer) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"scoreMall_policy", 1}) > 0 ){
            scoreMallItem.setVisibility(View.VISIBLE);
        } else {
            scoreMallItem.setVisibility(View.GONE);
        }

		companyConfigItem=(SettingItemView) findViewById(R.id.siv_company_config);
		companyConfigItem.applyNoReadMsgSize();
		companyConfigItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		companyConfigItem.setItemRightTextColor(Color.rgb(0xa6, 0xa9, 0xaa));
		// The item shows the not-in-corp text until refreshCorpInfo updates it on resume.
		if (!isInCorp()) {
			companyConfigItem.setItemLeftText(getResources().getString(R.string.not_in_corp));
		}
		systemConfigItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		recommendItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		aboutItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		transActionItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		if (LocalCache.initDone) {
			aboutItem.showNewImage();
		} else {
			aboutItem.hideNewImage();
		}
		
		SettingItemView feedbackItem = (SettingItemView) findViewById(R.id.feedback);
		feedbackItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		feedbackItem.setOnClickListener(new CustomerServiceItemClickListener(this));

		// The overseas check runs after the visibility checks above, so it overrides them and
		// hides these four items.
		if(ServerConfig.isOverseasEnv()){
			scoreMallItem.setVisibility(View.GONE);
			feedbackItem.setVisibility(View.GONE);
			newGuideItem.setVisibility(View.GONE);
			transActionItem.setVisibility(View.GONE);
		}
		if(FeatureFlags.isRecommendDisabled()){
			recommendItem.setVisibility(View.GONE);
		}
	}

	/** 获取并展示企业信息 */
	final void refreshCorpInfo() {
		// Reads the cached mask for myCorpId. With no mask, the item falls back to the not-in-corp
		// text.
		CorpMaskItem mask = IMOApp.getInstance().getCorpManager().getCorpMask(NetworkConstants.myCorpId);
		if (mask != null) {
			corpName = mask.getCnName();
			// Names longer than 20 characters keep the first 19 and gain "...": a 25-character
			// name becomes 22 characters.
			if (!TextUtils.isEmpty(corpName) && corpName.length() > 20) {
				corpName = corpName.substring(0, 19) + "...";
			}
            // corpDesc comes from the mask, then from NetworkConstants.corpAccount, then from the
            // current user's extended profile. Each step is tried only when the previous one gave
            // an empty value.
            corpDesc = mask.getCorpAccount();
            if(TextUtils.isEmpty(corpDesc)){
                corpDesc = NetworkConstants.corpAccount;
            }
			
			if (TextUtils.isEmpty(corpDesc)) {
				UserProfileItem user = IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.myUid, NetworkConstants.myCorpId);
				if (user != null) {
					corpDesc = user.getCorpAccount();
				}
			}
			// The corp name shows only in corp mode while the user is in a corp; personage mode
			// always shows the not-in-corp text.
			if (isInCorp() && currentMode == UserMode.corp_mode) {
				companyConfigItem.setItemLeftText(corpName);
			} else {
				companyConfigItem.setItemLeftText(getResources().getString(R.string.not_in_corp));
			}
		} else {
			companyConfigItem.setItemLeftText(getResources().getString(R.string.not_in_corp));
		}

		
	}


	/**
	 * Sets the company item's unread mark. It is -1 when HR types 3 or 2 have unread items outside
	 * personage mode; failing that, it is -1 when type 1 has unread items and isEmployee is true;
	 * otherwise it is 0. For example, in personage mode with two unread type-1 items and
	 * isEmployee true, the first test fails and the second sets -1.
	 */
	private void refreshUnreadBadge() {
		boolean needChangeNoCorpToEmpty = false;
		if (IMOApp.getInstance().getHRManager().getUnreadCount(new int[]{3, 2}) > 0 && currentMode != UserMode.personage_mode) {
			companyConfigItem.setNoReadMsg(-1);
		} else {
			companyConfigItem.setNoReadMsg(0);
			needChangeNoCorpToEmpty = true;
		}
		if (needChangeNoCorpToEmpty) {
			if (IMOApp.getInstance().getHRManager().getUnreadCount(new int[]{1}) > 0 && isEmployee) {
				companyConfigItem.setNoReadMsg(-1);
			} else {
				companyConfigItem.setNoReadMsg(0);
			}
		}
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The mode is updated before the refreshes, because refreshCorpInfo reads currentMode.
		UserMode id = getMode();
		if (currentMode != id) {
			currentMode = id;
		}
		refreshCorpInfo();
		refreshFace();
		refreshSignature();
		refreshVersion();
		refreshUserInfo();
	}

	/**
	 * The formal server environment means personage_mode; any other environment means corp_mode.
	 */
	public UserMode getMode() {
		if (ServerConfig.isFormalEnv()) {
			return UserMode.personage_mode;
		} else {
			return UserMode.corp_mode;
		}
	}

	/**
	 * Only starts an update check. The result arrives through onUpdateVersion, which
	 * registerObservers binds and which sends message 1.
	 */
	protected void refreshVersion() {
		IMOApp.getInstance().getImoUpdateManager().checkUpdate();
	}

	/**
	 * Sets the sex icon, then shows the bitmap HeadPicLoader returns for the user's name (empty
	 * when base info is not cached) and enabled state. Finally, loadHeadPicInto loads the head
	 * picture into the same view.
	 */
	private void refreshFace() {
		AvatarUtil.setSmallHeadIcon(sexImage, NetworkConstants.myUid);

		UserBaseInfo userInfo = IMOApp.getInstance().getUserManager().getUserBaseInfo(NetworkConstants.myUid);
		String name = "";
		if (userInfo != null) {
			name = userInfo.getName();
		}
		Bitmap face = HeadPicLoader.getInstance().loadBitmap(NetworkConstants.myUid, activity, name,IMOApp.getInstance().isUserEnabled(NetworkConstants.myUid));
		faceImage.setImageBitmap(face);
		HeadPicLoader.getInstance().loadHeadPicInto(faceImage, NetworkConstants.myUid, NetworkConstants.myCorpId);
	}

	/**
	 * Looks up the profile by uid alone, whereas refreshUserInfo also passes myCorpId. The null
	 * check lets this run after releaseViews has cleared workSignText.
	 */
	public void refreshSignature() {
		UserProfileItem userProfile = IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.myUid);
		signature = (userProfile == null ? "" : userProfile.getSign());
		if (workSignText != null) {
			workSignText.setText(signature);
		}
	}

	@Override
	protected void setListeners() {
		// These items route to onSettingItemClick, which branches on the view id. The employee
		// detail row and transActionItem have their own listeners, and feedbackItem got its
		// listener in initView.
		scoreMallItem.setOnClickListener(this);
		companyConfigItem.setOnClickListener(this);
		systemConfigItem.setOnClickListener(this);
		recommendItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		newGuideItem.setOnClickListener(this);
		employeeDetailLayout.setOnClickListener(new PersonalDetailClickListener(this));
		transActionItem.setOnClickListener(new CreateOrgClickListener(this));
	}


	/** 要求更新界面 */
	private void refreshUserInfo() {
		// With no cached profile, all three texts show the loading string until OnUserExtInfoGot
		// delivers the profile and sends message 0.
		userInfo = IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.myUid, NetworkConstants.myCorpId);
		if (userInfo != null) {
			String name = userInfo.getName() != null ? userInfo.getName() : "";

			// 名字过长，裁剪显示
			if (name.length() > 12) {
				name = name.substring(0, 10) + "...";
			}
			nameText.setText(name);
			// The department names, filtered by getAllHasChildHideDepts, are tried first. Only
			// when they are empty does the text fall back to the base info: position@corp,
			// position alone, or empty.
			String position = userInfo.filterDeptNames(IMOApp.getInstance().getCorpTreeManager().getAllHasChildHideDepts());
			if (!TextUtils.isEmpty(position)) {
				positionText.setText(position);
			} else {
				UserBaseInfo userBaseInfo = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(NetworkConstants.myUid);
				if (userBaseInfo != null) {
					if (!TextUtils.isEmpty(userBaseInfo.getCorpName())
							&& !TextUtils.isEmpty(userBaseInfo.getPosition())) {
						positionText.setText(userBaseInfo.getPosition() + "@" + userBaseInfo.getCorpName());
					} else if (!TextUtils.isEmpty(userBaseInfo.getPosition())) {
						positionText.setText(userBaseInfo.getPosition());
					} else {
						positionText.setText("");
					}
				} else {
					positionText.setText("");
				}
			}

			// A null signature becomes "", and that value is written back into userInfo.
			signature = userInfo.getSign() != null ? userInfo.getSign() : "";
			workSignText.setText(signature);
			userInfo.setSign(signature);
			refreshFace();
		} else {
			nameText.setText(R.string.loading);
			positionText.setText(R.string.loading);
			workSignText.setText(R.string.loading);
		}
		refreshFace();
	}

	@Override
	public void onSettingItemClick(View item) {
		switch (item.getId()) {
		case R.id.siv_company_config:
			// Clears the unread mark before opening the corp screen; it stays clear until
			// refreshUnreadBadge sets it again.
			companyConfigItem.setNoReadMsg(0);
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.setting_page_company_line_click));
			Intent intent = new Intent(activity, UserSettingCorpActivity.class);
			intent.putExtra("corp_id", NetworkConstants.myCorpId);
			startActivity(intent);
			break;
		case R.id.siv_system_config:
			SystemSetActivity.start(activity);
			break;
		case R.id.siv_recomm:
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.activity_recommend_code_entrance_click));

			Intent recomIntent = new Intent(activity,WebRecommendActivity.class);
			recomIntent.putExtra("webUrl",ServerConfig.getSugCodeUrl());
			startActivity(recomIntent);
			break;
		case R.id.siv_about_app:
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.systab_about));
			AboutActivity.start(activity);
			break;
		case R.id.siv_score_mall:
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.personal_integral_click));
            // With no network, only a toast is shown. Otherwise the request id is saved for
            // onLoginStore, and the waiting dialog stays up until onLoginStore dismisses it.
            if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
                ToastUtil.showCustomToastView(getActivity(),
                        getActivity().getResources().getString(R.string.err),
                        getActivity().getResources().getString(R.string.wrong_net),0,false);
            } else {
                scoreMallRequestId = IMOApp.getInstance().getGroupScoreBizManager().requestGroupScore(NetworkConstants.myUid);
                ShowWaitingDialog("");
            }

			break;

		case R.id.siv_new_guide:

			Intent guideIntent = new Intent(activity,WebContentActivity.class);
			guideIntent.putExtra("url", ServerConfig.getGuideUrl());
			guideIntent.putExtra("title", getResources().getString(R.string.new_user_guide));
			startActivity(guideIntent);
			break;

		default:
			break;
		}
	}

    /**
     * Receives the score-mall reply through the binding in registerObservers. The dialog is
     * dismissed for any reply, but OpenCreditPageRunnable is posted only when requestId matches
     * scoreMallRequestId.
     */
    public void onLoginStore(Integer requestId, Integer errCode, String url) {
        dismissWaitingDialog();
        AppLog.logError(logTag,"onLoginStore(" + requestId+" , "+errCode+ " , "+ url);
        if (requestId == scoreMallRequestId) {
            getHandler().post(new OpenCreditPageRunnable(this, url));
        }
    }

    final void initCreditCallback() {
        // Stores this fragment's callback in the static CreditActivity.creditsListener;
        // releaseViews removes it again.
        CreditActivity.creditsListener = new CreditWebViewCallback(this);
    }


	public void onUpdateVersion(Integer type) {
		// Forwards update results to the handler as message 1, so the about item is changed on the
		// handler's thread. type is not read.
		getHandler().sendEmptyMessage(1);
	}

	/** 发包超时回调 */
    public void OnSendPackTimeOut(CommonOutPacket outPacket) {
        // Only a timeout for command 1003 hides the waiting dialog and shows the wrong-net toast;
        // timeouts for other commands are ignored.
        if (outPacket.getCommand() == 1003) {
            HideWaitingDialog();
            activity.runOnUiThread(new ShowWrongNetToastRunnable(this));
        }
    }

	public void OnUserExtInfoGot(final UserProfileItem[] infos, Integer skip, Integer resend) {
		// Only the first element is checked, and its getLevel() must equal myUid. A skip of 0
		// stores the profile and sends message 0; any other skip posts
		// ShowReadProfileFailRunnable.
		if (infos != null && infos[0].getLevel() == NetworkConstants.myUid) {// 是自己才刷新界面
			if (skip == 0) {
				userInfo = infos[0];
				getHandler().sendEmptyMessage(0);
			} else {
				activity.runOnUiThread(new ShowReadProfileFailRunnable(this));
			}
		}
	};
	
	public void OnGetCropInfo(Integer type, Integer currentCorpId) {
		AppLog.logError(logTag, "OnGetCropInfo,WHAT = " + type);
		// Type 0 posts RefreshProfileRunnable to the UI thread; other types are only logged.
		if (type == 0) {// 读取个人企业信息成功
			activity.runOnUiThread(new RefreshProfileRunnable(this));
		}
	}

	public  void onSocialNotify(FileTransferInfo fileInfo){
		// fileInfo is not read. Each notification just queues message 32001 to refresh the unread
		// badge.
		getHandler().obtainMessage(32001).sendToTarget();
	}
	/** 注册监听者 */
	protected void registerObservers() {
		// Methods are bound by name as strings, so renaming any of these public methods breaks its
		// binding without a compile error. Each bind here has a matching unbind in
		// unregisterObservers.
		IMOApp.getInstance().getImoUpdateManager().updateListener.bind(this, "onUpdateVersion");
		DelegateRegistry.getInstance().sendPackTimeOutEvent.bind(this, "OnSendPackTimeOut");
		IMOApp.getInstance().getUserManager().userExtInfoCallback.bind(this, "OnUserExtInfoGot");
		IMOApp.getInstance().getCorpManager().corpInfoListener.bind(this, "OnGetCropInfo");
        IMOApp.getInstance().getGroupScoreBizManager().taskFactory.bind(this, "onLoginStore");
		CallbackRegistry.getInstance().taskInTransClickEvent.bind(this, "onTaskInTransClick");
        IMOApp.getInstance().getMsgMultiFuncManager().operationEvent.bind(this, "onSocialNotify");
	};

    protected void unregisterObservers() {
        IMOApp.getInstance().getImoUpdateManager().updateListener.unbind(this);
        DelegateRegistry.getInstance().sendPackTimeOutEvent.unbind(this);
        IMOApp.getInstance().getUserManager().userExtInfoCallback.unbind(this);
        IMOApp.getInstance().getCorpManager().corpInfoListener.unbind(this);
        IMOApp.getInstance().getGroupScoreBizManager().taskFactory.unbind(this);
		CallbackRegistry.getInstance().taskInTransClickEvent.unbind(this);
        IMOApp.getInstance().getMsgMultiFuncManager().operationEvent.unbind(this);
    };

	@Override
	protected void initData() {
		// Registering here and unregistering in onCleanup brings the bindings and their removal in
		// pairs.
		registerObservers();
	}

	@Override
	protected void onCleanup() {
		unregisterObservers();
	}

	public void onTaskInTransClick() {
		// Switches the hosting activity to tab 1. The cast requires the host to implement
		// TabSwitcher.
		if (!activity.isFinishing()) {
			((TabSwitcher) activity).switchTab(1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Set by refreshCorpInfo and already truncated for display.
	 */
	private String corpName;		//公司名
	private String corpDesc;		//企业帐号
	private boolean isInCorp() {
		return IMOApp.getInstance().getCorpManager().isInCorp();
	}
	/**
	 * 释放资源
	 */
	@Override
	public void releaseViews() {
		AppLog.logError(logTag, "dispose");

		// Only systemConfigItem, recommendItem and aboutItem get release(); the other view fields
		// are just set to null.
		if (systemConfigItem != null) {
			systemConfigItem.release();
		}
		systemConfigItem = null;
		if (recommendItem != null) {
			recommendItem.release();
		}
		recommendItem = null;
		if (aboutItem != null) {
			aboutItem.release();
		}
		aboutItem = null;
		faceImage = null;
		sexImage = null;
		nameText = null;
		positionText =null;
		workSignText = null;
        employeeDetailLayout = null;
		// The static credit listener is cleared only when this fragment set it, so a callback
		// installed by another instance is left in place.
		if (CreditActivity.creditsListener instanceof CreditWebViewCallback
				&& ((CreditWebViewCallback) CreditActivity.creditsListener).fragment == this) {
			CreditActivity.creditsListener = null;
		}
	}

}
