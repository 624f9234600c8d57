/*
 * Shows a group's most recent chat messages and lets the user search that group's history by
 * keyword. At startup, stored group messages are converted into TreeItemInfo rows, with each field
 * carrying message, file, audio, location or link data plus a status string. Searches run on a
 * SearchThread that posts results and a footer-hide message to the UI handler, each tagged with a
 * serial number. The handler ignores any message whose serial no longer matches searchSerial, so
 * an older search cannot overwrite a newer one.
 */
package com.elretor.module.chatrecord;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.RecentChatItem;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.TreeItemInfo;
import com.elretor.task.IntPair;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.PlayStateCache;
import com.elretor.view.SearchBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatRecordSearchBgActivity extends AbsBaseActivity {
	ListView chatRecordList;     //大聊天页面
	ListView searchResultList;   //搜索结果页面
	View popView;
	View emptyView;
	View footerView;
	ChatRecordAdapter3 searchResultAdapter;
	private ChatRecordAdapter2 recordAdapter;
	/**
	 * Rows for the recent-messages list, filled once by initData before setupAdapters hands this
	 * same list to ChatRecordAdapter2.
	 */
	private List records = new ArrayList();
	/**
	 * Packs 2 into the upper 32 bits and groupId into the lower bits; it is the key
	 * TaskScheduler.isDownloaded is asked about.
	 */
	private long sessionKey = 0;
	private SearchBarView searchBar;
	/**
	 * User ids whose head picture has already been requested, so each id is requested at most once
	 * per activity instance.
	 */
	private Set loadedMsgIds = new HashSet();
	private Bitmap defaultAvatar;

	/**
	 * Each instance is tied to one serial; onPause cancels and interrupts it rather than waiting
	 * for it to finish.
	 */
	class SearchThread extends  Thread{
		private boolean cancelled = false;
		private String keyword;
		private int serial;

		public SearchThread(String str,int serial){
			keyword = str;
			this.serial = serial;
		}

		public void setCancelled(boolean cancelled){
			this.cancelled = cancelled;
		}

		@Override
		public void run(){
			super.run();
			// The search is skipped if the thread was cancelled or a newer search has replaced
			// this serial. The footer-hide message is still sent in both cases, and also from the
			// catch block, so an interrupt during the sleep still ends the loading footer.
			try {
				if(!this.cancelled && searchSerial == this.serial)
					searchRecords(keyword,serial);
				Thread.sleep(100);
				GroupChatRecordSearchBgActivity.this.getMyUIHandler().sendMessage(buildMessage(footerHideWhat, serial));
			}catch(Exception e){
				GroupChatRecordSearchBgActivity.this.getMyUIHandler().sendMessage(buildMessage(footerHideWhat, serial));
			}
		}
	}

	private final int searchWhat = 1;
	private final int footerHideWhat = 2;
	/**
	 * Identifies the newest search; a handler message whose arg1 differs from it is stale and its
	 * results are dropped.
	 */
	int searchSerial = 0;
	int groupId;
	boolean isInitialLoad = true;
	SearchThread searchThread = null;
	private List searchResults = new ArrayList();

	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		// arg1 holds the serial set by buildMessage or buildResultMessage.
		int serial = msg.arg1;
		switch(msg.what){
			case searchWhat:{
				if(serial == searchSerial){
					// Empties the old result list before switching to the new one from msg.obj,
					// which becomes the adapter's list.
					searchResults.clear();
					searchResults = (List)msg.obj;
					searchResultAdapter.setRecords(searchResults);
					refreshSearchResult();
				}
				break;
			}
			case footerHideWhat:{
				// The footer is removed even for stale serials, but the empty state is shown only
				// for the current search. A null or empty result list hides both lists and the pop
				// view.
				searchResultList.removeFooterView(footerView);
				if(serial==searchSerial){
					if(searchResults==null || searchResults.size()==0){
						popView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						chatRecordList.setVisibility(View.GONE);
						searchResultList.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.chat_record_activity);
		chatRecordList = (ListView) findViewById(R.id.chat_record_list);
		searchBar =(SearchBarView) findViewById(R.id.view_searchbar);
		searchBar.setSeachCancleVISIBLE(0);
		searchResultList = (ListView) findViewById(R.id.searchResultListView);
		popView = findViewById(R.id.pop_view);
		emptyView = findViewById(R.id.tv_nothing);
		searchBar.setSearchMode(true);
		// Must run before initData, because toChatItem puts defaultAvatar on rows that are not
		// direction 2.
		loadDefaultAvatar();

		// initData has to finish first, because setupAdapters gives the filled records list and
		// groupId to ChatRecordAdapter2.
		initData();
		setupAdapters();

		chatRecordList.setOnTouchListener(new GroupChatRecordTouchListener(this));
		showPopView();
		hideEmptyView();
		searchResultList.setOnItemClickListener(new GroupChatRecordItemClickListener(this));
	}

	private void setupAdapters() {
		//设置listview的footer
		footerView = LayoutInflater.from(this).inflate(R.layout.search_listview_footer, null);
		// The footer is added before setAdapter, which older Android ListView versions require.
		searchResultList.addFooterView(footerView,null,true);
		searchResultList.setFooterDividersEnabled(false);
		searchResultList.setVisibility(View.GONE);

		// 大聊天页面适配器
		recordAdapter = new ChatRecordAdapter2(this, records, groupId);
		chatRecordList.setAdapter(recordAdapter);
		// Scrolls to the newest of the loaded records; with no records the position is -1.
		chatRecordList.setSelection(records.size() - 1);

		// 搜索结果页面适配器
		searchResultAdapter = new ChatRecordAdapter3(this, searchResults);
		searchResultList.setAdapter(searchResultAdapter);
	}


	private void initData() {
		groupId = getIntent().getIntExtra(
				"group_id", -1);
		sessionKey = 2;
		// The shift is done on a long, so for groupId 7 the key is 8589934592 | 7 = 8589934599.
		sessionKey = sessionKey << 32 | groupId;
		records.addAll(loadRecentRecords(10));
	}

	@Override
	protected void registerEvents() {
		searchBar.setOnCancleSearchClick(new GroupChatRecordCancelListener(this, Objects.requireNonNull(searchBar)));
		searchBar.setOnSearchListener(new GroupChatRecordSearchListener(this));
	}



	// 查询groupId群所有大聊天记录，返回最后几条
	private List loadRecentRecords(int n) {
		List result = new ArrayList();
		try {
			int startPos = IMOApp.imoStorage.getGroupMsgCount(Integer
					.valueOf(groupId)) - n;
			if (startPos < 0) startPos = 0;
			ArrayList items = IMOApp.imoStorage.getGroupMessages(Integer
					.valueOf(groupId), startPos, n);
			List newItems = new ArrayList();
			if (items != null) {
				for (Object item : items) {
					RecentChatItem msg = (RecentChatItem) item;
					// 获取联系人数据，如果有数据则不查询异步查询，否则需要查询联系人
					if (IMOApp.getApp().getContactCache().getContact(msg.getFromUid()) == null) {
						IntPair intPair = new IntPair(msg.getFromCid(), msg.getFromUid());
						newItems.add(intPair);
					}
					preloadImage(msg.getFromUid(), msg.getFromCid());

					// 将GroupMsgItem转化为TreeItemInfo,RecentChatItem为GrgopMsgItem的子类
					result.add(toChatItem(msg));
				}
				if (newItems.size() > 0) {
					IMOApp.getApp().getContactCache().requestContacts(newItems);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}




	/**
	 * Type 100 rows get only the dept id and client message id. Other types get common fields from
	 * the message plus type-specific fields parsed from its JSON body. Any exception makes the
	 * method return null.
	 */
	private TreeItemInfo toChatItem(GroupMsgItem msg) {
		TreeItemInfo item = null;
		try {
			item = new TreeItemInfo(msg);
			if (msg.getType() == 100) {
				item.setDeptId(100);
				item.setSummary(msg.getClientMsgId() + "");
			} else {
				JSONObject json = FileUtils.parseJson(msg.getMessage());
				// File messages fill subtitle, level, title and order here, before the shared
				// fields. fillFileInfo later reads these to build the local file name and size.
				if (msg.getType() == 13
						&& !TextUtils.isEmpty(msg.getMessage())) {
					String imageFlag = "";
					imageFlag = FileUtils.getFileName(json);
					String inspectTitle = FileUtils.getInspectTitle(json);
					int m_width = FileUtils.getFileSize(json);
					int m_height = FileUtils.getInspectHeight(json);
					item.setSubtitle(imageFlag);
					item.setLevel(m_width);
					if (TextUtils.isEmpty(inspectTitle)
							|| item.getRank() != 2) {
						item.setSelected(false);
						item.setTitle(null);
						item.setOrder(0);
					} else {
						item.setSelected(true);
						item.setTitle(inspectTitle);
						item.setOrder(m_height);
					}
				}
				CharSequence sequence = FileUtils.getSpannableText(json);
				long id = msg.getClientMsgId();
				item.setNickname(msg.getTime());
				item.setRealName(msg.getDate());

				item.setSummary(String.valueOf(id));
				item.setAvatarPath(msg.getMessage());
				item.setDeleted(false);
				item.setStatus(msg.getFromUid());
				item.setSortKey(msg.getFromCid());
				item.setPriority(msg.getGroupId());
				item.setDeptId(msg.getType());
				item.setTarget(msg.getMsgGuid());
				item.setRank(msg.getDirection());
				item.setDeptId(msg.getType()); // 消息类型
				// When the JSON reports the content as not downloaded, the avatar URL is set to
				// the string "false" as a marker.
				if (!FileUtils.isDownload(json)) {
					item.setAvatarUrl("false");
				}
				item.setHighlightIndex(-1);
				// 自己发送的消息/其他人的消息
				if (msg.getDirection() == 2) {
					String nameSuffix = msg.getFromName();
					nameSuffix = nameSuffix == null ? "" : nameSuffix;
					item.setNumber(nameSuffix);
				} else {
					item.setIcon(defaultAvatar);
				}
				// The highlight index stays -1 except for type 10, where it takes the type value
				// 10.
				if (msg.getType() == 10) {
					item.setHighlightIndex(msg.getType());
				}
				if (msg.getType() == 14) {
					int cardID = FileUtils.getAudioSize(json);
					String namecard = FileUtils.getAudioName(json);
					String path = FileUtils.getAudioUrl(json);
					item.setEmail(cardID + "");
					item.setJobTitle(namecard);
					item.setDept(path);
					String duration = String.valueOf(FileUtils.getDuration(json));
					String pathsString = FileStorage.getAudioPath(
							groupId, path, true);
					item.setTag(msg.getIsPlayed() == 1 ? "true"
							: "false");
					item.setMiddleName(duration);
					item.setFirstName(pathsString);
					// The play state comes from PlayStateCache, keyed by the resolved local audio
					// path.
					item.setPinyinFull(String.valueOf(PlayStateCache.getInstance().getState(pathsString)));

					// For audio, isFailed 3 means the state depends on the file: it is marked
					// downloading if storage is mounted, otherwise downloadfail; an existing file
					// leaves the state unset. Code 1 is downloadfail for incoming direction 2 and
					// uploadfail otherwise.
					if (msg.getIsFailed() == 3) {
						File file = new File(pathsString);
						if (!file.exists()) {
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								item.setLastName("downloading");
							} else {
								item.setLastName("downloadfail");
							}
						}
					} else if (msg.getIsFailed() == 0) {
						item.setLastName("nomal");
					} else if (msg.getIsFailed() == 4) {
						item.setLastName("uploading");
					} else if (msg.getIsFailed() == 1) {
						if (msg.getDirection() == 2)
							item.setLastName("downloadfail");
						else
							item.setLastName("uploadfail");
					}
				} else if (msg.getType() == 13) {
					fillFileInfo(msg, item);
				} else if (msg.getType() == 16) {
					Map<String, String> map = FileUtils.getLocation(json);
					item.setSource(map.get("address"));
					item.setKey(map.get("name"));
					// Stored as "longitude,latitude", built from the two map values.
					item.setUuid(map.get("longitude") + ","
							+ map.get("latitude"));
					// Location, link and text rows share one mapping: 0 is normal, 1 is
					// uploadfail, and any other code is uploading.
					if (msg.getIsFailed() == 0) {
						item.setLastName("nomal");
					} else if (msg.getIsFailed() == 1) {
						item.setLastName("uploadfail");
						item.setCode("fail");
					} else {
						item.setLastName("uploading");
					}
				} else if (msg.getType() == 15) {
					String cover = FileUtils.getCoverUrl(json);
					String title = FileUtils.getLinkTitle(json);
					String desc = FileUtils.getLinkDesc(json);
					int height = FileUtils.getLinkHeight(json);
					item.setUrl(cover);
					item.setBrief(FileStorage.getDownloadPath(cover));
					item.setEmail(height + "");
					item.setNote(title);
					item.setJobTitle(desc);
					if (msg.getIsFailed() == 0) {
						item.setLastName("nomal");
					} else if (msg.getIsFailed() == 1) {
						item.setLastName("uploadfail");
					} else {
						item.setLastName("uploading");
					}
				} else if (msg.getType() == 12) {
					item.setSpannable(sequence);
					if (msg.getIsFailed() == 0) {
						item.setLastName("nomal");
					} else if (msg.getIsFailed() == 1) {
						item.setLastName("uploadfail");
						item.setCode("fail");
					} else {
						item.setLastName("uploading");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}

		return item;
	}

	/**
	 * The local name is title_subtitle_800x800 when the row is selected, otherwise the subtitle.
	 * For title "a" and subtitle "b" it is a_b_800x800. An empty name falls back to the JSON file
	 * name, and a zero size falls back to the JSON size.
	 */
	private void fillFileInfo(GroupMsgItem msg, TreeItemInfo item)
			throws JSONException {
		String url = FileUtils.getFileUrl(new JSONObject(msg.getMessage()));
		int fsize = item.getLevel();
		String fname = item.isSelected() ? item.getTitle() + "_"
				+ item.getSubtitle() + "_800x800" : item.getSubtitle();
		fname = TextUtils.isEmpty(fname) ? FileUtils.getFileName(new JSONObject(msg
				.getMessage())) : fname;
		fsize = fsize == 0 ? FileUtils.getFileSize(new JSONObject(
				msg.getMessage())) : fsize;
		int width = FileUtils.getImageWidth(new JSONObject(msg.getMessage()));
		int height = FileUtils.getImageHeight(new JSONObject(msg.getMessage()));
		String type = FileUtils.getFileExt(new JSONObject(msg.getMessage()));
		String path = FileStorage.getMediaPath(msg.getGroupId(), fname, true,type);
		item.setExtra(type.replace(".", ""));
		item.setPinyin(path);
		item.setPinyinFull(width + "");
		item.setPhone(height + "");
		item.setDept(url);
		item.setEmail(fsize + "");
		item.setJobTitle(fname);
		File file = new File(path);
		boolean isfile = file.exists();
		// A local file whose length differs from the expected size is deleted and treated as
		// absent, so the row goes back through download-state checks.
		if (isfile && file.length() != fsize) { // 认为出错
			file.delete();
			isfile = false;
		}
		// When DialogueUtils finds a transfer index, the status is left untouched.
		if (!TextUtils.isEmpty(msg.getMessage())
				&& DialogueUtils.getTransferIndex(msg.getMessage()) > -1) {
		} else {
			if (msg.getDirection() == 1) { // 发出的消息
				if (!isfile) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在

						// 检测自动下载
						updateDownloadState(msg, item, url, fname, type, fsize);

					}
				}
				// Runs after any download-state update, so upload codes win: 4 gives uploading and
				// any other non-zero code gives uploadfail.
				if (msg.getIsFailed() == 4) {
					item.setLastName("uploading");
				} else if (msg.getIsFailed() != 0) {
					item.setLastName("uploadfail");
				}
			} else {
				if (!isfile) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在

						// 检测自动下载
						updateDownloadState(msg, item, url, fname, type, fsize);

					} else {
						if (!isfile) {
							item.setLastName("downloadwait");
						}
					}
				}
			}
		}
	}

	private boolean hasCachedFile(String fname, String url) {

		return IMOApp.getApp().getAutoDownloadManager()
				.isRecentlyModified(fname, url);
	}

	/**
	 * The id parameter receives the file URL from fillFileInfo.
	 */
	private void updateDownloadState(GroupMsgItem sourceItem, TreeItemInfo destItem, String id, String fname, String type, int fsize) {
		if (AppUtils.isAutoDownloadEnabled()) {
			// With auto-download on, the state depends only on whether the entry is recent enough
			// for the download manager to fetch it (its date and time).
			if(hasCachedFile(sourceItem.getDate(),(sourceItem.getTime())))
				destItem.setLastName("autodownloading");
			else
				destItem.setLastName("downloadwait");
		} else {
			// Without auto-download, a task already recorded for this URL under sessionKey means
			// downloading; anything else waits.
			if (TaskScheduler.isDownloaded(id, sessionKey)) {
				destItem.setLastName("downloading");
			} else {
				destItem.setLastName("downloadwait");
			}
		}
	}

	/**
	 * The first argument is the sender uid that is recorded in loadedMsgIds; it is added after the
	 * check, so repeat calls do nothing.
	 */
	public void preloadImage(int callId, int uid) {
		if(!loadedMsgIds.contains(callId)){
			HeadPicLoader.getInstance().requestHeadPic(callId, uid);
		}
		loadedMsgIds.add(callId);
	}

	private void loadDefaultAvatar(){
		// Prefers the current user's cached head picture and also requests a fresh copy. Only when
		// nothing is cached does it decode the bundled male or female default. An exception leaves
		// defaultAvatar as it was.
		boolean isMale = IMOApp.getApp().isMale(NetworkConstants.currentUid);
		try{
			defaultAvatar = HeadPicLoader.getInstance().getCachedHeadPic(NetworkConstants.currentUid);
			HeadPicLoader.getInstance().requestHeadPic(NetworkConstants.currentUid, NetworkConstants.currentCid);
			if(defaultAvatar==null){
				if(isMale)
					defaultAvatar =BitmapFactory.decodeResource(getResources(), R.drawable.imo_default_face_boy);
				else
					defaultAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.imo_default_face_girl);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void showPopView() {
		popView.setVisibility(View.VISIBLE);
	}

	private void hideEmptyView(){
		emptyView.setVisibility(View.GONE);
	}

	//刷新搜索结果
	private void refreshSearchResult(){
		// While isInitialLoad is true, results are stored in the adapter but the list is neither
		// refreshed nor made visible.
		if(!isInitialLoad){
			searchResultAdapter.notifyDataSetChanged();
			searchResultList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}



	/**
	 * Runs on the SearchThread; the matches are handed to the UI thread inside a message and not
	 * applied here.
	 */
	public void searchRecords(String keyWord, int serial){
		List matchRes = ChatDataManager.getInstance().searchGroupMsg(keyWord, groupId);
		getMyUIHandler().sendMessage(buildResultMessage(searchWhat, serial, matchRes));
	}



	private Message buildMessage(int what, int serial){
		// Message.obtain draws from the platform's message pool instead of allocating each time.
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = serial;
		return msg;
	}

	private Message buildResultMessage(int what, int serial, List list){
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = serial;
		msg.obj = list;
		return msg;
	}


	//生命周期方法

	@Override
	protected void onPause() {
		super.onPause();

		//stopping the searchThread
		if (this.searchThread != null) {
			this.searchThread.setCancelled(true);
			this.searchThread.interrupt();
			this.searchThread = null;
		}
	}
}
