/*
 * Shows the settings screen for the user's organization: its details with a completeness
 * percentage, bottom dialogs for the phone number and website, and rows for applying, creating,
 * quitting and the QR code. Which rows show depends on three things: whether the user has an
 * organization, whether new-employee applications are open, and restricted mode. installViews
 * draws from the cached organization and requests a fresh copy. The reply reaches
 * OnGetCompanyInfo, is posted as a handler message, and MyHandleMsg redraws the details through
 * refreshCorpInfo. Replies to quit and creator-change requests come through the events bound in
 * bindEvents, and their UI work is handed to runOnUiThread.
 */
package com.elretor.module.config;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.common.settings.MuteSettings;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.message.model.FileTransferInfo;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;

public class UserSettingCorpActivity extends AbsBaseActivity {
	private int corpId;
	private Button finishButton;
	private int userId;
	private RelativeLayout quitLayout;
	private RelativeLayout createLayout;
	TextView nameText;
	TextView addressText;
	private TextView industryText;
	private TextView sizeText;
	TextView webText;
	TextView telText;
	private View cartView;
	private View tipsView;
	Dialog creatorDialog;
	private TextView titleText;
	private TextView sureText;
	private TextView cancelText;
	private RelativeLayout applyLayout;
	private TextView applyText;
	private TextView applyRedTipText;
	private TextView redTipText;
	private RelativeLayout applyAndInviteLayout;
	private RelativeLayout titleEditLayout;
	private LinearLayout cartTipsLayout;
	private RelativeLayout noCorpLayout;
	private LinearLayout addressLayout;
	private LinearLayout industryLayout;
	private LinearLayout sizeLayout;
	private LinearLayout telLayout;
	private LinearLayout webLayout;
	private RelativeLayout qrLayout;
	private int newCorpId;
	private TextView infoRateText;
	private View infoMarkView;
	private TextView myApplyDesText;
	private TextView createCorpDesText;
	private TextView applyTitleText;
	private boolean newEmployeeApply;
	private int requestId;
	CorpMaskItem corpInfo;
	private ImageView createArrow;
	private TextView createCorpText;
	private TextView inviteApplyDesText;
	
	Dialog webDialog;
	Dialog telDialog;
	
	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		// Every code comes from this class. 2 carries a fresh CorpMaskItem from OnGetCompanyInfo,
		// and 32001 from onSocialNotify asks for a red-tip redraw. Any other code is a failed
		// request id passed on by OnGetCompanyInfo, and only -4 gets the network-specific toast.
		switch (msg.what) {
		case 2:
			corpInfo = (CorpMaskItem) msg.obj;
			refreshCorpInfo();
			break;
		case -4:
			ToastUtil.showLongToast(mContext, "网络不佳,组织信息刷新失败");
			break;
		case 32001:
			refreshRedTips();
			break;
		default:
			ToastUtil.showLongToast(mContext, "组织信息刷新失败");
			break;
		}
	}

	/**
	 * Id of the pending exit request, zero until quitCorp runs; onExitCorp drops replies carrying
	 * any other id.
	 */
	private int exitRequestId = 0;
	/**
	 * Set true by quitCorp and back to false only by a failed exit reply. It is volatile because
	 * onExitCorp writes it from a callback that hands its UI work to runOnUiThread, while
	 * onDispatchEvn reads it.
	 */
	private volatile boolean exiting = false;

	@Override
	protected void installViews() {
		setContentView(R.layout.user_corp_setting);
		// Must come first, because corpId is used below to read and fetch the organization.
		readIntentExtras();
		cartView = findViewById(R.id.corp_cart);
		tipsView = findViewById(R.id.corp_tips);
		nameText = (TextView) findViewById(R.id.tv_corp_name);
		industryText = (TextView) findViewById(R.id.tv_corp_industry);
		sizeText = (TextView) findViewById(R.id.tv_corp_size);
		telText = (TextView) findViewById(R.id.tv_corp_tel);
		webText = (TextView) findViewById(R.id.tv_corp_web);
		addressText = (TextView) findViewById(R.id.tv_corp_address);
		qrLayout = (RelativeLayout) findViewById(R.id.rl_corp_qr);
		addressLayout = (LinearLayout) findViewById(R.id.ll_corp_address);
		industryLayout = (LinearLayout) findViewById(R.id.ll_corp_industry);
		sizeLayout = (LinearLayout) findViewById(R.id.ll_corp_size);
		telLayout = (LinearLayout) findViewById(R.id.ll_corp_tel);
		webLayout = (LinearLayout) findViewById(R.id.ll_corp_web);
		quitLayout = (RelativeLayout) findViewById(R.id.rl_organize_quit);
		createLayout = (RelativeLayout) findViewById(R.id.rl_create);
		applyLayout = (RelativeLayout) findViewById(R.id.rl_apply);
		applyText = (TextView) findViewById(R.id.tv_apply);
		redTipText = (TextView) findViewById(R.id.tv_red_tip);
		applyRedTipText = (TextView) findViewById(R.id.tv_red_tip_apply);
		titleEditLayout = (RelativeLayout) findViewById(R.id.rl_title_edit);
		cartTipsLayout = (LinearLayout) findViewById(R.id.ll_corp_cart_tips);
		noCorpLayout = (RelativeLayout) findViewById(R.id.rl_no_corp);
		infoRateText = (TextView) findViewById(R.id.tv_corp_info_rate);
		infoMarkView = findViewById(R.id.iv_corp_info_mark);
		myApplyDesText = (TextView) findViewById(R.id.tv_my_apply_des);
		createCorpDesText = (TextView) findViewById(R.id.tv_create_corp_des);
		applyTitleText = (TextView) findViewById(R.id.ll_text_title_apply);
		applyAndInviteLayout = (RelativeLayout) findViewById(R.id.rl_apply_and_invite);
		createArrow = (ImageView) findViewById(R.id.right_arrow_create);
		createCorpText = (TextView) findViewById(R.id.tv_create_corp);
		inviteApplyDesText = (TextView) findViewById(R.id.tv_invite_apply_des);
		
		// Read before setupApplyState and registerEvents, since both branch on it.
		newEmployeeApply = LocalCacheHelper.getInstance().getCorpConfig().isNewEmployeeApplyOpen();
		if (!ServerConfig.hasNoCorp()) {
			myApplyDesText.setVisibility(View.VISIBLE);
			inviteApplyDesText.setVisibility(View.GONE);
			// The cached copy lets the page draw at once, and the fetch tagged with requestId
			// replaces it later through message 2. If nothing is cached, refreshCorpInfo shows a
			// waiting dialog until then.
			corpInfo = IMOApp.getInstance().getCorpManager().getCorp(corpId);
			requestId = IdGenerator.nextCounter();
			IMOApp.getInstance().getCorpManager().fetchCorpInfo(corpId, NetworkConstants.uid, requestId);
		}
		//申请入职未开启
		if (!ServerConfig.hasNoCorp()&&!newEmployeeApply) {
			applyLayout.setVisibility(View.GONE);
		}
		setupApplyState();
		
		refreshCorpInfo();
		// Must run before registerEvents, which attaches listeners to the sureText and cancelText
		// this creates.
		setupCreatorDialog();
		// Runs last, so it overrides whatever setupApplyState and refreshCorpInfo made visible.
		if(FeatureFlags.isRestrictedMode()){
			qrLayout.setVisibility(View.GONE);
			quitLayout.setVisibility(View.GONE);
			myApplyDesText.setVisibility(View.GONE);
			applyAndInviteLayout.setVisibility(View.GONE);
			createCorpDesText.setVisibility(View.GONE);
			createLayout.setVisibility(View.GONE);
			applyLayout.setVisibility(View.GONE);
			tipsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Three cases. With an organization and applications open, the edit row, the new-employee
	 * label and the tips show. With no organization, the join label, apply-and-invite row and
	 * arrow show and both descriptions hide. With an organization but applications closed, neither
	 * branch runs, and only the last check hides the tips.
	 */
	private void setupApplyState() {
		if (newEmployeeApply&&!ServerConfig.hasNoCorp()) {
			titleEditLayout.setVisibility(View.VISIBLE);
			applyText.setText(getResources().getString(R.string.corp_new_employee_apply));
			tipsView.setVisibility(View.VISIBLE);
		} else if(ServerConfig.hasNoCorp()){
			titleEditLayout.setVisibility(View.GONE);
			applyText.setText(getResources().getString(R.string.apply_join_corp));
			myApplyDesText.setVisibility(View.GONE);
			createCorpDesText.setVisibility(View.GONE);
			applyAndInviteLayout.setVisibility(View.VISIBLE);
			createArrow.setVisibility(View.VISIBLE);
		}
		if (!newEmployeeApply) 
			tipsView.setVisibility(View.GONE);
	}

	/**
	 * Fills the details from corpInfo and adds a weight for each field present: name 20, industry
	 * 20, size 10, phone 20, website 10, address 20. All six give 100%, and name, phone and
	 * address alone give 60%. It runs at startup, after each message 2 and after result 5, so it
	 * applies restricted mode to quitLayout itself.
	 */
	private void refreshCorpInfo() {
		// Closes any waiting dialog left from an earlier call or from onActivityResult; a null
		// corpInfo reopens it below until message 2 arrives.
		HideWaitingDialog();
		if (ServerConfig.hasNoCorp()) { // 无组织
			cartTipsLayout.setVisibility(View.GONE);
			noCorpLayout.setVisibility(View.VISIBLE);
			quitLayout.setVisibility(View.GONE);
		} else {
			cartTipsLayout.setVisibility(View.VISIBLE);
			noCorpLayout.setVisibility(View.GONE);
			if(FeatureFlags.isRestrictedMode()){
				quitLayout.setVisibility(View.GONE);
			}else{
				quitLayout.setVisibility(View.VISIBLE);
			}
			
			if (corpInfo != null) {
				int num = 0;
				String corpName=corpInfo.getName();
				if(!TextUtils.isEmpty(corpName)){
					nameText.setText(corpName);
					num = 20;
				}
				
				int industry = corpInfo.getIndustry();
				// Codes above 999 become an index into corp_industry: 1305 turns into 305, then 3.
				// Smaller codes are the index directly. The row hides for -1 or an index past the
				// array.
				if (industry > 999) {
					industry = industry - 1000;
					industry = industry / 100;
				}
				AppLog.debug("UserSettingCorpActivity", "industry:" + industry);
				String[] industryArr = IMOApp.getInstance().getResources().getStringArray(R.array.corp_industry);

				if (industry == -1 || (industry >= industryArr.length)) {
					industryLayout.setVisibility(View.GONE);
				} else {
					num = num+20;
					industryLayout.setVisibility(View.VISIBLE);
					industryText.setText(industryArr[industry]);
				}
				
				int size = corpInfo.getSize();
				String[] sizeArr = IMOApp.getInstance().getResources().getStringArray(R.array.corp_size);
				// Size is used directly as an index into corp_size, with the same rule for -1 and
				// out-of-range values.
				if (size == -1 || (size >= sizeArr.length)) {
					sizeLayout.setVisibility(View.GONE);
				} else {
					num = num+10;
					sizeLayout.setVisibility(View.VISIBLE);
					sizeText.setText(sizeArr[size]);
				}
				
				String tel = corpInfo.getTel();
				if(TextUtils.isEmpty(tel)){
					telLayout.setVisibility(View.GONE);
				}else{
					num = num+20;
					telLayout.setVisibility(View.VISIBLE);
					telText.setText(tel);
					// Attaches the click listener on every refresh, but the dialog is built only
					// once and then reused.
					setupTelDialog();
				}
				String web = corpInfo.getWebsite();
				if (TextUtils.isEmpty(web)) {
					webLayout.setVisibility(View.GONE);
				} else {
					num = num+10;
					webLayout.setVisibility(View.VISIBLE);
					setupWebDialog();
					webText.setText(web);
				}
				
				String address = corpInfo.getAddress();
				if(!TextUtils.isEmpty(address)){
					num = num+20;
				}
				// Set even when empty, so an older address is cleared; the address row itself is
				// never hidden here.
				addressText.setText(address);
				infoRateText.setText(num+"%");
				
			} else {
				// No data yet, so the percentage and fields keep their previous values until
				// message 2 triggers another call.
				ShowWaitingDialog("");
			}
		}
	}
	
	
	
	/**
	 * Attaches the listener on the phone text, then builds the phone dialog once. It is a
	 * bottom-anchored sheet whose entries have the ids dial, contact, copy and cancel.
	 */
	private void setupTelDialog(){
		telText.setOnClickListener(new CorpDialogShowListener(this));
    		
		if (telDialog == null) {
			telDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout telLayout = (LinearLayout) inflater.inflate(R.layout.corp_info_bottom_dialog_tel, null);
			// A minimum width well beyond any screen makes the content stretch across the whole
			// dialog width.
			telLayout.setMinimumWidth(10000);
			// The window attributes are changed before setContentView; gravity BOTTOM pins the
			// sheet to the bottom of the screen.
			android.view.WindowManager.LayoutParams attributes = telDialog.getWindow().getAttributes();
			attributes.x = 0;
			attributes.y = -1000;
			attributes.gravity = Gravity.BOTTOM;
			telDialog.onWindowAttributesChanged(attributes);
			telDialog.setCanceledOnTouchOutside(true);
			telDialog.setContentView(telLayout);
			
			TextView dial = (TextView) telLayout.findViewById(R.id.tv_dial);
			TextView contact = (TextView) telLayout.findViewById(R.id.tv_item_contact);
			TextView copy = (TextView) telLayout.findViewById(R.id.tv_item_copy);
			TextView cancle = (TextView) telLayout.findViewById(R.id.tv_cancel);
			
			dial.setOnClickListener(new DialPhoneClickListener(this));
			copy.setOnClickListener(new SelectPhoneClickListener(this));
			contact.setOnClickListener(new AddContactClickListener(this));
			cancle.setOnClickListener(new DismissDialogClickListener(this));
			
		}
	}
	/**
	 * Same pattern as setupTelDialog, for the website, with entries for opening in a browser,
	 * copying and cancelling.
	 */
	private void setupWebDialog(){
		webText.setOnClickListener(new ShowDialogClickListener(this));
		if (webDialog == null) {
			webDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout webLayout = (LinearLayout) inflater.inflate(R.layout.corp_info_bottom_dialog_web, null);
			webLayout.setMinimumWidth(10000);
			android.view.WindowManager.LayoutParams attributes = webDialog.getWindow().getAttributes();
			attributes.x = 0;
			attributes.y = -1000;
			attributes.gravity = Gravity.BOTTOM;
			webDialog.onWindowAttributesChanged(attributes);
			webDialog.setCanceledOnTouchOutside(true);
			webDialog.setContentView(webLayout);
			
			TextView explore = (TextView) webLayout.findViewById(R.id.tv_open_explorer);
			TextView copy = (TextView) webLayout.findViewById(R.id.tv_item_copy);
			TextView cancel = (TextView) webLayout.findViewById(R.id.tv_cancel);
			
			explore.setOnClickListener(new SubmitTextClickListener(this));
			copy.setOnClickListener(new ApplyTextClickListener(this));
			cancel.setOnClickListener(new DismissSecondDialogClickListener(this));
			
		}
	}
	/**
	 * Null or empty text is ignored and shows no toast; otherwise the text becomes the primary
	 * clip under an empty label.
	 */
	final void copyToClipboard(String text) {
		if (!TextUtils.isEmpty(text)) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("", text.length() == 0 ? " " : text);
			clipboard.setPrimaryClip(clip);
			ToastUtil.showLongToast(this, "已复制到剪贴板");
		}
	}

	final void openWebsite(String web) {
		Uri uri;

		if (!web.startsWith("http://") && !web.startsWith("https://")) {
			uri = Uri.parse("http://" + web);
		} else {
			uri = Uri.parse(web);
		}
		startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri));
	}
	
	/**
	 * Built anew on every call, unlike the phone and web dialogs, and keeps titleText, sureText
	 * and cancelText in fields for registerEvents.
	 */
	private void setupCreatorDialog() {
		creatorDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.change_creator, null);
		layout.setMinimumWidth(10000);
		titleText = (TextView) layout.findViewById(R.id.tv_title);
		sureText = (TextView) layout.findViewById(R.id.tv_sure);
		cancelText = (TextView) layout.findViewById(R.id.tv_cancel);
		android.view.WindowManager.LayoutParams attributes = creatorDialog.getWindow().getAttributes();
		attributes.x = 0;
		attributes.y = -1000;// 设置Dialog距离底部的距离
		attributes.gravity = Gravity.BOTTOM;
		creatorDialog.onWindowAttributesChanged(attributes);
		creatorDialog.setCanceledOnTouchOutside(true);
		creatorDialog.setContentView(layout);

	}

	/**
	 * Without a corp_id extra the logged-in organization id is used; the user is always the
	 * logged-in uid.
	 */
	private void readIntentExtras() {
		corpId = getIntent().getIntExtra("corp_id",  NetworkConstants.cid);
		userId = NetworkConstants.uid;
	}

	/**
	 * Unread notices of types 3 and 2 light the general red tip, but only for users with an
	 * organization. Unread type 1 notices light the apply tip, but only while new-employee
	 * applications are open.
	 */
	private void refreshRedTips() {
		if(IMOApp.getInstance().getNoticeManager().countUnread(new int[] { 3, 2})> 0&&!ServerConfig.hasNoCorp())
			redTipText.setVisibility(View.VISIBLE);
		else
			redTipText.setVisibility(View.GONE);

		if (IMOApp.getInstance().getNoticeManager().countUnread(new int[] { 1 }) > 0&&newEmployeeApply)
			applyRedTipText.setVisibility(View.VISIBLE);
		else
			applyRedTipText.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		// Redraws the tips each time the screen comes back to the front, not only when message
		// 32001 arrives.
		refreshRedTips();
		super.onResume();
	}
	
	@Override
	protected void registerEvents() {
		applyAndInviteLayout.setOnClickListener(new ApplyInviteClickListener(this));
		quitLayout.setOnClickListener(new ExitCorpClickListener(this));
		createLayout.setOnClickListener(new CreateCorpClickListener(this));
		finishButton = (Button) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(new BackClickListener(this));
		sureText.setOnClickListener(new SelectContactClickListener(this));
		cancelText.setOnClickListener(new CancelDialogClickListener(this));
		titleEditLayout.setOnClickListener(new EditCorpInfoClickListener(this));
		tipsView.setOnClickListener(new IndustryClickListener(this));
		// Uses the same condition as setupApplyState, so the listener matches the label shown on
		// the apply row.
		if(newEmployeeApply&&!ServerConfig.hasNoCorp())
			applyLayout.setOnClickListener(new CheckApplyClickListener(this));
		else
			applyLayout.setOnClickListener(new ApplyCorpClickListener(this));
		qrLayout.setOnClickListener(new QrCodeClickListener2(this));
		
		
		nameText.setOnLongClickListener(new CopyTextLongClickListener(this));
		addressText.setOnLongClickListener(new CopySecondTextLongClickListener(this));
		
		infoMarkView.setOnClickListener(new CorpIntegrityDialogClickListener(this));

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Only RESULT_OK results act here: request 1 starts the quit, 2 carries a chosen user
		// list, 5 refetches the organization. Every result still goes on to super.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1){
				ShowWaitingDialog("");
				quitCorp();
			}else if (requestCode == 2) {
				// Only UserBaseInfo entries are kept and only the first is used; an empty list
				// does nothing and opens no waiting dialog.
				ArrayList<Parcelable> dataTmp = resultData.getParcelableArrayListExtra("selectData");
				ArrayList<UserBaseInfo> userList = new ArrayList<UserBaseInfo>();
				for (Parcelable p : dataTmp) {
					if (p instanceof UserBaseInfo) {
						UserBaseInfo userBaseInfo = (UserBaseInfo) p;
						userList.add(userBaseInfo);
					}
				}
				if (userList.size() > 0) {
					UserBaseInfo uBase = userList.get(0);
					// The corporate account is preferred, with the plain account as fallback when
					// it is empty.
					String cpn = uBase.getCorpAccount();
					if (TextUtils.isEmpty(cpn)) {
						cpn = uBase.getAccount();
					}
					ShowWaitingDialog("");
					int superior =  uBase.getUid();
					applyToCorp(cpn, superior);
				}
			}else if(requestCode == 5){
				// The fresh request id goes into newCorpId. refreshCorpInfo then redraws from the
				// current corpInfo until message 2 brings the fetched copy.
				newCorpId = IdGenerator.nextCounter();
				IMOApp.getInstance().getCorpManager().fetchCorpInfo(corpId, userId, newCorpId);
				refreshCorpInfo();
			}
		}
		super.onActivityResult(requestCode, resultCode, resultData);
	}

	/**
	 * A reply with any other request id is dropped and leaves the waiting dialog open. A retCode
	 * of 0 means success, and the result UI runs on the main thread through runOnUiThread.
	 */
	public void onExitCorp(Integer retCode, String errMsg, Integer reqId) {
		if (exitRequestId == reqId) {
			HideWaitDialog();
			AppLog.debug("UserSettingCorpActivity", "onExitCorp,retCode=" + retCode + ",errMsg=" + errMsg);
			if ((retCode == 0)) {
				runOnUiThread(new ExitCorpSuccessRunnable(this));
			} else {
				// The exit did not happen, so exiting is cleared. onDispatchEvn reads it to decide
				// the enabled state of mode-0 mute settings.
				exiting = false;
				runOnUiThread(new ExitCorpErrorRunnable(this, retCode));
			}
		}
	}

	/**
	 * Unlike onExitCorp, no request id is checked, so any creator-change reply closes the waiting
	 * dialog and shows its result.
	 */
	public void onChangeCreator(Integer retCode, String errMsg, Integer reqId) {
		HideWaitingDialog();
		if ((retCode == 0)) {
			runOnUiThread(new ChangeCreatorSuccessRunnable(this));
		} else {
			runOnUiThread(new TransferCreatorErrorRunnable(this, retCode));
		}
	}

	/**
	 * exiting is set before the request goes out, so mute-setting dispatches during the exit see
	 * it. The corp cache is cleared first, and the new id is stored so onExitCorp can match the
	 * reply.
	 */
	protected void quitCorp() {
		exiting = true;

		exitRequestId = IdGenerator.nextCounter();
		IMOApp.getInstance().getCorpManager().clearCorpCache();
		IMOApp.getInstance().getCorpActionManager().exitCorp(exitRequestId);
	}

	/**
	 * Passes the logged-in organization id in both organization arguments, the chosen account as
	 * corpAdmin and the chosen user's uid as superior. The reqId is not kept, so the reply reaches
	 * onChangeCreator unmatched.
	 */
	protected void applyToCorp(String corpAdmin, int superior) {
		int reqId = IdGenerator.nextCounter();
		IMOApp.getInstance().getCorpActionManager().changeCreator("", NetworkConstants.cid, NetworkConstants.uid, corpAdmin, NetworkConstants.cid, superior, reqId);
	}
	
	
	/**
	 * A reqId of 0 clears the cache, reads corpId again and posts the result as message 2. Any
	 * other reqId is posted as the message code itself, which MyHandleMsg shows as a failure
	 * toast.
	 */
	public void OnGetCompanyInfo(Integer reqId, Integer errorcode, Integer corpid) {
		if((reqId==0)){
			IMOApp.getInstance().getCorpManager().clearCorpCache();
			CorpMaskItem corpInfo = IMOApp.getInstance().getCorpManager().getCorp(corpId);
			AppLog.debug("UserSettingCorpActivity", corpInfo.toString());
			getMyUIHandler().obtainMessage(2, corpInfo).sendToTarget();
		}else{
			getMyUIHandler().obtainMessage(reqId).sendToTarget();
		}
	}
	
	
	/**
	 * The event is not read; any operation event only triggers a red-tip redraw through message
	 * 32001.
	 */
	public void onSocialNotify(FileTransferInfo event) {
		getMyUIHandler().obtainMessage(32001).sendToTarget();
	}
	
	@Override
	protected void bindEvents() {
		// Handlers are named here by string, so renaming any of these methods means changing its
		// string too.
		IMOApp.getInstance().getCorpActionManager().exitCorpEvent.bind(this, "onExitCorp");
		IMOApp.getInstance().getCorpActionManager().changeCreatorEvent.bind(this, "onChangeCreator");
		CallbackRegistry.getInstance().liteLoginEvent.bind(this, "OnLilteLoginResult");
		CallbackRegistry.getInstance().dispatchEvent.bind(this, "onDispatchEvn");
		IMOApp.getInstance().getCorpManager().corpInfoResultListener.bind(this, "OnGetCompanyInfo");
		IMOApp.getInstance().getMsgMultiFuncManager().operationEvent.bind(this, "onSocialNotify");
	}

	@Override
	protected void unBindEvents() {
		// Unbinds the same six events that bindEvents binds.
		IMOApp.getInstance().getCorpManager().corpInfoResultListener.unbind(this);
		IMOApp.getInstance().getCorpActionManager().exitCorpEvent.unbind(this);
		IMOApp.getInstance().getCorpActionManager().changeCreatorEvent.unbind(this);
		CallbackRegistry.getInstance().liteLoginEvent.unbind(this);
		CallbackRegistry.getInstance().dispatchEvent.unbind(this);
		IMOApp.getInstance().getMsgMultiFuncManager().operationEvent.unbind(this);
	}
	
	@Override
	protected void dispose() {
		// Drops view and dialog references after the base cleanup; fields not listed keep theirs.
		super.dispose();
		this.nameText = null;
		this.finishButton = null;
		this.creatorDialog = null;
		this.titleText = null;
		this.sureText = null;
		this.cancelText = null;
		this.addressText = null;
		this.industryText = null;
		this.sizeText = null;
		this.telText = null;
		this.webText = null;
		this.cartView = null;
		this.tipsView = null;
		this.quitLayout = null;
	}

	/**
	 * Only errorCode -1 is handled: it closes the waiting dialog and posts the failure UI through
	 * the handler. Other codes are ignored.
	 */
	public void OnLilteLoginResult(Integer errorCode) {
		if (errorCode == -1) {
			HideWaitDialog();
			getMyUIHandler().post(new ReloginFailedRunnable(this));
		}
	}

	/**
	 * Only mode-0 settings are changed, and they are enabled exactly while exiting is true; other
	 * modes pass through untouched.
	 */
	public void onDispatchEvn(MuteSettings snn) {
		if (snn.getMode() == 0) {
			snn.setEnabled(exiting == true ? true : false);
		}
	}

}
