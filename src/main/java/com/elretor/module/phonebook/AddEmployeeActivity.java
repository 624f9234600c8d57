/*
 * Hosts the screen for adding employees to the current company from the phone contact list, with a
 * search bar, an alphabet side bar and a single-number invite row. installViews builds the views
 * and starts EmployeeLoadTask, and registerEvents attaches helper listeners that call back into
 * this activity. Invites go through the company manager, and their results come back on
 * InviteResultListener. Background callbacks do not touch views directly: they post numbered
 * messages to the UI handler, and MyHandleMsg turns each code into a list refresh, a toast, a row
 * state or a dialog dismissal. dispose releases the adapters and nulls the view fields, so later
 * callbacks must cope with nulls.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.corp.InviteJoinListener;
import com.elretor.common.corp.InviteResult;
import com.elretor.common.profile.WorkChatListener;
import com.elretor.global.IMOApp;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.PhoneItem;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;
import com.elretor.view.SideBar;
import com.elretor.view.WaitingDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加员工
 */
public class AddEmployeeActivity extends AbsBaseActivity {

	/**
	 * Backing data for searchAdapter; dispose clears it and sets it to null.
	 */
	List contacts = new ArrayList();
	/**
	 * Maps an uppercase first pinyin letter to the first list position that starts with it;
	 * buildLetterIndex rebuilds it.
	 */
	Map letterIndex = new HashMap();
	/**
	 * Adapter for the main contact list; invite results and detail returns look up and change its
	 * entries by phone number.
	 */
	AddEmployeeAdapter adapter;
	AddEmployeeAdapter searchAdapter;
	SearchBarView searchBar;
	ListView contactList;
	ListView searchResultList;
	LinearLayout inviteLayout;
	LinearLayout emptyLayout;
	LinearLayout inviteTipLayout;
	TextView numberText;
	TextView stateText;
	ImageView loadingImage;

	SideBar sideBar;
	private TextView dialogText;
	private RelativeLayout titleLayout;// 搜索时隐藏
	private TextView corpNameText;// "添加到"+公司名
	Button inviteButton;
	RelativeLayout contentView;
	private WaitingDialog2 waitingDialog;
	private View popView;// 搜索时添加蒙层
	private final String TAG = "AddEmployeeActivity";
	/**
	 * Set while the search UI is open; dispatchKeyEvent uses it to turn Back into "leave search"
	 * instead of closing the screen.
	 */
	boolean searching = false;
	private final int inviteLimit = 11;
	private String[] letters = { "a", "b", "c", "d", "e", "f", "g", "h", "i",
			"j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v",
			"w", "x", "y", "z" };

	@Override
	protected void installViews() {
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.add_employee_activity);
		searchBar = (SearchBarView) findViewById(R.id.searchbar);
		searchBar.setSearchHint(getResources().getString(R.string.add_ed_hint1));
		inviteLayout = (LinearLayout) findViewById(R.id.ll_single_invite);
		inviteTipLayout = (LinearLayout) findViewById(R.id.ll_single_invite_tip);
		stateText = (TextView) findViewById(R.id.txt_state);
		corpNameText = (TextView) findViewById(R.id.tv_corp_name);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
		// Shows the add_to text followed by the quoted name of the company for
		// NetworkConstants.currentCid.
		corpNameText.setText(getResources().getString(R.string.add_to)
				+ "\""
				+ IMOApp.getInstance()
						.getCorpManager()
						.getCorpName(NetworkConstants.currentCid) + "\"");
		contactList = (ListView) findViewById(R.id.contact_list);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(dialogText);

		contentView = (RelativeLayout) findViewById(R.id.content_view);
		numberText = (TextView) findViewById(R.id.tv_numer);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		popView = findViewById(R.id.pop_view);
		inviteButton = (Button) findViewById(R.id.btn_search_invite);
		loadingImage = (ImageView) findViewById(R.id.loading_img);
		searchResultList = (ListView) findViewById(R.id.recontact_searchResult);
		searchAdapter = new AddEmployeeAdapter(
				this, contacts);
		// 初始化联系人
		adapter = new AddEmployeeAdapter(this,
				null);

		contactList.setAdapter(adapter);
		// The adapter also gets scroll events, which it can use to pace work while the list moves.
		contactList.setOnScrollListener(adapter);
		loadContacts();
	}

	/**
	 * Keeps only the first position per letter. For example, pinyin "zhang" at 0 and "zhao" at 1
	 * give only "Z" -> 0. Keys from an earlier call are cleared on every build.
	 */
	void buildLetterIndex(List contactList) {
		if (contactList != null && !contactList.isEmpty()) {
			String pinyin;
			letterIndex.clear();
			for (int i = 0; i < contactList.size(); i++) {
				PhoneItem employee = (PhoneItem) contactList.get(i);
				pinyin = employee.getPhoneEntry().getPinyin();
				if (pinyin != null && pinyin.length() > 0) {
					// Uppercases the first character, so "li" gives "L"; a first character that is
					// not a letter, such as "1", stays as it is.
					String label = pinyin.substring(0, 1).toUpperCase();
					if (!letterIndex.containsKey(label)) {
						letterIndex.put(label, i);
					}
				}
			}
		} else {
			letterIndex.clear();
		}
	}

	final void loadContacts() {
		// Loads off the main thread; the task holds this activity to deliver its results.
		new EmployeeLoadTask(this).execute();

	}

	public void hideTitle() {
		titleLayout.setVisibility(View.GONE);
	}

	public void showTitle() {
		titleLayout.setVisibility(View.VISIBLE);
	}

	public void hidePopView() {
		popView.setVisibility(View.GONE);
	}

	public void showPopView() {
		popView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key except Back goes straight to the default dispatch.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK){
			return super.dispatchKeyEvent(event);
		}
			// Only the press of Back is handled, and only in search mode; the matching release
			// still goes to super.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (searching) {
					// Undoes search mode step by step: clears the text, restores the title and
					// hides the result list, invite rows and overlay, then consumes the event.
					searching = false;
					searchBar.clearSearchText();
					searchBar.setSearchMode(false);
					showTitle();
					searchResultList.setVisibility(View.GONE);
					inviteTipLayout.setVisibility(View.GONE);
					inviteLayout.setVisibility(View.GONE);
					hidePopView();
					return true;
				}
			}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void registerEvents() {
		((Button) findViewById(R.id.btn_finish))
				.setOnClickListener(new BackClickListener2(this));
		setSearchBarListeners();
		setPopViewClickListener();
		setInviteClickListener();
		setSideBarListener();
		setItemClickListener();
	}

	private void setItemClickListener() {
		contactList
				.setOnItemClickListener(new EmployeeItemClickListener(
						this));
	}

	public void showWaitingDialog() {
		// A new dialog is built on every call; dismissWaitingDialog only closes the one most
		// recently stored.
		waitingDialog = new WaitingDialog2(mContext, getResources()
				.getString(R.string.waiting));
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.show();
	}

	public void dismissWaitingDialog() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
			// Clearing the field makes repeated dismiss calls do nothing.
			waitingDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode,
								final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only a successful return from the contact request started with
		// UnAddedContactsFragment.contactRequestCode.
		if (resultCode == RESULT_OK
				&& requestCode == UnAddedContactsFragment.contactRequestCode) {
			String phone = data.getStringExtra("number");
			// The returned state defaults to 0 and is stored as the matching contact's id.
			int state = data.getIntExtra("state", 0);
			if (!TextUtils.isEmpty(phone)) {
				PhoneItem contact = adapter
						.getEmployeeByPhone(phone);
				if (contact != null) {
					contact.setActive(false);
					contact.setId(state);
				}
				// The list is refreshed even when no contact matches the returned phone.
				getMyUIHandler().sendEmptyMessage(0);
			}
		}
	}
	
	
	void openContactDetail(int cid, int uid, String name) {
		// 打开联系人详情
		Intent intent = new Intent(mContext, ContactDetailActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("cid", cid);
		extras.putInt("uid", uid);
		// The name extra is added only when it is non-empty, so the detail screen must cope with
		// it being absent.
		if (!TextUtils.isEmpty(name)) {
			extras.putString("name", name);
		}
		AppLog.logError(TAG, "enter detail from added,cid=" + cid + ",uid="
				+ uid + ",name=" + name);
		intent.putExtras(extras);
		mContext.startActivity(intent);
	}

	private void setSideBarListener() {
		sideBar.setOnTouchingLetterChangedListener(
				new SideBarLetterListener2(this));
	}

	private void setInviteClickListener() {
		inviteButton
				.setOnClickListener(new AddEmployeeClickListener(this));
	}

	List searchContacts(final String keyword) {
		// Search runs over the main adapter's data, not over the contacts field.
		return adapter.searchEmployees(keyword);
	}

	final void inviteByPhone(String phone) {
		// The outcome arrives later through InviteResultListener, which may be called off the UI
		// thread.
		IMOApp.getInstance()
				.getCorpBizManager()
				.sendCorpMessage(phone, phone, 1, true,
						new InviteResultListener());
	}

	/**
	 * Receives invite outcomes; each outcome ends in a posted UI message, so no view is touched
	 * here directly.
	 */
	class InviteResultListener implements InviteJoinListener {
		final AddEmployeeActivity activity = AddEmployeeActivity.this;

		private InviteResultListener() {
		}

		@Override
		public void onInviteJoin(InviteResult presult) {
			AppLog.logError(TAG, "onAddEmployee,add employee,success!phone="
					+ presult.getPhone() + ",activited=" + "true");
			notifyInviteResult(true, 0, presult.getUid());
		}

		@Override
		public void onFail(InviteResult payload) {
			String phone = payload.getPhone();
			int errCode = payload.getResultCode();
			AppLog.logError(
					TAG,
					"onAddEmployee,add employee,failed!phone="
							+ phone
							+ ",errMsg="
							+ IMOApp.getInstance().getCorpBizManager()
									.getErrorMessage(errCode));
			// The error text is looked up again for the toast; an empty text falls back to
			// add_fail in MyHandleMsg.
			String errMsg = IMOApp.getInstance().getCorpBizManager()
					.getErrorMessage(errCode);
			if (errCode == 14) {// 等待加入
				// Code 14 records state 4 for this phone both in the adapter's saved states and on
				// the contact itself, and shows no toast.
				adapter.setPreviousState(phone, Integer.valueOf(4));
				PhoneItem contact = adapter.getEmployeeByPhone(phone);
				if (contact != null) {
					contact.setId(4);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = errMsg;
				getMyUIHandler().sendMessage(msg);
			}
			// Runs for every failure, including code 14, so the search row or result list also
			// updates.
			notifyInviteResult(false, errCode, payload.getUid());
		}

		@Override
		public void onTimeOut(String phone, String name) {
			// A timeout does not go through notifyInviteResult; KeyMatchRunnable handles the phone
			// on the UI thread.
			getMyUIHandler().post(
					new KeyMatchRunnable(this, phone));
		}

	}

	/**
	 * If the search result list is showing, only that list is refreshed (message 1); otherwise
	 * message 4 carries success in obj, the error code in arg1 and the uid in arg2 for the
	 * single-invite row.
	 */
	private void notifyInviteResult(boolean success, int errCode, int uid ) {
		if (isSearchResultVisible()) {
			getMyUIHandler().sendEmptyMessage(1);
		} else {
			Message msg = Message.obtain();
			msg.what = 4;
			msg.obj = success;
			msg.arg1 = errCode;
			msg.arg2 = uid;
			getMyUIHandler().sendMessage(msg);
		}
	}

	private void setSearchBarListeners() {
		searchBar.setOnSearchBarClickListener(
				new SearchBarClickListener3(this,
						searchBar));
		searchBar
				.setOnCancleSearchClick(
						new SearchCancelListener2(this,
								searchBar));
		searchBar.setOnSearchListener(new EmployeeSearchListener(this));
	}

	final void showSearchResult(String phone) {
		// Resets the invite row to its first state: number shown, "add" button visible, spinner
		// and state text hidden.
		inviteLayout.setVisibility(View.VISIBLE);
		numberText.setText(phone);
		inviteButton.setVisibility(View.VISIBLE);
		inviteButton.setText(getResources().getString(
				R.string.add));
		loadingImage.setVisibility(View.GONE);
		stateText.setVisibility(View.GONE);
		inviteTipLayout.setVisibility(View.GONE);
	}

	final void showTipState() {
		inviteTipLayout.setVisibility(View.VISIBLE);
		inviteLayout.setVisibility(View.GONE);
	}

	private void setPopViewClickListener() {
		if (popView != null)
			popView.setOnClickListener(new ClearSearchClickListener(this));
	}

	@Override
	protected void MyHandleMsg(Message msg) {
		// Drops every message once the activity is finishing, so no view is touched after dispose
		// begins.
		if (isFinishing()) {
			return;
		}
		switch (msg.what) {

			case 0: // 刷新列表
				if (adapter != null && !isFinishing()) {
					adapter.notifyDataSetChanged();
				}
				break;

			case 1:// 刷新搜索结果数据
				if (searchAdapter != null && !isFinishing()) {
					searchAdapter.notifyDataSetChanged();
				}
				break;

			case 2:// toast by string
				String errMsg = (String) msg.obj;
				ToastUtil.showCustomToastTitleRes(
						this,
						0,
						TextUtils.isEmpty(errMsg) ? getResources().getString(
								R.string.add_fail) : errMsg, 0, false);
				break;

			case 4:
				// A null obj counts as failure; for example success=false with arg1=14 shows
				// "waiting to join", and any other failure code brings back the add button.
				if (msg.obj != null ? (Boolean) msg.obj
						: false) {//已经存在
					showHasAdded();
				} else {
					if (msg.arg1 == 14) {
						// 等待加入状态
						showWaitingJoint();
					} else {
						// 找到联系人但未添加状态
						showInviteButton();
					}
				}
				break;


			// Message 5 shows the add_success toast.
			case 5:
				ToastUtil.showCustomToastTitleRes(this,
						R.string.add_success, "", 0, true);
				break;

			// Message 6 is sent by WorkChatCallback before it opens the chat or the detail screen.
			case 6:
				dismissWaitingDialog();
				break;

			default:
				break;
		}
	}

	public void showWaitingJoint() {
		inviteButton.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		stateText.setVisibility(View.VISIBLE);
		stateText.setText(getResources().getString(
				R.string.waitting_joint));
	}

	public void showHasAdded() {
		inviteButton.setVisibility(View.GONE);
		loadingImage.setVisibility(View.GONE);
		stateText.setVisibility(View.VISIBLE);
		stateText.setText(getResources().getString(R.string.has_added));
	}

	public void showInviteButton() {
		loadingImage.setVisibility(View.GONE);
		stateText.setVisibility(View.GONE);
		inviteButton.setVisibility(View.VISIBLE);
		inviteButton.setText(getResources().getString(
				R.string.add));
	}

	public boolean isSearchResultVisible() {
		if (searchResultList == null) {
			return false;
		} else if (searchResultList.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Called by name through deptUpdateEvent (see bindEvents), so the name and the four Integer
	 * parameters must match that registration; only flag 1 starts a refresh.
	 */
	public void OnUpdateDept(Integer i, Integer j, Integer k, Integer flag) {
		switch (flag) {
		case 1:
			runOnUiThread(new EmployeeRefreshRunnable(this));
			break;
		default:
			break;
		}
	}

	@Override
	protected void unBindEvents() {
		IMOApp.getInstance().getCorpTreeManager().deptUpdateEvent.removeListener(this);
	}

	@Override
	protected void bindEvents() {
		// The listener is registered by method name, and unBindEvents must remove it, or the
		// manager keeps a reference to this activity.
		IMOApp.getInstance().getCorpTreeManager().deptUpdateEvent
				.addListener(this, "OnUpdateDept");
	}

	@Override
	protected void dispose() {
		super.dispose();
		HideWaitDialog();
		if (searchBar != null) {
			searchBar.release();
			searchBar = null;
		}
		titleLayout = null;
		popView = null;
		inviteLayout = null;
		inviteTipLayout = null;
		emptyLayout = null;
		// The adapter is detached from the list before it releases its data, so the list never
		// draws from released data.
		contactList.setAdapter(null);
		if (adapter != null) {
			adapter.releaseData();
			adapter = null;
		}
		if (searchAdapter != null) {
			searchAdapter.releaseData();
			searchAdapter = null;
		}
		searchResultList = null;
		contactList = null;
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
		if (letterIndex != null) {
			letterIndex.clear();
			letterIndex = null;
		}
		numberText = null;
		stateText = null;
		corpNameText = null;
		dialogText = null;
		inviteButton = null;
		loadingImage = null;
		sideBar = null;
		contentView = null;
	}

	/**
	 * Handles a work-chat lookup for one contact; every outcome first sends message 6 to close the
	 * waiting dialog.
	 */
	class WorkChatCallback implements WorkChatListener {
		final AddEmployeeActivity activity = AddEmployeeActivity.this;
		String name;

		public WorkChatCallback(String name) {
			this.name = name;
		}

		@Override
		public void onGetWorkChat(int uid, int cid, final String from) {
			// 获取到工作对话
			AppLog.logError(TAG, "onGetWorkChat,cid=" + cid + ",uid=" + uid
					+ ",phone=" + from);
			getMyUIHandler().sendEmptyMessage(6);
			runOnUiThread(new WorkChatOpenRunnable(this, cid, uid));
		}

		@Override
		public void onNotFound(String phone) {
			AppLog.logError(TAG, "unRegister,phone=" + phone + ",name=" + name);
			getMyUIHandler().sendEmptyMessage(6);
			if (!TextUtils.isEmpty(phone)) {
				// Removes spaces and hyphens before opening the detail screen, so "12 34-56"
				// becomes "123456".
				final String cleanPhone = phone.replace(" ", "").replace("-", "");
				runOnUiThread(new OpenDetailRunnable(this, cleanPhone));
			}
		}

		@Override
		public void onFail(int errorCode, String errorMessage) {
			getMyUIHandler().sendEmptyMessage(6);
			Message msg = Message.obtain();
			msg.what = 2;
			// Failure shows the generic load_error toast through message 2, not the server's
			// errorMessage.
			msg.obj = mContext.getString(R.string.load_error);
			getMyUIHandler().sendMessage(msg);			
		}

	}
}
