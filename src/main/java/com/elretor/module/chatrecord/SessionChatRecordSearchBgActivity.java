/*
 * Shows the latest messages of one group conversation and searches that conversation's history.
 * installViews first runs show(), which prepares the default avatar. It then runs initData, which
 * derives sessionKey and loads the last ten stored messages into TreeItemInfo rows through
 * buildRecordItem; that method maps each message type's JSON into item slots and a transfer-state
 * string in lastName. A SearchThread queries ChatDataManager off the UI thread and posts results,
 * if it ran the query, then a done message, each tagged with its token. MyHandleMsg ignores any
 * message whose token differs from searchId, and onPause cancels the thread.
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
import com.elretor.common.recorder.RecordInfo;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.RecentGroupItem;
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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话聊天记录的查询界面 
 *
 */
public class SessionChatRecordSearchBgActivity extends AbsBaseActivity {

	private SearchBarView searchBar;
	
	/**
	 * Rows for the conversation list, filled once by initData before the adapter is created.
	 */
	private List<Object> records = new ArrayList<Object>();
	
	View popView;//弹框
	
	View emptyView;//空画面
	
	ListView chatRecordList;//会话聊天界面的View
	
	ListView searchResultList;//查询结果界面的view
	
	/**
	 * The current user's head picture, or a bundled fallback. show() sets it, and rows whose
	 * direction is not 2 use it as their icon.
	 */
	private Bitmap default_avater;
	
	private final int msgResult = 1; //搜索结果
	private final int msgDone = 2;   //搜索完成
	
	View footerView;
	
	private ChatRecordAdapter4 recordAdapter;//会话记录适配器
	ChatRecordAdapter3 searchAdapter;//查询结果适配器
	
	private long sessionKey = 0;//会话key
	
	int groupId;
	
	/**
	 * Uids whose head picture was already requested, so loadAvatarOnce asks at most once per uid
	 * for this activity.
	 */
	private Set<Integer> nofitiedIds = new HashSet<Integer>();
	
	/**
	 * Token of the search whose messages MyHandleMsg accepts; result and done messages carrying
	 * any other token are dropped.
	 */
	int searchId = 0;
	
	/**
	 * showSearchResults refreshes and shows the result list only while this is false.
	 */
	boolean queryEmpty = true;
	
	SessionChatRecordSearchBgActivity.SearchThread searchThread = null;
	
	/**
	 * Latest accepted result list; it starts out as the same list handed to the search adapter.
	 */
	private List searchResults = new ArrayList();
	
	@Override
	protected void MyHandleMsg(Message msg){
		super.MyHandleMsg(msg);
		switch(msg.what){
		case msgResult:
			int seq = msg.arg1;
			if(seq != searchId)
				return;
			// On the first result this clears the adapter's own list, which setRecords then
			// refills by copying from msg.obj.
			searchResults.clear();
			searchResults = (List)msg.obj;
			searchAdapter.setRecords(searchResults);
			showSearchResults();
			break;
		case msgDone:
			// The footer is removed before the token check, so a done message from an older search
			// still takes the loading footer away.
			searchResultList.removeFooterView(footerView);
			int id = msg.arg1;
			if(id != searchId)
				return;
			// When nothing matched, both lists and the prompt are hidden and only the empty view
			// is shown.
			if(searchResults == null || searchResults.size() == 0){
				popView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				chatRecordList.setVisibility(View.GONE);
				searchResultList.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.chat_record_activity);
		chatRecordList = (ListView)findViewById(R.id.chat_record_list);
		searchResultList = (ListView)findViewById(R.id.searchResultListView);
		searchBar = (SearchBarView)findViewById(R.id.view_searchbar);
		searchBar.setSeachCancleVISIBLE(View.VISIBLE);
		popView = findViewById(R.id.pop_view);
		emptyView = findViewById(R.id.tv_nothing);
		searchBar.setSearchEnabled(true);
		show();
		// show() runs before initData so default_avater is ready when loadLogs builds the rows
		// that use it.
		initData();
		chatRecordList.setOnTouchListener(new TouchConsumer(this));
		//查询结果设置footer
		footerView = LayoutInflater.from(this).inflate(R.layout.search_listview_footer, null);
		searchResultList.addFooterView(footerView, null, true);
		searchResultList.setVisibility(View.GONE);
		searchResultList.setFooterDividersEnabled(false);
		showPopView();
		hideEmptyView();
		recordAdapter = new ChatRecordAdapter4(this, records, groupId);
		chatRecordList.setAdapter(recordAdapter);
		// Scrolls to the last loaded row, the one read from the highest offset.
		chatRecordList.setSelection(records.size() - 1);
		// The adapter shares searchResults at first; later results reach it through setRecords in
		// MyHandleMsg.
		searchAdapter = new ChatRecordAdapter3(this, searchResults);
		searchResultList.setAdapter(searchAdapter);
		searchResultList.setOnItemClickListener(new SearchResultClickListener(this));
	}

	private void initData() {
		groupId = getIntent().getIntExtra("group_id", -1);
		//左移三十二位，再与群id按位或得到会话key值
		sessionKey = 0x03;
		sessionKey = (sessionKey << 32) | groupId;
		records.addAll(loadLogs(10));
	}

	@Override
	protected void registerEvents() {
		searchBar.setOnCancleSearchClick(new SearchCancelListener(this, searchBar));
		searchBar.setOnSearchListener(new SearchQueryListener(this));
	}
	
	private List loadLogs(int cnt){
		List result = new ArrayList();
		try{
			int count = IMOApp.imoStorage.getSessionMessageCount(Integer.valueOf(groupId));
			// Reads the last cnt messages. With 25 stored and cnt 10, start is 15; with 4 stored,
			// start clamps to 0 and all four are read.
			int start = count-cnt;
			start = start < 0 ? 0 : start;
			ArrayList<RecentGroupItem> chatlogs = IMOApp.imoStorage.getGroupMsgs(Integer.valueOf(groupId) , start , cnt);
			if(chatlogs != null){
				Set<IntPair> requestIds = new HashSet<IntPair>();
				for(RecentGroupItem msg : chatlogs){
					UserBaseInfo user = IMOApp.getInstance().getUserManager().getUserInfo(msg.getFromUid());
					// Senders with no known name are collected and passed to requestUserInfos, and
					// the growing set is passed again on each iteration.
					if(user == null || TextUtils.isEmpty(user.getName())){
						requestIds.add(new IntPair(msg.getFromCid(), msg.getFromUid()));
					}
					IMOApp.getInstance().getUserManager().requestUserInfos(requestIds);
					loadAvatarOnce(msg.getFromUid(), msg.getFromCid());
					TreeItemInfo item = buildRecordItem(msg);
					result.add(item);
				}
			}
		}catch(Exception e){
			// Any failure is printed and the rows built so far are still returned.
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据群消息构建列表项
	 * @param msg:groupmsg
	 * @return 构建后的item，出错时为null
	 */
	private TreeItemInfo buildRecordItem(GroupMsgItem msg) {
		JSONObject jsonObject;
		TreeItemInfo item = null;
		try{
			item = new TreeItemInfo(msg);
			// Type 100 rows carry only the type in deptId and the message id in summary; no JSON
			// is parsed for them.
			if(msg.getType() == 100){
				item.setDeptId(100);
				item.setSummary(msg.getClientMsgId()+"");
			}else{
				jsonObject = FileUtils.parseJson(msg.getMessage());
				if(msg.getType() == 13 && !TextUtils.isEmpty(msg.getMessage())){
					String fileName = FileUtils.getFileName(jsonObject);
					String specName = FileUtils.getSpecName(jsonObject);
					int fileLength = FileUtils.getFileLength(jsonObject);
					int order = FileUtils.getOrder(jsonObject);
					item.setSubtitle(fileName);
					item.setLevel(fileLength);
					// getRank is read here before setRank below, so this tests the value
					// TreeItemInfo's constructor set.
					if (!TextUtils.isEmpty(specName) && item.getRank() == 2) {
						item.setSelected(true);
						item.setTitle(specName);
						item.setOrder(order);
					} else {
						item.setSelected(false);
						item.setTitle(null);
						item.setOrder(0);
					}
				}
				CharSequence spannable = FileUtils.getText(jsonObject);
				// TreeItemInfo fields are reused as slots for message data: time in nickname, date
				// in realName, sender uid in status, type in deptId, direction in rank, and so on.
				// Code that reads these rows must use the same slots.
				item.setNickname(msg.getTime());
				item.setRealName(msg.getDate());
				long itemId = msg.getClientMsgId();
				item.setSummary(itemId+"");
				item.setAvatarPath(msg.getMessage());
				item.setDeleted(false);
				item.setStatus(msg.getFromUid());
				item.setDeptId(msg.getType());
				item.setSortKey(msg.getFromCid());
				item.setPriority(msg.getGroupId());
				item.setTarget(msg.getMsgGuid());
				item.setRank(msg.getDirection());
				item.setDeptId(msg.getType());
				// Messages whose JSON flag is not set get the string "false" in avatarUrl.
				if (!FileUtils.isFlagSet(jsonObject)) {
					item.setAvatarUrl("false");
				}
				// highlightIndex stays -1 except for type 10 messages, where it becomes 10.
				item.setHighlightIndex(-1);
				// Direction 2 rows show the sender's name, empty for null; other rows use
				// default_avater.
				if (msg.getDirection() == 2) {
					String name = msg.getFromName();
					name = (name == null) ? "" : name;
					item.setNumber(name);
				} else {
					item.setIcon(default_avater);
				}
				if(msg.getType() == 10){
					item.setHighlightIndex(msg.getType());
				}
				// For audio, the duration, file name, md5 and text go into item slots. The local
				// path is derived from the group and md5, and the played flag and play state are
				// stored as strings.
				if(msg.getType() == 14){
					int duration = FileUtils.getDuration(jsonObject);
					String fileName = FileUtils.getAudioName(jsonObject);
					String md5 = FileUtils.getAudioMd5(jsonObject);
					String content = FileUtils.getContent(jsonObject);
					item.setEmail("" + duration);
					item.setJobTitle(fileName);
					item.setDept(md5);
					String audioPath = FileStorage.getAudioPath(groupId, md5, true);
					item.setTag((msg.getIsPlayed() == 1 ? "true" : "false"));
					item.setMiddleName(content);
					item.setFirstName(audioPath);
					int isPlaying = PlayStateCache.getInstance().getState(audioPath);
					item.setPinyinFull(String.valueOf(isPlaying));
					// Code 3 with the file missing becomes downloading or downloadfail, depending
					// on whether external storage is mounted. Code 0 becomes nomal, 4 uploading,
					// and 1 a download or upload failure by direction. Other codes, or code 3 with
					// the file present, leave lastName unset.
					if (msg.getIsFailed() == 3) {
						File file = new File(audioPath);
						if (!file.exists()) {
							String state = Environment.getExternalStorageState();
							if (state.equals(Environment.MEDIA_MOUNTED))
								item.setLastName("downloading");
							else
								item.setLastName("downloadfail");
						}

					} else if (msg.getIsFailed() == 0) {
						item.setLastName("nomal");
					} else if (msg.getIsFailed() == 4) {
						item.setLastName("uploading");
					} else if (msg.getIsFailed() == 1) {

						if (msg.getDirection() == 2) {
							item.setLastName("downloadfail");
						} else
							item.setLastName("uploadfail");
					}
				}
				else if(msg.getType() == 13){
					// Relies on the subtitle and level filled in the type 13 block above.
					fillFileMessage(msg, item);
				}else if(msg.getType() == 16){
					// For a location, longitude and latitude are joined: "116.4" and "39.9" give
					// "116.4,39.9".
					Map<String, String> locationMap = FileUtils.getLocation(jsonObject);
					String address = locationMap.get("address");
					String name = locationMap.get("name");
					String longitude = locationMap.get("longitude");
					String latitude = locationMap.get("latitude");
					item.setSource(address);
					item.setKey(name);
					item.setUuid(longitude + "," + latitude);
					if (msg.getIsFailed() == 0) {
						item.setLastName("nomal");
					} else if (msg.getIsFailed() == 1) {
						item.setLastName("uploadfail");
						item.setCode("fail");
					} else {
						item.setLastName("uploading");
					}
				}
				else if (msg.getType() == 15) {
					// For a file link, the url, local download path, size, name and md5 are stored
					// before the usual send state.
					String fileUrl = FileUtils.getFileUrl(jsonObject);
					String name = FileUtils.getName(jsonObject);
					String md5 = FileUtils.getMd5(jsonObject);
					int fileSize = FileUtils.getFileSize(jsonObject);
					item.setUrl(fileUrl);
					item.setBrief(FileStorage.getDownloadPath(fileUrl));
					item.setEmail(""+fileSize);
					item.setNote(name);
					item.setJobTitle(md5);
					if(msg.getIsFailed() == 0){
						item.setLastName("nomal");
					}else if(msg.getIsFailed() == 1){
						item.setLastName("uploadfail");
					}else{
						item.setLastName("uploading");
					}
				}else if(msg.getType() == 12){
					// For rich text, the spannable comes from the JSON text, and a failed send
					// also sets code to "fail".
					item.setSpannable(spannable);
					if(msg.getIsFailed() == 0){
						item.setLastName("nomal");
					}else if(msg.getIsFailed() == 1){
						item.setLastName("uploadfail");
						item.setCode("fail");
					}else{
						item.setLastName("uploading");
					}
				}else if (msg.getType() == 18) {
					// For recorded media, the local path comes from the group id, file name and
					// display name; frame rate, height and width are stored as strings.
					RecordInfo recordInfo = FileUtils.getRecordInfo(jsonObject);
					item.setDescription(FileStorage.getMediaPathWithExt(msg.getGroupId(), recordInfo.getFileName(), recordInfo.getDisplayName(), true));
					item.setDept(recordInfo.getFileName());
					item.setJobTitle(recordInfo.getFilePath());
					item.setEmail(recordInfo.getFrameRate() + "");
					item.setPhone(recordInfo.getHeight() + "");
					item.setPinyinFull(recordInfo.getWidth() + "");
					item.setValue(recordInfo.getDisplayName());
					// Direction 1 uses upload states. For other directions, any non-zero code
					// becomes downloading or downloadwait. On Wi-Fi that depends on whether a
					// transfer keyed by the message's date and time is running; off Wi-Fi it
					// depends on TaskScheduler.isDownloaded for the file under sessionKey.
					if(msg.getDirection() == 1){
						if(msg.getIsFailed() == 0){
							item.setLastName("nomal");
						}else if(msg.getIsFailed() == 1){
							item.setLastName("uploadfail");
						}else{
							item.setLastName("uploading");
						}
					}else{
						if(msg.getIsFailed() == 0){
							item.setLastName("nomal");
						}else{
							if(AppUtils.isWifiConnected()){
								if(isMediaCached(msg.getDate(), msg.getTime())){
									item.setLastName("downloading");
								}else{
									item.setLastName("downloadwait");
								}
							}else{
								if(TaskScheduler.isDownloaded(recordInfo.getFileName(), sessionKey))
									item.setLastName("downloading");
								else
									item.setLastName("downloadwait");
							}
						}
					}
				}
			}
		}catch(Exception e){
			// Any exception discards the partly filled item, so the caller receives null.
			e.printStackTrace();
			item = null;
		}
		return item;
	}
	
	/**
	 * Asks the file transfer manager whether a transfer is running for this pair; callers pass the
	 * message date and time.
	 */
	private boolean isMediaCached(String ip, String filePath) {
		return IMOApp.getInstance().getFileTransferManager().isTransferring(ip, filePath);
	}
	
	/**
	 * 填充文件消息(语音类型除处)
	 */
	private void fillFileMessage(GroupMsgItem msg, TreeItemInfo item)
			throws JSONException {
		String md5 = FileUtils.getFileMd5(new JSONObject(msg.getMessage()));
		int fileLength = item.getLevel();
		String subtitle = "";
		// For a selected item the name joins title and subtitle: "abc" and "photo.jpg" give
		// "abc_photo.jpg_800x800". An empty name falls back to the JSON file name.
		if (item.isSelected()) {
			String title = item.getTitle();
			subtitle = title + "_" + item.getSubtitle() + "_800x800";
		} else {
			subtitle = item.getSubtitle();
		}
		if (TextUtils.isEmpty(subtitle))
			subtitle = FileUtils.getFileName(new JSONObject(
					msg.getMessage()));
		// A zero length from the first pass is read again from the message JSON.
		if (fileLength == 0) {
			fileLength = FileUtils.getFileLength(new JSONObject(msg.getMessage()));
		}
		int imageWidth = FileUtils.getImageWidth(new JSONObject(msg.getMessage()));
		int imageHeight = FileUtils.getImageHeight(new JSONObject(msg.getMessage()));
		String extName = FileUtils.getExtName(new JSONObject(msg.getMessage()));
		String imagePath = FileStorage.getMediaPath(msg.getGroupId(), subtitle,
				true, extName);
		// The extension is stored without dots, so ".jpg" becomes "jpg".
		item.setExtra(extName.replace(".", ""));
		item.setPinyin(imagePath);
		item.setPinyinFull("" + imageWidth);
		item.setPhone("" + imageHeight);
		item.setDept(md5);
		item.setEmail(fileLength + "");
		item.setJobTitle(subtitle);
		File file = new File(imagePath);
		boolean exist = file.exists();
		// 本地文件大小不一致时删除重新下载
		if (exist && file.length() != fileLength) {
			file.delete();
			exist = false;
		}
		// Download state is worked out only when the message is empty or
		// DialogueUtils.indexOfMarker returns a negative index. An existing local file leaves
		// lastName alone, apart from the upload codes below.
		if(TextUtils.isEmpty(msg.getMessage()) || DialogueUtils.indexOfMarker(msg.getMessage()) <= -1){
			if (msg.getDirection() == 1) {

				if (!exist
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					updateDownloadState(msg, item, md5, subtitle, extName,
							fileLength);
				}
				// These upload codes are checked after updateDownloadState, so 4 or any other
				// non-zero code overrides a download state set just above.
				if (msg.getIsFailed() == 4) {
					item.setLastName("uploading");
				} else if (msg.getIsFailed() != 0) {
					item.setLastName("uploadfail");
				}
			} else {
				if (!exist
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					updateDownloadState(msg, item, md5, subtitle, extName,
							fileLength);
				} else if (!exist) {
					item.setLastName("downloadwait");
				}
			}
		}
	}
	

	/**
	 * On Wi-Fi, a running transfer gives autodownloading and none gives downloadwait. Off Wi-Fi,
	 * TaskScheduler.isDownloaded on the md5 under sessionKey chooses downloading or downloadwait.
	 */
	private void updateDownloadState(GroupMsgItem msg, TreeItemInfo item,
			String md5, String subtitle, String extName, int imageSizeType) {
		if (AppUtils.isWifiConnected()) {
			if (isMediaCached(msg.getDate(), msg.getTime())) {
				item.setLastName("autodownloading");
			} else {
				item.setLastName("downloadwait");
			}
		} else {
			if (TaskScheduler.isDownloaded(md5, sessionKey))
				item.setLastName("downloading");
			else
				item.setLastName("downloadwait");
		}
	}
	
	public void loadAvatarOnce(int uid, int type) {
		if (!nofitiedIds.contains(uid)) {
			HeadPicLoader.getInstance().requestHeadPic(uid, type);
		}
		nofitiedIds.add(uid);
	}
	
	/**
	 * Takes the current user's cached head picture and always requests a fresh copy. If nothing is
	 * cached, one of two bundled drawables is decoded, chosen by isUserEnabled for the current
	 * uid. Exceptions are printed and leave default_avater as it was.
	 */
	private void show() {
		// 默认头像按性别选择
		boolean sex = IMOApp.getInstance().isUserEnabled(NetworkConstants.currentUid);
		try {
			default_avater = HeadPicLoader.getInstance().getCachedHeadPic(NetworkConstants.currentUid);
			HeadPicLoader.getInstance().requestHeadPic(NetworkConstants.currentUid, NetworkConstants.currentCid);
			if (default_avater == null) {
				if (sex) {
					default_avater = BitmapFactory.decodeResource(getResources(), R.drawable.imo_default_face_boy);
				} else {
					default_avater = BitmapFactory.decodeResource(getResources(), R.drawable.imo_default_face_girl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示弹框
	 */
	private void showPopView() {
		popView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏空显示
	 */
	private void hideEmptyView() {
		emptyView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示查询结果
	 */
	private void showSearchResults() {
		if(!queryEmpty){
			searchAdapter.notifyDataSetChanged();
			searchResultList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the query at most once, then posts a done message carrying its token on both the normal
	 * and the exception path.
	 */
	class SearchThread extends Thread{
		private String query;
		private int token;
		private boolean cancelled = false;
		public SearchThread(String query, int token) {
			this.query = query;
			this.token = token;
		}
		
		public void setCancelled(boolean can){
			this.cancelled = can;
		}
		
		@Override
		public void run() {
			super.run();
			try{
				// Skips the query if the thread was cancelled, or if searchId already holds a
				// different token by the time it runs.
				if(!cancelled && searchId == token){
					queryAndPostResults(query,token);
				}
				// An interrupt during this sleep throws into the catch, which still posts the done
				// message so the footer is removed.
				Thread.sleep(100);
				getMyUIHandler().sendMessage(createMessage(msgDone,token));
			}catch(Exception e){
				getMyUIHandler().sendMessage(createMessage(msgDone,token));
			}
		}
		
	}
	
	/**
	 * 查询并发送结果
	 * @param key 关键字
	 * @param token 查询序号
	 */
	public void queryAndPostResults(String key,int token){
		// Runs on the search thread, keeping the database search off the UI thread; the list
		// travels in obj and the token in arg1.
		List records = ChatDataManager.getInstance().searchGroupMessages(key, groupId);
		getMyUIHandler().sendMessage(createResultMessage(msgResult,token, records));
	}
	
	private Message createMessage(int type,int token){
		// Message.obtain reuses a pooled message; arg1 carries the token for MyHandleMsg to check.
		Message msg = Message.obtain();
		msg.what = type;
		msg.arg1 = token;
		return msg;
	}
	
	private Message createResultMessage(int type,int token, List objs){
		Message msg = Message.obtain();
		msg.what = type;
		msg.arg1 = token;
		msg.obj = objs;
		return msg;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the running search when the screen leaves the foreground. Messages it already
		// posted are still delivered and filtered by token.
		if(searchThread != null) {
            searchThread.setCancelled(true);
            searchThread.interrupt();
            searchThread = null;
        }
	}
}
