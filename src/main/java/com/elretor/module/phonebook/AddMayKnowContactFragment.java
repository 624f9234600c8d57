/*
 * Builds the "add contacts" screen that lists people the user may know, with a header holding the
 * search bar, the user's own account and invite entry points. onCreateView inflates the views once
 * and keeps rootView for later calls. Outside the overseas environment it shows the account,
 * submits LoadMayKnowTask and asks the contact manager for recommendations. Outside that
 * environment it hides the account and the invite options. Results and picture loads come back
 * through events registered by method name, and each one refreshes the adapter, mostly via the
 * handler. The waiting dialog calls go to the host activity, which must implement
 * WaitingDialogHost.
 */
package com.elretor.module.phonebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.WaitingDialogHost;
import com.elretor.common.contact.ContactResult;
import com.elretor.task2.CallbackRegistry;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.TaskManager;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;

/**
 * 添加联系人(可能认识的好友界面)
 *
 */
public class AddMayKnowContactFragment extends Fragment implements WaitingDialogHost {

	private View rootView;
	private TextView myAccountText;
	private TextView recommendLabel;
	private LinearLayout inviteByPhoneLayout, inviteByQrLayout, shareInviteLayout;
	SearchBarView searchBar;
	/**
	 * Created with the fragment, so runnables posted to it (for example from onContactNotify) run
	 * on the main thread.
	 */
	Handler handler = new AddMayKnowHandler(this);
	private ListView contactList;
	ContactRecommendAdapter adapter;
	private final String TAG = "AddMayKnowContactFragment";

	/**
	 * Called by name through newRecommContactsEvent; its name and parameter type must match that
	 * registration.
	 */
	public void onNewRecommContacts(ArrayList recommRequest) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view tree is built only once; after that the same rootView is returned, so the
		// header and adapter survive the fragment's view being recreated.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_addcontacts, container,
					false);
			View headView = inflater
					.inflate(R.layout.head_recomment_contacts, null, false);
			searchBar = (SearchBarView) headView.findViewById(R.id.searchbar);
			searchBar.setSearchHint(getResources().getString(
					R.string.add_ed_hint));
			myAccountText = (TextView) headView
					.findViewById(R.id.tv_my_imo_account);
			recommendLabel = (TextView) headView
					.findViewById(R.id.tv_label_recomm_contact);
			inviteByPhoneLayout = (LinearLayout) headView
					.findViewById(R.id.ll_add_by_phone);
			inviteByQrLayout = (LinearLayout) headView
					.findViewById(R.id.ll_add_by_zxing);
			shareInviteLayout = (LinearLayout) headView
					.findViewById(R.id.ll_share_invite);
			contactList = (ListView) rootView.findViewById(R.id.list_imo_recomment);
			// The header is added before setAdapter.
			contactList.addHeaderView(headView);
			adapter = new ContactRecommendAdapter(
					this.getActivity());
			contactList.setAdapter(adapter);
			setupListeners();
		}

		// 注册监听事件
		registerEvents();

		// Overseas mode starts neither request and hides the invite entries and the account line.
		if (!ServerConfig.isOverseasEnv()) {
			showMyAccount();
			// 请求 可能认识的好友
			requestContacts();
			loadRecommend();
		} else {
			inviteByPhoneLayout.setVisibility(View.GONE);
			inviteByQrLayout.setVisibility(View.GONE);
			shareInviteLayout.setVisibility(View.GONE);
			myAccountText.setVisibility(View.GONE);
		}
		return rootView;
	}

	private void loadRecommend() {
		// With no connection nothing is requested and the list stays as it is.
		if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
			int networkType = NetworkUtils.getActiveNetworkType(getActivity());
			String uid = IMOApp.getInstance().getUserManager()
					.getUserAccount(NetworkConstants.currentUid);
			IMOApp
					.getInstance()
					.getContactManager()
					.requestRecommendContacts(NetworkConstants.currentUid, networkType,
							uid, new MayKnowRequestCallback(this));
		}
	}

	private void showMyAccount() {
		String localName = IMOApp
				.getInstance()
				.getUserManager()
				.getLocalAccount(NetworkConstants.currentUid,
						NetworkConstants.currentCid);
		String local = "";
		// Drops the first and last characters of the local account, so a five-character value
		// "xabcx" becomes " abc"; a two-character value gives just a space.
		if (localName != null && localName.length() > 1){
			local = " " + localName.substring(1, localName.length() - 1);
		}
		UserBaseInfo userBaseInfoVo = IMOApp.getInstance().getUserManager()
				.getUserBaseInfo(NetworkConstants.currentUid);
		String phone = "";
		if (userBaseInfoVo != null){
			phone = userBaseInfoVo.getMobileAccount();
		}
		String account = phone;
		if (!TextUtils.isEmpty(account)) {
			account = " " + account;
		}
		String all = local + account;

		// When a phone is known only " phone" is shown; the local account appears only when there
		// is no phone.
		myAccountText.setText(!TextUtils.isEmpty(phone) ? account : all);
	}

	private void setupListeners() {
		// Making the field unfocusable means a tap reaches the click listener, which opens the
		// search, instead of starting input here.
		searchBar.setEditTextFocusable(false);

		searchBar.setSearchHint(getResources().getString(R.string.add_ed_hint));
		searchBar
				.setOnSearchBarClickListener(new SearchBarClickListener(this,
						searchBar));
		inviteByPhoneLayout.setOnClickListener(new MobileContactsClickListener(this));
		shareInviteLayout.setOnClickListener(new ShareInviteClickListener(this));

		contactList
				.setOnItemClickListener(new MayKnowItemClickListener(this));
	}

	public void onNewRecommContactIsNull() {
	}

	public void requestContacts() {
		TaskManager.getInstance()
				.submitTask(
						new LoadMayKnowTask(this,
								TaskManager.getInstance()));
	}

	public void onContactNotify(ContactResult result) {
		// Only results whose command is 4 are handled; all others are ignored.
		if (result != null
				&& result.getResult().getCommand() == 4) {
			AppLog.logError(TAG, "onContactNotify(), add contacts, result= "
					+ result.getResult());
			handler.post(new ContactNotifyRunnable(this,result));
		}
	}

	final void updateLabelVisibility() {
		// The label shows only when the adapter holds at least two entries.
		if (adapter.getCount() > 1) {
			recommendLabel.setVisibility(View.VISIBLE);
		} else {
			recommendLabel.setVisibility(View.GONE);
		}
	}

	public void OnHeadPicLoad(final Integer first, final Integer second,
							  final ImageView imageView, final Bitmap bitmap, final Integer third) {
		if (adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	private void registerEvents() {
		// Each listener is looked up by method name, so renaming any of the four callbacks breaks
		// its event.
		CallbackRegistry.getInstance().newRecommContactsEvent.addListener(this,
				"onNewRecommContacts");

		IMOApp.getInstance().getContactManager().contactNotifyEvent.addListener(
				this, "onContactNotify");
		CallbackRegistry.getInstance().recommContactIsNullEvent.addListener(
				this, "onNewRecommContactIsNull");
		CallbackRegistry.getInstance().imageViewBitmapSignature.addListener(this,
				"OnHeadPicLoad");
	}

	private void unregisterEvents() {
		IMOApp.getInstance().getContactManager().contactNotifyEvent.removeListener(this);
		CallbackRegistry.getInstance().newRecommContactsEvent.removeListener(this);
		CallbackRegistry.getInstance().recommContactIsNullEvent.removeListener(this);
		CallbackRegistry.getInstance().imageViewBitmapSignature.removeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared contact manager is released when this fragment is destroyed, before the
		// listeners are removed.
		IMOApp.getInstance().getContactManager().release();
		unregisterEvents();
	}

	@Override
	public void HideWaitingDialog() {
		((WaitingDialogHost) getActivity()).HideWaitingDialog();
	}

	@Override
	public void ShowWaitingDialog(String msg) {
		((WaitingDialogHost) getActivity()).ShowWaitingDialog(msg);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
