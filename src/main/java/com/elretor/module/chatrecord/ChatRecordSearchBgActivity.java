/*
 * Shows the latest messages of the chat with one user and runs keyword searches over that user's
 * stored messages. installViews reads the chat and user ids from the intent, loads the peer's and
 * the user's own avatars, and turns up to ten recent messages into TreeItemInfo rows through
 * buildRecordItem before it builds the two list adapters. Each search runs on a SearchThread
 * tagged with a sequence number. Results and the end-of-search signal come back through the UI
 * handler, which ignores any message whose number no longer matches searchSeq. onPause cancels and
 * interrupts the running search.
 */
package com.elretor.module.chatrecord;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.recorder.RecordInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.MessageInfo;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.TreeItemInfo;
import com.elretor.task.IntPair;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.ExceptionLogger;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.PlayStateCache;
import com.elretor.view.SearchBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRecordSearchBgActivity extends AbsBaseActivity {
	/**
	 * Index 0 is the female default head icon and index 1 the male one; makeHeadPlaceholder picks
	 * between them.
	 */
	private int[] headIcons = new int[] {
			R.drawable.icon_head_search_girl,			R.drawable.icon_head_search_boy };// 男女头像icon默认数组
	private UserBaseInfo peerUser;

	private boolean isSelfMale;

	private Bitmap headBitmap, selfHeadBitmap;
	private boolean isPeerMale;
	private String chatTitle;

	public int uid;
	int chatId;

	
	View popView,emptyView;
	ListView chatRecordList,searchResultList;
	View footerView;

	private List records = new ArrayList();
	private ChatRecordAdapter chatRecordAdapter;
	ChatRecordAdapter3 searchResultAdapter;
	private SearchBarView searchBar;
	/**
	 * Built in loadChatInfo as 1 shifted into the high 32 bits, OR-ed with uid, and passed to
	 * TaskScheduler.isDownloaded when there is no wifi.
	 */
	private long searchKey = 0;

	private final int typeLoad = 1, typeEmpty = 2;
	/**
	 * Sequence number of the latest search; handler messages carrying a different number are stale
	 * and are dropped.
	 */
	int searchSeq = 0;
	/**
	 * While true, refreshResults leaves the result list untouched even when results arrive.
	 */
	boolean isFinished = true;

	SearchThread searchThread = null;

	class SearchThread extends Thread {
		private String keyword;
		private int seq;
		private boolean cancelled = false;

		public SearchThread(String keyword, int seq) {
			this.keyword = keyword;
			this.seq = seq;
		}

		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}

		@Override
		public void run() {
			super.run();
			try {
				// A search started before onPause, or one already superseded by a newer sequence
				// number, skips the database query.
				if (!cancelled && searchSeq == seq) {
					searchMessages(keyword, seq);
				}
				// searchMessages has already posted the results, so the end signal posted after
				// this pause reaches the handler after them and sees the loaded list. An interrupt
				// from onPause lands in the catch block, which still posts the end signal.
				Thread.sleep(100);
				getMyUIHandler().sendMessage(obtainMessage(typeEmpty, seq));
			} catch (Exception e) {
				getMyUIHandler().sendMessage(obtainMessage(typeEmpty, seq));
			}

		}
	}

	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		int seq = msg.arg1;
		switch (msg.what) {

		case typeEmpty:
			// The footer is removed for every search that ends, stale or not, so the list does not
			// keep a footer from a finished query.
			searchResultList.removeFooterView(footerView);
			if (seq == searchSeq) {
				// The empty view appears only for the current search and only when no results were
				// loaded before this end signal.
				if (searchResults == null || searchResults.size() == 0) {
					popView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					chatRecordList.setVisibility(View.GONE);
					searchResultList.setVisibility(View.GONE);
				}
			}
			break;

		case typeLoad:
			if (seq == searchSeq) {
				// The previous results list is emptied before the reference is swapped for the new
				// list, which the adapter is then given.
				searchResults.clear();
				searchResults = (List) msg.obj;
				searchResultAdapter.setRecords(searchResults);
				refreshResults();
			}
			break;
		}

	}
	@Override
	protected void installViews() {
		setContentView(R.layout.chat_record_activity);
		chatRecordList = (ListView) findViewById(R.id.chat_record_list);
		searchResultList = (ListView) findViewById(R.id.searchResultListView);
		searchBar = (SearchBarView) findViewById(R.id.view_searchbar);
		popView = findViewById(R.id.pop_view);
		emptyView = findViewById(R.id.tv_nothing);

		searchBar.setSeachCancleVISIBLE(View.VISIBLE);
		searchBar.setSearchEnabled(true);

		// Must run before initAdapters, which reads records, uid and chatId to build the record
		// adapter.
		loadChatInfo();
		initAdapters();

		chatRecordList.setOnTouchListener(new ChatRecordTouchListener(this));

		showPopView();
		hideEmptyView();

		searchResultList.setOnItemClickListener(new ChatRecordItemClickListener(this));

	}

	private void initAdapters() {
		footerView = LayoutInflater.from(this).inflate(R.layout.search_listview_footer, null);
		// Added before setAdapter so that the footer can show while a search runs; the handler
		// removes it when the search ends.
		searchResultList.addFooterView(footerView, null, true);
		searchResultList.setFooterDividersEnabled(false);

		searchResultList.setVisibility(View.GONE);

		chatRecordAdapter = new ChatRecordAdapter(this, records, uid, chatId);
		chatRecordList.setAdapter(chatRecordAdapter);
		// Scrolls to the last of the loaded recent messages, the newest row.
		chatRecordList.setSelection(records.size() - 1);

		searchResultAdapter = new ChatRecordAdapter3(this, searchResults);
		searchResultList.setAdapter(searchResultAdapter);
	}

	private void loadChatInfo() {

		Bundle bundle = getIntent().getExtras();
		chatId = bundle.getInt("cid");
		uid = bundle.getInt("uid");

		searchKey = 1;
		// Example: with uid 5, searchKey becomes 0x100000005, which is 4294967301.
		searchKey = searchKey << 32 | uid;

		// 获取对方用户信息
		peerUser = IMOApp.getInstance().getUserManager().getUserInfo(chatId, uid);
		// Falls back to the chat data manager's record when the user manager has no info for this
		// chat and uid; requestUser below is sent in either case.
		if (peerUser == null) {
			peerUser = ChatDataManager.getInstance().getUserByUid(uid);
		}

		isSelfMale = IMOApp.getInstance().isUserEnabled(NetworkConstants.selfUid);
		IMOApp.getInstance().getUserManager().requestUser(chatId, uid);
		if (peerUser != null) {
			isPeerMale = peerUser.getSex() == 1;
			chatTitle = peerUser.getName();
		} else {// 设置一个默认头像（男像）
			// With no user info, a male placeholder head and the loading string are used until the
			// name is known.
			isPeerMale = true;
			chatTitle = IMOApp.getInstance().getString(R.string.being_loaded);
		}
		loadTitleHead(chatTitle);
		loadSelfHead();
		// Rows are built after both head bitmaps are loaded, because buildRecordItem copies
		// headBitmap or selfHeadBitmap into each row.
		records.addAll(loadRecentMessages(uid, 10));

	}

	@Override
	protected void registerEvents() {

		searchBar.setOnCancleSearchClick(new ChatRecordCancelListener(this, Objects.requireNonNull(searchBar)));

		searchBar.setOnSearchListener(new ChatRecordSearchListener(this));

	}

	/**
	 * 加载会话记录最近的 count条聊天记录
	 */
	private List loadRecentMessages(int uid, int count) {

		List list = new ArrayList();
		// An exception is logged and the rows built so far are returned; a message that
		// buildRecordItem fails on adds a null entry.
		try {
			ArrayList messages = IMOApp.imoStorage.loadMessageList(uid, count);
			if (messages != null) {
				for (MessageInfo messageInfo : (ArrayList<MessageInfo>) messages) {
					list.add(buildRecordItem(messageInfo));
				}
			}

		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

		return list;
	}

	/**
	 * 创建会话记录或搜索结果的聊天消息 Item，出错时返回 null
	 */
	private TreeItemInfo buildRecordItem(MessageInfo message) {
		TreeItemInfo info = null;
		try {
			info = new TreeItemInfo(message);

			// Type 100 rows get only the type and the client message id; none of the JSON-based
			// fields below are filled.
			if (message.getType() == 100) {
				info.setDeptId(message.getType());
				info.setSummary(message.getClientMsgId() + "");
			} else {

				JSONObject obj = FileUtils.parseJson(message.getText());
				// For type 13, the subtitle and level take the picture name and width. The
				// original name and height are kept only when the original name is present and
				// getRank() is 2. That check runs before rank is set from the message direction
				// further down, so it reads whatever new TreeItemInfo(message) set.
				if (message.getType() == 13 && !TextUtils.isEmpty(message.getText())) {
					String pic_name = FileUtils.getPicName(obj);
					String pic_dir = FileUtils.getOriginalName(obj);
					int d_w = FileUtils.getPicWidth(obj);
					int d_h = FileUtils.getPicHeight(obj);
					info.setSubtitle(pic_name);
					info.setLevel(d_w);
					if (!TextUtils.isEmpty(pic_dir) && info.getRank() == 2) {
						info.setSelected(true);
						info.setTitle(pic_dir);
						info.setOrder(d_h);
					} else {
						info.setSelected(false);
						info.setTitle(null);
						info.setOrder(0);

					}
				}

				long clientMsgId = message.getClientMsgId();
				CharSequence spannable = FileUtils.getTextContent(obj);
				info.setSummary(clientMsgId + "");
				info.setNickname(message.getTime());
				info.setRealName(message.getDate());
				info.setDeptId(message.getType());
				info.setTarget(message.getMsgGuid());
				info.setRank(message.getDirection());
				boolean isOriginal = FileUtils.isOriginalPic(obj);
				info.setDeleted(false);
				if(!isOriginal)
				{
					// The avatar URL field is set to the string "false" only for messages whose
					// JSON is not marked as an original picture.
					info.setAvatarUrl("false");
				}
				info.setRank(message.getDirection());
				info.setSpannable(message.getText());
				info.setAvatarPath(message.getText());

				// Direction 2 rows take the peer's head, uid, chat id and chat title; every other
				// direction takes the user's own head, uid and cid and an empty number.
				if (message.getDirection() == 2) {
					info.setIcon(headBitmap);
					info.setStatus(message.getUid());
					info.setSortKey(chatId);
					info.setNumber(chatTitle);
				} else {
					info.setIcon(selfHeadBitmap);
					info.setStatus(NetworkConstants.selfUid);
					info.setSortKey(NetworkConstants.selfCid);
					info.setNumber("");
				}

				if (message.getType() == 14) {
					int tmpi = FileUtils.getDuration(obj);
					String title = FileUtils.getFileName(obj);
					String fileid = FileUtils.getFileId(obj);
					info.setEmail(tmpi + "");
					info.setJobTitle(title);
					info.setDept(fileid);
					String alias = FileUtils.getFileAlias(obj);
					String downPath = FileStorage.getAudioPath(uid, fileid, false);
					// The played flag is stored as the text "true" or "false"; the play state is
					// read from PlayStateCache by the download path.
					info.setTag("" + (message.getIsPlayed() == 1 ? "true" : "false"));
					info.setMiddleName(alias);
					info.setFirstName(downPath);
					info.setPinyinFull(String.valueOf(PlayStateCache.getInstance().getState(downPath)));
					// isFailed 3 marks a row only when the audio file is missing: "downloading"
					// when external storage is mounted, else "downloadfail". isFailed 1 maps to
					// downloadfail or uploadfail by direction, and values not listed leave
					// lastName unset.
					if (message.getIsFailed() == 3) {
						File file = new File(downPath);
						if (!file.exists()) {
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
								info.setLastName("downloading");
							else
								info.setLastName("downloadfail");
						}
					} else if (message.getIsFailed() == 0) {
						info.setLastName("nomal");
					} else if (message.getIsFailed() == 4) {
						info.setLastName("uploading");
					} else if (message.getIsFailed() == 1) {
						if (message.getDirection() == 2) {
							info.setLastName("downloadfail");
						} else {
							info.setLastName("uploadfail");
						}
					}
				} else if (message.getType() == 13) {
					fillFileInfo(message, info);
				} else if (message.getType() == 16) {
					Map<String, String> locationMap = FileUtils.getLocationMap(obj);
					info.setKey(locationMap.get("name"));
					info.setSource(locationMap.get("address"));
					// Coordinates are joined as "longitude,latitude", for example "116.3,39.9".
					info.setUuid(locationMap.get("longitude") + "," + locationMap.get("latitude"));
					if (message.getIsFailed() == 0) {
						info.setLastName("nomal");
					} else if (message.getIsFailed() == 1) {
						info.setLastName("uploadfail");
						info.setCode("fail");
					} else {
						info.setLastName("uploading");
					}
				} else if (message.getType() == 15) {
					String fileName = FileUtils.getLocationName(obj);
					String url_download = FileUtils.getLocationAddress(obj);
					String ext = FileUtils.getLocationLat(obj);
					int length = FileUtils.getFileSize(obj);
					info.setUrl(fileName);
					info.setBrief(FileStorage.getDownloadPath(fileName));
					info.setEmail(length + "");
					info.setNote(url_download);
					info.setJobTitle(ext);
					if (message.getIsFailed() == 0) {
						info.setLastName("nomal");
					} else if (message.getIsFailed() == 1) {
						info.setLastName("uploadfail");
					} else {
						info.setLastName("uploading");
					}
				} else if (message.getType() == 12) {
					info.setSpannable(spannable);
					if (message.getIsFailed() == 0) {
						info.setLastName("nomal");
					} else if (message.getIsFailed() == 1) {
						info.setLastName("uploadfail");
						info.setCode("fail");
					} else {
						info.setLastName("uploading");
					}
				} else if (message.getType() == 18) {
					RecordInfo record = FileUtils.parseRecordInfo(obj);
					info.setDescription(FileStorage.getMediaPathWithExt(message.getUid(), record.getFileName(),
							record.getDisplayName(), false));
					info.setDept(record.getFileName());
					info.setJobTitle(record.getFilePath());
					info.setEmail(record.getFrameRate() + "");
					info.setPhone(record.getHeight() + "");
					info.setPinyinFull(record.getWidth() + "");
					info.setValue(record.getDisplayName());
					// Direction 1 maps isFailed 0, 1 and other values to nomal, uploadfail and
					// uploading. For other directions, any nonzero isFailed becomes "downloading"
					// or "downloadwait", depending on the recent-modification check with wifi or
					// the scheduler's record of the file name without it.
					if (message.getDirection() == 1) {
						if (message.getIsFailed() == 0) {
							info.setLastName("nomal");
						} else if (message.getIsFailed() == 1) {
							info.setLastName("uploadfail");
						} else {
							info.setLastName("uploading");
						}
					} else {
						if (message.getIsFailed() == 0) {
							info.setLastName("nomal");
						} else {
							if (AppUtils.isWifiConnected()) {
								if (isDownloaded(message.getDate(), message.getTime()))
									info.setLastName("downloading");
								else
									info.setLastName("downloadwait");
							} else {
								if (TaskScheduler.isDownloaded(record.getFileName(), searchKey))
									info.setLastName("downloading");
								else
									info.setLastName("downloadwait");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building, including a JSON parse error, makes the row null instead
			// of half-filled.
			info = null;
		}

		return info;
	}

	private void fillFileInfo(MessageInfo message, TreeItemInfo sinfo) throws JSONException {

		String mimeType = FileUtils.getMimeType(new JSONObject(message.getText()));
		String pic_name;
		// Starts from the level set earlier in buildRecordItem and falls back to the JSON file
		// size when it is 0.
		int length = sinfo.getLevel();
		if (sinfo.isSelected()) {
			// A row holding an original name builds a sized name, for example title "orig" and
			// subtitle "p1" give "orig_p1_800x800"; otherwise the plain picture name is used.
			pic_name = sinfo.getTitle() + "_" + sinfo.getSubtitle() + "_" + 800 + "x" + 800;
		} else {
			pic_name = sinfo.getSubtitle();
		}
		if (TextUtils.isEmpty(pic_name))
			pic_name = FileUtils.getPicName(new JSONObject(message.getText()));
		if (length == 0)
			length = FileUtils.getFileSize(new JSONObject(message.getText()));
		String preTag = FileUtils.getFileExtension(new JSONObject(message.getText()));
		String filePath = FileStorage.getMediaPath(uid, pic_name, false, preTag);
		sinfo.setPinyin(filePath);
		sinfo.setDept(mimeType);
		sinfo.setEmail(length + "");
		sinfo.setJobTitle(pic_name);
		sinfo.setValue(preTag.replace(".", ""));
		File temp = new File(filePath);
		boolean exist = temp.exists();

		// A local file whose size differs from the expected length is deleted and treated as
		// missing, so its status becomes a download state.
		if (exist && (temp.length() != length)) {
			temp.delete();
			exist = false;
		}
		// Texts that DialogueUtils finds a dialogue index in keep the fields filled so far but get
		// no transfer status.
		if (!TextUtils.isEmpty(message.getText()) && DialogueUtils.getDialogueIndex(message.getText()) > -1)
			return;

		// Outgoing rows first get downloadwait when the file is missing and storage is mounted;
		// isFailed 4 then overrides this with uploading, and any other nonzero value with
		// uploadfail.
		if (message.getDirection() == 1) {
			if (!exist && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				sinfo.setLastName("downloadwait");

			if (message.getIsFailed() == 4)
				sinfo.setLastName("uploading");
			else if (message.getIsFailed() != 0)
				sinfo.setLastName("uploadfail");
		} else {
			// Incoming rows with the file missing get their status from setDownloadStatus when
			// storage is mounted, and downloadwait otherwise. An existing file leaves lastName
			// unset.
			if (!exist && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				setDownloadStatus(message, sinfo, mimeType, pic_name, preTag, length);
			} else if (!exist) {
				sinfo.setLastName("downloadwait");
			}
		}
	}

	private void setDownloadStatus(MessageInfo message, TreeItemInfo sinfo, String mimeType, String pic_name,
			String preTag, int length) {
		// With wifi, the status is autodownloading when the file transfer manager reports the
		// message's date and time as recently modified; without wifi, it is downloading when the
		// scheduler knows the picture name under searchKey.
		if (AppUtils.isWifiConnected()) {
			if (isDownloaded(message.getDate(), message.getTime()))
				sinfo.setLastName("autodownloading");
			else
				sinfo.setLastName("downloadwait");
		} else {
			// 如果wifi状态不允许下载
			if (TaskScheduler.isDownloaded(pic_name, searchKey))
				sinfo.setLastName("downloading");
			else
				sinfo.setLastName("downloadwait");
		}
	}

	private boolean isDownloaded(String date, String time) {
		return IMOApp.getInstance().getFileTransferManager().isRecentlyModified(date, time);
	}

	private void loadTitleHead(String title) {
		AppLog.logDebug("avatartrace", "加载about头像：" + (isPeerMale ? "男人" : "女人"));
		try {

			// The cached bitmap is shown at once while requestHeadPic asks for a fresh one; a
			// failure is only printed and leaves headBitmap as it was.
			headBitmap = HeadPicLoader.getInstance().getCachedHeadPic(uid);
			HeadPicLoader.getInstance().requestHeadPic(uid, chatId);

			// 如果未能加载成功
			if (headBitmap == null) {
				headBitmap = makeNamedHead(title, isPeerMale);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Bitmap makeNamedHead(String title, boolean isMale) {
		String head = "";
		if (!TextUtils.isEmpty(title)) {
			// Only the first character is drawn, so "Alice" gives "A"; an empty or null title
			// draws an empty string.
			head = title.substring(0, 1);
		}
		if (isMale) {
			Bitmap bitmap = makeHeadPlaceholder(true);
			bitmap = AvatarUtil.drawTextOnBitmap(head, bitmap, ChatRecordSearchBgActivity.this);
			return bitmap;
		} else {
			Bitmap bitmap = makeHeadPlaceholder(false);
			bitmap = AvatarUtil.drawTextOnBitmap(head, bitmap, ChatRecordSearchBgActivity.this);
			return bitmap;
		}
	}

	private Bitmap makeHeadPlaceholder(boolean male) {
		// Color.alpha(0) yields 0, which is passed as the background color.
		int colorBg = Color.alpha(0);
		float size = IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_head);
		return male ? AvatarUtil.drawableToAvatar(headIcons[1], 0F, colorBg, size, size) : AvatarUtil.drawableToAvatar(
				headIcons[0], 0F, colorBg, size, size);
	}

	private void loadSelfHead() {
		AppLog.logDebug("avatartrace", "加载自己头像：" + (isSelfMale ? "男人" : "女人"));
		selfHeadBitmap = HeadPicLoader.getInstance().getCachedHeadPic(NetworkConstants.selfUid);
		HeadPicLoader.getInstance().requestHeadPic(NetworkConstants.selfUid, NetworkConstants.selfCid);
		// With no cached own head, the user's name from the user manager is drawn onto a gender
		// placeholder.
		if (selfHeadBitmap == null) {
			String efullname = IMOApp.getInstance().getUserManager()
					.getUserName(NetworkConstants.selfUid, NetworkConstants.selfCid);
			selfHeadBitmap = makeNamedHead(efullname, isSelfMale);
		}
	}

	private void showPopView() {
		popView.setVisibility(View.VISIBLE);
	}

	private void hideEmptyView() {
		emptyView.setVisibility(View.GONE);

	}

	private List searchResults = new ArrayList();

	private void refreshResults() {
		// Results are shown only while isFinished is false; otherwise the adapter keeps the new
		// list without redrawing.
		if (!isFinished) {
			searchResultAdapter.notifyDataSetChanged();
			searchResultList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	public void searchMessages(String keyword, int seq) {
		// Runs on the SearchThread, off the UI thread; only the handler message touches views.
		List result = ChatDataManager.getInstance().searchInChat(keyword, uid);
		getMyUIHandler().sendMessage(obtainResultMessage(typeLoad, seq, result));
	}

	private Message obtainMessage(int type, int seq) {
		Message msg = Message.obtain();
		msg.what = type;
		msg.arg1 = seq;
		return msg;
	}

	private Message obtainResultMessage(int type, int seq, List data) {
		Message msg = Message.obtain();
		msg.what = type;
		msg.arg1 = seq;
		msg.obj = data;
		return msg;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Setting the flag stops a thread that has not yet queried, and the interrupt cuts its
		// pause short; either way it still posts an end signal. Dropping the reference leaves no
		// thread to cancel at the next pause.
		if (searchThread != null) {
			searchThread.setCancelled(true);
			searchThread.interrupt();
			searchThread = null;
		}
	}

	

}
