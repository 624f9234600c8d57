/*
 * Shows a swipeable list of applications and invitations fetched with HRManager.fetchApplyList,
 * and runs corporation actions: exiting the current corporation, handing the creator role to a
 * picked user, and member queries after password confirmation. installViews builds the views, a
 * bottom-anchored change-creator dialog and the first fetch; registerEvents attaches listeners to
 * that dialog's views, so it must run afterwards. Other screens report back through
 * onActivityResult keyed by the REQUEST_* codes. Server replies reach the handler methods named as
 * strings in bindEvents, and an exit reply is matched to its request through the joinTime sequence
 * number.
 */
package com.elretor.module.join;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.settings.MuteSettings;
import com.elretor.corp.HRManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.global.PacketHeader;
import com.elretor.module.config.ConfirmPwdActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.WaitingDialog2;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

//*****************************************************************************************
/**
 * Lists applications and invitations and handles inviting, exiting the corporation
 * and changing its creator.
 */
public class ApplyInviteActivity extends AbsBaseActivity {
	ApplyInviteAdapter adapter;
	
	SwipeMenuListView membersList;
	
	private Button finishButton;
	private ImageButton plusButton;
	
	LinearLayout emptyLayout;
	private Button inviteButton;
	private HRManager requestManager;
	
	
	Dialog changeCreatorDialog;
	WaitingDialog2 dialog;
	
	private TextView titleView;
	private TextView sureView;
	private TextView cancelView;
	int requestId;
	/**
	 * Set by resetCorpAndRefresh and by a failed exit; onDispatchEvn copies it into MuteSettings.
	 */
	private boolean corpChanged;
	WeakReference activityRef;
	/**
	 * Sequence number of the last exit request; onExitCorp ignores replies whose seqId differs.
	 */
	private int joinTime;
	
	String TAG = "ApplyInviteActivity";
	
	// 界面跳转识别码
	int REQUEST_REFRESH = 1;
	
	// 密码验证界面
	private int REQUEST_CONFIRM_PWD = 2;
	
	/**
	 * Code for the user picker; on OK its "selectData" list supplies the user passed to
	 * inviteMember.
	 */
	int REQUEST_SELECT_USER = 3;
	
	/**
	 * Code used when ApplyCorpActivity is opened; on OK the apply list is fetched again.
	 */
	private int REQUEST_APPLY_CORP = 4;
	
	/**
	 * On OK, members of the selected item are queried with an InviteDealCallback.
	 */
	int REQUEST_ADD_DOWN = 5;
	
	/**
	 * initSwipeMenu runs before setAdapter so the menu creator is in place before the first rows
	 * are built.
	 */
	protected void installViews() {
		this.setContentView(R.layout.apply_invite);
		
		finishButton = (Button) findViewById(R.id.btn_finish);
		
		
		membersList = (SwipeMenuListView) findViewById(R.id.check_list);
		plusButton = (ImageButton) findViewById(R.id.org_plus);
		
		emptyLayout = (LinearLayout) findViewById(R.id.apply_empty);
		
		inviteButton = (Button) findViewById(R.id.btn_invite);
		
		requestManager = new HRManager();
		adapter = new ApplyInviteAdapter(this);
		// swipe
		initSwipeMenu();
		membersList.setAdapter(adapter);
		membersList.setRecyclerListener(adapter);
		
		// Must be assigned before buildChangeCreatorDialog, which creates the dialog and its
		// inflater from activityRef.get().
		activityRef = new WeakReference(this);
		
		this.requestManager.removeRecords(new int[] { 3, 2 });
		
		buildChangeCreatorDialog();
		// The waiting dialog is requested before the fetch below is sent.
		refreshListUi();
		HRManager invitedHRManager = new HRManager();
		invitedHRManager.fetchApplyList(NetworkConstants.uid, 0, new InviteListCallback(this));
	}
	
	
	
	/**
	 * Converts a dp value to pixels with the screen density, truncating the fraction: at density
	 * 1.5, 10 becomes 15 and 3 becomes 4.
	 */
	final int dipToPx(int px) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
	}
	
	private void buildChangeCreatorDialog() {
		this.changeCreatorDialog = new Dialog((Context) this.activityRef.get(), R.style.NewRequestDialogStyle);
		
		LayoutInflater inflater = (LayoutInflater) ((Activity) this.activityRef.get())
				.getSystemService("layout_inflater");
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.change_creator, null);
		// The large minimum width stretches the content across as much of the window as it allows.
		layout.setMinimumWidth(10000);
		
		titleView = (TextView) layout.findViewById(R.id.tv_title);
		
		sureView = (TextView) layout.findViewById(R.id.tv_sure);
		cancelView = (TextView) layout.findViewById(R.id.tv_cancel);
		
		WindowManager.LayoutParams lp = changeCreatorDialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Gravity 80 is Gravity.BOTTOM, so the dialog is anchored to the bottom of the screen.
		lp.gravity = 80;
		
		this.changeCreatorDialog.onWindowAttributesChanged(lp);
		// Touching outside the dialog closes it.
		this.changeCreatorDialog.setCanceledOnTouchOutside(true);
		
		this.changeCreatorDialog.setContentView(layout);
	}
	
	private void initSwipeMenu() {
		ApplyInviteSwipeCreator creator = new ApplyInviteSwipeCreator(this);
		
		// set creator
		membersList.setMenuCreator(creator);
		
	}
	
	/**
	 * The arguments are not used; any finished head image redraws every visible row.
	 */
	public void onHeadPicLoad(Integer userId, Integer flag, ImageView headView, Bitmap bitmap, Integer taskId) {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * For connection type 1 this opens ApplyCorpActivity for a result; otherwise it asks the user
	 * to exit the current corporation first, and ExitCorpClickListener handles the confirm button.
	 */
	final void onCreateCorpClick() {
		if (ServerConfig.isConnType1()) {
			startActivityForResult(new Intent(this, ApplyCorpActivity.class), this.REQUEST_APPLY_CORP);
		} else {
			ConfirmCancelDialog exitDialog = new ConfirmCancelDialog(this);
			String title = getResources().getString(R.string.org_quit_then_create);
			exitDialog.setMessage(title);
			String sure = getResources().getString(R.string.exit_corp);
			exitDialog.setSureText(sure);
			exitDialog.setCancelable(true);
			String cancel = getResources().getString(R.string.cancel);
			exitDialog.setCancelText(cancel);
			exitDialog.setSureClickListener(new ExitCorpClickListener(this, exitDialog));
			exitDialog.show();
		}
	}
	
	protected void registerEvents() {
		finishButton.setOnClickListener(new ApplyInviteCloseListener(this));
		membersList.setOnMenuItemClickListener2(new ApplyInviteMenuItemListener(this));
		inviteButton.setOnClickListener(new ApplyInviteAddClickListener(this));
		
		plusButton.setOnClickListener(new ApplyInviteTrackedAddListener(this));
		
		sureView.setOnClickListener(new SelectContactClickListener(this));
		cancelView.setOnClickListener(new CancelDialogClickListener(this));
		
	}
	
	/**
	 * The tracking event is reported before branching. Type 1 opens password confirmation, whose
	 * OK result is handled under REQUEST_CONFIRM_PWD; other types show the same exit prompt with
	 * ExitCorpClickListener2.
	 */
	public void onAddCorpClick() {
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.apply_and_invite_add_click));
		if (ServerConfig.isConnType1()) {
			Intent i = new Intent(this, ConfirmPwdActivity.class);
			startActivityForResult(i, REQUEST_CONFIRM_PWD);
		} else {
			ConfirmCancelDialog exitDialog = new ConfirmCancelDialog(this);
			String title = getResources().getString(R.string.org_quit_then_create);
			exitDialog.setMessage(title);
			String sure = getResources().getString(R.string.exit_corp);
			exitDialog.setSureText(sure);
			exitDialog.setCancelable(true);
			String cancel = getResources().getString(R.string.cancel);
			exitDialog.setCancelText(cancel);
			exitDialog.setSureClickListener(new ExitCorpClickListener2(this, exitDialog));
			exitDialog.show();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored here, but super.onActivityResult is still
		// called for every result.
		if (resultCode == Activity.RESULT_OK) {
			ArrayList<Parcelable> selectData;
			if (requestCode == this.REQUEST_REFRESH) {
				this.refreshListUi();
				this.resetCorpAndRefresh();
			} else if (this.REQUEST_ADD_DOWN == requestCode) {
				this.refreshListUi();
				// adapter.getSelectedItem() is dereferenced, so a row must have been selected
				// before the other screen was opened.
				this.requestId = new HRManager().queryCorpMembers(NetworkConstants.uid, adapter.getSelectedItem().getObjectId(),
						new InviteDealCallback(this));
			} else if (this.REQUEST_CONFIRM_PWD == requestCode) {
				IMOApp.getInstance().reportEvent("client_event",
						AppUtils.getEnumName(CommonConfig.TrackEvent.sure_add_down_click));
				this.refreshListUi();
				this.requestId = new HRManager().queryCorpMembers(NetworkConstants.uid,
						adapter.getSelectedItem().getObjectId(), new InviteAcceptCallback(this));
			} else if (this.REQUEST_SELECT_USER == requestCode) {
				// data must carry a "selectData" list: a null Intent or a missing extra throws
				// here.
				selectData = data.getParcelableArrayListExtra("selectData");
				
				ArrayList<UserBaseInfo> list = new ArrayList<>();
				// Entries that are not UserBaseInfo are dropped.
				for (Parcelable userInfo : selectData) {
					if (userInfo instanceof UserBaseInfo) {
						list.add((UserBaseInfo) userInfo);
					}
				}
				
				// Only the first user is used. Its account is used if non-empty, otherwise its
				// login name: account "" and login name "bob" sends "bob".
				if (list.size() > 0) {
					String account;
					int uid;
					UserBaseInfo info = list.get(0);
					if (!TextUtils.isEmpty(info.getAccount())) {
						account = info.getAccount();
					} else {
						account = info.getLoginName();
					}
					uid = info.getUid();
					refreshListUi();
					inviteMember(account, uid);
				}
			} else if (this.REQUEST_APPLY_CORP == requestCode) {
				// The same manager instance is handed to InviteRefreshCallback along with the
				// request.
				final HRManager requestManager = new HRManager();
				requestManager.fetchApplyList(NetworkConstants.uid, 0, new InviteRefreshCallback(this, requestManager));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sends a changeCreator request for the current corporation from the current uid to the given
	 * account and uid, tagged with a fresh sequence number; the reply comes back through
	 * onChangeCreator.
	 */
	protected void inviteMember(String account, int uid) {
		int seqId = IdGenerator.nextCounter();
		IMOApp.getInstance().getCorpActionManager().changeCreator("", NetworkConstants.corpId, NetworkConstants.uid, account,
				NetworkConstants.corpId, uid, seqId);
	}
	
	/**
	 * joinTime is taken from IdGenerator before the exit request is sent, so onExitCorp can
	 * recognise the reply to this request.
	 */
	protected void resetCorpAndRefresh() {
		corpChanged = true;
		joinTime = IdGenerator.nextCounter();
		
		IMOApp.getInstance().getCorpManager().requestCorp(NetworkConstants.corpId);
		IMOApp.getInstance().getCorpActionManager().exitCorp(joinTime);
	}
	
	protected void unRegisterEvents() {
		super.unRegisterEvents();
	}
	
	/**
	 * Each string names a handler method of this class below, so it must stay in step with that
	 * method's name; unBindEvents removes every one of them.
	 */
	protected void bindEvents() {
		super.bindEvents();
		CallbackRegistry.getInstance().imageViewBitmapSignature.register(this, "onHeadPicLoad");
		IMOApp.getInstance().getCorpActionManager().exitCorpEvent.bind(this, "onExitCorp");
		IMOApp.getInstance().getCorpActionManager().changeCreatorEvent.bind(this, "onChangeCreator");
		CallbackRegistry.getInstance().intSignature.register(this, "OnLilteLoginResult");
		CallbackRegistry.getInstance().dispatchEventSignature.register(this, "onDispatchEvn");
	}
	
	protected void unBindEvents() {
		super.unBindEvents();
		CallbackRegistry.getInstance().imageViewBitmapSignature.unregister(this);
		IMOApp.getInstance().getCorpActionManager().exitCorpEvent.unbind(this);
		IMOApp.getInstance().getCorpActionManager().changeCreatorEvent.unbind(this);
		CallbackRegistry.getInstance().intSignature.unregister(this);
		CallbackRegistry.getInstance().dispatchEventSignature.unregister(this);
	}
	
	/**
	 * The adapter is null-checked because dispose may run without installViews having created it.
	 */
	protected void dispose() {
		super.dispose();
		if (this.adapter != null)
			this.adapter.release();
	}
	
	public void refreshListUi() {
		runOnUiThread(new ShowWaitingDialogRunnable(this));
	}
	
	/**
	 * 隐藏等待对话框
	 * 
	 * @return void
	 */
	public void HideWaitingDialog() {
		runOnUiThread(new HideWaitingDialogRunnable(this));
	}
	
	/**
	 * -1 hides the waiting dialog and posts the relogin failure runnable; 0 only hides the wait
	 * dialog; any other value is ignored.
	 */
	public void OnLilteLoginResult(Integer result) {
		if (result.intValue() == -1) {
			HideWaitingDialog();
			getMyUIHandler().post(new ReloginFailedRunnable(this));
		} else if (result.intValue() == 0) {
			HideWaitDialog();
		}
	}
	
	public void onDispatchEvn(MuteSettings settings) {
		// Only settings in mode 0 are changed, and they are set to enabled only after the
		// corporation has changed.
		if (settings.getMode() != 0) {
			return;
		}
		settings.setEnabled(corpChanged);
	}
	
	public void onExitCorp(Integer retCode, String errMsg, Integer seqId) {
		// The dialog is hidden before the sequence check, so even an unrelated reply dismisses it.
		HideWaitingDialog();
		// With joinTime 7, a reply carrying seqId 8 is ignored.
		if (joinTime != seqId.intValue()) {
			return;
		}
		
		AppLog.logError(this.TAG, "onExitCorp,retCode=" + retCode + ",errMsg=" + errMsg);
		
		// On failure the corporation is still marked as changed and the error code is shown on the
		// UI thread.
		if (retCode.intValue() != 0) {
			corpChanged = true;
			runOnUiThread(new ApplyInviteErrorRunnable(this, retCode.intValue()));
			return;
		}
		PacketHeader settingCache = LocalCacheHelper.getInstance().getSettingsCache();
		LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
		// On success the cached settings type code is reset to 0 and the stored user account is
		// cleared before InviteRequestRunnable runs.
		settingCache.setTypeCode(0);
		loginCache.setUserAccount("");
		runOnUiThread(new InviteRequestRunnable(this));
	}
	
	/**
	 * No sequence check is done here, so any changeCreator reply is reported as success or as an
	 * error with its code.
	 */
	public void onChangeCreator(Integer retCode, String errMsg, Integer seqId) {
		HideWaitingDialog();
		if (retCode.intValue() == 0) {
			runOnUiThread(new ApplyInviteDialogRunnable(this));
		} else {
			runOnUiThread(new TransferErrorRunnable(this, retCode.intValue()));
		}
	}
	
}
