/*
 * Reads a chat's whole stored history from ChatDataManager for a one-to-one chat, a group or a
 * session, keeps only the messages of one type code, converts them to ChatMessage through the
 * matching dialogue controller and returns them in reverse store order. Image lists (type 13) are
 * further pruned to entries that still have a local file or a URL. Every history read first asks
 * the store for a count and then fetches that many rows from offset 0. The rest of the class
 * forwards chosen messages to a BaseChatSender, drives FileTransferManager and fires delete events
 * through the event registries. Many public methods are aliases that delegate unchanged.
 */
package com.elretor.corp;

import android.content.Context;
import android.text.TextUtils;

import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.message.model.MessageInfo;
import com.elretor.message.model.RecentChatItem;
import com.elretor.message.model.RecentGroupItem;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.module.chat.message.ChatMessageLoader;
import com.elretor.module.chat.message.GroupDialogueController;
import com.elretor.module.chat.message.SessionDialogueController;
import com.elretor.module.chat.message.SingleDialogueController;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHistoryLoader extends DbLoadLogic{

	/**
	 * Returns the one-to-one chat's stored message count, or 0 if the store call throws; the load
	 * methods use this count as the fetch limit.
	 */
	private int countMessages(Integer uid) {
		int menssageCount = 0;
		try {
			menssageCount = ChatDataManager.getInstance().getSingleMessageCount(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return menssageCount;
	}

	/**
	 * Same pattern over getGroupMessageCount: 0 when the call throws, which makes the following
	 * group load fetch nothing.
	 */
	private int countVoiceMessages(Integer uid) {
		int menssageCount = 0;
		try {
			menssageCount = ChatDataManager.getInstance().getGroupMessageCount(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return menssageCount;
	}
	
	/**
	 * Session message count, with the same 0 fallback on any exception.
	 */
	private int countFileMessages(Integer id) {
		int menssageCount = 0;
		try {
			menssageCount = ChatDataManager.getInstance().getSessionMessageCount(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return menssageCount;
	}
	
	/**
	 * Session message count limited to one key, with the same 0 fallback; loadMessagesByKey uses
	 * it to size its fetch.
	 */
	private int countMessagesByKey(Integer uid, String key) {
		int menssageCount = 0;
		try {
			menssageCount = ChatDataManager.getInstance().getSessionMessageCountByKey(uid, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return menssageCount;
	}
	
	/**
	 * 取出该会话的全部消息
	 */
	private ArrayList loadMessages(Integer id) {
		// The count is read first and passed as the fetch limit, so one query returns the whole
		// history; if the fetch throws, the empty pre-sized list is returned rather than null.
		int menssageCount = countMessages(id);
		ArrayList datas = new ArrayList(menssageCount);
		try {
			datas = ChatDataManager.getInstance().getSingleMessages(id, 0, menssageCount, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Loads every group message the same way: count first, then rows from offset 0 up to that
	 * count, and an empty list if the fetch throws.
	 */
	private ArrayList loadVoiceMessages(Integer uid) {
		int menssageCount = countVoiceMessages(uid);
		ArrayList datas = new ArrayList(menssageCount);
		try {
			datas = ChatDataManager.getInstance().getGroupMessages(uid, 0, menssageCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * Loads every session message the same way, with an empty list on failure.
	 */
	private ArrayList loadFileMessages(Integer id) {
		int messageCount = countFileMessages(id);
		ArrayList datas = new ArrayList(messageCount);
		try {
			datas = ChatDataManager.getInstance().getSessionMessages(id, 0, messageCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	
	/**
	 * Returns null when the controller is null or the store yields null; otherwise keeps type 15
	 * messages, converts them and reverses them.
	 */
	public ArrayList getPhotoMessages(int gid, SingleDialogueController dialogue) {
		if(dialogue == null) {
			return null;
		}
		ArrayList oriDatas = loadMessages(gid);
		if(oriDatas == null) {
			return null;
		}
		ArrayList cacheDatas = new ArrayList(oriDatas.size());
		for (int i = 0; i < oriDatas.size(); i++) {
			MessageInfo messageInfo = (MessageInfo) oriDatas.get(i);
			// A recall flag of 1 forces the type to 11, so a recalled message is dropped even when
			// its stored type is 15; the same remap guards the single-chat and key-based image
			// filters.
			int type = messageInfo.getReCallFlag()==1 ? 11: messageInfo.getType();
			if (type == 15) {
				cacheDatas.add(oriDatas.get(i));
			}
		}
		
		cacheDatas = convertSingleMessages(cacheDatas, dialogue);
		return reverseList(cacheDatas);
	}
	
	/**
	 * Keeps type 13 messages whose text gives a file type of -1 from DialogueUtils.getFileType,
	 * converts them, then prunes entries with no source.
	 */
	public ArrayList getVideoMessages(int uid, SingleDialogueController dialogue) {
		if(dialogue == null) {
			return null;
		}
		ArrayList oriDatas = loadMessages(uid);
		if(oriDatas == null) {
			return null;
		}
		ArrayList cacheDatas = new ArrayList(oriDatas.size());
		for (int i = 0; i < oriDatas.size(); i++) {
			MessageInfo messageInfo = (MessageInfo) oriDatas.get(i);
			int type = messageInfo.getReCallFlag()==1 ? 11: messageInfo.getType();
			if (type == 13
					&& DialogueUtils.getFileType(messageInfo.getText()) == -1) {
				cacheDatas.add(oriDatas.get(i));
			}
		}
		
		cacheDatas = convertSingleMessages(cacheDatas, dialogue);
		// After conversion, an entry is removed when no file exists at its image's local path and
		// its image URL is empty, so each listed image has at least one source to show.
		Iterator<ChatMessage> iterator =cacheDatas.iterator();
		while(iterator.hasNext()){
			ChatMessage chatMessage = iterator.next();
			String imgPath = chatMessage.getImgMsg().getLocalPath();
			File file=  new File(imgPath);
			if(!file.exists() && TextUtils.isEmpty(chatMessage.getImgMsg().getUrl())){
				iterator.remove();
			}
		}
		return reverseList(cacheDatas);
	}
	
	/**
	 * Keeps type 12 messages whose text parses as JSON with a non-empty link URL; text that fails
	 * to parse is logged and skipped, not returned.
	 */
	public ArrayList getLinkMessages(int gid, SingleDialogueController dialogue) {
		if(dialogue == null) {
			return null;
		}
		ArrayList oriDatas = loadMessages(gid);
		if(oriDatas == null) {
			return null;
		}
		ArrayList cacheDatas = new ArrayList(oriDatas.size());
		for (int i = 0; i < oriDatas.size(); i++) {
			MessageInfo messageInfo = (MessageInfo) oriDatas.get(i);
			int type = messageInfo.getReCallFlag()==1 ? 11: messageInfo.getType();
			if (type == 12) {
				try {
					JSONObject jsonObj = new JSONObject(messageInfo
							.getText());
					if (!TextUtils.isEmpty(FileUtils.getLinkUrl(jsonObj)))
						cacheDatas.add(oriDatas.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		cacheDatas = convertSingleMessages(cacheDatas, dialogue);
		return reverseList(cacheDatas);
	}
	
	/**
	 * Converts each MessageInfo through the controller in input order; a message whose conversion
	 * throws JSONException is left out, so the result can be shorter than the input.
	 */
	private ArrayList convertSingleMessages(ArrayList messageInfos, SingleDialogueController dialogue) {
		ArrayList chatMessages = new ArrayList(messageInfos.size());
		for (MessageInfo messageInfo : (ArrayList<MessageInfo>) messageInfos) {
			try {
				chatMessages.add(dialogue.toChatMessage(messageInfo));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return chatMessages;
	}
	
	/**
	 * Group variant: compares the raw type with no recall remap, and also requires the recall flag
	 * to equal exactly 2, so items with flag 0 or 1 are both left out.
	 */
	public ArrayList getPhotoRecords(int gid, GroupDialogueController dialogue) {
		if(dialogue == null) {
			return null;
		}
		ArrayList oriDatas = loadVoiceMessages(gid);
		if(oriDatas == null) {
			return null;
		}
		ArrayList cacheDatas = new ArrayList(oriDatas.size());
		for (int i = 0; i < oriDatas.size(); i++) {
			RecentChatItem messageInfo = (RecentChatItem) oriDatas.get(i);
			int type = messageInfo.getType();
			int isSend = messageInfo.getReCallFlag();
			if (type == 15 && isSend == 2) {
				cacheDatas.add(oriDatas.get(i));
			}
		}

		cacheDatas = convertGroupMessages(cacheDatas, dialogue);
		return reverseList(cacheDatas);
	}
	
	
	/**
	 * The fetch limit is the group's total count, not a count for the key, so every row matching
	 * the key fits in one fetch.
	 */
	public ArrayList loadMessagesForKey(int gid, String key) {
		int menssageCount = countVoiceMessages(gid);
		ArrayList datas = new ArrayList(menssageCount);
		try {
			datas = ChatDataManager.getInstance().getGroupMessagesByKey(key, gid, 0, menssageCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * Filters the key-matched group rows to type 13 with file type -1 (recall flag 1 remapped
	 * out), converts them and drops entries with neither a local file nor a URL.
	 */
	public ArrayList getPhotoRecordsForKey(int gid, String key,
			GroupDialogueController dialogue) {
		if(dialogue == null) {
			return null;
		}
		ArrayList oriDatas = loadMessagesForKey(gid, key);
		if(oriDatas == null) {
			return null;
		}
		ArrayList cacheDatas = new ArrayList(oriDatas.size());
		for (int i = 0; i < oriDatas.size(); i++) {
			RecentChatItem messageInfo = (RecentChatItem) oriDatas.get(i);
			int type = messageInfo.getReCallFlag()==1 ? 11: messageInfo.getType();
			if ( type == 13
					&& DialogueUtils.getFileType(messageInfo.getText()) == -1) {
				cacheDatas.add(oriDatas.get(i));
			}
		}
		
		cacheDatas = convertGroupMessages(cacheDatas, dialogue);
		Iterator<ChatMessage> iterator =cacheDatas.iterator();
		while(iterator.hasNext()){
			ChatMessage chatMessage = iterator.next();
			String imgPath = chatMessage.getImgMsg().getLocalPath();
			File file=  new File(imgPath);
			if(!file.exists() && TextUtils.isEmpty(chatMessage.getImgMsg().getUrl())){
				iterator.remove();
			}
		}
		return reverseList(cacheDatas);
	}

	
	/**
	 * Same image filter and pruning as getPhotoRecordsForKey, but over all of the group's messages
	 * instead of the key-matched ones.
	 */
	public ArrayList getVideoRecords(int gid, GroupDialogueController dialogue) {
		if(dialogue == null) {
			return null;
		}
		ArrayList oriDatas = loadVoiceMessages(gid);
		if(oriDatas == null) {
			return null;
		}
		ArrayList cacheDatas = new ArrayList(oriDatas.size());
		for (int i = 0; i < oriDatas.size(); i++) {
			RecentChatItem messageInfo = (RecentChatItem) oriDatas.get(i);
			int type = messageInfo.getReCallFlag()==1 ? 11: messageInfo.getType();
			if (type == 13
					&& DialogueUtils.getFileType(messageInfo.getText()) == -1) {
				cacheDatas.add(oriDatas.get(i));
			}
		}
		
		cacheDatas = convertGroupMessages(cacheDatas, dialogue);
		Iterator<ChatMessage> iterator =cacheDatas.iterator();
		while(iterator.hasNext()){
			ChatMessage chatMessage = iterator.next();
			String imgPath = chatMessage.getImgMsg().getLocalPath();
			File file=  new File(imgPath);
			if(!file.exists() && TextUtils.isEmpty(chatMessage.getImgMsg().getUrl())){
				iterator.remove();
			}
		}
		return reverseList(cacheDatas);
	}
	
	/**
	 * Group link list: type 12 with recall flag 2 and a non-empty link URL in the JSON text; parse
	 * failures are logged and skipped.
	 */
	public ArrayList getLinkRecords(int gid, GroupDialogueController dialogue) {
		if(dialogue == null) {
			return null;
		}
		ArrayList oriDatas = loadVoiceMessages(gid);
		if(oriDatas == null) {
			return null;
		}
		ArrayList cacheDatas = new ArrayList(oriDatas.size());
		for (int i = 0; i < oriDatas.size(); i++) {
			RecentChatItem messageInfo = (RecentChatItem) oriDatas.get(i);
			int type = messageInfo.getType();
			int isSend = messageInfo.getReCallFlag();
			if (type == 12 && isSend == 2) {
				try {
					JSONObject jsonObj = new JSONObject(messageInfo
							.getText());
					if (!TextUtils.isEmpty(FileUtils.getLinkUrl(jsonObj)))
						cacheDatas.add(oriDatas.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		cacheDatas = convertGroupMessages(cacheDatas, dialogue);
		return reverseList(cacheDatas);
	}
	
	/**
	 * Converts group items through toChatItem in order; items that throw JSONException are
	 * dropped.
	 */
	private ArrayList convertGroupMessages(ArrayList chatItems, GroupDialogueController dialogue) {
		ArrayList chatMessages = new ArrayList(chatItems.size());
		for (RecentChatItem chatItem : (ArrayList<RecentChatItem>) chatItems) {
			try {
				chatMessages.add(dialogue.toChatItem(chatItem));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return chatMessages;
	}
	
	/**
	 * Session list: keeps type 15 items whose recall flag is 2, converts and reverses them; null
	 * controller or null store result gives null.
	 */
	public ArrayList getPhotoEntries(int id, SessionDialogueController dialogue) {
		if(dialogue == null) {
			return null;
		}
		ArrayList oriDatas = loadFileMessages(id);
		if(oriDatas == null) {
			return null;
		}
		
		ArrayList<RecentGroupItem> cacheDatas = new ArrayList<RecentGroupItem>(oriDatas.size());
		for (RecentGroupItem recentGroupItem : (ArrayList<RecentGroupItem>)oriDatas) {
			int type = recentGroupItem.getType();
			int isSend = recentGroupItem.getReCallFlag();
			if (type == 15 && isSend == 2) {
				cacheDatas.add(recentGroupItem);
			}	
		}
		
		return reverseList(convertSessionMessages(cacheDatas, dialogue));
	}
	
	/**
	 * Session images: type 13, recall flag 2 and file type -1, then the same pruning of entries
	 * lacking both a local file and a URL.
	 */
	public ArrayList getVideoEntries(int gid, SessionDialogueController dialogue) {
		if(dialogue == null) {
			return null;
		}
		ArrayList oriDatas = loadFileMessages(gid);
		if(oriDatas == null) {
			return null;
		}
		
		ArrayList<RecentGroupItem> cacheDatas = new ArrayList<RecentGroupItem>(oriDatas.size());
		for (RecentGroupItem recentGroupItem : (ArrayList<RecentGroupItem>)oriDatas) {
			int type = recentGroupItem.getType();
			int isSend = recentGroupItem.getReCallFlag();
			if (type == 13 && isSend == 2 && DialogueUtils.getFileType(recentGroupItem.getText()) == -1) {
				cacheDatas.add(recentGroupItem);
			}
		}
		
		ArrayList chatMessages = convertSessionMessages(cacheDatas, dialogue);
		Iterator<ChatMessage> iterator =chatMessages.iterator();
		while(iterator.hasNext()){
			ChatMessage chatMessage = iterator.next();
			String imgPath = chatMessage.getImgMsg().getLocalPath();
			File file=  new File(imgPath);
			if(!file.exists() && TextUtils.isEmpty(chatMessage.getImgMsg().getUrl())){
				iterator.remove();
			}
		}
		return reverseList(chatMessages);
	}
	
	/**
	 * Unlike the group key load, the limit here is the count for this key alone, read just before
	 * the fetch.
	 */
	private ArrayList loadMessagesByKey(Integer id, String key) {
		int messageCount = countMessagesByKey(id, key);
		ArrayList datas = new ArrayList(messageCount);
		try {
			datas = ChatDataManager.getInstance().getSessionMessagesByKey(key, id, 0, messageCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * Applies the session image filter (type 13, flag 2, file type -1) to the key-matched rows,
	 * then prunes entries with no source and reverses the rest.
	 */
	public ArrayList getPhotoEntriesForKey(int id, String key,
			SessionDialogueController dialogue) {
		if(dialogue == null) {
			return null;
		}
		ArrayList oriDatas = loadMessagesByKey(id, key);
		if(oriDatas == null) {
			return null;
		}
		
		ArrayList<RecentGroupItem> cacheDatas = new ArrayList<RecentGroupItem>(oriDatas.size());
		for (RecentGroupItem recentGroupItem : (ArrayList<RecentGroupItem>)oriDatas) {
			int type = recentGroupItem.getType();
			int isSend = recentGroupItem.getReCallFlag();
			if (type == 13 && isSend == 2 && DialogueUtils.getFileType(recentGroupItem.getText()) == -1) {
				cacheDatas.add(recentGroupItem);
			}
		}
		
		ArrayList chatMessages = convertSessionMessages(cacheDatas, dialogue);
		Iterator<ChatMessage> iterator =chatMessages.iterator();
		while(iterator.hasNext()){
			ChatMessage chatMessage = iterator.next();
			String imgPath = chatMessage.getImgMsg().getLocalPath();
			File file=  new File(imgPath);
			if(!file.exists() && TextUtils.isEmpty(chatMessage.getImgMsg().getUrl())){
				iterator.remove();
			}
		}
		return reverseList(chatMessages);
	}
	
	/**
	 * Works from a ChatMessageLoader instead of the store: the count comes from the loader, falls
	 * back silently to 0 on any exception, and the loaded list is filtered in place to type 13
	 * messages that have a source.
	 */
	public ArrayList getAllPhotoMessages(ChatMessageLoader loader) {
		if(loader == null){
			return null;
		}
		int count =  0;
		try {
			count =  loader.getMessageCount(loader.getDialogueId());
		} catch (Exception e) {
		}
		List<ChatMessage> oriDatas  =  loader.loadMessages(0L, 0, count);
		Iterator<ChatMessage> iterator =oriDatas.iterator();
		while(iterator.hasNext()){
			ChatMessage chatMessage = iterator.next();
			if(chatMessage.getType()!=13){
				iterator.remove();
				continue;
			}
			
			String imgPath = chatMessage.getImgMsg().getLocalPath();
			File file=  new File(imgPath);
			if(!file.exists() && TextUtils.isEmpty(chatMessage.getImgMsg().getUrl())){
				iterator.remove();
			}
		}
		// The cast requires the loader to return an ArrayList; any other List type throws
		// ClassCastException here.
		return reverseList((ArrayList<ChatMessage>) oriDatas);
	}
	
	/**
	 * Session link list: type 12, recall flag 2, and a non-empty link URL in the parsed JSON text.
	 */
	public ArrayList getLinkEntries(int gid, SessionDialogueController dialogue) {
		if(dialogue == null) {
			return null;
		}
		ArrayList oriDatas = loadFileMessages(gid);
		if(oriDatas == null) {
			return null;
		}
		
		ArrayList<RecentGroupItem> cacheDatas = new ArrayList<RecentGroupItem>(oriDatas.size());
		for (RecentGroupItem recentGroupItem : (ArrayList<RecentGroupItem>)oriDatas) {
			int type = recentGroupItem.getType();
			int isSend = recentGroupItem.getReCallFlag();
			if (type == 12 && isSend == 2) {
				try {
					JSONObject jsonObj = new JSONObject(recentGroupItem.getText());
					if(!TextUtils.isEmpty(FileUtils.getLinkUrl(jsonObj))){
						cacheDatas.add(recentGroupItem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return reverseList(convertSessionMessages(cacheDatas, dialogue));
	}
	
	/**
	 * Builds each ChatMessage with the session controller's buildMessage; items that throw
	 * JSONException are dropped and the rest keep their order.
	 */
	private ArrayList convertSessionMessages(ArrayList groupItems, SessionDialogueController dialogue) {
		ArrayList chatMessages = new ArrayList(groupItems.size());
		for (RecentGroupItem groupItem : (ArrayList<RecentGroupItem>) groupItems) {
			try {
				chatMessages.add(dialogue.buildMessage(groupItem));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return chatMessages;
	}
	
	/**
	 * Copies into a new list from last index to first, leaving the input unchanged; [a, b, c]
	 * becomes [c, b, a], and an empty list gives an empty list.
	 */
	private ArrayList reverseList(ArrayList chatMessages) {
		ArrayList newMessages = new ArrayList(chatMessages.size());
		for(int i=chatMessages.size()-1; i>=0; i--) {
			newMessages.add(chatMessages.get(i));
		}
		return newMessages;
	}
	
	/**
	 * 从消息实体得到消息的缩略图
	 */
	public String getThumbPath(ChatMessage chatMessage) {
		// Uses the image path stored in the content JSON; when that is empty, the path is derived
		// by FileStorage from the image name and written back into the parsed JSON object.
		JSONObject jsonObj = FileUtils.toJsonObject(chatMessage.getContent());
		String imgFilePath = FileUtils.getImagePath(jsonObj);
		if(TextUtils.isEmpty(imgFilePath)) {
			imgFilePath = FileStorage.getImagePathByName(FileUtils.getImageName(jsonObj));
			FileUtils.setImagePath(jsonObj,imgFilePath);
		}
		return imgFilePath;
	}
	
	/**
	 * 从消息实体得到消息的预览图
	 */
	public String getPreviewPath(ChatMessage chatMessage) {
		// Resolves the path exactly as getThumbPath does, so the two methods return the same path
		// for the same message.
		JSONObject jsonObj = FileUtils.toJsonObject(chatMessage.getContent());
		String imgFilePath = FileUtils.getImagePath(jsonObj);
		if(TextUtils.isEmpty(imgFilePath)) {
			imgFilePath = FileStorage.getImagePathByName(FileUtils.getImageName(jsonObj));
			FileUtils.setImagePath(jsonObj,imgFilePath);
		}
		return imgFilePath;
	}
	
	/**
	 * Hands the whole list and the context to the sender in one send call; the sender is not
	 * null-checked, so a null sender throws NullPointerException.
	 */
	public void notifyListWithContext(List chatMessages, Context context, BaseChatSender baseChatSender) {
		baseChatSender.send(chatMessages, context);
	}
	
	/**
	 * 把多条消息逐条交给发送者，然后发出消息列表事件
	 */
	public void notifyMessages(List<ChatMessage> messages, BaseChatSender sender) {
		// A null sender, a null list or an empty list returns with no event; otherwise each
		// message is marked sending before one sendingMessagesEvent carries the whole list as its
		// single argument.
		if(sender == null || messages == null || messages.size() <=0){
			return ;
		}
		for(ChatMessage message:messages){
			sender.markSending(message);
		}
		CallbackRegistry.getInstance().sendingMessagesEvent.invoke(new Object[]{messages});
	}
	
	/**
	 * 单条消息的处理，同多条消息
	 */
	public void notifyMessage(ChatMessage message, BaseChatSender sender) {
		if(sender == null || message == null){
			return ;
		}
		// Wraps the message in a one-element list so the event receives the same list shape as a
		// batch.
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>(1);
		messages.add(message);
		notifyMessages(messages, sender);
	}

	/**
	 * 对所有的消息做同一个操作
	 */
	public void applyActionToMessages(List<ChatMessage> messages, int action, BaseChatSender sender) {
		// Null or empty input does nothing. Action 1 starts a transfer, 2 pauses and 3 cancels by
		// the sender's dialogue id and the message id; any other action does nothing.
		if(messages != null && messages.size() >0){
			for(ChatMessage message : messages) {
				String fileId = message.getFileMsg().getFileId();
				// A message whose file id is already in transfer is skipped before the action is
				// chosen.
				if (IMOApp.getInstance().getFileTransferManager().isTransferring(fileId)) {
					continue;
				}else{
					switch (action) {
						case 1:
							// Direction 1 starts the transfer with the own uid and cid and looks
							// up the file info by the message's sender uid; direction 2 uses the
							// peer's uid and cid for both; any other direction starts nothing.
							int msgDir = message.getDirection();
							if(msgDir == 1){
								IMOApp.getInstance().getFileTransferManager().startTransfer(NetworkConstants.selfUid, NetworkConstants.selfCid, ChatDataManager.getInstance().getTransferFileInfo(message.getFromUid(), message.getMsgId()), sender.getTransferCallback());
							}else if(msgDir == 2){
								IMOApp.getInstance().getFileTransferManager().startTransfer(sender.getPeerUid(), sender.getPeerCid(), ChatDataManager.getInstance().getTransferFileInfo(sender.getPeerUid(), message.getMsgId()), sender.getTransferCallback());
							}
							break;
						case 2:
							IMOApp.getInstance().getFileTransferManager().pauseTransfer(sender.getDialogueId(), message.getMsgId());
							break;
						case 3:
							IMOApp.getInstance().getFileTransferManager().cancelTransfer(sender.getDialogueId(), message.getMsgId());
							break;
						default:
							break;
					}
				}
			}
		}
	}


	/* ---- The names the chat file manager calls (files are type 15, images 13, links 12). ---- */

	public ArrayList getSingleChatFiles(int uid, SingleDialogueController dialogue) {
		// The aliases below delegate with unchanged arguments, so each returns whatever its
		// target's type filter keeps, including null for a null controller.
		return getPhotoMessages(uid, dialogue);
	}

	public ArrayList getSingleChatImages(int uid, SingleDialogueController dialogue) {
		return getVideoMessages(uid, dialogue);
	}

	public ArrayList queryLinks(int uid, SingleDialogueController dialogue) {
		return getLinkMessages(uid, dialogue);
	}

	public ArrayList getGroupChatFiles(int gid, GroupDialogueController dialogue) {
		return getPhotoRecords(gid, dialogue);
	}

	public ArrayList getGroupChatImages(int gid, GroupDialogueController dialogue) {
		return getVideoRecords(gid, dialogue);
	}

	public ArrayList getGroupChatImagesBySession(int gid, String key, GroupDialogueController dialogue) {
		return getPhotoRecordsForKey(gid, key, dialogue);
	}

	public ArrayList queryLinks(int gid, GroupDialogueController dialogue) {
		return getLinkRecords(gid, dialogue);
	}

	public ArrayList getSessionChatFiles(int sid, SessionDialogueController dialogue) {
		return getPhotoEntries(sid, dialogue);
	}

	public ArrayList getSessionChatImages(int sid, SessionDialogueController dialogue) {
		return getVideoEntries(sid, dialogue);
	}

	public ArrayList getSessionChatImagesBySession(int sid, String key, SessionDialogueController dialogue) {
		return getPhotoEntriesForKey(sid, key, dialogue);
	}

	public ArrayList queryLinks(int sid, SessionDialogueController dialogue) {
		return getLinkEntries(sid, dialogue);
	}

	/** The local path of the message's file, where its download puts it (FileStorage.resolvePath, as FileTransferManager takes it). */
	public String getFilePath(ChatMessage message) {
		// The content is parsed with toJson, and FileStorage.resolvePath receives the file's md5,
		// name and stored local path from that JSON.
		JSONObject json = FileUtils.toJson(message.getContent());
		return FileStorage.resolvePath(FileUtils.getFileMd5(json), FileUtils.getFileName(json), FileUtils.getLocalPath(json));
	}

	public String getLocalPath(ChatMessage message) {
		return getFilePath(message);
	}

	/** Starts the downloads of the chosen files in the chat's queue, as their previews do: a 1:1 chat's (chatType 1) from the peer, a group's (2), a session's (3). */
	public void downloadFiles(ArrayList messages, int chatType, BaseChatSender sender) {
		// Each element is cast to ChatMessage, so any other element type throws. Files already in
		// transfer are skipped, and any chatType other than 1 or 2 takes the resumeDownload
		// branch.
		for (Object message : messages) {
			long msgId = ((ChatMessage) message).getMsgId();
			if (IMOApp.getInstance().getFileTransferManager().isTransferring(((ChatMessage) message).getFileMsg().getFileId())) {
				continue;
			} else if (chatType == 1) {
				IMOApp.getInstance().getFileTransferManager().startUploadRecord(sender.getPeerUid(), sender.getPeerCid(), ChatDataManager.getInstance().getTransferFileInfo(sender.getPeerUid(), msgId), sender.getChatKey());
			} else if (chatType == 2) {
				IMOApp.getInstance().getFileTransferManager().resumeUpload(sender.getDialogueId(), msgId);
			} else {
				IMOApp.getInstance().getFileTransferManager().resumeDownload(sender.getDialogueId(), msgId);
			}
		}
	}

	public void shareFiles(ArrayList messages, int chatType, BaseChatSender sender) {
		// Same action as downloadFiles, with the same arguments.
		downloadFiles(messages, chatType, sender);
	}

	/** Sends the chosen files on (the sender's forward picker). */
	public void forwardFiles(ArrayList messages, Context context, BaseChatSender sender) {
		notifyListWithContext(messages, context, sender);
	}

	public void exportFiles(ArrayList messages, Context context, BaseChatSender sender) {
		// Same call as forwardFiles: the whole list goes to the sender's send method.
		notifyListWithContext(messages, context, sender);
	}

	/** Deletes the message of the file from its chat: the chat removes it from its list and the store, the file lists reload (chatFileDeleteEvent). */
	public void deleteChatFile(ChatMessage message, BaseChatSender sender) {
		if (message != null && sender != null) {
			// The singleton list is copied into an ArrayList so handlers receive a modifiable
			// list; the sender is only checked for null and is not otherwise used.
			CallbackRegistry.getInstance().chatFileDeleteEvent.invoke(new ArrayList(java.util.Collections.singletonList(message)));
		}
	}

	public void deleteFile(ChatMessage message, BaseChatSender sender) {
		deleteChatFile(message, sender);
	}

	/**
	 * Elements that are not ChatMessage are skipped, and a separate delete event fires for each
	 * message rather than one event for the whole list.
	 */
	public void clearFiles(ArrayList messages, BaseChatSender sender) {
		if (messages != null) {
			for (Object o : messages) {
				if (o instanceof ChatMessage) {
					deleteChatFile((ChatMessage) o, sender);
				}
			}
		}
	}

	/** The file's upload date is past the keep time (FileTransferManager.isExpired). */
	public boolean isfileExceed(String date) {
		// Delegates the expiry test for the given date string to FileTransferManager.isExpired.
		return IMOApp.getInstance().getFileTransferManager().isExpired(date);
	}

	/**
	 * Asks FileTransferManager whether a download is running under the given key.
	 */
	public boolean isDownloading(String key) {
		return IMOApp.getInstance().getFileTransferManager().isDownloading(key);
	}

	/* PhotoScrollActivity's names: the images of a chat, of a work-ring session, or of a loader. */
	public ArrayList getImages(int id, SingleDialogueController dialogue) {
		// The overloads pick the one-to-one, group or session image list by the controller's
		// static type.
		return getSingleChatImages(id, dialogue);
	}

	public ArrayList getImages(int id, GroupDialogueController dialogue) {
		return getGroupChatImages(id, dialogue);
	}

	public ArrayList getImages(int id, SessionDialogueController dialogue) {
		return getSessionChatImages(id, dialogue);
	}

	public ArrayList getSessionImages(int id, String key, GroupDialogueController dialogue) {
		return getGroupChatImagesBySession(id, key, dialogue);
	}

	public ArrayList getSessionImages(int id, String key, SessionDialogueController dialogue) {
		return getSessionChatImagesBySession(id, key, dialogue);
	}

	public ArrayList getLoaderImages(ChatMessageLoader loader) {
		return getAllPhotoMessages(loader);
	}

	/* The file list adapters' names: the controller of the chat whose files are shown. */
	private com.elretor.module.chat.controller.AbsDialogueCtrl<?> controller;

	/**
	 * deleteSingleMessage does nothing until a controller is set here.
	 */
	public void setController(com.elretor.module.chat.controller.AbsDialogueCtrl<?> controller) {
		this.controller = controller;
	}

	public com.elretor.module.chat.controller.AbsDialogueCtrl<?> getController() {
		return controller;
	}

	/** Deletes the item's message through the controller, then tells the file lists (evt_chatFileDeleteNotify). */
	public void deleteSingleMessage(com.elretor.module.chat.MsgListItem msgListItem) {
		// A null item or an unset controller does nothing and fires no event; otherwise the
		// controller deletes first and only then is the one-element list sent through
		// evt_chatFileDeleteNotify.
		if (msgListItem != null && controller != null) {
			controller.deleteMessage(msgListItem);
			ArrayList msgListItems = new ArrayList(1);
			msgListItems.add(msgListItem);
			com.elretor.base.Task.CLogicEvtContainer.GetInst().evt_chatFileDeleteNotify.invoke(msgListItems);
		}
	}
}
