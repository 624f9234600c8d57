/*
 * Copies a chosen image into the app's per-chat image folder and, unless it is a GIF or already in
 * that folder, compresses it with its EXIF rotation. It then moves the result to a file named
 * after its MD5 and records it as an image message in a single, group or temporary group chat.
 * DoWork runs the steps in order, and they share the filePath field: copyStreamToFile sets it,
 * readOrientation and compressImage read it, cacheFile moves the output, and sendMessage stores
 * the message and fires the callbacks. Any failure sets the cancel flag and stops the task; a
 * completed run sets the finish flag.
 */
package com.elretor.task2;

import android.content.ContentResolver;
import android.media.ExifInterface;
import android.net.Uri;

import com.elretor.common.ImageCompressor;
import com.elretor.global.IMOApp;
import com.elretor.message.model.MessageInfo;
import com.elretor.message.model.RecentChatItem;
import com.elretor.message.model.RecentGroupItem;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BaseTask;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;
import com.elretor.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMediaSender extends BaseTask {

	private String sourcePath;
	private int messageId;
	private int chatType;
	private int mediaType;
	/**
	 * Is "single" for chatType 1 and "group" for 2 and 3. For any other chatType it stays null, so
	 * the folder comparisons are made against a path ending in "null".
	 */
	private String folderName;
	/**
	 * Is the working image path shared by the steps of DoWork. It is cleared when the copy fails
	 * and again after the message is sent.
	 */
	private String filePath;
	private ContentResolver resolver;
	private boolean isGroup;

	public ChatMediaSender(String sourcePath, int messageId, int meidaType,
			int chatType) {
		this.sourcePath = sourcePath;
		// The resolver is fetched here so that copyStreamToFile can open the source through it.
		this.resolver = IMOApp.getInstance().getContentResolver();
		// Any chatType outside 1 to 3 keeps isGroup false and leaves folderName unset; sendMessage
		// then matches no case and stores nothing.
		this.isGroup = false;
		this.messageId = messageId;
		this.chatType = chatType;
		this.mediaType = meidaType;
		switch (chatType) {
		case 1:
			this.isGroup = false;
			folderName = "single";
			break;
		case 2:
			this.isGroup = true;
			folderName = "group";
			break;
		case 3:
			this.isGroup = true;
			folderName = "group";
			break;
		}
	}

	@Override
	public int DoWork() {
		// A null or blank path skips every step and goes straight to the finish flag, so nothing
		// is sent. DoWork returns 0 on every path; the outcome is only in the cancel and finish
		// flags.
		if (sourcePath != null && !"".equals(sourcePath.trim())) {
			String destPath = null;
			// Seeding filePath with the source matters when the source already sits in the chat
			// folder. In that case copyStreamToFile returns true without copying, and the later
			// steps read the source itself.
			filePath = sourcePath;
			boolean res = copyStreamToFile(sourcePath);
			if (!res) {
				this.filePath = null;
				SetCancelFlag(true);
				return 0;
			}
			if (filePath != null) {
				// The extension comes from the source, because the copy keeps it. The check is
				// case-sensitive, so a name ending in ".GIF" is compressed.
				if (!filePath.endsWith(".gif")) {
					// The orientation must be read before compressImage runs, because
					// compressImage deletes the file at filePath.
					int orientationValue = readOrientation(0);
					// String.subSequence returns a String, so equals compares text here. Example:
					// a source at imageDir + "/group/a.jpg" with folderName "group" matches, and
					// the file is used as it is.
					CharSequence tempPath = sourcePath.subSequence(0,
							sourcePath.lastIndexOf("/"));
					if (!tempPath.equals(FileStorage.imageDir + File.separator
							+ folderName)) {
						try {
							destPath = compressImage(orientationValue);
							if (destPath == null) {
								SetCancelFlag(true);
								return 0;
							}
						} catch (IOException e) {
							e.printStackTrace();
							SetCancelFlag(true);
							return 0;
						}
					} else {
						destPath = filePath;
					}
				} else {
					destPath = filePath;
				}
				// When the source was already in the chat folder, destPath is the source itself,
				// so cacheFile moves that file.
				String finalPath = cacheFile(destPath);
				sendMessage(finalPath);
				filePath = null;
			}
		}
		setFinishFlag(true);
		return 0;
	}
	

	/**
	 * Names the target by the MD5 of the file content plus its extension, under the current uid
	 * and the isGroup flag. If a file with that name already exists, the rename is skipped and the
	 * existing path is returned. The path is returned whatever renameTo reports.
	 */
	private String cacheFile(String destPath) {
		File file = new File(destPath);
		String oldNmae = Md5Util.md5OfFile(file);
		String filePath = FileStorage
				.getMediaPath(NetworkConstants.uid, oldNmae,
						isGroup,
						FileUtil.getExtension(destPath));
		File newFile = new File(filePath);
		if (!newFile.exists()) {
			file.renameTo(newFile);
		}
		return filePath;
	}

	/**
	 * Compresses the copied image into a new file and deletes the copy.
	 */
	private String compressImage(int orientationValue) throws IOException {
		// The new file is named from messageId, so each message gets its own compressed output.
		String destPath = FileStorage.newImageFile(messageId, isGroup);
		Vector data = ImageCompressor.compressImage(filePath,
				FileStorage.ensureFile(destPath), orientationValue);
		// The copy is deleted before the result is checked, so it is gone on both success and
		// failure.
		FileStorage.deleteRecursively(new File(filePath));
		// A null result from the compressor is the only failure signal used here. DoWork then
		// cancels the task.
		if (data == null)
			return null;
		return destPath;
	}

	/**
	 * Copies the file into the chat image folder unless it is already there.
	 */
	private boolean copyStreamToFile(String tempFilePath) {
		InputStream is = null;
		FileOutputStream fos = null;
		boolean copyResult = false;
		try {
			// A path without "/" makes lastIndexOf return -1, and subSequence(0, -1) throws. The
			// catch below turns that into false, which cancels the task.
			CharSequence sequence = tempFilePath.subSequence(0,
					tempFilePath.lastIndexOf("/"));
			if (!sequence
					.equals(FileStorage.imageDir + File.separator + folderName)) {
				// The new path keeps the source extension, taken from the last ".". A name with no
				// "." makes substring(-1) throw, which also yields false.
				filePath = FileStorage.newImagePath(messageId, isGroup,
						tempFilePath.substring(tempFilePath.lastIndexOf(".")));
			} else {
				// Returns before any stream is opened. filePath keeps the source path that DoWork
				// set.
				return true;
			}
			File grayImageFile = FileStorage.ensureFile(filePath);
			if (grayImageFile == null)
				return false;
			Uri uri = Uri.parse("file://" + tempFilePath);
			is = resolver.openInputStream(uri);
			// An empty or unopenable stream yields false, which cancels the task. The stream is
			// read until its end, writing only the bytes each read returned.
			if (is != null) {
				fos = new FileOutputStream(grayImageFile);
				byte[] buf = new byte[8192];
				int len;
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
					copyResult = true;
				}
				fos.flush();
			} else {
				copyResult = false;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// When fos was opened, is is also non-null. Both are closed here and is is nulled so
			// that the next block skips it. If fos never opened, only the next block runs and
			// closes is on its own.
			if (fos != null) {
				try {
					fos.close();
					is.close();
					is = null;
					fos = null;
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}

			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
		}
		return copyResult;
	}

	/**
	 * Each case asks its own manager to store the image, then builds a list item and its ImgMsg
	 * from the stored record's JSON. It then fires chatItemAdded, recentChanged and a
	 * branch-specific saved callback. An exception inside that try skips the callbacks after it,
	 * and it is only printed.
	 */
	private void sendMessage(String finalPath) {
		switch (chatType) {
		case 1:
			MessageInfo info = IMOApp.getInstance().getMessageManager()
					.addImageMessage(finalPath, mediaType, messageId, true, false);
			final MsgListItem item = new MsgListItem();
			item.setMsgId(info.getClientMsgId());
			item.setGuid(info.getMsgGuid());
			item.setChatType(1);
			item.setMsgType(info.getReCallFlag() == 1 ? 11
					: info.getType());
			item.setDirection(info.getDirection());
			item.setDate(info.getDate());
			item.setTime(info.getTime());
			item.setMsgJson(info.getText());
			item.setSelected(info.getIsRead() == 0 ? false : true);
			item.setUid(NetworkConstants.uid);
			item.setCid(NetworkConstants.cid);
			String textJson = info.getText();
			JSONObject obj = FileUtils.parseJson(textJson);
			textJson = FileUtils.toMsgJson(obj);
			// This replaces the raw text set a few lines earlier with the toMsgJson form of the
			// same JSON.
			item.setMsgJson(textJson);
			MsgListItem.ImgMsg imageMsg = item.new ImgMsg();
			String originMd5 = FileUtils.getOriginMd5(obj);

			imageMsg.setOriginMd5(originMd5);
			String imageGuid = FileUtils.getGuid(obj);
			imageMsg.setGuid(imageGuid);
			String imageExt = FileUtils.getExt(obj);
			imageMsg.setExt(imageExt);
			String imageMd5 = FileUtils.getMd5(obj);
			imageMsg.setMd5(imageMd5);
			String path = FileUtils.getLocalPath(obj);
			imageMsg.setLocalPath(path);
			// The local path from the JSON is replaced by one built with the same getMediaPath
			// scheme as cacheFile, from the JSON's md5. Single chats use the uid and false; the
			// group branches use the group id and true.
			path = FileStorage.getMediaPath(NetworkConstants.uid, imageMd5,
					false, imageExt);
			imageMsg.setLocalPath(path);
			textJson = info.getText();
			// The text is parsed again and the image guid is overwritten with the thumb id. If
			// getThumbId throws, the guid ends up null.
			obj = FileUtils.parseJson(textJson);
			String thumbId = null;
			try {
				thumbId = FileUtils.getThumbId(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageMsg.setGuid(thumbId);
			item.setImgMsg(imageMsg);
			File file = new File(path);
			// The failure code becomes a list status: 4 gives 1, 3 gives 0 if the cached file
			// exists and 5 if it does not, and any other nonzero code gives 2. A code of 0 leaves
			// the item's default status.
			if (info.getIsFailed() == 4) {
				item.setStatus(1);
			} else if (info.getIsFailed() == 3) {
				if (file.exists()) {
					item.setStatus(0);
				} else {
					item.setStatus(5);
				}
			} else if (info.getIsFailed() != 0) {
				item.setStatus(2);
			}
			try {
				CallbackRegistry.getInstance().chatItemAdded
						.execute(new Object[] { item });
				CallbackRegistry.getInstance().recentChanged
						.execute(new Object[] { toRecentMedia(item) });
				CallbackRegistry.getInstance().singleMessageSaved
						.execute(new Object[] { info });
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			RecentChatItem recent = IMOApp.getInstance().getGroupMessageManager()
					.addImageMessage(finalPath, messageId, true, false);
			final MsgListItem itemGroup = new MsgListItem();
			itemGroup.setMsgId(recent.getClientMsgId());
			itemGroup.setGuid(recent.getMsgGuid());
			itemGroup.setChatType(2);
			itemGroup.setMsgType(recent.getRecallFlag() == 1 ? 11
					: recent.getType());
			itemGroup.setDirection(recent.getDirection());
			itemGroup.setDate(recent.getDate());
			itemGroup.setTime(recent.getTime());
			itemGroup.setMsgJson(recent.getText());
			itemGroup.setSelected(recent.getIsRead() == 0 ? false : true);
			itemGroup.setUid(recent.getUid());
			itemGroup.setCid(recent.getCid());
			textJson = recent.getText();
			obj = FileUtils.parseJson(textJson);
			textJson = FileUtils.toMsgJson(obj);
			itemGroup.setMsgJson(textJson);
			// Group records map status 0 to 0 and 1 to 2; every other value becomes 1.
			switch (recent.getStatus()) {
			case 0:
				itemGroup.setStatus(0);
				break;
			case 1:
				itemGroup.setStatus(2);
				break;
			default:
				itemGroup.setStatus(1);
				break;
			}

			imageMsg = itemGroup.new ImgMsg();
			originMd5 = FileUtils.getOriginMd5(obj);

			imageMsg.setOriginMd5(originMd5);
			imageGuid = FileUtils.getGuid(obj);
			imageMsg.setGuid(imageGuid);
			imageExt = FileUtils.getExt(obj);
			imageMsg.setExt(imageExt);
			imageMd5 = FileUtils.getMd5(obj);
			imageMsg.setMd5(imageMd5);
			path = FileUtils.getLocalPath(obj);
			imageMsg.setLocalPath(path);
			path = FileStorage.getMediaPath(recent.getGroupId(), imageMd5, true,
					imageExt);
			imageMsg.setLocalPath(path);
			textJson = recent.getText();
			obj = FileUtils.parseJson(textJson);
			thumbId = null;
			try {
				thumbId = FileUtils.getThumbId(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageMsg.setGuid(thumbId);
			itemGroup.setImgMsg(imageMsg);
			try {
				CallbackRegistry.getInstance().chatItemAdded
						.execute(new Object[] { itemGroup });
				CallbackRegistry.getInstance().recentChanged
						.execute(new Object[] { toRecentGroup(itemGroup) });
				CallbackRegistry.getInstance().groupMessageSaved
						.execute(new Object[] { recent });
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			RecentGroupItem recentGroup = IMOApp.getInstance().getTempGroupMessageManager()
					.addImageMessage(finalPath, messageId, true, false);
			final MsgListItem item2 = new MsgListItem();
			item2.setMsgId(recentGroup.getClientMsgId());
			item2.setGuid(recentGroup.getMsgGuid());
			item2.setChatType(3);
			item2.setMsgType(recentGroup.getRecallFlag() == 1 ? 11
					: recentGroup.getType());
			item2.setDirection(recentGroup.getDirection());
			item2.setDate(recentGroup.getDate());
			item2.setTime(recentGroup.getTime());
			item2.setMsgJson(recentGroup.getText());
			item2.setSelected(recentGroup.getIsRead() == 0 ? false : true);
			item2.setUid(recentGroup.getUid());
			item2.setCid(recentGroup.getCid());
			textJson = recentGroup.getText();
			obj = FileUtils.parseJson(textJson);
			textJson = FileUtils.toMsgJson(obj);
			item2.setMsgJson(textJson);
			// The status mapping is the same as in the group branch.
			switch (recentGroup.getStatus()) {
			case 0:
				item2.setStatus(0);
				break;
			case 1:
				item2.setStatus(2);
				break;
			default:
				item2.setStatus(1);
				break;
			}

			imageMsg = item2.new ImgMsg();
			originMd5 = FileUtils.getOriginMd5(obj);

			imageMsg.setOriginMd5(originMd5);
			imageGuid = FileUtils.getGuid(obj);
			imageMsg.setGuid(imageGuid);
			imageExt = FileUtils.getExt(obj);
			imageMsg.setExt(imageExt);
			imageMd5 = FileUtils.getMd5(obj);
			imageMsg.setMd5(imageMd5);
			path = FileUtils.getLocalPath(obj);
			imageMsg.setLocalPath(path);
			path = FileStorage.getMediaPath(recentGroup.getGroupId(), imageMd5, true,
					imageExt);
			imageMsg.setLocalPath(path);
			textJson = recentGroup.getText();
			obj = FileUtils.parseJson(textJson);
			thumbId = null;
			try {
				thumbId = FileUtils.getThumbId(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageMsg.setGuid(thumbId);
			item2.setImgMsg(imageMsg);

			try {
				CallbackRegistry.getInstance().chatItemAdded
						.execute(new Object[] { item2 });
				CallbackRegistry.getInstance().recentChanged
						.execute(new Object[] { toRecentSingle(item2) });
				CallbackRegistry.getInstance().tempGroupMessageSaved
						.execute(new Object[] { recentGroup });
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Saves the entry before returning it. Here the save is wrapped in try, so a failed save still
	 * returns the entry. In toRecentGroup and toRecentMedia the exception reaches sendMessage's
	 * catch instead, which skips the saved callback.
	 */
	public RecentMessageItem toRecentSingle(MsgListItem item) {
		RecentMessageItem recentItem = new RecentMessageItem(
				5, NetworkConstants.cid,
				NetworkConstants.uid, messageId, 1,
				item.getMsgJson(), item.getDate(), item.getTime(),
				item.getMsgType(), 2, item.getMsgFlag(),
				item.getMsgId());
		RecentGroupItem messageInfo = this.buildSingleMessage(item);
		recentItem.visible = true;
		recentItem.setCount(4);
		recentItem.setData(messageInfo);
		try {
			IMOApp.getInstance().getRecentManager().saveRecent(recentItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// setType2 runs after saveRecent, so the saved entry does not get this value.
		// toRecentMedia sets it before saving.
		recentItem.setType2(0);
		return recentItem;
	}

	private RecentGroupItem buildSingleMessage(MsgListItem item) {
		RecentGroupItem info = new RecentGroupItem(messageId,
				NetworkConstants.cid, NetworkConstants.uid, item.getMsgJson(),
				item.getDate(), item.getTime(), item.getMsgType(),
				1, 4,
				1, MessageInfo.NO_ID, 0, item.getGuid(),
				2, "", item.getPlainTxt(),
				item.getDirection(), (int) NetworkConstants.sessionVersion);
		// The client and server message ids both take the list item's message id.
		info.setClientMsgId(item.getMsgId());
		info.setSrvMsgId(item.getMsgId());
		return info;
	}

	public RecentMessageItem toRecentGroup(MsgListItem item) {
		RecentMessageItem recentItem = new RecentMessageItem(
				3, NetworkConstants.cid,
				NetworkConstants.uid, messageId, 1,
				item.getMsgJson(), item.getDate(), item.getTime(),
				item.getMsgType(), 2, item.getMsgFlag(),
				item.getMsgId());
		RecentChatItem messageInfo = this.buildGroupMessage(item);
		recentItem.visible = true;
		recentItem.setData(messageInfo);
		recentItem.setCount(4);
		IMOApp.getInstance().getRecentManager().saveRecent(recentItem);
		recentItem.setType2(0);
		return recentItem;
	}

	private RecentChatItem buildGroupMessage(MsgListItem item) {
		RecentChatItem info = new RecentChatItem(messageId,
				NetworkConstants.cid, NetworkConstants.uid, item.getMsgJson(),
				item.getDate(), item.getTime(), item.getMsgType(),
				1, 4,
				1, MessageInfo.NO_ID, 0, item.getGuid(),
				2, "", item.getPlainTxt(),
				item.getDirection(), (int) NetworkConstants.sessionVersion);
		// As in buildSingleMessage, both ids take the item's message id.
		info.setClientMsgId(item.getMsgId());
		info.setSrvMsgId(item.getMsgId());
		return info;
	}

	/**
	 * Used for single chats. The recent entry is keyed by mediaType and messageId and carries the
	 * item's direction. Its payload is a MessageInfo built from the list item.
	 */
	public RecentMessageItem toRecentMedia(MsgListItem item) {
		RecentMessageItem recentItem = new RecentMessageItem(
				1, mediaType, messageId,
				0, item.getDirection(),
				item.getMsgJson(), item.getDate(), item.getTime(),
				item.getMsgType(), 2, item.getMsgFlag(),
				item.getMsgId());
		MessageInfo messageInfo = this.buildMediaMessage(item);
		recentItem.visible = true;
		recentItem.setType2(0);
		recentItem.setCount(4);
		recentItem.setData(messageInfo);
		IMOApp.getInstance().getRecentManager().saveRecent(recentItem);
		return recentItem;
	}

	/**
	 * Builds the single chat message record for the given item.
	 */
	private MessageInfo buildMediaMessage(MsgListItem item) {
		MessageInfo info = new MessageInfo(messageId, mediaType,
				item.getDate(), item.getTime(), item.getMsgJson(),
				item.getMsgType(), MessageInfo.NO_ID,
				1, 4,
				1, item.getGuid(), item.getMsgFlag(),
				item.getNotice(), item.getPlainTxt(), item.getDirection());
		info.setClientMsgId(item.getMsgId());
		// The server id is copied from the client id that was just set, so both equal
		// item.getMsgId().
		info.setSrvMsgId(info.getClientMsgId());
		return info;
	}

	/**
	 * Maps the EXIF orientation of the file to a rotation in degrees.
	 */
	private int readOrientation(int endVal) {
		try {
			// endVal comes back unchanged for any orientation other than the three rotations,
			// including a missing tag (read as 0). It is also unchanged if ExifInterface throws.
			// Example: ORIENTATION_ROTATE_270 gives 270, and ORIENTATION_NORMAL gives the 0 that
			// DoWork passes in.
			ExifInterface exif = new ExifInterface(filePath);
			int orientationValue = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 0);

			if (orientationValue == ExifInterface.ORIENTATION_ROTATE_90) {
				endVal = 90;
			} else if (orientationValue == ExifInterface.ORIENTATION_ROTATE_180) {
				endVal = 180;
			} else if (orientationValue == ExifInterface.ORIENTATION_ROTATE_270) {
				endVal = 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return endVal;
	}

}
