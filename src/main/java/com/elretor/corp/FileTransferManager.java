/*
 * Keeps the bookkeeping for chat file transfers and the pending forward list for chat files and
 * images. The start methods (resumeDownload, resumeUpload, startUploadRecord, startSendingFile)
 * build a TransferTask, store it in downloadingTasks under its cache key and hand the job to
 * TaskScheduler. The result callbacks registered in the constructor later drop the task and pass
 * the result on through downloadCallbacks, while the progress callbacks fill progressByPath.
 * Lookups, cancel and pause all read that one task map. The forward side keeps forwardItems, opens
 * the contact picker, shows a confirm dialog for the chosen target and fires finishCallbacks when
 * the forward ends.
 */
package com.elretor.corp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.ImageRequestInfo;
import com.elretor.common.PositionedEntry;
import com.elretor.common.ViewPoint;
import com.elretor.database.CacheTableType;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.commands.executor.CmdForward;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.CommonDelegate;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ServerConfig;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 文件传输管理类
 */
public class FileTransferManager {
	/** 缓存过期时间(毫秒)，48小时 */
	private long cacheExpireMillis = 172800000L;
	/** 下载任务集合 */
	private Map downloadingTasks = new ConcurrentHashMap();
	/**
	 * Progress per file path, filled by both the download and the upload progress callbacks, so a
	 * download and an upload of the same path share one entry; getProgress returns null until the
	 * first report for that path arrives.
	 */
	private Map progressByPath = new ConcurrentHashMap();

	/**
	 * Each instance registers its own four callbacks here; all field initializers, including the
	 * delegate aliases further down, have already run before this body, so every delegate exists
	 * before any callback can arrive.
	 */
	public FileTransferManager() {
		registerListeners();
	}

	public void registerListeners() {
		// The delegates are bound by method-name strings, so each string must match a public
		// method of this class exactly, including the spelling onFileDownlodProgress; renaming one
		// of those methods without changing its string here leaves the registration naming a
		// method that no longer exists.
		CallbackRegistry.getInstance().downloadResultDelegate.register(this, "OnFileDownloadResult");
		CallbackRegistry.getInstance().downloadProgressDelegate.register(this, "onFileDownlodProgress");
		CallbackRegistry.getInstance().uploadProgressDelegate.register(this, "onFileUploadProgress");
		CallbackRegistry.getInstance().downloadOnceResultDelegate.register(this, "OnFileDownloadOnceResult");
	}

	public void OnFileDownloadOnceResult(Integer nTaskID, String strCacheKey, String fileInfo, Integer nResult, Integer nErrCode) {
		TransferTask taskInfo = (TransferTask) downloadingTasks.get(strCacheKey);
		// Only type-4 tasks, the kind startSendingFile creates, are completed here; a result of -2
		// leaves the task in the map so a later result for the same key can still complete it, and
		// tasks of other types are left alone by this method.
		if ((taskInfo != null) && (nResult.intValue() != -2) && (taskInfo.getType() == 4)) {
			downloadingTasks.remove(strCacheKey);
			try {
				// The task is removed before the listeners run, so a listener that calls
				// isDownloading or findTask for this key already sees no task; a listener
				// exception is printed and does not stop the progress cleanup that follows.
				downloadCallbacks.invoke(nTaskID, strCacheKey, fileInfo, nResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 下载成功时清除进度记录
			if (nResult.intValue() == 0)
				progressByPath.remove(strCacheKey);
		}
	}

	public void onFileDownlodProgress(Integer nTaskID, String strCacheKey, String filePath, Float percent, Integer total, Integer downloaded) {
		if (filePath != null) {
			// The ViewPoint is used as a plain holder: x takes the total, y the downloaded amount
			// and zoom the percent. A null path is skipped because ConcurrentHashMap rejects null
			// keys.
			ViewPoint viewPoint = (ViewPoint) progressByPath.get(filePath);
			if (viewPoint == null) {
				viewPoint = new ViewPoint();
				this.progressByPath.put(filePath, viewPoint);
			}
			viewPoint.y = downloaded;
			viewPoint.x = total;
			viewPoint.zoom = percent;
		}
	}

	public void onFileUploadProgress(Integer nTaskID, String strCacheKey, String filePath, Float percent, Integer total, Integer downloaded) {
		if (filePath != null) {
			// Same update as the download progress handler, into the same map, so the latest
			// report for a path wins whichever direction sent it.
			ViewPoint viewPoint = (ViewPoint) progressByPath.get(filePath);
			if (viewPoint == null) {
				viewPoint = new ViewPoint();
				progressByPath.put(filePath, viewPoint);
			}
			viewPoint.y = downloaded;
			viewPoint.x = total;
			viewPoint.zoom = percent;
		}
	}

	public void OnFileDownloadResult(Integer nMsgID, Long cid, String strCacheKey, String fileInfo, Integer nResult) {
		// Unlike OnFileDownloadOnceResult this handler takes every task type and every result: the
		// task entry is always dropped, and progress is cleared only on result 0, so a failed
		// transfer keeps its last progress. Progress is stored by file path but removed here by
		// cache key, so the entry goes only when both strings are the same.
		if (nResult.intValue() == 0)
			progressByPath.remove(strCacheKey);
		downloadingTasks.remove(strCacheKey);
		downloadCallbacks.invoke(nMsgID, strCacheKey, fileInfo, nResult);
	}

	/**
	 * Returns the live holder from the map, so later progress callbacks keep updating the object a
	 * caller already holds.
	 */
	public ViewPoint getProgress(String path) {
		return (ViewPoint) progressByPath.get(path);
	}

	public String resolveDownloadPath(GroupMsgItem item) {
		// When the message JSON has no local path, a default path for its file type is chosen,
		// written into the JSON, passed to ChatDataManager for the group message table and set on
		// the item, so a second call finds the path and writes nothing.
		JSONObject json = FileUtils.toJson(item.getMessage());
		String path = FileUtils.getLocalPath(json);
		if (TextUtils.isEmpty(path)) {
			String fileType = FileUtils.getFileType(json);
			path = FileStorage.getDefaultPath(fileType);
			String message = FileUtils.setLocalPath(json, path);
			ChatDataManager.getInstance().updateMessage(CacheTableType.GROUP_MESSAGE, message, item.getMsgId());
			item.setMessage(message);
		}
		return path;
	}

	public String resolveUploadPath(MessageInfo info) {
		// Same as resolveDownloadPath, except the update goes to the table type the MessageInfo
		// reports instead of always the group table.
		JSONObject json = FileUtils.toJson(info.getMessage());
		String be_path = FileUtils.getLocalPath(json);
		if (TextUtils.isEmpty(be_path)) {
			String fileType = FileUtils.getFileType(json);
			be_path = FileStorage.getDefaultPath(fileType);
			String message = FileUtils.setLocalPath(json, be_path);
			ChatDataManager.getInstance().updateMessage(info.getTableType(), message, info.getMsgId());
			info.setMessage(message);
		}
		return be_path;
	}

	public int resumeDownload(int chatId, long clientMsgId) {
		// Returns -1 when no stored download message matches; otherwise it returns what
		// TaskScheduler.startMessageTaskWithTimeout returns, not the new task id.
		GroupMsgItem item = ChatDataManager.getInstance().getDownloadMessage(chatId, clientMsgId);
		if (item == null) {
			return -1;
		} else {
			JSONObject json = FileUtils.toJson(item.getMessage());
			String key = FileUtils.getCacheKey(json);
			String fileName = FileUtils.getFileName(json);
			int priority = FileUtils.getPriority(json);
			int sender_uid = NetworkConstants.selfUid;
			int sender_cid = NetworkConstants.selfCid;
			// The sender defaults to the local user; only message type 15 with group type 2 takes
			// the message's own sender uid and cid, which then feed the URL, the task and the
			// entry position.
			if ((item.getMsgType() == 15) && (item.getGroupType() == 2)) {
				// 讨论组文件
				sender_uid = item.getSenderUid();
				sender_cid = item.getSenderCid();
			}
			String be_path = FileUtils.getLocalPath(json);
			// resolvePath picks the local file from the md5, the file name and the stored path; a
			// different result is written back with updateDownloadMessage so the stored message
			// follows the file. The else branch keeps the stored string, which TextUtils.equals
			// has already shown to be equal to the result or, like it, null.
			String path = FileStorage.resolvePath(FileUtils.getFileMd5(json), fileName, be_path);
			// 下载路径改变,重新设置路径
			if (!TextUtils.equals(be_path, path)) {
				String message = FileUtils.setLocalPath(json, path);
				ChatDataManager.getInstance().updateDownloadMessage(item.getTableType(), message, clientMsgId);
			} else {
				path = be_path;
			}
			String strUrl = ServerConfig.getGroupDownloadUrl(sender_cid, sender_uid, chatId, fileName);

			// The task id is a fresh counter value unrelated to the message id; it is what
			// getTaskId returns and what cancelTask hands to the scheduler.
			int msgId = IdGenerator.nextCounter();
			TransferTask taskInfo = new TransferTask(msgId, 2, 15, chatId, sender_uid, sender_cid, 2, item.getMsgId(), strUrl, path);
			// The task is stored under the cache key before the scheduler starts, so a result
			// callback for this key can find it; starting the same key again replaces the earlier
			// entry.
			downloadingTasks.put(key, taskInfo);
			PositionedEntry entry = new PositionedEntry(fileName, path, chatId, key, priority, true, 3, 15);
			entry.setPosition(sender_cid, sender_uid);
			// The target puts 3 in the upper 32 bits and the chat id in the lower bits: for chat
			// id 100 that is 3 × 2^32 + 100 = 12884901988. stopTransfer rebuilds this exact value
			// for type-2 tasks, so both places must change together.
			return TaskScheduler.startMessageTaskWithTimeout(3L << 32 | chatId, msgId, entry, 5, 1800, item.getMsgId(), strUrl);
		}
	}

	public int resumeUpload(int nTargetID, long nMsgID) {
		GroupMsgItem msg = ChatDataManager.getInstance().getUploadMessage(nTargetID, nMsgID);
		if (msg == null) {
			return -1;
		} else {
			JSONObject json = FileUtils.toJson(msg.getMessage());
			String key = FileUtils.getCacheKey(json);
			String fileName = FileUtils.getFileName(json);
			int priority = FileUtils.getPriority(json);
			int target_sendcid = NetworkConstants.selfCid;
			int target_senduid = NetworkConstants.selfUid;
			// As in resumeDownload, only message type 15 with group type 2 uses the message
			// sender's ids instead of the local user's.
			if ((msg.getMsgType() == 15) && (msg.getGroupType() == 2)) {
				// 讨论组文件
				target_senduid = msg.getSenderUid();
				target_sendcid = msg.getSenderCid();
			}
			String be_path = FileUtils.getLocalPath(json);
			// When the resolved path differs from the stored one it is saved with
			// updateUploadMessage.
			String path = FileStorage.resolvePath(FileUtils.getFileMd5(json), fileName, be_path);
			// 下载路径改变,重新设置路径
			if (!TextUtils.equals(be_path, path)) {
				String strMessage = FileUtils.setLocalPath(json, path);
				ChatDataManager.getInstance().updateUploadMessage(msg.getTableType(), strMessage, nMsgID);
			} else {
				path = be_path;
			}
			String strUrl = ServerConfig.getGroupUploadUrl(target_sendcid, target_senduid, nTargetID, fileName);
			int nMsgID2 = IdGenerator.nextCounter();
			// Upload tasks use type 3 with the target 2L << 32 | nTargetID, the pair stopTransfer
			// maps back to when cancelling; they share downloadingTasks with downloads under the
			// same cache-key scheme.
			TransferTask taskInfo = new TransferTask(nMsgID2, 3, 15, nTargetID, target_senduid, target_sendcid, 2, msg.getMsgId(), strUrl, path);
			downloadingTasks.put(key, taskInfo);
			PositionedEntry entry = new PositionedEntry(fileName, path, nTargetID, key, priority, true, 2, 15);
			entry.setPosition(target_sendcid, target_senduid);
			return TaskScheduler.startMessageTaskWithTimeout(2L << 32 | nTargetID, nMsgID2, entry, 5, 1800, msg.getMsgId(), strUrl);
		}
	}

	public int startUploadRecord(int userId, int corpId, MessageInfo msgInfo, long nMsgID) {
		// Returns -1 for a null message; otherwise the scheduler's result.
		if (msgInfo == null) {
			return -1;
		} else {
			JSONObject json = FileUtils.toJson(msgInfo.getMessage());
			String key = FileUtils.getCacheKey(json);
			// fileName holds the file's md5: the md5 feeds resolvePath, the upload URL and the
			// entry's first field, while the real name goes only to resolvePath.
			String fileName = FileUtils.getFileMd5(json);
			String name = FileUtils.getFileName(json);
			int priority = FileUtils.getPriority(json);
			String beforePath = FileUtils.getLocalPath(json);
			String strLocalFullPath = FileStorage.resolvePath(fileName, name, beforePath);
			String strData;
			// 下载路径改变,重新设置路径
			if (!TextUtils.equals(beforePath, strLocalFullPath)) {
				strData = FileUtils.setLocalPath(json, strLocalFullPath);
				ChatDataManager.getInstance().updateMessage(msgInfo.getTableType(), strData, msgInfo.getMsgId());
			} else {
				strLocalFullPath = beforePath;
			}
			// strData is reused: from here on it holds the download URL, not the message.
			strData = ServerConfig.getRecordUploadUrl(corpId, userId, fileName);
			int nMsgID2 = IdGenerator.nextCounter();
			// Record uploads are type 1 with target 0, and the scheduler target is the caller's
			// nMsgID; startTransfer passes the message id there, which is the fallback target
			// stopTransfer uses for tasks that are neither type 2 nor 3.
			TransferTask taskInfo = new TransferTask(nMsgID2, 1, 15, 0, userId, corpId, 2, msgInfo.getMsgId(), strData, strLocalFullPath);
			downloadingTasks.put(key, taskInfo);
			PositionedEntry entry = new PositionedEntry(fileName, strLocalFullPath, userId, key, priority, true, 1, 15);
			entry.setPosition(corpId, userId);
			return TaskScheduler.startMessageTaskWithTimeout(nMsgID, nMsgID2, entry, 5, 1800, msgInfo.getMsgId(), strData);
		}
	}

	/**
	 * 开始发送文件
	 * 
	 * @param path
	 * @param nType
	 * @return
	 */
	public int startSendingFile(String path, int nType, String bcUrl) {
		// The task is type 4 and keyed by bcUrl, which through download is the local path, so
		// OnFileDownloadOnceResult finds it by that key; the generated id is returned, not a
		// scheduler result.
		int nMsgID = IdGenerator.nextCounter();
		TransferTask taskInfo = new TransferTask(nMsgID, 4, 15, -1, -1, -1, 2, -1L, path, bcUrl);
		downloadingTasks.put(bcUrl, taskInfo);
		TaskScheduler.startMediaTask(nMsgID, path, bcUrl, bcUrl, bcUrl, nType, true);
		return nMsgID;
	}

	public int getTaskId(String key) {
		// Returns -1 when no task is stored under the key, a null key included.
		TransferTask taskInfo = findTask(key);
		if (taskInfo != null)
			return taskInfo.getTaskId();
		else
			return -1;
	}

	public TransferTask findTask(String key) {
		// The null check is required because ConcurrentHashMap.get throws NullPointerException for
		// a null key.
		if (key == null)
			return null;

		Object taskObj = downloadingTasks.get(key);
		if (taskObj != null)
			return (TransferTask) taskObj;
		else
			return null;
	}

	public boolean isTaskFinished(String key) {
		// A key with no task reports false, so this alone cannot tell a missing task from one
		// still running.
		TransferTask taskInfo = findTask(key);
		if (taskInfo != null)
			return taskInfo.isFinished();
		else
			return false;
	}

	/**
	 * 取消任务
	 * 
	 * @param targetId
	 *            界面Id
	 * @param cacheKey
	 *            任务Key
	 */
	public void cancelTask(long targetId, String cacheKey) {
		// The task id is read before the entry is removed; the job is cancelled within the given
		// target and globally, and the entry is dropped afterwards either way, with -1 going to
		// both cancel calls when no task was found.
		int nTaskID = getTaskId(cacheKey);
		TaskScheduler.cancelInTarget(targetId, nTaskID);
		TaskScheduler.cancelGlobal(nTaskID);
		this.downloadingTasks.remove(cacheKey);
	}

	// ---------------------------------------------------------------------------------------
	// 界面操作相关
	// ---------------------------------------------------------------------------------------

	List forwardItems = null;

	/**
	 * 设置需要转发的列表
	 * 
	 * @param url
	 * @param mimetype
	 */
	public void setForwardList(String url, int mimetype) {
		// Replaces any pending forward with a new one-item list holding an ImageRequestInfo built
		// around the forward JSON for the URL.
		JSONObject json = FileUtils.buildForwardJson(url, 0);
		String cacheUrl = json.toString();
		ImageRequestInfo file = new ImageRequestInfo(cacheUrl, 0, 5, 15, url);
		forwardItems = new ArrayList();
		forwardItems.add(file);

	}

	/**
	 * 判断消息是否过期
	 * 
	 * @param pubDate
	 *            本地消息时间戳
	 * @return
	 */
	public boolean isExpired(String pubDate) {
		// A timestamp that fails to parse counts as not expired. Expired means more than
		// 2592000000 ms (30 days) between now and the parsed time, so a message 31 days old gives
		// true and one 29 days old false.
		long nowTime = AppUtils.now();
		try {
			long pubLongTime = AppUtils.parseDateTime(pubDate);
			if (nowTime - pubLongTime > 2592000000L) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 本地文件是否完整或消息是否未过期
	 * 
	 * @param filePath
	 *            本地路径
	 * @param pubDate
	 *            消息时间戳
	 * @param fileSize
	 *            文件大小
	 * @return true:本地文件完整或消息未过期
	 */
	public boolean needsDownload(String filePath, String pubDate, int fileSize) {
		// True when a complete local copy exists, or else when isExpired says the message is not
		// expired; an unparsable date therefore also gives true.
		return fileExistsWithSize(filePath, fileSize) || !isExpired(pubDate);
	}

	/**
	 * 判断文件是否超过300MB
	 * 
	 * @param filePath
	 * @return
	 */
	public boolean isOversized(String filePath) {
		// File.length() is 0 for a missing file, so a missing path is never oversized; the limit
		// is 300 × 1024 × 1024 = 314572800 bytes, which fits in an int.
		File file = new File(filePath);
		if (file.length() > (3 * 100) * 1024 * 1024) {
			return true;
		}
		return false;
	}

	/**
	 * 文件存在且文件大小已下载完整
	 * 
	 * @param filePath
	 * @param fileSize
	 * @return
	 */
	public boolean fileExistsWithSize(String filePath, int fileSize) {
		// A null path is never complete. The test is >=, so a longer file also counts as complete,
		// and a size of 0 or less accepts any existing file.
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists() && file.length() >= fileSize) {
				return true;
			}
		}
		return false;
	}

	// 更新需要转发图片项的信息
	public void updateForwardMessage(String filename) {
		// Only the first pending item is updated; with no pending items nothing happens.
		if ((forwardItems == null) || (forwardItems.isEmpty()))
			return;
		ImageRequestInfo file = (ImageRequestInfo) forwardItems.get(0);
		// The new image JSON keeps the item's file size, and its last flag is true only when that
		// size is non-zero; the new cache key is taken from the same JSON.
		JSONObject json = FileUtils.buildImageJson(filename, file.getFileSize(), false, file.getFileSize() != 0);
		file.setUrl(json.toString());
		file.setCacheKey(FileUtils.getImageKey(json));
		file.setPath(filename);
	}

	public void setForwardItem(ImageRequestInfo info) {
		// Always replaces the pending list with a fresh one-item list.
		List items = new ArrayList();
		items.add(info);
		setForwardItems(items);
	}

	/**
	 * 设置转发项列表
	 * 
	 * @param items
	 */
	public void setForwardItems(List items) {
		// Stores the caller's list itself, not a copy, so later changes to it, startForWardMulti's
		// additions included, show up on both sides.
		forwardItems = items;
	}

	public void prepareMessageFile(ImageRequestInfo messageFile) {
		try {
			// Only message type 13 is examined; every other type just gets setCancelled(false).
			// Errors such as a bad JSON are printed and swallowed, leaving the item as far as it
			// had been changed.
			if (messageFile.getMsgType() == 13) {
				JSONObject json = new JSONObject(messageFile.getContent());
				String fileId = FileUtils.getOriginalId(json);
				String mimetype = FileUtils.getImageKey(json);
				// Without an original id the item is left as it is apart from setCancelled(false).
				if (TextUtils.isEmpty(fileId)) {
					messageFile.setCancelled(false);
				} else {
					// The high-definition copy is looked up as the original id with the suffix _hd
					// and the JSON's extension without its dot; the last flag is true for chat
					// types 2 and 3.
					String path = FileStorage.getImagePath(NetworkConstants.selfUid, fileId + "_hd", FileUtils.getExtension(json).replace(".", ""), (messageFile.getChatType() == 2) || (messageFile.getChatType() == 3));
					// If that copy exists the item points at it locally, with the image path built
					// from the image key as file name, the original id as cache key and the image
					// key as mime type, and is marked cancelled; otherwise it gets the thumbnail
					// URL, the image key as cache key and no mime type.
					if (FileUtil.exists(path)) {
						String key = FileStorage.getImagePath(NetworkConstants.selfUid, mimetype, FileUtils.getExtension(json).replace(".", ""), (messageFile.getChatType() == 2) || (messageFile.getChatType() == 3));
						messageFile.setFileName(key);
						messageFile.setPath(path);
						// 特殊处理图片转发时获取原图的唯一标识
						messageFile.setCacheKey(fileId);
						messageFile.setMimeType(mimetype);
						messageFile.setCancelled(true);
					} else {
						String url = FileUtils.getThumbUrl(messageFile.getContent());
						messageFile.setUrl(url);
						messageFile.setCacheKey(mimetype);
						messageFile.setMimeType(null);
						messageFile.setCancelled(false);
					}
				}
			} else {
				messageFile.setCancelled(false);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	public void openForwardPicker(Activity activity) {
		// The CmdForward goes into the intent as whatever ObjectStore.store returns. SecEntryMask
		// is 7 when isSecEntryEnabled is true and 4 otherwise, and intentType travels in a Bundle
		// merged in by putExtras.
		final Intent intent = new Intent(activity, SelectRecentlyContactActivity.class);
		final CmdForward selectRequest = new CmdForward();
		intent.putExtra("title", "转发到");
		intent.putExtra("showSelfAsMyComputer", true);
		intent.putExtra("multiSelect", false);
		if (ServerConfig.isSecEntryEnabled())
			intent.putExtra("SecEntryMask", 7);
		else
			intent.putExtra("SecEntryMask", 4);
		intent.putExtra("listItemWithCheckBox", false);
		intent.putExtra("cmd", ObjectStore.getInstance().store(selectRequest));
		intent.putExtra("nonCatTitle", "最近联系人");
		Bundle bundle = new Bundle();
		bundle.putInt("intentType", 1);
		intent.putExtra("showBotList", false);
		intent.putExtra("searchGroup", true);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	public void finishForward(Activity activity) {
		// The activity is finished before finishCallbacks fires with 1, so listeners run after
		// finish was requested.
		activity.finish();
		finishCallbacks.invoke(1);
	}

	public boolean hasForwardItems() {
		return (forwardItems != null) && (!forwardItems.isEmpty());
	}

	/**
	 * The dialog most recently shown by a show method; each new dialog replaces it, and
	 * ForwardClickListener dismisses it through this field.
	 */
	AlertDialog dialog = null;

	public void showGroupDialog(int groupId, String groupName, Activity activity) {
		showGroupDialogImpl(groupId, groupName, activity);
	}

	public void showGroupDialogImpl(int groupId, String groupName, Activity activity) {
		// Nothing is shown with no pending items or a missing or finishing activity; this variant
		// confirms through ForwardClickListener, while showContactDialogImpl uses
		// SendAllClickListener with the same icon.
		if ((!hasForwardItems()) || (activity == null) || (activity.isFinishing()))
			return;
		Bitmap bmp = IMOApp.getInstance().getBitmapById(R.drawable.group_open);
		dialog = DialogUtils.createForwardDialog(activity, bmp, groupName, new ForwardClickListener(this, groupId, activity));
		dialog.setOnDismissListener(new SendDialogDismissListener(this));
		dialog.show();
	}

	public void showContactDialog(int uid, String userName, Activity activity) {
		showContactDialogImpl(uid, userName, activity);
	}

	public void showContactDialogImpl(int uid, String userName, Activity activity) {
		if ((!hasForwardItems()) || (activity == null) || (activity.isFinishing()))
			return;
		Bitmap bmp = IMOApp.getInstance().getBitmapById(R.drawable.group_open);
		dialog = DialogUtils.createForwardDialog(activity, bmp, userName, new SendAllClickListener(this, uid, activity));
		dialog.setOnDismissListener(new SendDialogOnDismissListener(this));
		dialog.show();
	}

	public void showUserDialog(int uid, int corpId, Activity activity) {
		showUserDialogImpl(uid, corpId, activity);
	}

	public void showUserDialogImpl(int uid, int corpId, Activity activity) {
		if (hasForwardItems()) {
			// The name comes from the user manager by uid; a found contact that is the local user
			// gets （我的电脑） appended, and a found contact supplies the gender, which otherwise stays
			// 1 and is passed as gender == 1 to the head-picture loader.
			UserBaseInfo contact = IMOApp.getInstance().getUserManager().getUserInfo(corpId, uid);
			String userName = IMOApp.getInstance().getUserManager().getUserName(uid);
			int gender = 1;
			if (contact != null) {
				userName = contact.getUid() == NetworkConstants.selfUid ? userName + "（我的电脑）" : userName;
				gender = contact.getSex();
			}
			Bitmap bmp = HeadPicLoader.getInstance().loadBitmap(uid, IMOApp.getInstance(), userName, gender == 1);
			// The head bitmap is loaded before this check, so it is fetched even when no dialog
			// ends up shown.
			if ((activity != null) && (!activity.isFinishing())) {
				dialog = DialogUtils.createForwardDialog(activity, bmp, userName, new SendAllWithTypeClickListener(this, uid, corpId, activity));
				dialog.setOnDismissListener(new SendDialogDismissObserver(this));
				dialog.show();
			}
		}
	}

	/**
	 * These two must stay declared before the alias fields below: initializers run in order, and
	 * an alias declared above them would copy null.
	 */
	public CommonDelegate downloadCallbacks = new CommonDelegate(new Class[] { Integer.class, String.class, String.class, Integer.class });
	public CommonDelegate finishCallbacks = new CommonDelegate(new Class[] { Integer.class });

	/**
	 * 是否近期修改过
	 */
	public boolean isRecentlyModified(String uploadDate, String uploadTime) {
		// A parse failure leaves the time at 0, so the age is all of AppUtils.now() and the result
		// is false; date and time are joined with one space before parsing.
		long uploadTimeMillis = 0;
		try {
			uploadTimeMillis = AppUtils.parseDateTime(uploadDate + " " + uploadTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isWithinCacheWindow(uploadTimeMillis);
	}

	public boolean isWithinCacheWindow(long uploadTimeMillis) {
		long currentTimeMillis = AppUtils.now();
		// True when less than cacheExpireMillis has passed: an upload 47 hours ago gives true, 49
		// hours ago false, and a future time gives a negative difference and so true.
		return (currentTimeMillis - uploadTimeMillis) < cacheExpireMillis;
	}

	/* ---- The names other classes call. ---- */

	/** downloadCallbacks under the names the screens bind: (Integer taskId, String key, String localPath, Integer result 0 ok). */
	public CommonDelegate downloadResultEvent = downloadCallbacks;
	public CommonDelegate evt_OnFileDownloadResult = downloadCallbacks;
	public CommonDelegate fileDownloadEvent = downloadCallbacks;
	public CommonDelegate fileDownloadResultEvent = downloadCallbacks;
	public CommonDelegate downloadEvent = downloadCallbacks;
	/** finishCallbacks (Integer 1: the forward ended) under the names the pickers bind. */
	public CommonDelegate evt_OnForWard = finishCallbacks;
	public CommonDelegate forwardEvent = finishCallbacks;

	/**
	 * Downloads url to localPath; the result comes on downloadCallbacks under localPath as the key.
	 * Returns the task id.
	 */
	public int download(String url, int size, String localPath) {
		// The size lands in startSendingFile's nType parameter, and localPath becomes the task
		// key.
		return startSendingFile(url, size, localPath);
	}

	public int dowloadFile(String url, int size, String localPath) {
		return download(url, size, localPath);
	}

	/** A transfer is running under this key (local path, file guid or cache key). */
	public boolean isDownloading(String key) {
		TransferTask task = findTask(key);
		// A finished task still stored in the map does not count as running.
		return task != null && !task.isFinished();
	}

	public boolean isTransferring(String key) {
		return isDownloading(key);
	}

	public boolean isTransferring(String ip, String key) {
		return isDownloading(key);
	}

	/** A transfer is running for this file id or message id. */
	public boolean isTransferring(long id) {
		// The id is first tried as a key string, then matched against the message ids of
		// unfinished tasks.
		if (isDownloading(String.valueOf(id))) {
			return true;
		}
		return findKeyByMsgId(id) != null;
	}

	/** The file is complete locally, or still young enough to be fetched (FileTransferManager's 48 h). */
	public boolean isFileExists(String filePath, String dateTime, int size) {
		// Same test as needsDownload.
		if (fileExistsWithSize(filePath, size)) {
			return true;
		}
		return !isExpired(dateTime);
	}

	/** Starts sending the stored file message of a one-to-one chat. */
	public int startTransfer(int uid, int cid, MessageInfo info, Object callback) {
		// Returns -1 for null; the message id doubles as the scheduler target, which stopTransfer
		// relies on.
		if (info == null) {
			return -1;
		}
		return startUploadRecord(uid, cid, info, info.getMsgId());
	}

	/** Stops the transfer of the message; it can be resumed later (resumeDownload/resumeUpload). */
	public void pauseTransfer(int chatId, long msgId) {
		// Pause and cancel both drop the task entry, so a later resume creates a new task with a
		// new id.
		stopTransfer(chatId, msgId);
	}

	public void cancelTransfer(int chatId, long msgId) {
		stopTransfer(chatId, msgId);
	}

	private void stopTransfer(int chatId, long msgId) {
		// Only an unfinished task with this message id yields a key; without one nothing is
		// cancelled.
		String key = findKeyByMsgId(msgId);
		if (key == null) {
			return;
		}
		TransferTask task = findTask(key);
		long target;
		// The target is rebuilt from the task type to match the one used at start: type 2 from
		// resumeDownload, type 3 from resumeUpload, and any other type falls back to the message
		// id.
		if (task != null && task.getType() == 2) {
			target = 3L << 32 | chatId;
		} else if (task != null && task.getType() == 3) {
			target = 2L << 32 | chatId;
		} else {
			target = msgId;
		}
		cancelTask(target, key);
	}

	private String findKeyByMsgId(long msgId) {
		// Linear scan returning the first unfinished match; ConcurrentHashMap iteration does not
		// throw if callbacks change the map meanwhile.
		for (Object e : downloadingTasks.entrySet()) {
			Map.Entry entry = (Map.Entry) e;
			TransferTask task = (TransferTask) entry.getValue();
			if (task.getMsgId() == msgId && !task.isFinished()) {
				return (String) entry.getKey();
			}
		}
		return null;
	}

	/* The forward pickers: show the confirm dialog for the chosen target. */
	public void forwardToUser(int uid, int cid, Activity activity) {
		// Users go to showUserDialog, groups to showContactDialog and sessions to showGroupDialog,
		// so each target kind gets its own click listener.
		showUserDialog(uid, cid, activity);
	}

	public void forwardTo(int uid, int cid, Activity activity) {
		showUserDialog(uid, cid, activity);
	}

	public void forwardToGroup(int groupId, String name, Activity activity) {
		showContactDialog(groupId, name, activity);
	}

	public void forwardToSession(int sessionId, String name, Activity activity) {
		showGroupDialog(sessionId, name, activity);
	}

	public void forWardSingleDialogue(int uid, int cid, Activity activity) {
		showUserDialog(uid, cid, activity);
	}

	public void forWardSingleDialogueMulti(int uid, int cid, Activity activity) {
		showUserDialog(uid, cid, activity);
	}

	public void forWardQGroupDialogueMulti(int groupId, String name, Activity activity) {
		showContactDialog(groupId, name, activity);
	}

	public void forWardSessionDialogueMulti(int sessionId, String name, Activity activity) {
		showGroupDialog(sessionId, name, activity);
	}

	/** Resumes the download of a group / session file message (resumeDownload). */
	public int downloadQGroupFile(int groupId, long clientMsgId) {
		// Group and session files both go through resumeDownload.
		return resumeDownload(groupId, clientMsgId);
	}

	public int downloadSessionFile(int sessionId, long clientMsgId) {
		return resumeDownload(sessionId, clientMsgId);
	}

	/* ---- Forwarding FileForWardItems (the chat controllers' names). ---- */

	/**
	 * The forward record of a chat message: the message JSON as the URL field, the client id as
	 * the timestamp, the chat type as the sample size, the message type as the max size (the
	 * fields sendForwardMsg reads) and the local file as the path.
	 */
	static ImageRequestInfo toRequest(com.elretor.common.FileForWardItem item) {
		return new ImageRequestInfo(item.getFullMsg(), item.getClientMsgId(), item.getChatType(), item.getMsgType(),
				item.getFilePath());
	}

	public void setForWordItem(com.elretor.common.FileForWardItem item) {
		// A null item leaves the pending list untouched.
		if (item != null) {
			setForwardItem(toRequest(item));
		}
	}

	public void setForWordMultiItem(List<com.elretor.common.FileForWardItem> items) {
		// A null list still replaces the pending forward with an empty list, which hasForwardItems
		// reports as nothing to forward.
		List list = new ArrayList();
		if (items != null) {
			for (com.elretor.common.FileForWardItem item : items) {
				list.add(toRequest(item));
			}
		}
		setForwardItems(list);
	}

	/** Adds one more item to the pending forward. */
	public void startForWardMulti(com.elretor.common.FileForWardItem item) {
		if (item == null) {
			return;
		}
		// Appends to the current list, which may be a list a caller passed to setForwardItems.
		if (forwardItems == null) {
			forwardItems = new ArrayList();
		}
		forwardItems.add(toRequest(item));
	}

	/** Opens the forward-target picker for the pending items. */
	public void startForWard(Activity activity) {
		openForwardPicker(activity);
	}

	public void startForWard(Activity activity, com.elretor.common.FileForWardItem item) {
		setForWordItem(item);
		openForwardPicker(activity);
	}

	/** The picker was left without choosing: the pending items are dropped. */
	public void cancelAndBackForWord(Activity activity) {
		// With the list gone hasForwardItems is false, so the show methods do nothing until items
		// are set again.
		forwardItems = null;
		if (activity != null) {
			activity.finish();
		}
	}

	public void forWardQGroupDialogue(int groupId, String name, Activity activity) {
		showContactDialog(groupId, name, activity);
	}

	public void forWardSessionDialogue(int sessionId, String name, Activity activity) {
		showGroupDialog(sessionId, name, activity);
	}

	/** Whether the file is past the keep time (isExpired). */
	public boolean isfileExceed(String date) {
		return isExpired(date);
	}

	public boolean isFileTooLarge(String path) {
		return isOversized(path);
	}

	/** Cancels the transfer stored under the guid (cancelTask). */
	public void cancelFileTaskByGuid(long targetId, String guid) {
		cancelTask(targetId, guid);
	}

	/* ---- Forwarding chosen chat messages (the chat controllers' warnFileStatus). ---- */

	/** Prepares one chosen message for forwarding (prepareMessageFile). */
	public void addRequest(ImageRequestInfo info) {
		// A null info is ignored; the item is changed in place and not added to the pending list.
		if (info != null) {
			prepareMessageFile(info);
		}
	}

	public void queueTransfer(ImageRequestInfo info) {
		addRequest(info);
	}

	/** The chosen messages become the pending forward. */
	public void enqueueAll(List items) {
		// The list is stored as passed; see setForwardItems.
		setForwardItems(items);
	}

	public void queueTransfers(List items) {
		setForwardItems(items);
	}

	public void setRequests(List items) {
		setForwardItems(items);
	}

	/** Opens the forward-target picker for the pending messages. */
	public void flush(Activity activity) {
		openForwardPicker(activity);
	}

	public void resumeTransfers(Activity activity) {
		openForwardPicker(activity);
	}

	public void openPreview(Activity activity) {
		openForwardPicker(activity);
	}
}
