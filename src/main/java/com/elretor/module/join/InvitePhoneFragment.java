/*
 * Lists the device's contacts that have mobile numbers and lets the user invite them, or any typed
 * mobile number, through the corporate business manager. onCreateView starts an asynchronous
 * contacts query. When it completes, numbers are filtered and deduplicated, the list adapter and
 * the side bar's letter index are filled, and the server is asked for the state of up to twenty
 * contacts. Server replies arrive through the three public callbacks bound in onActivityCreated
 * and unbound in onDestroyView, and they pass UI changes to the fragment's Handler as messages.
 * The search bar switches the screen between the full list, a filtered result list and a
 * single-number invite panel.
 */
package com.elretor.module.join;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.base.CIdGenerator;
import com.elretor.common.CommonConst;
import com.elretor.global.AuthorityHelper;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.network.net.EngineConst;
import com.elretor.util.ConnectUtil;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;
import com.elretor.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class InvitePhoneFragment extends Fragment {
	private SearchBarView mSearchBar;

	private final String TAG = "InvitePhoneFragment";

	private ListView contactList;

	private ContactListAdapter adapter;

	private ContactListAdapter mSearchResultAdapter;

	private RelativeLayout contentView;

	private ListView searchResultListView;

	/**
	 * Maps the upper-case first letter of a contact's pinyin initials to the list position of the
	 * first contact starting with it. BuildSearchMap fills it and the side bar listener reads it.
	 */
	private Map<String, Integer> alphaMap = new HashMap<String, Integer>();

	private TextView display;

	private SideBar sideBar;

	private AsyncQueryHandler asyncQueryHandler;

	private LinearLayout ll_single_invite;
	private LinearLayout ll_empty;
	private View pop_view;

	private List<ContactBean> searchList = new ArrayList<ContactBean>();

	private TextView tv_search_numer;

	/**
	 * The number last submitted from the single-number panel. The invite callbacks compare their
	 * phone number with it to tell a panel invite from a list-row invite.
	 */
	private String inputNum;

	private Button btn_search_invite;
	private ImageView loadingImg;
	private TextView tv_state;

	/**
	 * The server callbacks post these codes to handler instead of touching views directly, and
	 * handleMessage switches on them.
	 */
	private static final int ON_MSG_REFRESH_ADAPTER = 0;

	private static final int ON_MSG_REFRESH_SEARCH_ADAPTER = 1;

	private static final int ON_MSG_TOAST_NET_ERROR = 2;

	private static final int ON_MSG_UPDATE_CONTACTS = 3;

	private static final int ON_MSG_REFRESH_SEARCH_ITEM = 4;

	private static final int ON_MSG_INVITE_SUCCESS = 5;

	/**
	 * The contacts most recently sent for a state check. If the check fails, their recent-update
	 * marks are removed so they can be checked again.
	 */
	private ArrayList<ContactBean> checkingList;

	static InvitePhoneFragment newInstance() {
		return new InvitePhoneFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invite_phone, container, false);
		contactList = (ListView) view.findViewById(R.id.contact_list);
		display = (TextView) view.findViewById(R.id.dialog);
		// adapter is still null here; setAdapter replaces it once the contacts query completes.
		contactList.setAdapter(adapter);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		sideBar.setTextView(display);
		mSearchBar = (SearchBarView) view.findViewById(R.id.search_bar);
		mSearchBar.setSearchHint(getResources().getString(R.string.invite_by_phone_num));
		contentView = (RelativeLayout) view.findViewById(R.id.content_view);
		ll_single_invite = (LinearLayout) view.findViewById(R.id.ll_single_invite);
		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		btn_search_invite = (Button) view.findViewById(R.id.btn_search_invite);
		tv_search_numer = (TextView) view.findViewById(R.id.tv_numer);
		loadingImg = (ImageView) view.findViewById(R.id.loading_img);
		tv_state = (TextView) view.findViewById(R.id.txt_state);
		searchResultListView = (ListView) view.findViewById(R.id.recontact_searchResult);
		// The search-result adapter is built over searchList, which onSearch clears and refills on
		// each query.
		mSearchResultAdapter = new ContactListAdapter(getActivity(), searchList);

		pop_view = (View) view.findViewById(R.id.pop_view);
		// The query starts only after the views are found, because its completion writes to
		// sideBar, ll_empty and contactList.
		readNumFromPhone();
		registerEvents();
		return view;
	}

	private void readNumFromPhone() {
		((InviteContactsActivity) getActivity()).ShowWaitingImgView();
		ContentResolver resolver = getActivity().getContentResolver();
		asyncQueryHandler = new MyAsyncQueryHandler(resolver);
		LogFactory.e(TAG, "init begin");
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// The order of this projection fixes the cursor indexes read in onQueryComplete: 1 is the
		// name, 2 the number, 3 the sort key, 5 the photo id and 6 the lookup key.
		String[] projection = {

		ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };

		// Sorting by the localized sort key gives the list the order that BuildSearchMap relies on
		// when it records the first position of each letter.
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
		LogFactory.e(TAG, "init end");
	}

	private void HideWaitingDialog() {
		((InviteContactsActivity) getActivity()).HideWaitingDialog();
	}

	/**
	 * Created in readNumFromPhone, so onQueryComplete runs on the thread that created it, where
	 * the views can be changed.
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			LogFactory.e(TAG, "onQueryComplete,cursor = " + cursor);
			if (cursor != null)
				LogFactory.e(TAG, "onQueryComplete,count = " + cursor.getCount());
			if (cursor != null && cursor.getCount() > 0) {

				// stNum holds every number already accepted, so a number stored on several rows
				// appears only once; the first row in sort order wins.
				HashSet<String> stNum = new HashSet<String>();

				ArrayList<ContactBean> list = new ArrayList<ContactBean>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					boolean isValidMobile = false;
					//过滤掉非手机号码及重复号码
					if (!TextUtils.isEmpty(number)) {
						// Spaces are removed before validation and deduplication, so the same
						// number written with and without spaces counts once.
						number = number.replace(" ", "");
						isValidMobile = Functions.isMobileNum(number);
					}
					if (isValidMobile && !stNum.contains(number)) {
						stNum.add(number);
					} else {
						continue;
					}
					String sortKey = cursor.getString(3);
					cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);
					ContactBean contact = new ContactBean();
					contact.setDesplayName(name);
					contact.setPhoneNum(number);
					contact.setSortKey(sortKey);
					contact.setPhotoId(photoId);
					contact.setLookUpKey(lookUpKey);
					// Every loaded contact starts at state 0. The invite callbacks later set 2 on
					// success and 0 on failure.
					contact.setState(0);
					// The initials are upper-cased so their first letter matches the side bar's
					// keys in alphaMap. A name that yields no pinyin gets none and is skipped by
					// BuildSearchMap.
					String pinyin = IMOApp.getApp().getPinYinHelperManager().getChineseJianpin(name);
					if (!TextUtils.isEmpty(pinyin)) {
						contact.setPinyin(pinyin.toUpperCase());
					}
					contact.setChinesePinYin(name);
					list.add(contact);
				}
				if (list.size() > 0) {
					setAdapter(list);
					BuildSearchMap(list);
					//不少于20个联系人的时候才显示滑动列表
					if (list.size() < 20) {
						sideBar.setVisibility(View.GONE);
					} else {
						sideBar.setVisibility(View.VISIBLE);
					}
					ll_empty.setVisibility(View.GONE);
					// Picks, in list order, up to 20 contacts the adapter has not marked as
					// recently updated. With 50 contacts where the first 3 are marked, positions 3
					// to 22 are chosen.
					ArrayList<ContactBean> listPart = new ArrayList<ContactBean>();

					for (int i = 0; listPart.size() < 20 && i < list.size(); i++) {
						if (adapter != null
								&& !adapter.isUpdatedRecently(list.get(i).getPhoneNum())) {
							listPart.add(list.get(i));
						}
					}
					if (listPart.size() > 0) {
						// The numbers are marked before the request goes out; the failure path in
						// handleMessage removes the marks again.
						for (ContactBean item : listPart) {
							if (adapter != null) {
								adapter.addRecentSearchNum(item.getPhoneNum());
							}
						}

						// Kept so that onGetContactState can unmark exactly these contacts if the
						// check fails.
						checkingList = listPart;
						IMOApp.getApp().getCoprBizManager().checkContactState(
								CIdGenerator.GetNextId(), EngineConst.cId, EngineConst.uId, listPart);
					}
				} else {
					HideWaitingDialog();
					ll_empty.setVisibility(View.VISIBLE);
					sideBar.setVisibility(View.GONE);
				}
			} else {
				HideWaitingDialog();
				ll_empty.setVisibility(View.VISIBLE);
				sideBar.setVisibility(View.GONE);
			}
			// The cursor is closed once its rows have been copied into ContactBean objects, so
			// nothing may hold it past this method.
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();

			}
			super.onQueryComplete(token, cookie, cursor);
		}
	}

	/**
	 * Replaces the list's adapter with a new one over the loaded contacts and also makes it the
	 * list's scroll listener.
	 */
	private void setAdapter(List<ContactBean> list) {
		adapter = new ContactListAdapter(getActivity(), list);
		contactList.setAdapter(adapter);
		contactList.setOnScrollListener(adapter);
	}

	/**
	 * Only the earliest index per letter is kept. With pinyin "AB", "AC" and "BD" at positions 0
	 * to 2, the map holds A to 0 and B to 2. An empty or null list clears the map.
	 */
	private void BuildSearchMap(List<ContactBean> list) {
		if (list == null || list.isEmpty()) {
			alphaMap.clear();
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			ContactBean info = list.get(i);
			String name = info.getPinyin();
			if (name != null && name.length() > 0) {
				name = name.substring(0, 1).toUpperCase();
				if (!alphaMap.containsKey(name)) {
					alphaMap.put(name, i);
				}
			}
		}
	}

	/**
	 * Resets the panel to the invite-button state, hiding any loading image or state text left
	 * from a previous invite.
	 */
	private void showSinglePhoneInvite(String num) {
		ll_single_invite.setVisibility(View.VISIBLE);

		tv_search_numer.setText(num);
		btn_search_invite.setVisibility(View.VISIBLE);
		loadingImg.setVisibility(View.GONE);
		tv_state.setVisibility(View.GONE);

	}

	private void registerEvents() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// "#" always jumps to the top of the list, even before alphaMap has entries.
				if (!TextUtils.isEmpty(s) && s.equals("#")) {
					contactList.setSelection(0);
					return;
				}
				if ((alphaMap == null || alphaMap.size() <= 0)) {
					return;
				}
				Integer p = null;
				p = alphaMap.get(s);
				// A letter with no contact leaves the list where it is.
				if (p != null) {
					int positon = p;
					contactList.setSelection(positon);
				}
			}
		});

		mSearchBar.setOnSearchBarClickListener(mSearchBar.new OnSearchBarClickListener() {

			@Override
			public void onSearchBarClick(View v) {
				// Only a tap on an empty search bar enters search mode. It hides the title bar and
				// tabs, and pop_view covers the list.
				if (mSearchBar.isEditTextEmpty()) {
					((InviteContactsActivity) getActivity()).showTitleBar(false);
					((InviteContactsActivity) getActivity()).showTwoTab(false);

					if (mSearchBar.isEditTextEmpty()) {
						pop_view.setVisibility(View.VISIBLE);
					} else {
						pop_view.setVisibility(View.GONE);
					}

					mSearchBar.updateCursorState(true);
				}
			}
		});

		mSearchBar.setOnCancleSearchClick(mSearchBar.new OnCancleSearchListener() {

			@Override
			public void onCancleSearchClick(View v) {
				CancleSearchClick();
			}
		});

		mSearchBar.setOnSearchListener(new SearchBarView.OnSearchListener() {
			@Override
			public void onSearch(View v, String seachcontent) {
				// Non-empty text is matched by the main adapter. A match shows the result list. No
				// match, or no loaded contacts, shows the single-number panel so the typed text
				// can be invited directly. Empty text brings back the overlay over the full list.
				if (seachcontent != null && seachcontent.length() > 0) {
					if (adapter != null && !adapter.isEmpty()) {
						List<ContactBean> showNodeLists = adapter.getSearchResult(seachcontent);
						if (null != showNodeLists && showNodeLists.size() > 0) {
							searchList.clear();
							searchList.addAll(showNodeLists);
							mSearchResultAdapter.setLists(searchList);
							searchResultListView.setAdapter(mSearchResultAdapter);
							contentView.setVisibility(View.GONE);
							pop_view.setVisibility(View.GONE);
							ll_single_invite.setVisibility(View.GONE);
							searchResultListView.setVisibility(View.VISIBLE);
						} else {
							mSearchResultAdapter.setEmpty();
							mSearchResultAdapter.notifyDataSetChanged();
							showSinglePhoneInvite(seachcontent);
							searchResultListView.setVisibility(View.GONE);
							pop_view.setVisibility(View.GONE);
							contentView.setVisibility(View.GONE);
							searchResultListView.setVisibility(View.GONE);
						}

					} else {
						// ll_empty is hidden because the single-number panel takes the place of
						// the empty-contacts message while searching.
						ll_empty.setVisibility(View.GONE);
						mSearchResultAdapter.setEmpty();
						mSearchResultAdapter.notifyDataSetChanged();
						showSinglePhoneInvite(seachcontent);
						searchResultListView.setVisibility(View.GONE);
						pop_view.setVisibility(View.GONE);
						contentView.setVisibility(View.GONE);
						searchResultListView.setVisibility(View.GONE);
					}

				} else {
					pop_view.setVisibility(View.VISIBLE);
					ll_single_invite.setVisibility(View.GONE);
					searchResultListView.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
				}

			}
		});

		if (pop_view != null) {
			pop_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the overlay leaves search mode. It restores the title bar and tabs,
					// shows the full list and hides the keyboard.
					pop_view.setVisibility(View.GONE);
					mSearchBar.updateCursorState(false);
					((InviteContactsActivity) getActivity()).showTitleBar(true);
					((InviteContactsActivity) getActivity()).showTwoTab(true);
					ll_single_invite.setVisibility(View.GONE);
					searchResultListView.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
					SystemInfoManager.hideKeyBoard(getActivity());
				}
			});
		}

		btn_search_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				IMOApp.getApp().reportEvent2Umeng("client_event",
						Functions.getUmengCustomId(CommonConst.UmengEvent.searchbar_invite_button_click));
				// The network check comes first, so nothing is sent and the panel does not change
				// while offline.
				if (!ConnectUtil.isNetworkAvailable(getActivity())) {
					ToastUtil.designToast(getActivity(), R.string.err, R.string.wrong_net, Toast.LENGTH_SHORT, false);
					return;
				}

				String number = tv_search_numer.getText().toString();

				// A non-empty number shorter than 11 characters gets the full-number message.
				// Anything else, including empty text, must pass isMobileNum before it is sent.
				if (!TextUtils.isEmpty(number) && number.length() < 11) {
					ToastUtil.designToast(getActivity(), R.string.err, R.string.input_full_phone_num,
							Toast.LENGTH_SHORT, false);
					return;
				} else if (!Functions.isMobileNum(number)) {
					ToastUtil.designToast(getActivity(), R.string.err, R.string.error_phone_numer, Toast.LENGTH_SHORT,
							false);
					return;
				} else {
					// The button is swapped for the loading image and sending text.
					// ON_MSG_REFRESH_SEARCH_ITEM later shows the invited text or brings the button
					// back.
					btn_search_invite.setVisibility(View.GONE);
					loadingImg.setVisibility(View.VISIBLE);
					tv_state.setVisibility(View.VISIBLE);
					tv_state.setText(getActivity().getString(R.string.invite_send));
					sendInvite(number);
				}

			}
		});
	}

	private void sendInvite(String number) {
		// Stored before the request so that the reply callbacks can recognise the panel's number.
		inputNum = number;
		int reqBizId = CIdGenerator.GetNextId();

		AuthorityHelper helper = LocalCacheHelper.getLocalCacheInstance().getAuthorityHepler();
		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
		LogFactory.e(TAG, "sendInvite,isCreator=" + helper.getIsCorpCreator() + " isAdmin=" + loginHelper.getIsAdmin()
				+ " isVerifier=" + helper.getIsCorpVerifer());
		// A corp creator, admin or verifier sends an invite directly. Any other user goes through
		// applyJoinCorp with the corp name and user count for EngineConst.cId. Either way the
		// result comes back through the callbacks below.
		if (helper.getIsCorpCreator() || loginHelper.getIsAdmin() || helper.getIsCorpVerifer()) {
			IMOApp.getApp().getCoprBizManager().sendInvite(reqBizId, number);
		} else {
			IMOApp.getApp().getCoprBizManager().applyJoinCorp(number, reqBizId,
					IMOApp.getApp().getCorpManager().getCropCNName(EngineConst.cId),
					IMOApp.getApp().getCorpManager().getUserCorpCount(EngineConst.cId), EngineConst.uId, null, true);
		}
	}

	/**
	 * Clears the search text and cursor, hides the panels and keyboard, and restores the title
	 * bar, tabs and full list. If no contacts were loaded (adapter is null), the empty message is
	 * shown again.
	 */
	protected void CancleSearchClick() {
		mSearchBar.setSearhKeyNUll();
		mSearchBar.updateCursorState(false);
		mSearchBar.setSeachCancleVISIBLE(View.GONE);
		ll_single_invite.setVisibility(View.GONE);
		pop_view.setVisibility(View.GONE);
		SystemInfoManager.hideKeyBoard(getActivity());
		searchResultListView.setVisibility(View.GONE);
		((InviteContactsActivity) getActivity()).showTitleBar(true);
		((InviteContactsActivity) getActivity()).showTwoTab(true);
		contentView.setVisibility(View.VISIBLE);
		if (adapter == null)
			ll_empty.setVisibility(View.VISIBLE);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while the fragment is being removed are dropped.
			if (isRemoving()) {
				return;
			}
			switch (msg.what) {
				case ON_MSG_REFRESH_ADAPTER :
					if (adapter != null && !getActivity().isFinishing()) {
						adapter.notifyDataSetChanged();
					}
					break;
				case ON_MSG_REFRESH_SEARCH_ADAPTER :
					if (mSearchResultAdapter != null && !getActivity().isFinishing()) {
						mSearchResultAdapter.notifyDataSetChanged();
					}
					break;
				case ON_MSG_TOAST_NET_ERROR :
					String strMsg0 = (String) msg.obj;
					// An empty message text falls back to the generic network-error string.
					ToastUtil.designToast(getActivity(), getActivity().getResources().getString(R.string.err),
							TextUtils.isEmpty(strMsg0) ? getActivity().getResources().getString(R.string.wrong_net)
									: strMsg0, Toast.LENGTH_SHORT, false);
					break;
				case ON_MSG_UPDATE_CONTACTS :
					if (adapter != null) {
						// arg1 0 means the check succeeded and obj carries the returned states.
						// Any other value means obj is checkingList, whose marks are cleared so
						// those contacts can be checked again.
						if (msg.arg1 == 0) {
							adapter.updateContacts((ArrayList<ContactBean>) msg.obj);
						} else {
							ArrayList<ContactBean> ls = (ArrayList<ContactBean>) msg.obj;
							for (ContactBean item : ls) {
								adapter.removeRecentUpdate(item.getPhoneNum());
							}
						}
					}
					break;
				case ON_MSG_REFRESH_SEARCH_ITEM :
					// obj is the invite's return code. 0 shows the invited text, and any other
					// value restores the invite button for another try.
					int success = (Integer) msg.obj;
					if (success == 0) {
						loadingImg.setVisibility(View.GONE);
						tv_state.setVisibility(View.VISIBLE);
						tv_state.setText(getActivity().getString(R.string.invited));
					} else {
						loadingImg.setVisibility(View.GONE);
						tv_state.setVisibility(View.GONE);
						btn_search_invite.setVisibility(View.VISIBLE);

					}
					break;
				case ON_MSG_INVITE_SUCCESS :
					ToastUtil.designToast(getActivity(), R.string.invite_success, "", Toast.LENGTH_SHORT, true);
					break;
			}
		}
	};

	/**
	 * Receives the result of checkContactState. The waiting view is hidden in every case. Only a
	 * zero code with a non-empty list updates the adapter. Any other outcome, including a zero
	 * code with an empty list, unmarks checkingList and toasts the error text for the code.
	 */
	public void onGetContactState(final Integer retCode, ArrayList<ContactBean> lsState) {
		HideWaitingDialog();
		if (retCode == 0 && null != lsState && lsState.size() > 0) {
			handler.obtainMessage(ON_MSG_UPDATE_CONTACTS, retCode, 0, lsState).sendToTarget();
			return;
		} else {
			int ret = retCode;
			if (checkingList != null) {
				handler.obtainMessage(ON_MSG_UPDATE_CONTACTS, 1, 0, checkingList).sendToTarget();
			}
			Message mesg = Message.obtain();
			mesg.what = ON_MSG_TOAST_NET_ERROR;
			mesg.obj = IMOApp.getApp().getCoprBizManager().getErrorMessage(ret);

			if (handler != null)
				handler.sendMessage(mesg);

		}
	}

	/**
	 * Receives the reply to sendInvite. If the number equals inputNum, the single-number panel is
	 * updated and the user sees a success or error toast. Any other number is treated as a list
	 * row: its contact, if found, goes to state 2 on success or 0 on failure. Then whichever
	 * adapter is on screen is refreshed; the search adapter is used whenever the search bar has
	 * text.
	 */
	public void onSendInvite(Integer retCode, String errMsg, Integer reqId, String phoneNum) {

		if (!TextUtils.isEmpty(inputNum) && phoneNum.equals(inputNum)) {
			Message msg = Message.obtain();
			msg.what = ON_MSG_REFRESH_SEARCH_ITEM;
			msg.obj = retCode;
			if (handler != null)
				handler.sendMessage(msg);

			if (retCode != 0) {
				String msg2 = IMOApp.getApp().getCoprBizManager().getErrorMessage(retCode);
				Message mesg = Message.obtain();
				mesg.what = ON_MSG_TOAST_NET_ERROR;
				mesg.obj = msg2;
				if (handler != null)
					handler.sendMessage(mesg);
			} else {
				handler.sendEmptyMessage(ON_MSG_INVITE_SUCCESS);
			}

		} else {
			ContactBean item = adapter.getByPhoneNum(phoneNum);
			String msg1 = IMOApp.getApp().getCoprBizManager().getErrorMessage(retCode);
			if (retCode == 0) {
				if (item != null)
					item.setState(2);
				handler.sendEmptyMessage(ON_MSG_INVITE_SUCCESS);
			} else {
				if (item != null)
					item.setState(0);
				Message mesg = Message.obtain();
				mesg.what = ON_MSG_TOAST_NET_ERROR;
				mesg.obj = msg1;
				if (handler != null)
					handler.sendMessage(mesg);

			}
			if (mSearchBar.isEditTextEmpty()) {
				handler.sendEmptyMessage(ON_MSG_REFRESH_ADAPTER);
			} else {
				handler.sendEmptyMessage(ON_MSG_REFRESH_SEARCH_ADAPTER);
			}
		}

	}

	/**
	 * Handled like onSendInvite, with two differences for list rows: nothing happens when the
	 * number is not in the adapter, and a failed row gets no error toast.
	 */
	public void onApplyJoinCorp(Integer retCode, String errMsg, Integer reqId, String phoneNum) {

		if (!TextUtils.isEmpty(inputNum) && phoneNum.equals(inputNum)) {
			Message msg = Message.obtain();
			msg.what = ON_MSG_REFRESH_SEARCH_ITEM;
			msg.obj = retCode;
			if (handler != null) {
				handler.sendMessage(msg);
			}
			if (retCode != 0) {
				String msg2 = IMOApp.getApp().getCoprBizManager().getErrorMessage(retCode);
				Message mesg = Message.obtain();
				mesg.what = ON_MSG_TOAST_NET_ERROR;
				mesg.obj = msg2;
				if (handler != null)
					handler.sendMessage(mesg);
			} else {
				handler.sendEmptyMessage(ON_MSG_INVITE_SUCCESS);
			}

		} else {

			ContactBean item = adapter.getByPhoneNum(phoneNum);
			if (item != null) {
				if (retCode == 0) {
					item.setState(2);
					handler.sendEmptyMessage(ON_MSG_INVITE_SUCCESS);
				} else {
					item.setState(0);
				}
				if (mSearchBar.isEditTextEmpty()) {
					handler.sendEmptyMessage(ON_MSG_REFRESH_ADAPTER);
				} else {
					handler.sendEmptyMessage(ON_MSG_REFRESH_SEARCH_ADAPTER);
				}
			}
		}

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindEvents();
	}

	private void bindEvents() {
		// The strings name this class's public callback methods, so renaming onGetContactState,
		// onSendInvite or onApplyJoinCorp needs the matching string changed. unBindEvents in
		// onDestroyView undoes each binding.
		IMOApp.getApp().getCoprBizManager().evt_onGetContactState.Bind(this, "onGetContactState");
		IMOApp.getApp().getCoprBizManager().evt_onSendInvite.Bind(this, "onSendInvite");
		IMOApp.getApp().getCoprBizManager().evt_onApplyJoinCorp.Bind(this, "onApplyJoinCorp");
	}

	private void unBindEvents() {
		IMOApp.getApp().getCoprBizManager().evt_onGetContactState.UnBind(this);
		IMOApp.getApp().getCoprBizManager().evt_onSendInvite.UnBind(this);
		IMOApp.getApp().getCoprBizManager().evt_onApplyJoinCorp.UnBind(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unBindEvents();
	}

	@Override
	public void onDestroy() {
		// Once the fragment is destroyed, this drops the view references, clears and releases
		// alphaMap and searchList, and disposes the search bar.
		super.onDestroy();
		sideBar = null;
		display = null;
		if (alphaMap != null) {
			alphaMap.clear();
			alphaMap = null;
		}
		display = null;
		if (mSearchBar != null) {
			mSearchBar.dispose();
		}
		contentView = null;
		ll_single_invite = null;
		ll_empty = null;
		pop_view = null;
		if (searchList != null) {
			searchList.clear();
			searchList = null;
		}
		tv_search_numer = null;
		btn_search_invite = null;
		loadingImg = null;
		tv_state = null;
	}
}
