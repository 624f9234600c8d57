/*
 * Shows one chat's messages in a pull-to-refresh list backed by a MsgListAdapter, and answers
 * ChatItemHost queries by passing them to the host activity. onCreateView must run first: it
 * creates the list and the adapter, and most methods here assume both exist. onActivityCreated
 * wires the list listeners and registers this fragment with CallbackRegistry and the app's
 * managers, choosing listeners by the getHeight() value; onDestroyView removes the same
 * registrations and frees cached images. Incoming messages are filtered on the calling thread,
 * then posted to the handler or the UI thread. There the handle methods build a ChatMessage
 * through the chat controller, append it and keep the reader's position. Scrolling, and some
 * callbacks, start asynchronous decoding of the image messages that are on screen.
 */
package com.elretor.module.chat;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.task2.CallbackRegistry;
import com.elretor.global.IMOApp;
import com.elretor.message.model.MessageInfo;
import com.elretor.message.model.RecentChatItem;
import com.elretor.message.model.RecentGroupItem;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.module.chat.message.GroupDialogueController;
import com.elretor.module.chat.message.SessionDialogueController;
import com.elretor.module.chat.message.SingleDialogueController;
import com.elretor.module.chat.widget.ChatItemHost;
import com.elretor.module.chat.widget.ChatLongClickListener;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AudioHelper;
import com.elretor.util.AvatarUtil;
import com.elretor.util.MessageJsonParser;
import com.elretor.util.ThreadPools;
import com.elretor.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Each ChatItemHost method is answered by casting the attached activity to ChatItemHost, so the
 * host activity must implement that interface; the two listener interfaces connect the fragment to
 * its PullRefreshListView.
 */
public class MsgListFragment extends Fragment implements ChatItemHost,
		PullRefreshListView.OnRefreshListener,
		PullRefreshListView.OnScrollingListener {

	/**
	 * Cleared by refreshMessages and set by onPause when an adapter exists; no method in this
	 * class reads it.
	 */
	boolean loading;
	private String peerName;
	/**
	 * Receives what 0 with a ChatMessage from onMsgListItem and an empty what 1 from
	 * onFileDwnldResult, and also runs the delayed ListSelectionTask and the posted new-message
	 * tasks.
	 */
	private Handler handler = new MessageListHandler(this);
	// 控件
	PullRefreshListView listView;
	/**
	 * Created in onCreateView and released in onDestroyView; the list's rows, selection state and
	 * image decoding all go through it.
	 */
	MsgListAdapter adapter;

	// 回调
	PullRefreshListView.OnScrollStopListener scrollListener;
	// 是否开启日志
	boolean scrollLogEnabled = true;

	// 是否有新的消息
	private boolean hasNewMessage;

	/**
	 * @param listener
	 */
	public void setAdapterListener(PullRefreshListView.OnScrollStopListener listener) {
		// Only stored in a package-visible field; this class never passes it to the list itself.
		this.scrollListener = listener;
	}

	/**
	 * @param listener
	 */
	public void setListTouchListener(View.OnTouchListener listener) {
		// listView exists only after onCreateView, so this must not be called earlier.
		listView.setOnTouchListener(listener);
	}

	/**
	 * 刷新界面消息列表
	 */
	public void refreshMessages() {
		// Clears the loading flag before the adapter redraws every row.
		loading = false;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 清空消息列表界面
	 * 
	 */
	public void clearMessages() {
		adapter.clearItems();
	}

	public void resetMessages() {
		adapter.resetItems();
	}

	public List getMessages() {
		return adapter.getItems();
	}

	public boolean hasMessages() {
		return adapter.hasItems();
	}

	/**
	 * 删除隐藏消息
	 */
	public void removeHiddenMessages() {
		// Keeps only message types 11, 10, 100 and 22 and removes every other type; for example, a
		// type 13 image row is removed and a type 100 row stays. The activity is then told through
		// onNoteSaved.
		List<ChatMessage> chatItems = getMessages();
		for (ChatMessage chatItem : chatItems) {
			if (chatItem.getMsgType() != 11 && chatItem.getMsgType() != 10
					&& chatItem.getMsgType() != 100 && chatItem.getMsgType() != 22
					&& chatItem.getMsgType() != 22) {
				adapter.removeItem(chatItem);
			}
		}
		if (getActivity() != null) {
			((ChatActivity) getActivity()).onNoteSaved();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Applies the same type filter as removeHiddenMessages to the caller's list instead of the
	 * adapter's list, removing each match from the adapter.
	 */
	public void removeHiddenMessagesIn(ArrayList<ChatMessage> lst) {
		for (ChatMessage chatItem : lst) {
			if (chatItem.getMsgType() != 11 && chatItem.getMsgType() != 10
					&& chatItem.getMsgType() != 100 && chatItem.getMsgType() != 22
					&& chatItem.getMsgType() != 22) {
				adapter.removeItem(chatItem);
			}
		}
		if (getActivity() != null) {
			((ChatActivity) getActivity()).onNoteSaved();
		}
		adapter.notifyDataSetChanged();
	}

	public boolean isSingleSender() {
		boolean ret = false;
		// Collects distinct sender uids and stops as soon as there are two. For uids [5, 5, 7] the
		// set becomes {5, 7}, the loop breaks and the result is false. An empty list leaves the
		// set empty, so get(0) is never reached.
		Set<Object> set = new HashSet<Object>();
		List<ChatMessage> chatItems = getMessages();
		for (ChatMessage chatItem : chatItems) {
			set.add(chatItem.getUid());
			if (set.size() > 1) {
				break;
			}
		}
		if (1 == set.size()) {
			ret = true;
			// With one sender, peerName becomes "我" for the local user. Otherwise it is the
			// message's fromName, or the user manager's display name for that uid and cid when
			// fromName is empty.
			if (chatItems.get(0).getUid() == NetworkConstants.SELF_ID) {
				peerName = "我";
			} else {
				peerName = chatItems.get(0).getFromName();
				if (TextUtils.isEmpty(peerName))
					peerName = IMOApp
							.getInstance()
							.getUserManager()
							.getUserDisplayName(chatItems.get(0).getUid(),
									chatItems.get(0).getCid());
			}
		}
		return ret;
	}

	public String getPeerName() {
		// Meaningful only after isSingleSender returned true; otherwise it holds the previous
		// value or null.
		return peerName;
	}

	/** Forwards the selected messages */
	public void clearCache() {
		adapter.forwardSelected();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialogue_list, container, false);
		listView = (PullRefreshListView) v.findViewById(R.id.prlv_msgs);
		// Shown or hidden later by updatePcHint.
		pcHintLayout = (LinearLayout) v.findViewById(R.id.ll_moblic_to_pc);
		// 创建并设置Adapter
		adapter = new MsgListAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		// The adapter is also the recycler listener, so it is told whenever the list recycles a
		// row view.
		listView.setRecyclerListener(adapter);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after the activity exists, because registerEventListeners reads getHeight()
		// from it to choose which events to join.
		listView.setPullToRefreshLocationAtMove(true);
		listView.setOnScrollStopListener(new ScrollStateListener(this));
		listView.setOnScrollingListener(this);
		listView.setOnRefreshListener(this);
		// The listener objects get this fragment, so list and adapter events call back into the
		// methods below.
		adapter.setDataChangedListener(new DataChangeListener(this));
		registerEventListeners();
	}

	public void scrollToPositionDelayed(int pos) {
		// ListSelectionTask runs 100 ms later on the handler, after the current message has
		// finished, instead of selecting the row at once.
		handler.postDelayed(new ListSelectionTask(this, pos), 100);
	}

	public void setSelectionPosition(int pos) {
		// Logs a timestamp before and after setSelection so the time the selection takes can be
		// measured.
		AppLog.logError("MsgListFragment", "updateUIsetSelection begin : "
				+ System.currentTimeMillis());
		listView.setSelection(pos);
		AppLog.logError("MsgListFragment", "updateUIsetSelection end : "
				+ System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
	};

	/*
	 * The same operations under the names the chat screen and its helpers use.
	 */

	public void addItem(ChatMessage msg) {
		addMessage(msg);
	}

	public void addItems(List list) {
		addMessages(list);
	}

	public ChatMessage getMsgItem(int position) {
		return getMessageAt(position);
	}

	public int getCount() {
		return getMessageCount();
	}

	public void notifyListChanged() {
		notifyAdapterChanged();
	}

	public void notifyDataChanged() {
		notifyAdapterChanged();
	}

	/** Redraws the rows after a message changed */
	public void refreshMessage(ChatMessage msg) {
		// The given message is not used; every visible row is redrawn.
		notifyAdapterChanged();
	}

	public void clearList() {
		clearMessages();
	}

	/** Replaces the list's messages and goes to the row at index (the first unread one) */
	public void loadAround(List list, int index) {
		// Fills the list without the adapter's scroll flag, then moves to index through the
		// delayed selection.
		setMessages(list, false);
		scrollToPositionDelayed(index);
	}

	/** The chat's controller, which forwards and deletes the messages of the list */
	public BaseChatSender getMsgOperator() {
		return getController();
	}

	/** Ends the pull-to-refresh of the list */
	public void onRefreshComplete() {
		if (listView != null)
			listView.onRefreshComplete();
	}

	/** Forwards the selected messages that can be forwarded (the multi-select confirm) */
	public void deleteSelectedItems() {
		clearCache();
	}

	/** Deletes the selected message and every message below it */
	public void deleteSelectedAndBelow() {
		List selected = getSelectedItems();
		// Returns when there is no adapter or nothing is selected.
		if (adapter == null || selected == null || selected.isEmpty()) {
			return;
		}
		int first = -1;
		// Finds the first adapter position whose message is selected. With 8 rows and selections
		// at positions 3 and 6, first becomes 3.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (selected.contains(adapter.getMessageAt(i))) {
				first = i;
				break;
			}
		}
		if (first < 0) {
			return;
		}
		// The rows are copied before removing because removing by index while walking the adapter
		// would shift the later rows; in the example, positions 3 through 7 (five messages) are
		// removed.
		List below = new ArrayList();
		for (int i = first; i < adapter.getCount(); i++) {
			below.add(adapter.getMessageAt(i));
		}
		for (Object msg : below) {
			adapter.removeMessage((ChatMessage) msg);
		}
		adapter.clearSelection();
		notifyAdapterChanged();
	}

	/** ItemKey of the open chat's recent row */
	public String getSessionId() {
		// Casts to ChatActivity, so this needs that activity attached.
		return ((ChatActivity) getActivity()).getSessionId();
	}

	/** Replaces the list's messages */
	public void setMessages(List list) {
		// The one-argument form always passes scroll = true to the adapter.
		setMessages(list, true);
	}

	public void setMessages(List list, boolean scroll) {
		// Clears first, so the new list replaces the old rows instead of adding to them.
		clearMessages();
		addMessagesWithFlag(list, scroll);
	}

	public void scrollToLatest() {
		// Goes through scrollToBottomDelayed, which only calls adapter.refreshAll and does nothing
		// before the adapter exists.
		scrollToBottomDelayed();
	}

	public void moveToPosition(int pos) {
		scrollTo(pos);
	}

	public void showProgressDialog(String text) {
		showWaitingDialog(text);
	}

	public void dismissProgressDialog() {
		hideWaitingDialog();
	}

	public void postTask(CancelableTask task) {
		bind(task);
	}

	public void setListScrollListener(PullRefreshListView.OnScrollStopListener listener) {
		setAdapterListener(listener);
	}

	public void setItemLongClickListener(ChatLongClickListener listener) {
		setMsgCallback(listener);
	}

	public boolean isSelecting() {
		// False before onCreateView because there is no adapter yet.
		return adapter != null && adapter.isEditMode();
	}

	/** The messages selected in multi-select mode */
	public List getSelectedItems() {
		// Returns a new empty list when the adapter does not exist yet, so callers can call
		// isEmpty without checking for null.
		return adapter == null ? new ArrayList() : adapter.getItems();
	}

	public void addMessages(List list) {
		if (adapter != null)
			adapter.addItems(list, true);
	}

	public void addMessagesWithFlag(List list, boolean scroll) {
		if (adapter != null)
			adapter.addItems(list, scroll);
	}

	public void scrollToBottomDelayed() {
		if (adapter != null)
			adapter.refreshAll();
	}

	/****
	 * 此Fragment为构造单群聊使用的接口
	 */
	public void updateMessageStatus(ChatMessage msgItem, int sendFlag) {
		if (adapter != null)
			adapter.updateItemStatus(msgItem, sendFlag);
	}

	public void addMessage(ChatMessage msg) {
		if (adapter != null)
			adapter.addItem(msg);
	}

	public void notifyAdapterChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private LinearLayout pcHintLayout;

	final void updatePcHint() {
		// The hint is visible only when getType() equals SELF_ID, getHeight() is 1 and the adapter
		// has no rows; any other state hides it.
		if (getType() == NetworkConstants.SELF_ID && getHeight() == 1
				&& adapter.getCount() == 0) {
			pcHintLayout.setVisibility(View.VISIBLE);
		} else {
			pcHintLayout.setVisibility(View.GONE);
		}
	}

	public void scrollTo(int pos) {
		if (listView != null)
			listView.setSelection(pos);
	}

	public int getMessageCount() {
		// Returns 0 before the adapter exists.
		return adapter != null ? adapter.getCount() : 0;
	}

	public int getFirstVisibleIndex() {
		if (listView == null)
			return 0;

		return listView.getFirstVisiblePosition();
	}

	public int getLastVisibleIndex() {
		// Reads listView directly, so it needs onCreateView to have run.
		return listView.getLastVisiblePosition();
	}

	public void updateMessageById(long itemId, String guid) {
		if (adapter != null)
			adapter.updateMessageById(itemId, guid);
	}

	/***
	 * 加载可见的图片资源
	 */
	final void loadVisibleImages() {
		// Pending decodes are cancelled first, so only the rows now on screen get images.
		AppLog.logError("MsgListFragment", "showItemImg begin");
		if (this.listView == null)
			return;

		// 计算一屏可显示的项的数量
		int firstVisibleItem = this.listView.getFirstVisiblePosition();
		final int lastVisibleItem = this.listView.getLastVisiblePosition();
		// This is the difference of the two positions. For first 4 and last 9 it is 5.
		final int visibleItemCount = lastVisibleItem - firstVisibleItem;

		if (adapter != null) {
			adapter.cancelImageLoads();
			View listRefreshView = this.listView.getChildAt(0);
			// Child view 0 is paired with adapter position firstVisibleItem - 1, using that view's
			// tag as the decode target.
			if (listRefreshView != null && listRefreshView.getTag() != null) {
				if (firstVisibleItem - 1 >= 0) {
					ChatMessage firstVisibleChatItem = adapter
							.getMessageAt(firstVisibleItem - 1);
					if (firstVisibleChatItem != null) {
						// A row is decoded only for type 13 with image data, an extension other
						// than .gif, not yet shown and with a local path; the preview width and
						// height size the decode.
						if (firstVisibleChatItem.getMsgType() == 13
								&& firstVisibleChatItem.getImgMsg() != null
								&& !".gif".equalsIgnoreCase(firstVisibleChatItem
										.getImgMsg().getExt())
								&& !firstVisibleChatItem.getImgMsg().isShow()) {
							ChatMessage.ImgMsg imgMsg = firstVisibleChatItem
									.getImgMsg();
							if (imgMsg.getLocalPath() != null) {
								adapter.decodeImageAsync(imgMsg.getLocalPath(),
										listRefreshView.getTag(),
										imgMsg.getPreWidth(),
										imgMsg.getPreHeight(),
										firstVisibleItem - 1);
							}
						}
					}
				}
			}

			// Child view i is paired with adapter position firstVisibleItem + i - 1. For first 4
			// and last 9, children 1 to 5 map to adapter rows 4 to 8, and child 0 maps to row 3
			// above.
			for (int i = 1; i <= visibleItemCount; i++) {
				ChatMessage item = adapter
						.getMessageAt(firstVisibleItem);
				if (item != null) {
					AppLog.logDebug("MsgListFragment.onScroll().msgItem",
							"id = " + item.getMsgId() + ", msgType = "
									+ item.getMsgType() + ", guid = "
									+ item.getGuid());
					if (item.getMsgType() == 13) {// 图片消息加载图片
						if (item.getImgMsg() != null
								&& !".gif".equalsIgnoreCase(item.getImgMsg()
										.getExt()) && !item.getImgMsg().isShow()) {
							View v = this.listView.getChildAt(i);
							if (v != null) {
								Object tag = v.getTag();
								ChatMessage.ImgMsg imgMsg = item.getImgMsg();
								// A null tag means the view holds no row holder, so it is skipped.
								if (imgMsg.getLocalPath() != null && tag != null)
									adapter.decodeImageAsync(imgMsg.getLocalPath(),
											tag, imgMsg.getPreWidth(),
											imgMsg.getPreHeight(),
											firstVisibleItem);
							}
						}
					} else if (item.getMsgType() == 20) {
					}
				}
				// Advances the adapter position with each child, keeping the pairing of child i
				// with row first + i - 1.
				firstVisibleItem++;
			}
			AppLog.logError("MsgListFragment", "showItemImg end");
		}
	}

	@Override
	public void onScrolling(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollLogEnabled) {
			AppLog.logDebug("MsgListFragment", "onScrolling(" + view + ", "
					+ firstVisibleItem + ", " + visibleItemCount + ", "
					+ totalItemCount + ")");
		}

		// Only loads when at least one item is visible and the flag is on.
		if (scrollLogEnabled && visibleItemCount > 0) {
			loadVisibleImages();
		}
	}

	@Override
	public void onRefresh(int status) {
		// Only status 3 is handled; any other refresh status does nothing.
		switch (status) {
		case 3:
			// Stays -1 when the list is empty. Otherwise it is the item id of the first row, or of
			// the second row when the first is a type 100 row.
			long offsetId = -1;
			if (adapter.getCount() > 0) {
				ChatMessage chatItem = adapter.getMessageAt(0);
				if (chatItem.getMsgType() == 100) {
					offsetId = adapter.getItemId(1);
				} else {
					offsetId = adapter.getItemId(0);
				}
			}
			try {
				if (getController() != null) {
					// Loads up to 10 older messages starting from offsetId.
					List chatList = getController().loadMessages(offsetId, 0,
							10, true);
					int beginPos = adapter.getCount();
					adapter.addItems(chatList, true);
					adapter.notifyDataSetChanged();
					// Selects the position equal to the number of rows added; going from 20 to 30
					// rows selects position 10.
					listView.setSelection(adapter.getCount() - beginPos);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when loading throws, so the refresh header never stays open.
				listView.resetHeader();
			}
			break;
		}
	}

	/*****
	 * 会话分类，单群聊
	 * 
	 * @param msg
	 */
	public void onMsgListItem(ChatMessage msg) {
		// Drops null messages and any message when there is no controller. While forwarding, only
		// messages whose tag equals the controller's session id pass; when not forwarding, only
		// messages with an empty tag pass.
		if (msg == null
				|| getController() == null
				|| ((getController().isForwarding() && TextUtils.isEmpty(msg
						.getTag())) || (!getController().isForwarding() && !TextUtils
						.isEmpty(msg.getTag())))
				|| ((getController().isForwarding() && !TextUtils.isEmpty(msg
						.getTag())) && !msg.getTag().equals(
						getController().getSessionId())))
			return;
		// Handed to the handler as what 0, so the list change happens on the handler's thread and
		// not on the caller's.
		Message message = Message.obtain();
		message.what = 0;
		message.obj = msg;
		if (handler != null) {
			handler.sendMessage(message);
		}
		// Type 21, and type 23 unless its tip status is 8, also schedule the one-second scroll to
		// the bottom.
		if (msg.getMsgType() == 21) {
			scrollToBottomDelayedWithActivity();
		}

		if (msg.getMsgType() == 23) {
			if (msg.getWorkMeetingTipMsg().getStatus() != 8) {
				scrollToBottomDelayedWithActivity();
			}
		}

	}

	public void onImgLoaded(String guid, MsgListAdapter.MsgViewHolder holder,
			Integer position, Bitmap bitmap) {
		// Nothing is done once the fragment is detached, or for an empty guid or a missing or
		// recycled bitmap.
		if (getActivity() == null)
			return;
		if (TextUtils.isEmpty(guid) || bitmap == null || bitmap.isRecycled())
			return;
		// The bitmap is applied to the row holder on the UI thread by ImageLoadTask.
		getActivity().runOnUiThread(
				new ImageLoadTask(this, guid, holder, position, bitmap));
	}

	public ChatMessage getMessageAt(int position) {
		return adapter == null ? null : adapter.getMessageAt(position);
	}

	public ChatMessage getMessageById(long itemId) {
		return adapter == null ? null : adapter.findMessageById(itemId);
	}

	public void onRefreshSessionNewMsg(RecentGroupItem chatItem) {
		// Returns unless the fragment is alive inside a ChatActivity and the item's group id
		// equals getState().
		if (!isAlive() || !(getActivity() instanceof ChatActivity))
			return;
		if (chatItem.getGroupId() != getState())
			return;

		// Types 21 and 22 schedule a scroll before the controller and key checks, except inside
		// ChatMeetActivity.
		if (chatItem.getType() == 22 || chatItem.getType() == 21) {
			if (!(getActivity() instanceof ChatMeetActivity)) {
				scrollToBottomDelayedWithActivity();
			}
		}

		if (getController() == null)
			return;
		// The same forwarding filter as onMsgListItem, applied to the search key: an empty key is
		// accepted only when not forwarding, and a non-empty key only when forwarding and equal to
		// the session id; a plain chat also takes types 21 and 22 (meeting tips), as its load does.
		if ((TextUtils.isEmpty(chatItem.getSearchKey()) && getController()
				.isForwarding())
				|| (!getController().isForwarding() && !TextUtils
						.isEmpty(chatItem.getSearchKey())
						&& chatItem.getType() != 22 && chatItem.getType() != 21))
			return;
		if ((!TextUtils.isEmpty(chatItem.getSearchKey()) && getController()
				.isForwarding())
				&& !chatItem.getSearchKey()
						.equals(getController().getSessionId()))
			return;

		// Queues MsgSendTask on the handler, which leads to handleGroupNewMsg.
		handler.post(new MsgSendTask(this, chatItem));
	}

	void handleGroupNewMsg(RecentGroupItem chatItem) {
		// Acts only when getHeight() is 3, and casts the controller to SessionDialogueController.
		if (chatItem.getGroupId() != getState() || getHeight() != 3)
			return;
		SessionDialogueController sessionController = (SessionDialogueController) getController();
		if (sessionController == null)
			return;
		try {
			// A recall flag of 1 turns the recalled message (by its guid) into the recall tip instead of adding anything.
			if (chatItem.getReCallFlag() == 1) {
				// Marks the recalled message by its recalled id and redraws the list; nothing new
				// is added.
				adapter.markRecalled(chatItem.getRecalledId());
				adapter.notifyDataSetChanged();
			} else {
				ChatMessage item = sessionController.buildMessage(chatItem);
				if (item != null) {
					if (item.getMsgType() == 23) {
						if (item.getWorkMeetingTipMsg().getStatus() != 8) {
							scrollToBottomDelayedWithActivity();
						}
					}

					// endPosition is the last row, or 0 when the list is empty, and curPosition is
					// the list's selected position before the add.
					int endPosition = adapter.getCount() > 0 ? adapter
							.getCount() - 1 : 0;
					int curPosition = listView.getSelectedItemPosition();
					boolean scrollFlag = false;
					// When the selection is above the last row, setSelection(curPosition) after
					// the add keeps the reader's place; for 15 rows, end is 14 and a selection of
					// 5 is restored to 5.
					if (curPosition < endPosition) {
						scrollFlag = false;
					} else {
						scrollFlag = true;
					}
					adapter.addItem(item);
					adapter.notifyDataSetChanged();
					if (!scrollFlag) {
						listView.setSelection(curPosition);
					}
					// After each add, the adapter's last message is passed to the controller's
					// deleteMessage; handleQgroupNewMsg, handleSingleNewMsg and loadInitMsgs
					// repeat this step.
					getController().deleteMessage(
							adapter.getMessageAt(adapter.getCount() - 1));
				}
			}
		} catch (JSONException e) {
			// A JSON error while building the message is printed, and that message is dropped.
			e.printStackTrace();
		}
	}

	/*****
	 * 刷新群聊数据
	 * 
	 * @param chatItem
	 */
	public void onRefreshQgroupNewMsg(RecentChatItem chatItem) {
		// Same gate as onRefreshSessionNewMsg: the fragment must be alive inside a ChatActivity.
		if (!isAlive() || !(getActivity() instanceof ChatActivity))
			return;
		// Compares the item's group id with getState(). handleQgroupNewMsg repeats the check with
		// getGroupId() on the handler side.
		if (chatItem.getGroupId() != getState())
			return;
		if (chatItem.getType() == 22 || chatItem.getType() == 21) {
			if (!(getActivity() instanceof ChatMeetActivity)) {
				scrollToBottomDelayedWithActivity();
			}
		}

		if (getController() == null)
			return;

		if ((TextUtils.isEmpty(chatItem.getSearchKey()) && getController()
				.isForwarding())
				|| (!getController().isForwarding() && !TextUtils
						.isEmpty(chatItem.getSearchKey())
						&& chatItem.getType() != 22 && chatItem.getType() != 21))
			return;
		if ((!TextUtils.isEmpty(chatItem.getSearchKey()) && getController()
				.isForwarding())
				&& !chatItem.getSearchKey()
						.equals(getController().getSessionId()))
			return;

		// Queues MsgReceiveTask on the handler, which leads to handleQgroupNewMsg.
		handler.post(new MsgReceiveTask(this, chatItem));

	}

	void handleQgroupNewMsg(RecentChatItem chatItem) {
		// Acts only when getHeight() is 2, and casts the controller to GroupDialogueController.
		if (chatItem.getGroupId() != getState() || getHeight() != 2)
			return;
		GroupDialogueController groupController = (GroupDialogueController) getController();
		if (groupController == null)
			return;
		try {
			if (chatItem.getReCallFlag() == 1) {
				adapter.markRecalled(chatItem.getRecalledId());
				adapter.notifyDataSetChanged();
			} else {
				// The group path uses toChatItem, then applies the same recall, position keeping
				// and deleteMessage steps as handleGroupNewMsg.
				ChatMessage item = groupController.toChatItem(chatItem);
				if (item != null) {
					AppLog.logError("MsgListFragment", "msg id : " + item.getMsgId());
					if (item.getMsgType() == 23) {
						if (item.getWorkMeetingTipMsg().getStatus() != 8) {
							scrollToBottomDelayedWithActivity();
						}
					}

					int endPosition = adapter.getCount() > 0 ? adapter
							.getCount() - 1 : 0;
					int curPosition = listView.getSelectedItemPosition();
					boolean scrollFlag = false;
					if (curPosition < endPosition) {
						scrollFlag = false;
					} else {
						scrollFlag = true;
					}
					adapter.addItem(item);
					adapter.notifyDataSetChanged();
					if (!scrollFlag) {
						listView.setSelection(curPosition);
					}
					getController().deleteMessage(
							adapter.getMessageAt(adapter.getCount() - 1));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final boolean isAlive() {
		// Alive means not being removed, attached, and the activity not finishing; each callback
		// checks it before posting work to the activity.
		return !isRemoving() && getActivity() != null
				&& !getActivity().isFinishing();
	}

	public void onNewSingleChatMsgCome(MessageInfo msgInfo) {
		// Only messages whose uid equals getType() are taken.
		if (msgInfo.getUid() != getType())
			return;
		// Marks new-message state only for senders other than the local user.
		if (msgInfo.getUid() != NetworkConstants.SELF_ID)
			hasNewMessage = true;
		if (isAlive()) {
			// MsgLoadTask runs on the UI thread and leads to handleSingleNewMsg.
			getActivity().runOnUiThread(new MsgLoadTask(this, msgInfo));
		}
	}

	void handleSingleNewMsg(MessageInfo msgInfo) {
		// Acts only when getHeight() is 1, and casts the controller to SingleDialogueController.
		if (msgInfo.getUid() != getType() || getHeight() != 1)
			return;
		SingleDialogueController singleController = (SingleDialogueController) getController();
		if (singleController == null)
			return;
		// Type 11 is always handled as a recall, whatever flag it arrived with.
		if (msgInfo.getType() == 11) {
			msgInfo.setReCallFlag(1);
		}
		try {
			if (msgInfo.getReCallFlag() == 1) {
				// Unlike the group paths, a single-chat recall parses the guid from the message
				// text and removes that row instead of marking it.
				adapter.removeMessageByGuid(MessageJsonParser
						.parseRecallGuid(msgInfo.getText()));
				adapter.notifyDataSetChanged();
			} else {
				ChatMessage item = singleController.toChatMessage(msgInfo);
				if (item != null) {
					int endPosition = adapter.getCount() > 0 ? adapter
							.getCount() - 1 : 0;
					int curPosition = listView.getSelectedItemPosition();
					boolean scrollFlag = false;
					if (curPosition < endPosition) {
						scrollFlag = false;
					} else {
						scrollFlag = true;
					}
					adapter.addItem(item);
					adapter.notifyDataSetChanged();
					if (!scrollFlag) {
						listView.setSelection(curPosition);
					}
					getController().deleteMessage(
							adapter.getMessageAt(adapter.getCount() - 1));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onDownloadSingleAudioFile(String rawUrl, String fileMD5,
			Long itemId, Integer dwnldSize, Integer flag, Integer status) {
		// Passes every download value unchanged to AudioDownloadTask on the UI thread.
		if (isAlive()) {
			getActivity()
					.runOnUiThread(
							new AudioDownloadTask(this, rawUrl, fileMD5,
									itemId, dwnldSize, flag, status));
		}
	}

	public void onDownloadAudioFile(String rawUrl, String guid, Long sessionId,
			Integer id, Integer sendFlag, Integer flag, Integer rawSize) {
		if (!isAlive()) {
			return;
		}
		// Only sessionId reaches the UI thread task; the other arguments are not used.
		getActivity().runOnUiThread(new ScrollToMessageRunnable(this, sessionId));
	}

	public void onDownloadImageFile(String rawUrl, String guid, String fileKey,
			Long sessionId, Integer id, Integer sendFlag, Integer flag,
			Integer rawSize, Integer fileType) {

		if (!isAlive()) {
			return;
		}
		// Only sessionId and fileType are passed to UpdateMessageRunnable.
		getActivity().runOnUiThread(new UpdateMessageRunnable(this, sessionId, fileType));
	}

	public void onFileDwnldResult(Integer result, Long sessionId,
			String fileKey, String guid, Integer flag) {
		if (!isAlive()) {
			return;
		}

		// Queues the status update on the UI thread, then sends an empty what 1 to the handler.
		getActivity().runOnUiThread(new AudioStatusUpdater(this, sessionId, flag));
		handler.sendEmptyMessage(1);
	}

	/***
	 * 刷新图片状态
	 */
	public void refreshImageItem(ChatMessage imageItem) {
		// Returns when the item is not in the adapter, has no image data or is a .gif.
		int posIndex = adapter.indexOf(imageItem);
		if (posIndex > -1) {
			ChatMessage.ImgMsg imgMsg = imageItem.getImgMsg();
			if (imgMsg == null || ".gif".equalsIgnoreCase(imgMsg.getExt())) {
				return;
			}
			int firstIndex = listView.getFirstVisiblePosition();
			final int lastVisibleItem = listView.getLastVisiblePosition();
			final int visibleItemCount = lastVisibleItem - firstIndex;
			// Needs the last visible position to be above the first, so a single visible row is
			// not refreshed.
			if (visibleItemCount > 0) {
				if (posIndex >= firstIndex && posIndex <= lastVisibleItem) {
					// Uses the same one-ahead child pairing as loadVisibleImages; with first 4,
					// position 6 uses child 3.
					View v = listView.getChildAt(posIndex - firstIndex + 1);
					if (v != null) {
						Object tag = v.getTag();
						adapter.decodeImageAsync(imgMsg.getLocalPath(), tag,
								imgMsg.getPreWidth(), imgMsg.getPreHeight(),
								posIndex);
					}
				}
			}
		}
	}

	public void onQGroupChatNotIn(Integer groupId) {
		if (isAlive()) {
			getActivity().runOnUiThread(new GroupErrorToast(this, groupId));
		}
	}

	public void onGetUsersInfo(UserBaseInfo[] userArray, Integer key,
			Integer status) {
		if (isAlive()) {
			// An empty or null user array is ignored.
			if (userArray == null || userArray.length <= 0)
				return;
			getActivity().runOnUiThread(new UserInfoRefresher(this, userArray));
		}
	}

	public void onHeadPicLoad(Integer guid, Integer type, ImageView view,
			Bitmap rawBmp, Integer headKey) {
		if (isAlive()) {
			// A null guid or -1 is ignored; any other guid triggers ListRefresher.
			if (guid == null || guid == -1)
				return;
			getActivity().runOnUiThread(new ListRefresher(this, guid));
		}
	}

	public void onUpdateMsgSendFlag(Integer cType, Long msgId, Integer sendFlag) {
		if (isAlive()) {
			// Only send flags whose cType matches getHeight() for this chat are applied.
			if (cType != getHeight())
				return;
			getActivity().runOnUiThread(new MsgStatusResetter(this, msgId, sendFlag));
		}
	}

	private void registerEventListeners() {
		// Each name here must stay equal to a public method of this class, because only the string
		// is passed to the registry.
		CallbackRegistry.getInstance().msgListItemSignature.register(this,
				"onMsgListItem");

		// 图片消息加载
		CallbackRegistry.getInstance().imgLoadedSignature.register(this,
				"onImgLoaded");

		// 文件下载响应
		CallbackRegistry.getInstance().fileDwnldSignature.register(this,
				"onFileDwnldResult");

		// 头像缓存回调
		CallbackRegistry.getInstance().imageViewBitmapSignature.register(
				this, "onHeadPicLoad");

		CallbackRegistry.getInstance().downloadImageSignature.register(this,
				"onDownloadImageFile");

		CallbackRegistry.getInstance().msgSendFlagSignature.register(this,
				"onUpdateMsgSendFlag");

		// Which extra events are joined depends on getHeight(): 1 for single chat, 2 for groups, 3
		// for sessions, and 6 or 7 for file transfer; onDestroyView must use the same cases.
		switch (getHeight()) {
		case 1:
			IMOApp.getInstance().getSingleMsgManager().msgEvent.register(this,
					"onNewSingleChatMsgCome");

			IMOApp.getInstance().getSingleMsgManager().audioEvent.register(
					this, "onDownloadSingleAudioFile");
			break;
		case 2:
			IMOApp.getInstance().getQGroupMsgManager().groupAudioEvent
					.register(this, "onDownloadAudioFile");

			// 群未发现错误返回
			IMOApp.getInstance().getQGroupMsgManager().groupNotInEvent
					.register(this, "onQGroupChatNotIn");
			IMOApp.getInstance().getUserManager().userInfoEvent.register(this,
					"onGetUsersInfo");

			CallbackRegistry.getInstance().qgroupNewMsgSignature.register(this,
					"onRefreshQgroupNewMsg");
			break;
		case 3:
			CallbackRegistry.getInstance().downloadAudioSignature.register(
					this, "onDownloadAudioFile");
			IMOApp.getInstance().getUserManager().userInfoEvent.register(this,
					"onGetUsersInfo");

			CallbackRegistry.getInstance().sessionNewMsgSignature.register(
					this, "onRefreshSessionNewMsg");

			break;
		case 6:
		case 7:
			IMOApp.getInstance().getFileTransferManager().fileDownloadEvent
					.register(this, "OnFileDownloadResult");
			break;
		default:
			break;
		}
	}

	public void OnFileDownloadResult(Integer result, String fileId,
			String guid, Integer key) {
		// The arguments are not used; every result refreshes the whole list on the main handler.
		ThreadPools.getMainHandler().post(new MsgListRefreshTask(this));

	}

	/****
	 * 资源清理
	 * 
	 * @see android.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		// Removes the six registrations made for every chat kind, then the kind-specific ones with
		// the same switch as registerEventListeners; getHeight() must return the same value at
		// both times for them to pair.
		CallbackRegistry.getInstance().msgListItemSignature.unregister(this);
		CallbackRegistry.getInstance().imgLoadedSignature.unregister(this);
		CallbackRegistry.getInstance().fileDwnldSignature.unregister(this);
		CallbackRegistry.getInstance().imageViewBitmapSignature.unregister(this);
		CallbackRegistry.getInstance().downloadImageSignature.unregister(this);
		CallbackRegistry.getInstance().msgSendFlagSignature.unregister(this);
		switch (getHeight()) {
		case 1:
			IMOApp.getInstance().getSingleMsgManager().msgEvent
					.unregister(this);

			IMOApp.getInstance().getSingleMsgManager().audioEvent
					.unregister(this);
			break;
		case 2:
			IMOApp.getInstance().getQGroupMsgManager().groupAudioEvent
					.unregister(this);
			// 群未发现错误返回
			IMOApp.getInstance().getQGroupMsgManager().groupNotInEvent
					.unregister(this);
			IMOApp.getInstance().getUserManager().userInfoEvent
					.unregister(this);
			CallbackRegistry.getInstance().qgroupNewMsgSignature.unregister(this);
			break;
		case 3:
			CallbackRegistry.getInstance().downloadAudioSignature.unregister(
					this);
			IMOApp.getInstance().getUserManager().userInfoEvent
					.unregister(this);

			CallbackRegistry.getInstance().sessionNewMsgSignature.unregister(
					this);

			break;
		case 6:
		case 7:
			IMOApp.getInstance().getFileTransferManager().fileDownloadEvent
					.unregister(this);
			break;

		default:
			break;
		}

		List<View> reclaimView = new ArrayList<View>();
		// Collects the list's child and scrap views so their holders can release GIF images.
		listView.reclaimViews(reclaimView);
		if (reclaimView != null) {
			for (View v : reclaimView) {
				// Only a tag whose class is exactly MsgViewHolder is released; a subclass would
				// not match.
				if (v.getTag() != null
						&& v.getTag().getClass() == MsgListAdapter.MsgViewHolder.class) {
					MsgListAdapter.MsgViewHolder holder = (MsgListAdapter.MsgViewHolder) v.getTag();
					AvatarUtil.releaseImage(holder.gifView, holder.cachedPath);
				}
			}
		}
		// 回收自己加载的图片
		int size = adapter.getCount();
		// Removes the cached bitmap of each type 13 image that has a local path, then trims the
		// cache.
		for (int i = 0; i < size; i++) {
			ChatMessage chatItem = adapter.getMessageAt(i);
			if (chatItem.getMsgType() == 13
					&& chatItem.getImgMsg() != null) {
				String localPath = chatItem.getImgMsg().getLocalPath();
				if (localPath != null) {
					AvatarUtil.getCachedBitmap(localPath);
					AvatarUtil.removeCachedBitmap(localPath);
					AppLog.logError("MsgListFragment", "正在回收图片：" + localPath);
				}
			}
		}
		AvatarUtil.trimCache();
		// 清空并完全销毁
		listView.setAdapter(null);
		// 回收适配器
		adapter.release();
		System.gc();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void loadInitMsgs() {
		try {
			BaseChatSender controller = getController();
			if (controller != null) {

				// Gets the stored index for this chat from imoStorage by uid, qgroup id or session
				// id; other kinds count the controller's messages of getViewType().
				int findIndex = 0;
				switch (this.getHeight()) {
				case 1:
					int uid = this.getType();
					findIndex = IMOApp.imoStorage.findSingleIndex(uid);
					break;
				case 2:
					int qgroupId = this.getState();
					findIndex = IMOApp.imoStorage.findQgroupIndex(qgroupId);

					break;
				case 3:
					int groupId = this.getState();
					findIndex = IMOApp.imoStorage.findSessionIndex(groupId);

					break;
				default:
					findIndex = controller.countMessagesOfType(this
							.getViewType());
				}

				// Steps back one and clamps at 0, so an index of 5 becomes 4 and 0 stays 0.
				findIndex = findIndex - 1 < 0 ? 0 : findIndex - 1;

				// Loads a single message at that index, appends it, selects the last row and
				// passes it to deleteMessage; any exception is printed.
				List chatList = controller.loadMessages(-1, findIndex, 1,
						false);
				if (chatList != null && chatList.size() > 0) {
					adapter.addItem((ChatMessage) chatList.get(0));
					adapter.notifyDataSetChanged();
					listView.setSelection(adapter.getCount() > 0 ? adapter
							.getCount() - 1 : 0);
					getController().deleteMessage(
							adapter.getMessageAt(adapter.getCount() - 1));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void scrollToBottomDelayedWithActivity() {
		// Posts ChatRefreshTask on the activity's UI handler after 1000 ms, and does nothing when
		// detached.
		final ChatActivity chatActivity = (ChatActivity) getActivity();
		if (chatActivity != null) {
			chatActivity.getMyUIHandler().postDelayed(
					new ChatRefreshTask(this, chatActivity), 1000);
		}
	}

	@Override
	public int getType() {
		// Each ChatItemHost getter here returns -1 when detached, except getTimeMillis, which
		// returns 0, and getController, which returns null.
		return getActivity() == null ? -1 : ((ChatItemHost) getActivity())
				.getType();
	}

	@Override
	public int getPosition() {
		return getActivity() == null ? -1 : ((ChatItemHost) getActivity())
				.getPosition();
	}

	@Override
	public int getState() {
		return getActivity() == null ? -1 : ((ChatItemHost) getActivity())
				.getState();
	}

	@Override
	public int getHeight() {
		return getActivity() == null ? -1 : ((ChatItemHost) getActivity())
				.getHeight();
	}

	@Override
	public BaseChatSender getController() {
		return getActivity() == null ? null : ((ChatItemHost) getActivity())
				.getController();
	}

	@Override
	public void bind(CancelableTask cancelable) {
		// The task is dropped when no activity is attached; setMode also does nothing then.
		if (getActivity() == null) {
		} else {
			((ChatItemHost) getActivity()).bind(cancelable);
		}
	}

	@Override
	public void setMode(int mode) {
		if (getActivity() == null) {
		} else {
			((ChatItemHost) getActivity()).setMode(mode);
		}
	}

	@Override
	public long getTimeMillis() {
		return getActivity() == null ? 0 : ((ChatItemHost) getActivity())
				.getTimeMillis();
	}

	public void setMsgCallback(ChatLongClickListener msgCallback) {
		// Needs the adapter, so call it only after onCreateView; the AudioHelper overload below
		// checks for null instead.
		adapter.setLongClickListener(msgCallback);
	}

	@Override
	public int getViewType() {
		return getActivity() != null ? ((ChatItemHost) getActivity())
				.getViewType() : -1;
	}

	@Override
	public int getChatType() {
		return getActivity() != null ? ((ChatItemHost) getActivity())
				.getChatType() : -1;
	}

	@Override
	public int getChatId() {
		return getActivity() != null ? ((ChatItemHost) getActivity())
				.getChatId() : -1;
	}

	public void showWaitingDialog(String text) {
		// Casts to ChatActivity and does nothing when detached; hideWaitingDialog follows the same
		// rule.
		if (getActivity() == null) {
		} else {
			((ChatActivity) getActivity()).ShowWaitingDialog(text);
		}
	}

	public void hideWaitingDialog() {
		if (getActivity() == null) {
		} else {
			((ChatActivity) getActivity()).HideWaitingDialog();
		}
	}

	public boolean isListAtTop() {
		// Returns whether the list is refreshing, not its scroll position.
		return listView.isRefreshing();
	}

	public void setMsgCallback(AudioHelper audioHelper) {
		// 设置语音助手
		if (adapter != null) {
			adapter.setAudioHelper(audioHelper);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Image loading pauses (as while the list moves) while the fragment is paused.
		if (adapter != null)
			loading = true;
	}

}
