/*
 * Shows one user's profile (name, avatar, position, mobile, landline, email, company and address)
 * and offers actions on it: chat, video call, adding as a contact, favouriting, a bottom dialog to
 * call, copy or email, and building copy and share text. installViews finds the views, fills them
 * with a "being loaded" placeholder, applies the intent extras, binds whatever base info and
 * extended profile are cached locally, and asks the user manager to refresh that user from the
 * network. bindEvents registers this activity, by method name, with four callback registries;
 * those callbacks post message codes that MyHandleMsg handles on the UI thread. The fields uid,
 * cid and userProfile, and the display strings (userName, position, phone, telNumber, email,
 * corpName, corpLocation), are shared by the binding methods and by the copy, share, dial and
 * email helpers. Binding order matters: later binders overwrite what earlier ones wrote, so the
 * profile reply has the last word.
 */
package com.elretor.module.config;
import com.elretor.common.collect.listener.AddCollectListener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.common.contact.ContactMapResult;
import com.elretor.common.contact.ContactMarkResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.corp.CorpManager;
import com.elretor.corp.CyvabexSoLoader;
import com.elretor.data.cache.CorpInfoCache;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.task2.CallbackRegistry;
import com.elretor.global.AuthorityManager;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.contact.Contact;
import com.elretor.module.voicemeeting.CallActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.FileStorage;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmTitleDialog;
import com.elretor.view.SettingItemView;
import com.cyvabex.cloud.juscall.FloatWindowService;
import com.cyvabex.cloud.juscall.MtcCallDelegate;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 联系人详情activity
 * 
 */
public class ContactDetailActivity extends AbsBaseActivity implements View.OnClickListener, SettingItemView.SettingItemClickListener {
	private static final String TAG = "ContactDetailActivity";
	// 编辑  分享 复制 详情  头像展示 手机号码 工作单位 职位 公司地址 电话 

	private static final int msgNetError = 5;// 难以连接上服务器
	private static final int msgRefreshCrop = 4;
	private static final int msgRefreshStore = 6;// 收藏图标状态更新

	/**
	 * Both are handled in MyHandleMsg by a short failure toast for the favourite request.
	 */
	private static final int msgCancelCollectFailed = 10;
	private static final int msgAddCollectFailed = 12;


	/**
	 * Posted by OnUserExtInfoGot: the first after a successful profile reply, the second when the
	 * reply's result is non-zero.
	 */
	private static final int msgProfileLoaded = 13; 
	private static final int msgUserExtFailed = 14; 

	private LinearLayout contactCardLayout;
	private LinearLayout editLayout;
	private LinearLayout shareLayout;
	private LinearLayout copyLayout;
	/**
	 * Row containers. Whole rows are hidden when their value is empty or not allowed, instead of
	 * showing a blank field.
	 */
	private LinearLayout corpNameLayout, corpLocationLayout, phoneNumberLayout,
			telNumberLayout, emailLayout;
	
	private ImageView cardDivider;
	/**
	 * Read from the "auto_add_flag" extra. When true and the user is not yet a contact,
	 * installViews clicks the add button by itself and then hides it.
	 */
	private boolean autoAddFlag = false;
	/**
	 * Passed to UserHeadPic as the "first" extra when the avatar is tapped.
	 */
	private String firstPicPath = ""; 
	/**
	 * Display name as shown, already cut to 10 characters plus "..." when longer. That cut form is
	 * also what the share title, phonebook insert and call screen receive.
	 */
	private String userName = ""; 
	private String position = ""; 
	/**
	 * Package-visible strings holding the last values bound to the screen; buildContactInfoText,
	 * sendEmail and prepareShareCard read them.
	 */
	String phone = ""; 
	String telNumber = ""; 
	String email = ""; 
	private String corpName = ""; 
	private String corpLocation = ""; 
	/**
	 * Index 1 is used when the sex or gender value is 1; every other value uses index 0.
	 */
	private final int[] headIconIds = {R.drawable.icon_head_left_small,
			R.drawable.icon_head_left_small_boy };
	TextView cellphoneText; 
	Button addContactButton; 
	ImageView storeImage; 

	/**
	 * Released by dismissPopup, which also nulls the reference.
	 */
	PopupWindow popupWindow; 
	/**
	 * Filled by prepareShareCard: a 120×120 copy of the head picture, plus the share link, title,
	 * text and the file the picture was written to.
	 */
	Bitmap shareBitmap; 
	SettingItemView signView; 
	private SettingItemView posDescView; 
	private SettingItemView workGoalView; 
	private TextView positionText; 
	private TextView emailText; 
	private TextView telText; 
	private TextView addressText; 
	private ImageView avatarImage; 
	private Button sendButton; 
	/**
	 * Local copy of the favourite state. loadStoreState sets it from the collect manager,
	 * toggleStore reads it to pick the direction, and updateStoreIcon draws it.
	 */
	boolean collected; 
	/**
	 * The contact's remark name, cut to 10 characters plus "..." by refreshRemark. When non-empty,
	 * refreshAvatar uses it instead of userName.
	 */
	private String remark; 
	TextView nameText; 
	private Button avChatButton; 
	Dialog callDialog; 
	TextView corpNameText; 
	ConfirmTitleDialog waitingDialog; 
	private TextView freeCallItem; 
	private TextView callItem; 
	private TextView addToPhonebookItem; 
	private TextView copyItem; 
	private TextView cancelItem; 
	private View callLine; 
	private View freeCallLine; 
	private ImageView sexImage; 

	String shareUrl; 
	String shareTitle; 
	String shareText; 
	String shareFilePath; 

	/**
	 * Set once in installViews. It decides whether the add button and the title bar's "more"
	 * button are shown and whether refreshRemark replaces the name.
	 */
	private boolean isMyContact; 
	/**
	 * Extended profile: taken from the cache in installViews, then replaced by each successful
	 * reply in OnUserExtInfoGot.
	 */
	UserProfileItem userProfile = null; 

	/**
	 * Corporation id: first from the extras, replaced in installViews by the base info's or the
	 * profile's cid when invalid, and replaced again by the cid of each successful profile reply.
	 */
	private int cid; 

	int uid;

	/**
	 * onClick sets 1 for the mobile row, 2 for the landline row and 3 for email before showing the
	 * single shared callDialog, so one dialog serves all three rows.
	 */
	int contactActionType = 1; 
	/**
	 * onContactNotify acts on a delete result only when the result's transaction id equals this
	 * value.
	 */
	int peerId; 

	/**
	 * Runs on the UI thread through the handler created by InitUIHandler. It receives the codes
	 * that sendUiMessage and onRefreshCropInfo post from the callback methods.
	 */
	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
			case msgRefreshCrop:
				refreshCorpInfo(cid);
				break;
			case msgNetError:
				ToastUtil.showTitleToast(this, getResources().getString(R.string.error_occur),
						IMOApp.getInstance().getString(R.string.wrong_net), 0, false);
				// After a failure, placeholders that never got a value are cleared so the screen
				// stops saying "being loaded".
				resetLoadingTexts(); 
				break;
			case msgRefreshStore:
				updateStoreIcon();
				break;
			case msgCancelCollectFailed:{
				ToastUtil.showCustomToastDetailRes(this, R.string.toast_cancelcollect_failed,
						Toast.LENGTH_SHORT, false);
			}
				break;
			case msgAddCollectFailed: {
				ToastUtil
						.showCustomToastDetailRes(this, R.string.toast_addcollect_failed, Toast.LENGTH_SHORT, false);
			}
				break;
			case msgProfileLoaded:
				// A base-info status of 0 is treated as a deleted user: a toast, then the screen
				// closes. Otherwise the profile is rebound and the remark re-applied, because
				// bindUserProfile writes the profile name into nameText and refreshRemark then
				// puts a contact's remark back.
				if (userProfile != null
						&& userProfile.getBaseInfo().getStatus() == 0) { 
					Toast.makeText(ContactDetailActivity.this,
							getResources().getString(R.string.toast_user_deleted),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					bindUserProfile();
					refreshRemark(); 
				}
				break;
			case msgUserExtFailed:
				ToastUtil.showTitleToast(this, IMOApp.getInstance().getString(R.string.error_occur), IMOApp
								.getInstance().getString(R.string.wrong_net), Toast.LENGTH_SHORT,
						false);
				resetLoadingTexts(); 
				break;
		}
	}
	
	/**
	 * 重置被赋予“正在加载”提示文字的控件
	 */
	private void resetLoadingTexts() {
		// Compares each view's current text with the placeholder string and clears only exact
		// matches, so values that have already arrived stay. It covers company, position,
		// signature, mobile, email and address; each is checked for null because dispose nulls
		// these fields.
		if (corpNameText != null
				&& corpNameText.getText().equals(
						getString(R.string.being_loaded))) {
			corpNameText.setText("");
		}
		if (positionText != null
				&& positionText.getText().equals(
						getString(R.string.being_loaded))) {
			positionText.setText("");
		}
		if (signView != null
				&& signView.getItemRightContextText().equals(
						getString(R.string.being_loaded))) {
			signView.setItemRightText("");
		}
		if (cellphoneText != null
				&& cellphoneText.getText().equals(
						getString(R.string.being_loaded))) {
			cellphoneText.setText("");
		}
		if (emailText != null
				&& emailText.getText().equals(
						getString(R.string.being_loaded))) {
			emailText.setText("");
		}
		if (addressText != null
				&& addressText.getText().equals(
						getString(R.string.being_loaded))) {
			addressText.setText("");
		}
	}

	@Override
	protected void installViews() {

		// The layout must be set and the UI handler created before any view lookups and before any
		// callback can post a message.
		setContentView(R.layout.outer_usersetting_activity);
		InitUIHandler();
		AppLog.debug(
				TAG,
				"EngineConst.uId = " + NetworkConstants.uid + "EngineConst.cId = "
						+ NetworkConstants.cid);

		contactCardLayout = (LinearLayout) findViewById(R.id.ll_contact_card);
		contactCardLayout.setBackgroundResource(R.drawable.shape_bg);
		
		editLayout = (LinearLayout) findViewById(R.id.ll_edit);
		editLayout.setVisibility(View.GONE);
		
		cardDivider = (ImageView) findViewById(R.id.iv_person_card_line);
		cardDivider.setVisibility(View.GONE);

		shareLayout = (LinearLayout) findViewById(R.id.ll_share);
		shareLayout.setBackgroundResource(R.drawable.item_bottom_bg);
		copyLayout = (LinearLayout) findViewById(R.id.ll_copy);
		copyLayout.setBackgroundResource(R.drawable.item_bottom_bg);

		corpNameText = (TextView) findViewById(R.id.tv_group);
		// The placeholders set here are what resetLoadingTexts later looks for.
		corpNameText.setText(getString(R.string.being_loaded));

		signView = (SettingItemView) findViewById(R.id.sign);
		signView.setBackground(R.drawable.item_bottom_bg);
		signView.setItemRightText(getString(R.string.being_loaded));
		
		posDescView = (SettingItemView) findViewById(R.id.siv_pos_desc);
		posDescView.setBackground(R.drawable.item_bottom_bg);
		
		workGoalView = (SettingItemView) findViewById(R.id.siv_work_goal);
		workGoalView.setBackground(R.drawable.item_bottom_bg);

		cellphoneText = (TextView) findViewById(R.id.tv_cellphone);
		cellphoneText.setText(getString(R.string.being_loaded));
		cellphoneText.setClickable(true);

		corpNameLayout = (LinearLayout) findViewById(R.id.ll_corp_name);
		corpLocationLayout = (LinearLayout) findViewById(R.id.ll_corp_location);
		phoneNumberLayout = (LinearLayout) findViewById(R.id.ll_phone_number);
		telNumberLayout = (LinearLayout) findViewById(R.id.ll_tel_number);
		emailLayout = (LinearLayout) findViewById(R.id.ll_email);
		
		signView.setItemLeftNameTextColor(getResources().getColor(
				R.color.chat_item_oa_body_title_textColor));
		signView.setItemRightTextColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		posDescView.setItemLeftNameTextColor(getResources().getColor(
				R.color.chat_item_oa_body_title_textColor));
		posDescView.setItemRightTextColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		workGoalView.setItemLeftNameTextColor(getResources().getColor(
				R.color.chat_item_oa_body_title_textColor));
		workGoalView.setItemRightTextColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		
		nameText = (TextView) findViewById(R.id.tv_username);
		positionText = (TextView) findViewById(R.id.tv_user_position);
		sexImage = (ImageView) findViewById(R.id.iv_user_sex);
		avatarImage = (ImageView) findViewById(R.id.iv_userface);
		sendButton = (Button) findViewById(R.id.send_btn);
		addContactButton = (Button) findViewById(R.id.add_contact_btn);
		avChatButton = (Button) findViewById(R.id.btn_av_chat);

		emailText = (TextView) findViewById(R.id.tv_email);
		emailText.setText(getString(R.string.being_loaded));
		telText = (TextView) findViewById(R.id.tv_telphone);
		telText.setText(getString(R.string.being_loaded));
		telText.setTextColor(getResources().getColor(R.color.task_residue_date_time));
		addressText = (TextView) findViewById(R.id.tv_group_address);
		addressText.setText(getString(R.string.being_loaded));


		sendButton.setOnClickListener(this);
		addContactButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		avChatButton.setOnClickListener(this);
		// The dialog must exist before any row click, because onClick changes its items'
		// visibility and text.
		createContactDialog();
		cellphoneText.setOnClickListener(this);
		emailText.setOnClickListener(this);
		telText.setOnClickListener(this);
		// 接收数据
		readIntentExtras();

		CorpManager corpManager= (IMOApp.getInstance().getCorpManager());
		// 获得uid、cid数据
		if (uid != 0) {
			UserBaseInfo userInfo = IMOApp.getInstance().getUserManager().loadUserInfo(this.uid);
			userProfile = IMOApp.getInstance().getUserManager().getUserExtInfo(this.uid, this.cid);
			// Resolves the corporation id in order: extras, then base info, then profile, taking
			// each only when the previous one is invalid. Example: extras give an invalid id, base
			// info gives a valid 5, so 5 is kept and the profile is not consulted. The result is
			// written back to the field.
			int cid = this.cid;
			if(!corpManager.isValidCorpId(cid)) {
				if (userInfo != null)
					cid = userInfo.getCid();
			}

			if (!corpManager.isValidCorpId(cid)) {
				if (userProfile != null)
					cid = userProfile.getCid();
			}
			this.cid = cid;
			
			// 无论本地是否存在资料，都统一通知向网络请求联系人的资料
			IMOApp.getInstance().getUserManager().updateUserCache(this.uid,
					Integer.MAX_VALUE);
			
			// Base info is bound first and the profile second, so profile values overwrite base
			// values for the phone, name and avatar.
			bindUserInfo(userInfo);
			bindUserProfile();
			
		}
		storeImage = (ImageView) findViewById(R.id.store_img);
		// For a blocked user the favourite star is invisible and gets no click listener.
		if (isUserBlocked(this.uid)) {
			storeImage.setVisibility(View.INVISIBLE);
		} else {
			storeImage.setVisibility(View.VISIBLE);
			storeImage.setOnClickListener(this);
		}

		// Must follow the storeImage lookup just above, since updateStoreIcon draws on it.
		loadStoreState(); // 刷新收藏状态
		this.isMyContact = IMOApp.getInstance().getContactManager().isContact(uid);

		setupTitleBar();
		AppLog.debug(TAG, "ISMYCONTACT=" + this.isMyContact + ",UID=" + this.uid);
		
		// No add button for an existing contact or for one's own uid. With autoAddFlag,
		// performClick runs the add_contact_btn branch of onClick, including its permission check,
		// and the button is hidden whether or not the request was sent.
		if (this.isMyContact || this.uid == NetworkConstants.uid) {
			this.addContactButton.setVisibility(View.GONE);
		} else {
			if (autoAddFlag) {
				addContactButton.performClick();
				addContactButton.setVisibility(View.GONE);
			} else {
				this.addContactButton.setVisibility(View.VISIBLE);
			}
		}

		// Uses the cid resolved above; company rows stay hidden until a valid id with a known
		// corporation is found.
		refreshCorpInfo(cid);
		// When the flag is on, the share row and its divider line are both removed.
		if (FeatureFlags.isFeature6Enabled()) {
			shareLayout.setVisibility(View.GONE);
			findViewById(R.id.iv_share_line).setVisibility(View.GONE);
		}
	}

	/**
	 * Each string extra is applied only when present. The cid and uid extras read as 0 when
	 * absent, and auto_add_flag defaults to false. A name longer than 10 characters keeps its
	 * first 10 plus "...", so a 12-character name shows as 10 characters followed by three dots.
	 */
	public void readIntentExtras() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.getString("name") != null) {
				userName = bundle.getString("name");
				// 如果姓名在10位以上，截取前10位，并在后边加上"…"
				if (userName.length() > 10) {
					userName = userName.substring(0, 10) + "...";
				}
				nameText.setText(userName);
			}
			if (bundle.getString("corpName") != null) {
				corpName = bundle.getString("corpName");
				corpNameText.setText(corpName);
			}
			if (bundle.getString("position") != null) {
				position = bundle.getString("position");
				positionText.setText(position);
			}
			if (bundle.getString("phone") != null) {
				phone = bundle.getString("phone");
				showPhone(phone);
			}
			if (bundle.getString("email") != null) {
				email = bundle.getString("email");
				emailText.setText(email);
			}
			if (bundle.getString("corpLocation") != null) {
				corpLocation = bundle.getString("corpLocation");
				addressText.setText(corpLocation);
			}
			if (bundle.getString("telNumber") != null) {
				telNumber = bundle.getString("telNumber");
				telText.setText(telNumber);
			}
			cid = bundle.getInt("cid");
			uid = bundle.getInt("uid");
			autoAddFlag = bundle.getBoolean("auto_add_flag", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshRemark();
		refreshAvatar();
		
		// The video button is hidden for one's own uid, and hidden for everyone while feature 0 is
		// enabled.
		if (uid == NetworkConstants.uid) {
			this.avChatButton.setVisibility(View.GONE);
		} else {
			this.avChatButton.setVisibility(View.VISIBLE);
		}
		if (FeatureFlags.isFeature0Enabled()) {
			avChatButton.setVisibility(View.GONE);
		}
	}

	private void refreshRemark() {
		// The remark field changes only when a contact record exists; otherwise it keeps its
		// earlier value.
		Contact contact = IMOApp.getInstance().getContactManager().getContact(this.uid);
		if (contact != null) {
			remark = contact.getRemarkName(); 
		}
		AppLog.debug(TAG, "联系人备注为：" + remark);
		// Only contacts have their name replaced. A remark longer than 10 characters is cut to 10
		// plus "...". An empty remark falls back to the name from getContactByCid(uid). A null
		// remark leaves nameText as it was. The stored remark is the cut form, which refreshAvatar
		// then uses.
		if (this.isMyContact) {
			if (null != remark) {
				if (remark.length() > 10) {
					// 如果姓名在10位以上，截取前10位，并在后边加上"…"
					remark = remark.substring(0, 10) + "...";
				} else if (remark.length() == 0) {
					remark = IMOApp.getInstance().getContactManager()
							.getContactByCid(uid).getName();
				}
				nameText.setText(remark);
			}
		}
	}

	private void refreshAvatar() {
		// Name for the generated avatar: the remark when non-empty, otherwise userName.
		String name = userName;
		if (!TextUtils.isEmpty(remark)) {
			name = remark;
		}
		// Without cached base info, sex stays 0 and the word-icon option is off; it is on only for
		// sex 1.
		int sex = 0;
		UserBaseInfo userBaseInfo = IMOApp.getInstance().getUserManager()
				.getUserInfo(uid);
		if (userBaseInfo != null) {
			sex = userBaseInfo.getSex();
		}

		boolean needLoadWordIcon = false;
		if (sex == 1) {
			needLoadWordIcon = true;
		} else {
			needLoadWordIcon = false;
		}
		Bitmap bmp = HeadPicLoader.getInstance().loadBitmap(uid,
				this, name, needLoadWordIcon);
		avatarImage.setImageBitmap(bmp);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. A row tap only configures and shows callDialog; the dialog's
		// listeners carry out the action.
		switch (v.getId()) {
		case R.id.send_btn: {
			IMOApp.getInstance().reportEvent("client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_detail_send_message_click));
			openChat(); // 发消息
		}
			break;
		case R.id.btn_av_chat: {
			IMOApp.getInstance().reportEvent("client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.personal_information_video_call_click));
			// A call starts only once the video component is initialised. Otherwise a load or
			// download is triggered when the library is neither loaded nor downloaded, and a toast
			// shows the library's source.
			if (IMOApp.getInstance().shouldInitCyvaBex()) {
				String to = Integer.toString(uid); 
				String domain = IMOApp.getInstance().getUserManager().getDomain(); 
				Contact contact = IMOApp.getInstance().getContactManager().getContactByCid(cid);
				String userName;
				// Caller display name: the contact's non-empty remark, otherwise the base-info
				// name. That name is read locally when cid is 0 or less and fetched by cid and uid
				// otherwise. Without base info the branch ends silently with no call.
				if (contact != null && contact.getRemarkName() != null && !"".equals(contact.getRemarkName())) {
					userName = contact.getRemarkName();
				} else {
					UserBaseInfo ubi = null;
					if (cid <= 0) {
						ubi = IMOApp.getInstance().getUserManager().getUserBaseInfo(uid);
					} else {
						ubi = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(cid, uid);
					}
					if (ubi == null) break;
					
					userName = ubi.getName();
				}
				// No call to one's own uid. A floating call window already showing blocks a second
				// call with a toast, and exceptions from the call are reduced to a toast.
				if (NetworkConstants.uid != uid) { 
					if(FloatWindowService.sIsShow) { 
						Toast.makeText(ContactDetailActivity.this, "正在视频聊天，无法再发起！",Toast.LENGTH_SHORT).show();
						break;
					}
					try {
						MtcCallDelegate.call(to, domain, userName, true, null);
					} catch (Exception e) { 
						Toast.makeText(ContactDetailActivity.this, "视频聊天意外终止！",Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			} else {
				if (!CyvabexSoLoader.initCpuInfo().isSoLoaded() && !CyvabexSoLoader.initCpuInfo().isSoDownloaded()) {
					IMOApp.getInstance().getConnectLogic().getSessionManager().loadOrDownload(); 
				}
				
				Toast.makeText(this, "正在初始化视频组件 (" + CyvabexSoLoader.initCpuInfo().getSoUrl() + ")!", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.add_contact_btn: {
			// Without permission to add outside contacts for this cid, a toast is shown and the
			// method returns before the tracking event is reported.
			if (!AuthorityManager.getInstance().getPermissions().canAddOutsideContact(cid)) {
				ToastUtil.showCustomToastDetailRes(mContext,
						R.string.no_authority_add_outside_contacts,
						Toast.LENGTH_SHORT, false);
				return;
			}

			IMOApp.getInstance().reportEvent("client_event",
					AppUtils
							.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_detail_add_to_contact_click));
			// addContacts takes a map from uid to an empty string. The waiting dialog stays up
			// while the request runs; its result comes back through onContactNotify as type 4.
			Map<Integer, String> businessMap = new HashMap<Integer, String>();
			businessMap.put(uid, "");
			IMOApp.getInstance().getContactManager()
					.addContacts(businessMap);
			ShowWaitingDialog(getResources().getString(R.string.waiting));

		}
			break;
		case R.id.iv_userface: { 
			Intent intent = new Intent(this, UserHeadPic.class);
			// The "filepath" extra carries the literal text "filepath", not a real path.
			intent.putExtra("filepath", "filepath");
			intent.putExtra("first", firstPicPath);
			intent.putExtra("uid", uid);
			intent.putExtra("cid", cid);
			startActivity(intent);
		}
		
			break;
		case R.id.store_img: {
			// hasSdCard actually tests network connectivity; without a connection the toggle is
			// refused with an error toast.
			if (hasSdCard()) {
				toggleStore(v);
			} else {
				ToastUtil.showTitleResToast(this, R.string.err, R.string.wrong_net, Toast.LENGTH_SHORT, false);
			}
		}
			break;
		case R.id.tv_cellphone: {
			IMOApp.getInstance().reportEvent("client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.usrdetail_mobile_click));
			// Mobile row: call and free-call items are shown, and free call is hidden again when
			// feature 5 is on or auth is disabled.
			contactActionType = 1;
			this.callItem.setVisibility(View.VISIBLE);
			this.callLine.setVisibility(View.VISIBLE);
			this.freeCallItem.setVisibility(View.VISIBLE);
			this.freeCallLine.setVisibility(View.VISIBLE);
			this.addToPhonebookItem.setText(R.string.personal_click_add_phonebook);
			if (FeatureFlags.isFeature5Enabled() || !IMOApp.getInstance().getAuthManager().isAuthEnabled())
				this.freeCallItem.setVisibility(View.GONE);

			callDialog.show();
		}

		break;
		case R.id.tv_telphone: {// 拨打座机
			// Landline row: the call item is shown and the free-call item and its line are hidden.
			contactActionType = 2;
			this.callItem.setVisibility(View.VISIBLE);
			this.callLine.setVisibility(View.VISIBLE);
			this.freeCallItem.setVisibility(View.GONE);
			this.freeCallLine.setVisibility(View.GONE);
			this.addToPhonebookItem.setText(R.string.personal_click_add_phonebook);
			if (FeatureFlags.isFeature5Enabled() || !IMOApp.getInstance().getAuthManager().isAuthEnabled())
				this.freeCallItem.setVisibility(View.GONE);

			callDialog.show();
		}
			break;
		case R.id.tv_email:{// 发送邮件事件
			// Email row: both call items and their lines are hidden and the add-to-phonebook
			// item's text becomes "send email", leaving send, copy and cancel.
			this.callItem.setVisibility(View.GONE);
			this.callLine.setVisibility(View.GONE);
			this.freeCallItem.setVisibility(View.GONE);
			this.freeCallLine.setVisibility(View.GONE);
			this.addToPhonebookItem.setText(R.string.personal_click_send_email);
			if (FeatureFlags.isFeature5Enabled() || !IMOApp.getInstance().getAuthManager().isAuthEnabled())
				this.freeCallItem.setVisibility(View.GONE);

			contactActionType = 3;
			callDialog.show();
		}
			break;
		default:
			break;
		}
	}

	private void setupTitleBar() {
		// The right button's listener is set for everyone, but the button is only shown to
		// contacts.
		mTitleBar.setTitle("", resources
				.getString(R.string.phonebook_corpcontactlist_detail));
		mTitleBar.setLeftBtnListener(new ContactDetailCloseListener(this));

		// 当用户是我的联系人我再显示更多
		if (this.isMyContact) {
			mTitleBar.showRightBtn();
		} else {
			mTitleBar.hideRightBtn();
		}
		mTitleBar.setTitleBarRightBtnDrawable(R.drawable.group_setting_selector);
		mTitleBar.setRightBtnSize(getResources().getDimensionPixelSize(
				R.dimen.titlebar_right_new_height), getResources()
				.getDimensionPixelSize(R.dimen.titlebar_right_new_width));
		mTitleBar.setRightBtnListener(new ContactMoreListener(this));
	}

	/**
	 * 收藏/移除收藏
	 * 
	 * @param v
	 */
	private void toggleStore(View v) {
		// A waiting dialog is shown first. Both branches make the same updateCollect(uid, 0, ...)
		// call; only the listener passed differs.
		ShowWaitingDialog("");
		if (collected) {// 移除收藏
			IMOApp.getInstance().getCollectManager().updateCollect(uid, 0,
					new RemoveCollectListener(this));
		} else {// 添加收藏
			IMOApp.getInstance().getCollectManager().updateCollect(uid, 0,
					new AddCollectCallback(this));
		}
	}

	/**
	 * 加载收藏状态
	 */
	private void loadStoreState() {
		// Reads the favourite state from the collect manager and redraws the star right away.
		collected = IMOApp.getInstance().getCollectManager().isCollected(uid);
		updateStoreIcon();
	}

	/**
	 * 更新收藏标志
	 */
	private void updateStoreIcon() {
		if (collected) {
			storeImage.setBackgroundResource(R.drawable.store_select_bg_pressed);
		} else {
			storeImage.setBackgroundResource(R.drawable.store_select_bg_nomal);
		}
	}

	@SuppressWarnings("unused")
	public void onContactNotify(final ContactResult contactResult) {
		if (contactResult != null && contactResult.getResult().getType() == 2) {// 删除联系人
			ContactMarkResult result = (ContactMarkResult) contactResult.getResult();
			if (result == null) {
				AppLog.debug(TAG, "onContactNotify,delete_contact,error!result = null");
				return;
			}
			if (contactResult.getResult().getTransId() == peerId) {
				if (result.isSuccess()) {
					String phoneNumber = userProfile.getBaseInfo().getMobileAccount();
					
					IMOApp.getInstance().getContactManager()
							.deleteContact(phoneNumber);
					finish();
				}
			}
		}

		if (contactResult != null && contactResult.getResult().getType() == 4) {// 新建联系人（即添加好友）
			final ContactMapResult result = (ContactMapResult) contactResult.getResult();
			if (result == null) {
				AppLog.debug(TAG, "onContactNotify,add_contact,error!result = null");
				return;
			}
			runOnUiThread(new ContactNotifyTask(this, result));
		}
	}

	/**
	 * Works when no popup exists or it is already hidden; the reference is cleared in every case.
	 */
	public void dismissPopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
		popupWindow = null;
	}

	private void refreshCorpInfo(int cid) {
		// Company rows are hidden for an invalid id or an unknown corporation. Otherwise each row
		// is shown only when its value is non-empty. corpName and corpLocation are updated only
		// when the corporation is found, so copy and share text keep older values otherwise. Runs
		// from installViews and on msgRefreshCrop.
		if (IMOApp.getInstance().getCorpManager().isValidCorpId(cid)) {
			CorpMaskItem corp = IMOApp.getInstance().getCorpManager().getCorp(cid);
			if (null != corp) {
				corpName = corp.getCnName();
				corpLocation = corp.getAddr();
				if (!TextUtils.isEmpty(corpName)) {
					corpNameLayout.setVisibility(View.VISIBLE);
					corpNameText.setText(corpName);
				} else
					corpNameLayout.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(corpLocation)) {
					corpLocationLayout.setVisibility(View.VISIBLE);
					addressText.setText(corpLocation);
				} else
					corpLocationLayout.setVisibility(View.GONE);

			} else {
				corpNameLayout.setVisibility(View.GONE);
				corpLocationLayout.setVisibility(View.GONE);
			}

		} else {
			corpNameLayout.setVisibility(View.GONE);
			corpLocationLayout.setVisibility(View.GONE);
		}
	}

	// 绑定扩展信息
	private void bindUserProfile() {
		// Does nothing while no profile is loaded. It overwrites phone, telNumber, position,
		// userName and email, the fields the copy and share text are built from.
		if (userProfile != null) {
			AppLog.debug(TAG, "initDataFromUserProfileItem() -- mUserProfileItem : "
					+ userProfile + "sign : " + userProfile.getSign() + "，uid = "
					+ this.uid + "，cid = " + this.cid);
			if (TextUtils.isEmpty(userProfile.getSign())) {
				signView.setVisibility(View.GONE);
			} else {
				signView.setVisibility(View.VISIBLE);
				signView.setItemRightText(userProfile.getSign());
			}
			
			phone = userProfile.getMobile();
			showPhone(phone);
			
			telNumber = userProfile.getTel();
			// The landline row needs both a non-empty number and a valid profile cid.
			if (TextUtils.isEmpty(telNumber) || !IMOApp.getInstance().getCorpManager().isValidCorpId(userProfile.getCid())) {
				telNumberLayout.setVisibility(View.GONE);
			} else {
				telNumberLayout.setVisibility(View.VISIBLE);
				telText.setText(telNumber);
			}
			
			position = userProfile.getPos();
			if (!TextUtils.isEmpty(position)) {
				positionText.setText(position);
			} else {
				// With no position, the position line shows "imo:" plus the account and, when a
				// domain exists, "@" and the domain. Account "a" with domain "d" gives "imo:a@d";
				// with no domain it gives "imo:a"; with neither it gives "imo:". The position
				// field stays empty, so copy and share leave it out.
				position = ""; 
				String account = userProfile.getAccount();
				String mask = userProfile.getDomain();
				if (TextUtils.isEmpty(account) && TextUtils.isEmpty(mask)) {
					account = "";
				} else if (!TextUtils.isEmpty(mask)) {
					account = account + "@" + mask;
				}				
				positionText.setText("imo:" + account);
			}

			userName = userProfile.getName();
			if (userName.length() > 10) {
				userName = userName.substring(0, 10) + "...";
			}
			nameText.setText(userName);

			// 加载头像
			boolean isBoyGender = userProfile.getBaseInfo().isMale();
			Bitmap bmp = HeadPicLoader.getInstance().loadBitmap(uid, this,userProfile.getName(), isBoyGender);
			avatarImage.setImageBitmap(bmp);

			if(userProfile.getGender() == 1){
				sexImage.setImageResource(headIconIds[1]);
			}else{
				sexImage.setImageResource(headIconIds[0]);
			}
			
			// The position description row needs a non-empty remark and a valid profile cid. When
			// the remark is present but the cid is invalid, the company rows are hidden as well.
			if (TextUtils.isEmpty(userProfile.getRemark())) {
				posDescView.setVisibility(View.GONE);
			} else {
				if (!IMOApp.getInstance().getCorpManager().isValidCorpId(userProfile.getCid())) {
					posDescView.setVisibility(View.GONE);
					corpLocationLayout.setVisibility(View.GONE);
					corpNameLayout.setVisibility(View.GONE);
				} else {
					posDescView.setItemRightText(userProfile.getRemark());
					posDescView.setVisibility(View.VISIBLE);
				}
			}

			// Same rule as above for the work-goal row, driven by the profile's extra info.
			if (TextUtils.isEmpty(userProfile.getExtraInfo())) {
				workGoalView.setVisibility(View.GONE);
			} else {
				if (!IMOApp.getInstance().getCorpManager().isValidCorpId(userProfile.getCid())) {
					corpLocationLayout.setVisibility(View.GONE);
					corpNameLayout.setVisibility(View.GONE);
					workGoalView.setVisibility(View.GONE);
				} else {
					workGoalView.setItemRightText(userProfile.getExtraInfo());
					workGoalView.setVisibility(View.VISIBLE);
				}
			}
			
			// Without a profile email the row is hidden but the email field keeps any earlier
			// value, such as the one from the extras.
			if (!TextUtils.isEmpty(userProfile.getEmail())) {
				emailLayout.setVisibility(View.VISIBLE);
				email = userProfile.getEmail();
				emailText.setText(email);
			} else {
				emailLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 填充联系人的手机号码到界面，如果是隐藏的或为空，则隐藏手机号码栏目
	 * @param phone
	 */
	private void showPhone(String phone) {
		// The row is hidden when the number is empty or the user manager reports this uid's phone
		// as hidden. A number longer than 15 characters shows its first 14 plus "...", so 16
		// digits become 14 digits and three dots; exactly 15 are shown in full. Only the local
		// parameter is cut; the phone field keeps the full number.
		if (TextUtils.isEmpty(phone) || IMOApp.getInstance().getUserManager().isPhoneHidden(uid)) {
			phoneNumberLayout.setVisibility(View.GONE);
		} else {
			phoneNumberLayout.setVisibility(View.VISIBLE);
			if (phone.length() > 15) {
				phone = phone.subSequence(0, 14) + "...";
				cellphoneText.setText(phone);
			} else {
				cellphoneText.setText(phone);
				
			}
		}
	}
	
	/**
	 * 利用基础信息初始化UI
	 * @param userBaseInfo
	 */
	private void bindUserInfo(UserBaseInfo userBaseInfo) {
		// Does nothing for null. Called from installViews with the already resolved cid, before
		// bindUserProfile, so the profile can overwrite these values.
		if (userBaseInfo != null) {
			// 默认从数据库里取联系人信息
			UserBaseInfo ubi1 = userBaseInfo;
			
			phone = ubi1.getDisplayMobile();
			showPhone(phone);
				
			// 设置corpInfo
			if (IMOApp.getInstance().getCorpManager().isValidCorpId(cid)) {
				String domain = CorpInfoCache.getInstance().getDomain(cid);
				if (!TextUtils.isEmpty(domain)) {
					String corpStr = userBaseInfo.getUserAccount() + "@"
							+ domain;
					positionText.setText("imo:" + corpStr);
				}
			} 

			userName = ubi1.getName();
			if (userName.length() > 10) {
				userName = userName.substring(0, 10) + "...";
			}

			nameText.setText(userName);

			int sex = userBaseInfo.getSex();
			boolean isBoyGender = false;
			if(sex == 1){
				isBoyGender = true;
			}
			// 加载头像
				Bitmap bmp = HeadPicLoader.getInstance().loadBitmap(uid,
						this, userName, isBoyGender);
				avatarImage.setImageBitmap(bmp);
				HeadPicLoader.getInstance().loadHeadPicInto(avatarImage, uid, cid);
			
		if(userBaseInfo.getSex() == 1){
			sexImage.setImageResource(headIconIds[1]);
		}else{
			sexImage.setImageResource(headIconIds[0]);
		}
			// With a valid base-info cid all four company-related rows are made visible, even
			// before their values are known; bindUserProfile and refreshCorpInfo hide the ones
			// that turn out empty.
			if (!IMOApp.getInstance().getCorpManager().isValidCorpId(userBaseInfo.getCid())) {
				posDescView.setVisibility(View.GONE);
				workGoalView.setVisibility(View.GONE);
				corpNameLayout.setVisibility(View.GONE);
				corpLocationLayout.setVisibility(View.GONE);
			} else {
				posDescView.setVisibility(View.VISIBLE);
				workGoalView.setVisibility(View.VISIBLE);
				corpNameLayout.setVisibility(View.VISIBLE);
				corpLocationLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	protected void registerEvents() {
		// Long-press copy listeners are attached only to views that exist; the click listeners are
		// attached to the rows unconditionally.
		if (corpNameText != null) {
			corpNameText.setOnLongClickListener(new FieldCopyLongClickListener(this));
		}
		
		if (signView != null) {
			signView.setOnLongClickListener(new ItemContentCopyListener(this));
		}
		
		if (cellphoneText != null) {
			cellphoneText.setOnLongClickListener(new MobileCopyLongClickListener(this));
		}

		posDescView.setOnClickListener(new PosDescClickListener(this));
		workGoalView.setOnClickListener(new ContactDetailWorkGoalListener(this));
		shareLayout.setOnClickListener(new ContactDetailShareListener(this));
		copyLayout.setOnClickListener(new ContactDetailFieldClickListener(this));
	}

	/**
	 * Called through the registry and also directly from bindEvents with a cached profile. Replies
	 * for another uid, an empty array or a null first item are ignored. A non-zero result posts
	 * msgUserExtFailed. On success the profile and its cid are adopted, the corporation is
	 * requested when the cid is valid (its answer arrives in onRefreshCropInfo), msgProfileLoaded
	 * is posted, and a non-empty raw mobile is saved to CorpInfoCache. Screen updates are posted
	 * to the handler rather than made here.
	 */
	public void OnUserExtInfoGot(UserProfileItem[] mUserProfileItem, Integer result, Integer type) {
		// 获得数据后，更新UI
		if (mUserProfileItem.length > 0 && mUserProfileItem[0] != null
				&& mUserProfileItem[0].getUid() == this.uid) {
			if (result != 0) {
				sendUiMessage(msgUserExtFailed);
			} else {
				userProfile = mUserProfileItem[0];
				cid = userProfile.getCid();
				if (IMOApp.getInstance().getCorpManager().isValidCorpId(cid))
					IMOApp.getInstance().getCorpManager().requestCorp(cid);
				sendUiMessage(msgProfileLoaded);
				if (!TextUtils.isEmpty(userProfile.getRawMobile())) {
					CorpInfoCache.getInstance().saveMobile(uid, userProfile.getRawMobile());
				}
			}
		}
	}

	/**
	 * 刷新头像
	 * 
	 * @param currentLen
	 * @param totalLen
	 * @param target
	 */
	public void onRefreshHeadIcon(Integer currentLen, Integer totalLen,
			ImageView target, Bitmap bmp, Integer id) {
		// A null bitmap is ignored. Otherwise the bitmap is rounded with radius 12 and a white
		// colour and set on the given target, which need not be this screen's avatar.
		if (bmp != null) {
			bmp = AvatarUtil.toRoundedBitmap(bmp, 12.0F, Color.WHITE);
			target.setImageBitmap(bmp);
		}
	}

	public void sendUiMessage(Integer what) {
		// Posts the code to the UI handler so that MyHandleMsg handles it on the UI thread.
		getMyUIHandler().obtainMessage(what).sendToTarget();
	}
	
	public void onRefreshCropInfo(Integer result, Integer lastVersion) {
		// Only result 0 triggers a company refresh, which re-reads the corporation for the current
		// cid.
		if (result == 0)
			getMyUIHandler().obtainMessage(msgRefreshCrop).sendToTarget();
	}

	@Override
	public void onSettingItemClick(View view) {
		switch (view.getId()) {
	
		default:
			break;
		}

	}
	
	/**
	 * 单聊
	 */
	private void openChat() {

		// Passes cid and uid in a bundle, plus chatType 1, to ChatActivity.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("cid", cid);
		bundle.putInt("uid", uid);
		intent.putExtras(bundle);
		intent.setClass(this, ChatActivity.class);
		intent.putExtra("chatType", 1);
		startActivity(intent);

	}

	@Override
	protected void bindEvents() {
		// Each register call pairs this activity with the name of one of its public callback
		// methods. unBindEvents removes all four.
		IMOApp.getInstance().getUserManager().userExtInfoCallback.register(this,
				"OnUserExtInfoGot");
		CallbackRegistry.getInstance().imageViewBitmapSignature.register(this, "onRefreshHeadIcon");
		IMOApp.getInstance().getCorpManager().corpInfoListener.register(this, "onRefreshCropInfo");
		IMOApp.getInstance().getContactManager().contactEvents.register(this, "onContactNotify");
		// The profile asked for in installViews may have come before OnUserExtInfoGot was bound;
		// its answer is then in the cache.
		UserProfileItem cached = userProfile == null ? IMOApp.getInstance().getUserManager().getUserExtInfo(uid, cid) : null;
		if (cached != null)
			OnUserExtInfoGot(new UserProfileItem[] { cached }, 0, -1);
	}

	@Override
	protected void unBindEvents() {
		// Mirrors bindEvents for all four registries.
		IMOApp.getInstance().getUserManager().userExtInfoCallback.unregister(this);
		CallbackRegistry.getInstance().imageViewBitmapSignature.unregister(this);
		IMOApp.getInstance().getCorpManager().corpInfoListener.unregister(this);
		IMOApp.getInstance().getContactManager().contactEvents.unregister(this);
	}


	void copyToClipboard(String text) {
		// Uses the old android.text.ClipboardManager, which takes plain text, and confirms with a
		// short toast.
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(text);
		ToastUtil.showShortToast(this, "已复制");
	}

	final String buildContactInfoText() {
		// Adds one labelled line per non-blank field, in a fixed order, and the address line has
		// no trailing newline. Name "A" and mobile "1" alone give "姓名：A\n手机：1\n". The name is in
		// its shortened form.
		StringBuffer sb = new StringBuffer();
		if (!AppUtils.isBlank(userName))
			sb.append("姓名：" + userName + "\n");
		if (!AppUtils.isBlank(position))
			sb.append("职位：" + position + "\n");
		if (!AppUtils.isBlank(phone))
			sb.append("手机：" + phone + "\n");
		if (!AppUtils.isBlank(telNumber))
			sb.append("电话：" + telNumber + "\n");
		if (!AppUtils.isBlank(email))
			sb.append("E-mail：" + email + "\n");
		if (!AppUtils.isBlank(corpName))
			sb.append("公司：" + corpName + "\n");
		if (!AppUtils.isBlank(corpLocation))
			sb.append("地址：" + corpLocation);

		return sb.toString();
	}

	final void prepareShareCard() {
		// The share text always has three lines (company, position, email), and a blank value
		// leaves just the label.
		StringBuffer sb = new StringBuffer();
		sb.append("公司：" + (AppUtils.isBlank(corpName) ? "" : corpName) + "\n");
		sb.append("职位：" + (AppUtils.isBlank(position) ? "" : position) + "\n");
		sb.append("邮箱：" + (AppUtils.isBlank(email) ? "" : email));
		shareText = sb.toString();

		// When no base info is found, a new UserBaseInfo(cid, uid) supplies the name for the link.
		// The single-argument URLEncoder.encode uses the platform's default charset.
		UserBaseInfo usr = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(cid, uid);
		
		if (usr == null) {
			usr = new UserBaseInfo(cid, uid);
		}
		shareUrl = ServerConfig.getMyPictureUrl()
				+ "?appkey=YOUR_APP_KEY&cid=" + cid
				+ "&uid=" + uid + "&username=" + URLEncoder.encode(usr.getName());
		
		// Name "A" gives "分享A的名片"; a blank name gives "分享名片".
		shareTitle = "分享" + (AppUtils.isBlank(userName) ? "" : (userName + "的"))
				+ "名片";

		// The head picture is scaled to fit 120×120. Only when it loads is it written to the image
		// path for NetworkConstants.uid + 1. Write errors are printed and swallowed, and
		// shareFilePath is set even when the write fails.
		shareBitmap = ImageCompressor.loadScaledBitmap(
				FileStorage.getHeadPicPath(uid, this), 120.0F, 120.0F);
		if (shareBitmap != null) {
			File cacheDir = null;
			// 缓存到共同的文件夹中
			shareFilePath = FileStorage.getImagePath(NetworkConstants.uid + 1,
					false);
			cacheDir = new File(shareFilePath);
			try {
				FileStorage.ensureFile(cacheDir);
				ImageCompressor.compressBitmapToFile(shareBitmap, cacheDir);			
			} catch (Exception e) {					
				e.printStackTrace();
			}
		}
	}
	
	private boolean isUserBlocked(int uid) {
		return IMOApp.getInstance().getUserManager().isBlocked(uid);
	}
	
	private void createContactDialog() {
		// One dialog serves the mobile, landline and email rows; onClick changes which items are
		// visible before each show.
		callDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) factory.inflate(R.layout.personal_click_dialog, null);
		layout.setMinimumWidth(10000);
		this.freeCallItem = (TextView) layout.findViewById(R.id.item_free_call);
		if (FeatureFlags.isFeature5Enabled() || !IMOApp.getInstance().getAuthManager().isAuthEnabled())
			freeCallItem.setVisibility(View.GONE);
		this.freeCallItem.setOnClickListener(new ContactDetailCallClickListener(this));
		this.callItem = (TextView) layout.findViewById(R.id.item_call);
		callItem.setOnClickListener(new ContactDetailDialogCallListener(this));
		this.callLine = layout.findViewById(R.id.v_dialog_call_line);
		this.freeCallLine = layout.findViewById(R.id.v_dialog_free_call_line);
		this.addToPhonebookItem = (TextView) layout.findViewById(R.id.item_add_to_phonebook_or_email);
		addToPhonebookItem.setOnClickListener(new ContactDetailDialogSendListener(this));
		this.copyItem = (TextView) layout.findViewById(R.id.item_copy);
		copyItem.setOnClickListener(new ContactDetailDialogCopyListener(this));
		this.cancelItem = (TextView) layout.findViewById(R.id.tv_cancel);
		cancelItem.setOnClickListener(new ContactDetailDialogCancelListener(this));
		freeCallItem.setText(R.string.personal_click_public_phone);
		callItem.setText(R.string.personal_click_call);
		copyItem.setText(R.string.personal_click_copy);
		cancelItem.setText(R.string.cancel);
		
		// The window is pinned to the bottom of the screen, and a tap outside closes it.
		WindowManager.LayoutParams wl = callDialog.getWindow().getAttributes();
		wl.x = 0;// x小于0左移,大于0右移
	    wl.y = -1000;// y小于0上移,大于0下移
	    wl.gravity = Gravity.BOTTOM;
	    callDialog.onWindowAttributesChanged(wl);
	    callDialog.setCanceledOnTouchOutside(true);
		callDialog.setContentView(layout);
	}

	final void dialPhone(String phoneNumber) {
		// ACTION_DIAL opens the dialer with the number filled in, and the user still has to press
		// call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
	}

	final void startCallActivity(String number) {
		// Builds a call-screen intent of type 0 that is not an imo call and not a multi-party
		// call, with the number and the shortened userName. It is not started directly but passed
		// to startCallIntent.
		Intent intent = new Intent(ContactDetailActivity.this, CallActivity.class);
		intent.putExtra("callType", 0);
		intent.putExtra("isImo", false);
		intent.putExtra("multiCall", false);
		intent.putExtra("phoneNumber", number);
		intent.putExtra("userName", userName);
		startCallIntent(intent);
	}

	private void startCallIntent(Intent intent) {
		// Without a network, a toast is shown and nothing else happens. Otherwise a waiting dialog
		// is shown and the account balance is checked; the callback receives the prepared intent.
		if (!ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getInstance())) {
			ToastUtil.showTitleToast(this, "出错了", "当前网络不佳", 0, false);
			return;
		}

		ShowWaitingDialog("");
		IMOApp.getInstance().getVoiceMeetingManager().checkAccountBalance(new ContactDetailCallResultCallback(this, intent));
	}
	
	@SuppressWarnings("deprecation")
	final void addToPhonebook(String phoneNumber){
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.dir/person");
		if (!TextUtils.isEmpty(userName))
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, userName);
		if (!TextUtils.isEmpty(phoneNumber))
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, phoneNumber); 
		startActivity(intent);
	}
	
	final void sendEmail() {
		// Uses the email field as it stands; an empty email gives a bare "mailto:" address.
		Intent data=new Intent(Intent.ACTION_SENDTO); 
		data.setData(Uri.parse("mailto:" + email));
		startActivity(data);
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	private boolean hasSdCard() {
		// Reports whether any network connection is up; no storage is checked.
		return NetworkUtils.isAnyNetworkConnected(this);
	}

	@Override
	protected void dispose() {
		// Runs the base dispose first, then drops the view references held in fields.
		super.dispose();
		if (corpNameText != null)
			corpNameText = null;
		if (signView != null)
			signView = null;
		if (posDescView != null)
			posDescView = null;
		if (workGoalView != null)
			workGoalView = null;
		if (cellphoneText != null)
			cellphoneText = null;
		if (sendButton != null)
			sendButton = null;
		if (nameText != null)
			nameText = null;
		if(positionText != null )
			positionText = null;
		if(sexImage != null )
			sexImage = null;
		if (avatarImage != null)
			avatarImage = null;
		if (addressText != null)
			addressText = null;

		if (corpNameText != null)
			corpNameText = null;

		if (emailText != null)
			emailText = null;

		if (telText != null)
			telText = null;

		if (emailLayout != null)
			emailLayout = null;

		if (telNumberLayout != null)
			telNumberLayout = null;

		if (phoneNumberLayout != null)
			phoneNumberLayout = null;

		if (corpLocationLayout != null)
			corpLocationLayout = null;

		if (corpNameLayout != null)
			corpNameLayout = null;
		
		if (copyLayout != null)
			copyLayout = null;
		
		if (shareLayout != null)
			shareLayout = null;
		
		if (editLayout != null)
			editLayout = null;
	}

}
