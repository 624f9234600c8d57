/*
 * Posts and tracks system notifications for chat messages and for news, approval, join, app and
 * logout events, all through static state. For a chat message, showNotice calls buildNotice to
 * turn a RecentMessageItem into an ActivityParams holding header, texts, title, guid and an intent
 * into MainActivityGroup. addNotice then records it in recentNotices and noticeById, fillSummary
 * may rewrite it into a count summary, and postNotice posts it. Every chat notice uses mode
 * TYPE_CHAT as its notification id, so only the newest one is visible. The removal methods edit
 * both collections and call refreshNotice, which reposts the latest remaining notice.
 */
package com.elretor.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.ActivityParams;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMeetActivity;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.schedule.ScheduleNotification;
import com.elretor.module.schedule.ScheduleNotificationActivity;
import com.elretor.network.conn.NetworkConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager 
{
	/**
	 * Mode values; postNotification uses the mode as the notification id, so a new notice of a
	 * mode replaces the one already shown under it.
	 */
	public static int TYPE_CHAT = 1;
	public static int TYPE_NEWS = 2;
	public static int TYPE_LOGOUT = 3;
	public static int TYPE_APPROVE = 4;
	public static int TYPE_OTHER = 5;
	/**
	 * Cached by getManager from the first Context it receives.
	 */
	private static NotificationManager manager;
	
	//保存最近通知
	private static Vector recentNotices = new Vector();
	
	/**
	 * Maps a request code (sender uid, group or session id, or schedule id) to the last notice
	 * added for it. Its size is the number of distinct conversations, which fillSummary and
	 * routeToMain read.
	 */
	private static Map noticeById = new HashMap();
	
	/**
	 * Incremented before each PendingIntent, so every posted notification gets its own request
	 * code.
	 */
	public static volatile int requestCode = 0;
	/**
	 * Group ids and message guids marking @-mentions. buildNotice prefixes at_title to the short
	 * text when the group id is in atGroupIds, and to the ticker when the message guid is in
	 * atNames.
	 */
	public static HashSet atGroupIds = new HashSet();
	public static HashSet atNames = new HashSet();
	
	private static String TAG = "NoticeManager";
	
	public static void clearAtTargets(){
		if(atGroupIds != null){
			atGroupIds.clear();
		}
		if(atNames != null){
			atNames.clear();
		}
	}
	
	public static void addAtTarget(int groupId,String name){
		if(atGroupIds != null){
			atGroupIds.add(groupId);			
		}
		if(atNames != null){
			atNames.add(name);
		}
	}
	
	
	/**
	 * buildNotice reads getNoticeCount() to number the new notice, so it must run before this call
	 * stores the entry.
	 */
	private static void addNotice(ActivityParams param){
		recentNotices.add(param);
		noticeById.put(param.getRequestCode(), param);
	}
	
	public static int getNoticeCount(){
		return recentNotices.size();
	}
	
	/**
	 * Gates chat notices only; the news, approval, join and app notices check isNoticeEnabled
	 * instead.
	 */
	private static boolean canNotify(){
		return IMOApp.getInstance().loggedIn && LocalCache.allowPush;
	}
	
	public static void showNotice(RecentMessageItem rmi,Context context){
		if(!canNotify()){
			return;
		}

		// Order matters here. buildNotice counts the notices stored before this one, while
		// routeToMain and fillSummary run after addNotice, so their counts include this message.
		ActivityParams params = buildNotice(rmi,context);
		addNotice(params);
		getManager(context).cancel(TYPE_CHAT);
		Intent intent = params.getIntent();
		// Changes the intent in place, so the return value is not needed.
		routeToMain(intent);
		fillSummary(params);
		postNotice(context,params);
	}
	
	/**
	 * Records notices without posting anything and without the canNotify check. Each is numbered
	 * against the count stored so far, so three items added to an empty list get header numbers 1,
	 * 2 and 3.
	 */
	public static void addNotices(List list){
        
      for(Iterator iterator = list.iterator(); iterator.hasNext();){
            RecentMessageItem rmi = (RecentMessageItem)iterator.next();
            ActivityParams params = buildNotice(rmi,IMOApp.getInstance());
            addNotice(params);
         }
        
    }
	
	public static void fillSummary(ActivityParams params)
	{   //如果未开启声音提示，显示未读新消息条数
		if (!LocalCache.allowSound) {
			String title = IMOApp.getInstance().getString(R.string.notice_mobile_imo);
			String msgCount = "你收到了" + NoticeManager.getNoticeCount() + "条新消息";
			// Per the mapping in postNotice, message becomes the notification title, url the
			// content text and path the ticker.
			params.setMessage(title);
			params.setUrl(msgCount);
			params.setPath(msgCount);
		} else {
			// With sound on, the text is replaced only when notices come from more than one
			// conversation. For example, 3 notices from 2 chats give text naming 2 contacts and 3
			// messages, while the ticker keeps the latest message text.
			if (noticeById.size() > 1) {
				String title = IMOApp.getInstance().getString(R.string.notice_mobile_imo);
				String msgCount = "有" + noticeById.size() + "个" + "联系人" + "给你发过来" + NoticeManager.getNoticeCount() + "条消息";
				params.setMessage(title);
				// The @ prefix is added whenever any group has a pending @-mention, not only the
				// latest notice's group.
				params.setUrl((atGroupIds != null && !atGroupIds.isEmpty()) ? IMOApp.getInstance().getString(R.string.at_title)+msgCount : msgCount);
			}
		}
	}
	
	/**
	 * Fills the notice fields according to the item type: 1 private chat, 3 group, 5 session, 17
	 * service number, 20 corp app, 18 schedule, and anything else content only. The request code,
	 * which groups notices per conversation, is set only for types 1, 3, 5 and 18.
	 */
	public static ActivityParams buildNotice(RecentMessageItem rmi,Context context){
		ActivityParams params = new ActivityParams();
		int msgType = rmi.getType();
		params.setMode(TYPE_CHAT);

		String header;
		String message;
		String shortMsg;
		CharSequence content;
		JSONObject json = null;
		String guid = "";
		
		try {
			// Empty content leaves the guid empty and the text blank, and content that fails to
			// parse as JSON becomes the text "Message Error".
			if(!TextUtils.isEmpty(rmi.getContent())){
				guid = MessageJsonParser.parseGuid(rmi.getContent());
				json = new JSONObject(rmi.getContent());
				content = FileUtils.extractMessageText(json);
			}else{
				content = "";
			}
			
		}		
		catch (JSONException e) {			
			e.printStackTrace();
			content = "Message Error";	
		}
		// A full-width colon goes between the name and the text; a branch clears it when a name is
		// missing, so no dangling separator shows.
		String spLine = "：";
		
		if(msgType==3){//群组信息
			params.setRequestCode(rmi.getTargetId());
			String groupName = ChatDataManager.getInstance().getGroupName(rmi.getTargetId());
			String username = IMOApp.getInstance().getUserManager().getUserDisplayName(rmi.getUid(), rmi.getCid());
			// A tagged group message belongs to a work ring, whose title replaces the group name
			// when the item is found.
			if(rmi.getTag() != null){
				 WorkRingRecentItem item = IMOApp.getInstance().getWorkMeetingManager().getWorkRingItem(rmi.getTag());
				 if(item != null){
					 groupName = item.getWorkringTitle();
				 }				
			}
			if(groupName == null){
				groupName = "";
				spLine = "";
			}
			if(username == null){
				username = "";
				spLine = "";
			}
			header = "" + groupName; 
			// shortMsg feeds the content text and message the ticker; for example, user A in group
			// G sending "hi" gives "A：hi" and "A（G）：hi".
			shortMsg = username + spLine + content.toString();
			if(atGroupIds != null && atGroupIds.contains(rmi.getTargetId())){
				shortMsg = IMOApp.getInstance().getString(R.string.at_title) + shortMsg;
			}
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(groupName)) {
				message = username + "（" + groupName + "）" + "：" + content.toString();
			} else {
				message = username + groupName + spLine + content.toString();
			}
			// atNames is compared with the message guid here, and removeNoticeByMsgGuid also
			// removes guids from it.
			if(!TextUtils.isEmpty(guid) && atNames != null && atNames.contains(guid)){
				message = IMOApp.getInstance().getString(R.string.at_title) + message;
			}

		}

		else if(msgType==5){//群组信息
			// Same layout as the group branch, except the name comes from the session manager.
			params.setRequestCode(rmi.getTargetId());
			String groupName = IMOApp.getInstance().getSessionManager().getSessionName(rmi.getTargetId());
			String username = IMOApp.getInstance().getUserManager().getUserDisplayName(rmi.getUid(), rmi.getCid());
			if(rmi.getTag() != null){
				WorkRingRecentItem item = IMOApp.getInstance().getWorkMeetingManager().getWorkRingItem(rmi.getTag());
				if(item != null){
					groupName = item.getWorkringTitle();
				}
			}
			if(groupName == null){
				groupName = "";
				spLine = "";
			}
			if(username == null){
				username = "";
				spLine = "";
			}
			header = "" + groupName;
			shortMsg = username + spLine + content.toString();
			if(atGroupIds != null && atGroupIds.contains(rmi.getTargetId())){
				shortMsg = IMOApp.getInstance().getString(R.string.at_title) + shortMsg;
			}
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(groupName)) {
				message = username + "（" + groupName + "）" + "：" + content.toString();
			} else {
				message = username + groupName + spLine + content.toString();
			}
			if(!TextUtils.isEmpty(guid) && atNames != null && atNames.contains(guid)){
				message = IMOApp.getInstance().getString(R.string.at_title) + message;
			}

		}

		else if(msgType == 5){
			String groupName = IMOApp.getInstance().getServiceNoManager().getServiceNoName(rmi.getTargetId());
			header = "" + groupName;
			String separator = TextUtils.isEmpty(groupName)? "" : "："; 
			shortMsg = content.toString();
			message = groupName + separator + content.toString();
		}
		else if(msgType == 18){
			ScheduleNotification sn = (ScheduleNotification)rmi.getData();
			params.setRequestCode((int)sn.getScheduleId());
			header = ""+new String("imo 班聊");
			// getEndTime selects the action: 1 created, 2 deleted, 3 modified, 4 creation denied,
			// and -1 failure for the users in the no-auth list (two entries give "…设置2个人的日程失败").
			// Any other value gives empty text.
			if(sn.getEndTime() == 1){
				shortMsg = sn.getUsername()+IMOApp.getInstance().getResources().getString(R.string.create_schedule_for_you)+sn.getNoticeTitle();
			}else if(sn.getEndTime() == 2){
				shortMsg = sn.getUsername()+IMOApp.getInstance().getResources().getString(R.string.delete_schedule_for_you)+sn.getNoticeTitle();
			}else if(sn.getEndTime() == 3){
				shortMsg = sn.getUsername()+IMOApp.getInstance().getResources().getString(R.string.modify_schedule_for_you)+sn.getNoticeTitle();
			}else if(sn.getEndTime() == -1){
				if(sn.getNoAuthList() != null){
					shortMsg = sn.getUsername()+"设置"+sn.getNoAuthList().size()+"个人的日程失败";
				}else{
					shortMsg = "";
				}
			}else if(sn.getEndTime() == 4){
				shortMsg = sn.getUsername()+IMOApp.getInstance().getResources().getString(R.string.deny_create_schedule);
			}else{
				shortMsg = "";
			}
			message = new String(IMOApp.getInstance().getResources().getString(R.string.schedule_notification));

			// The schedule time is in seconds; as milliseconds it orders notices in latestNotice
			// and sets the notification's shown time.
			params.setTimestamp(sn.getTime() * 1000l);	
		}
		
		else if(msgType == 1){//私聊
			
			UserBaseInfo ui = IMOApp.getInstance().getUserManager().getUserInfo(rmi.getUid());
	
			params.setRequestCode(rmi.getUid());
			String name = "";
			// The own-PC account gets the my_pc1 string appended after its name.
			if (ui != null)
				if (ui.getUid() == NetworkConstants.MY_PC_UID) {
					
					name =  ui.getName() + IMOApp.getInstance().getString(R.string.my_pc1);

				} else {
					name = ui.getName();
				}
			if (name == null) {
				name = "";
				spLine = "";
			}
		
			header =  ""+ name;
			shortMsg = content.toString();
			message = name + spLine + content.toString();

		}else if(msgType ==17){
			header = "" + IMOApp.getInstance().getServiceNoManager().getServiceNoName(rmi.getTargetId());
			message = content.toString();
			shortMsg = message;
		}
		else if(msgType == 20){
			header = "" + IMOApp.getInstance().getCorpAppServiceManager().getCorpAppName(
					rmi.getTargetId());
			message = content.toString();
			shortMsg = message; 
		}else{
			message = content.toString();
			header = "";
			shortMsg = message;
		}

	
		// Schedule notices keep their fixed header, while the others get a running number. With 2
		// notices already stored, a group header becomes "G（3…）", which is the count once this
		// notice is added.
		if(msgType != 18){
			header = header+"（"+(getNoticeCount()+1)+context.getResources().getString(R.string.notice_new_news)+"）";
		}
		
		params.setMessage(header);
		params.setUrl(shortMsg);
		params.setPath(message);
		Intent intent = buildIntent(rmi);
		params.setIntent(intent);
		// The title and guid are the keys that cancelByText and removeNoticeByMsgGuid later match.
		String title = FileUtils.formatTitle(FileUtils.readJsonString(rmi.getContent()));
		params.setTitle(title);
		params.setMsgGuid(guid);
		return params;
	}
	
	/**
	 * Every intent starts MainActivityGroup, and the activity to reach from there travels in
	 * target_class_name. chatType is 1 for private, 2 for group, 3 for session, 6 for service
	 * number and 7 for corp app. Tagged group or session items go to ChatMeetActivity with the
	 * work-ring id, sender and receiver uids.
	 */
	private static Intent buildIntent(RecentMessageItem rmi) {
		Intent intent = new Intent();
		
		if(rmi.getType() == 3){
			if(rmi.getTag() != null){
				WorkRingRecentItem item = ChatDataManager.getInstance().getWorkRingRecentItem(rmi.getTag());
				intent.putExtra("chatType", 2);
				intent.putExtra("group_id", rmi.getTargetId());
				intent.putExtra("rid", rmi.getTag());
				if(item != null){
					intent.putExtra("senderUid", item.getSenderUid());
					intent.putExtra("senderCid", item.getSenderCid());
					intent.putExtra("is_open", item.getOpenType());
				}
				
				// The receiver list is always attached; it is empty when the work-ring item or its
				// receivers are missing.
				ArrayList<Integer> receiveUids= new ArrayList<Integer>(item != null && item.getReceiversUid() != null ? item.getReceiversUid().size():0);
				if(item != null && item.getReceiversUid() != null){
					receiveUids.addAll(item.getReceiversUid());
				}
				intent.putExtra("receive_uids", receiveUids);
				intent.putExtra("target_class_name", ChatMeetActivity.class.getName());		
			}else{
				intent.putExtra("group_id", rmi.getTargetId());
				intent.putExtra("target_class_name", ChatActivity.class.getName());
				intent.putExtra("chatType", 2);
			}	
		}else if(rmi.getType()==5){
			if(rmi.getTag() != null){
				WorkRingRecentItem item = ChatDataManager.getInstance().getWorkRingRecentItem(rmi.getTag());
				intent.putExtra("chatType", 3);
				intent.putExtra("session_id", rmi.getTargetId());
				intent.putExtra("rid", rmi.getTag());
				if(item != null){
					intent.putExtra("senderUid", item.getSenderUid());
					intent.putExtra("senderCid", item.getSenderCid());
					intent.putExtra("is_open", item.getOpenType());
				}

				ArrayList<Integer> receiveUids= new ArrayList<Integer>(item != null && item.getReceiversUid() != null ? item.getReceiversUid().size():0);
				if(item != null && item.getReceiversUid() != null){
					receiveUids.addAll(item.getReceiversUid());
				}
				intent.putExtra("receive_uids", receiveUids);
				intent.putExtra("target_class_name", ChatMeetActivity.class.getName());
			}else{
				intent.putExtra("session_id", rmi.getTargetId());
				intent.putExtra("chatType", 3);
				intent.putExtra("target_class_name", ChatActivity.class.getName());
			}
		}else if(rmi.getType()==17){
			intent.putExtra("group_id", rmi.getTargetId());
			intent.putExtra("chatType",6);
			intent.putExtra("target_class_name", ChatActivity.class.getName());
		}else if(rmi.getType()==20){
			intent.putExtra("group_id", rmi.getTargetId());
			intent.putExtra("chatType",7);
			intent.putExtra("target_class_name", ChatActivity.class.getName());
		} else if(rmi.getType() ==18){
			intent.putExtra("target_class_name", ScheduleNotificationActivity.class.getName());
			intent.putExtra("from_notice", true);
		}else{
			intent.putExtra("from_notice", true);
			intent.putExtra("cid", rmi.getCid());
			intent.putExtra("uid", rmi.getUid());
			intent.putExtra("chatType", 1);
			intent.putExtra("target_class_name", ChatActivity.class.getName());
		}
		intent.setClass(IMOApp.getInstance(), MainActivityGroup.class);
		return intent;
	}
	
	private static Intent routeToMain(Intent intent){

		// With several conversations pending, the intent also carries index 0 for
		// MainActivityGroup; with one, it stays as buildIntent made it.
		if(noticeById.size() > 1){
			intent.setClass(IMOApp.getInstance(), MainActivityGroup.class);
			intent.putExtra("index", 0);
		}
		
		return intent;
	}
	
	public static void postNotice(Context context,ActivityParams param)
	{
		// Cancels, then reposts under the mode id. message goes to the title, url to the content
		// text, name to the sub text, path to the ticker, and tag to the "workring" extra.
		getManager(context).cancel(param.getMode());	
		postNotification(param.getMode(), context,param.getMessage(), param.getUrl(), 
				 param.getName(), param.getPath(), param.getTag(), param.getIntent(), param.getTimestamp());
	}
	
	/**
	 * 发送通知
	 */
	public static void postNotification(int mode,Context context,String message,String url, 
									 String name,String path,String tag,Intent intent,long timestamp){
		
		// The large icon is decoded as a square with sides equal to titlebar_face_height.
		int w = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.titlebar_face_height);
		int h = w;
		Bitmap bitmap = BitmapUtils.decodeResource(context, R.drawable.icon, w, h) ;
		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context)
        .setLargeIcon(bitmap)
        .setWhen(timestamp);
		builder.setSmallIcon(R.drawable.icon_small);
		if(message != null)
			builder.setContentTitle(message);
		if(url != null)
			builder.setContentText(url);
		if(name != null)
			builder.setSubText(name);
		if(path != null)
			builder.setTicker(path);
		// The tag is attached only when there is an intent to carry it.
		if(tag != null && intent != null){
			Bundle bundle = new Bundle();
			bundle.putString("workring", tag);
			intent.putExtras(bundle);
		}
		builder.setOngoing(false);
		
		int flags = getPendingFlags();
		// A fresh request code per call gives every notification its own PendingIntent, so an
		// earlier one keeps its own extras.
		builder.setContentIntent(PendingIntent.getActivity(context, ++requestCode, intent, flags));
		
		Notification notification = builder.build();
		// Auto-cancel removes the notification when tapped, but the stored notices stay in
		// recentNotices until a cancel method removes them.
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		decorate(notification);
		NotificationManager manager = getManager(context);
		manager.notify(mode, notification);
		
		
	}
	
	private static int getPendingFlags(){
		AppLog.logDebug(TAG, " 当前系统名称="+Build.MANUFACTURER);
		return PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT;
	}
	
	private static void decorate(Notification notice){
	}
	
	private static NotificationManager getManager(Context context)
	{
		// Later calls ignore their context and reuse the first manager.
		if (manager == null)
		{
			manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return manager;
	}

	/**
	 * Picks the activity that news notices open: a welcome activity chosen by
	 * ServerConfig.isOverseasEnv(), or MainActivityGroup with its current tab index when that is
	 * the current activity. In the first case index is -1. The target_class_name extra always
	 * names the welcome activity, while the return value feeds setClassName.
	 */
	private static String setWelcomeTarget(Intent intent){
		intent.putExtra("target_class_name", ServerConfig.isOverseasEnv()?
				"com.pimo.module.welcome.WelcomeActivity":"com.elretor.module.welcome.WelcomeActivity");
		String targetClass = ServerConfig.isOverseasEnv()
				?"com.pimo.module.welcome.WelcomeActivity":"com.elretor.module.welcome.WelcomeActivity";
        int index = -1;
        if (IMOApp.getInstance().getCurrentActivity() instanceof MainActivityGroup) {
            targetClass = MainActivityGroup.class.getName();
            index = MainActivityGroup.getCurrentIndex();
        }
        intent.putExtra("index", index);
		return targetClass;
	}
	
	/**
	 * 清除所有提示
	 */
	public static void clearAll(Context context){
		// Cancels every notification from this manager, news and logout included, not only the
		// chat one.
		recentNotices.clear();
		noticeById.clear();
		getManager(context).cancelAll();
	}
	
	public static void cancelType1(int requestCode){
		cancelByType(requestCode,1);
	}
	
	public static void cancelType2(int requestCode){
		cancelByType(requestCode,2);
	}

	public static void cancelType3(int requestCode){
		cancelByType(requestCode,3);
	}
	
	/**
	 * 按请求码移除通知并刷新
	 */
	public static void cancelByType(int requestCode,int type){		
		// Drops the conversation key even when no stored notice matches, and reposts only when a
		// notice was actually removed.
		noticeById.remove(requestCode);
		Iterator i =  recentNotices.iterator();
		boolean change = false;
		while(i.hasNext()){
			ActivityParams param =(ActivityParams) i.next();
			if(param.getRequestCode() ==  requestCode){
				i.remove();
				change = true;
			}
		}
		
		if(change){
			refreshNotice();
		}
	}
	
	/**
	 * 移除第一条标题匹配的通知并刷新
	 */
	public static void cancelByText(String selection){
		if(selection != null){
			for(Iterator i =  recentNotices.iterator();i.hasNext();){
				ActivityParams param =(ActivityParams) i.next();
				// Only the first notice with that title is removed. The conversation key goes only
				// when no other notice for it remains, so fillSummary still counts that
				// conversation while others stay.
				if(selection.equals(param.getTitle())){
					i.remove();
					if(!hasNoticeWithId(param.getRequestCode())){
						noticeById.remove(param.getRequestCode());
					}
					refreshNotice();
					break;
				}
			}
			
		}
	}
	
	private static boolean hasNoticeWithId(int requestCode){
		boolean ret = false;
		for(Iterator i =  recentNotices.iterator();i.hasNext();){
			ActivityParams param =(ActivityParams) i.next();
			if(param.getRequestCode() == requestCode){
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public static void refreshNotice(){
		// Reposts the newest remaining notice with a recomputed summary and a cleared ticker, so
		// the repost shows no ticker text; when none is left, the chat notification is cancelled.
		ActivityParams params = latestNotice();		
		if(params != null){
			Intent intent = params.getIntent();
			routeToMain(intent);
			fillSummary(params);
			params.setPath(null);
			postNotice(IMOApp.getInstance(),params);
		}else{
			getManager(IMOApp.getInstance()).cancel(TYPE_CHAT);
		}
	}
	
	public static ActivityParams latestNotice()
	{
		ActivityParams result = null;
		if (recentNotices.size() > 0) {
			// Sorts the shared list in place, ascending by timestamp. Collections.sort is stable,
			// so among equal timestamps the one added last is returned.
			Collections.sort(recentNotices, new NoticeTimeComparator());
			result = (ActivityParams)(recentNotices.get(recentNotices.size() -1));
		}
		return result;
	}

	

    /**
     * Posted under TYPE_LOGOUT with no login or mute check, and tapping it opens LoginActivity.
     */
    public static void showLogoutNotice() {
        Intent intent = new Intent(IMOApp.getInstance(), LoginActivity.class);
        ActivityParams params = new ActivityParams();
        params.setMode(TYPE_LOGOUT);
        String title = IMOApp.getInstance().getString(R.string.notice_mobile_imo);
        params.setUrl(IMOApp.getInstance().getString
                (R.string.offline_Logout));
        params.setIntent(intent);
        params.setMessage(title);
        postNotice(IMOApp.getInstance(), params);
    }
    
    /**
     * All news-style notices use TYPE_NEWS, so each replaces the previous news notice. Empty
     * content falls back to a default string for both the text and the ticker.
     */
    public static void showWorkbenchNotice(Context context, String content){
    	if(isNoticeEnabled()){

    		Intent intent = new Intent();
    		String targetClass = setWelcomeTarget(intent);
    		intent.setClassName(IMOApp.getInstance(), targetClass);
    		ActivityParams params = new ActivityParams();
    		params.setMode(TYPE_NEWS);	

    		if(TextUtils.isEmpty(content)){
    			params.setUrl(IMOApp.getInstance().getString(R.string.workbench_news_come));
    			params.setPath(IMOApp.getInstance().getString(R.string.workbench_news_come));
    		}else{
    			params.setUrl(content);
    			params.setPath(content);
    		}

    		params.setIntent(intent);
    		postNotice(context,params);	
    	}
    }

    /**
     * Works like showWorkbenchNotice, except that the default text is approve_news_come.
     */
    public static void showApproveNotice(Context context, String content){
    	if(isNoticeEnabled()){

    		Intent intent = new Intent();
    		String targetClass = setWelcomeTarget(intent);
    		intent.setClassName(IMOApp.getInstance(), targetClass);
    		ActivityParams params = new ActivityParams();
    		params.setMode(TYPE_NEWS);	

    		if(TextUtils.isEmpty(content)){
    			params.setUrl(IMOApp.getInstance().getString(R.string.approve_news_come));
    			params.setPath(IMOApp.getInstance().getString(R.string.approve_news_come));
    		}else{
    			params.setUrl(content);
    			params.setPath(content);
    		}

    		params.setIntent(intent);
    		postNotice(context,params);	
    	}
    }

    public static void showJoinNotice(Context context, String organizeName, String actionName, String content){
    	if(isNoticeEnabled()){

    		Intent intent = new Intent();
    		String targetClass = setWelcomeTarget(intent);
    		intent.setClassName(IMOApp.getInstance(), targetClass);
    		ActivityParams params = new ActivityParams();
    		params.setMode(TYPE_NEWS);	

    		// With no content, the text is built from the applicant and actionName; organizeName A
    		// and actionName B give "A" + apply_join_notice + "B，请及时处理", and an empty name becomes
    		// "有人".
    		if(TextUtils.isEmpty(content)){
    			String applyerName = TextUtils.isEmpty(organizeName)?"有人":organizeName;
    			String text = applyerName + IMOApp.getInstance().getString(R.string.apply_join_notice) + actionName+"，请及时处理";
    			params.setUrl(text);
    			params.setPath(text);
    		}else{
    			params.setUrl(content);
    			params.setPath(content);
    		}

    		params.setIntent(intent);
    		postNotice(context,params);	
    	}
    }


    public static void showNewsNotice(Context context,String content){
        if (isNoticeEnabled()) {

            Intent intent = new Intent();
    		String targetClass = setWelcomeTarget(intent);
    		intent.setClassName(IMOApp.getInstance(), targetClass);
            ActivityParams params = new ActivityParams();
            params.setMode(TYPE_NEWS);

            if (TextUtils.isEmpty(content)) {
                params.setUrl(IMOApp.getInstance().getString(R.string.workbench_news_come));
                params.setPath(IMOApp.getInstance().getString(R.string.workbench_news_come));
            } else {
            	params.setUrl(content);
                params.setPath(content);
            }
            
            params.setIntent(intent);
            postNotice(context, params);
        }
    }

    /** A push message's notice (its type id names the notification slot). */
    public static void sendNotification(Context context, com.elretor.common.NoticeInfo info) {
        if (info == null) {
            return;
        }
        // Cancels, then posts under the info's type id. Unlike the news methods, it makes no
        // isNoticeEnabled check and sets no sub text or tag.
        getManager(context).cancel(info.getNoticeTypeId());
        postNotification(info.getNoticeTypeId(), context, info.getTitle(), info.getContentText(), null,
                info.getTicker(), null, info.getIntent(), System.currentTimeMillis());
    }

    /** Pushes received through JPush since start (counted by the receiver). */
    public static int count = 0;

    /** A JPush message (extras: its JSON extras) shown as a news notice. */
    public static void updatejPushNewsNotice(String message, Context context, String extras) {
        showNewsNotice(context, message);
    }

    /** A JPush work-ring message shown as a news notice that opens the given intent. */
    public static void updateWorkingRingjPushNewsNotice(String message, Context context, String extras, Intent intent) {
        // When notices are disabled, the fallback also posts nothing, because showNewsNotice
        // checks isNoticeEnabled itself. A missing intent with notices enabled gives the usual
        // news notice.
        if (!isNoticeEnabled() || intent == null) {
            showNewsNotice(context, message);
            return;
        }
        ActivityParams params = new ActivityParams();
        params.setMode(TYPE_NEWS);
        String text = TextUtils.isEmpty(message) ? IMOApp.getInstance().getString(R.string.workbench_news_come) : message;
        params.setUrl(text);
        params.setPath(text);
        params.setIntent(intent);
        postNotice(context, params);
    }

    /**
     * Sets the app name as the title; unlike the other news methods, empty content gets no default
     * text.
     */
    public static void showAppNotice(Context context,String content){
        if (isNoticeEnabled()) {

            Intent intent = new Intent();
    		String targetClass = setWelcomeTarget(intent);
    		intent.setClassName(IMOApp.getInstance(), targetClass);
            ActivityParams params = new ActivityParams();
            params.setMode(TYPE_NEWS);
            params.setUrl(content);
            params.setMessage(IMOApp.getInstance().getString(R.string.app_name));
            params.setPath(content);
            params.setIntent(intent);
            postNotice(context, params);
        }
    }

    /**
     * Requires login, a current status that is absent or of a notifiable type, and the mute
     * setting off.
     */
    public static boolean isNoticeEnabled() {
        if (IMOApp.getInstance().loggedIn) {
            UserStatusInfo status = IMOApp.getInstance().getUserStatusManager().getCurrentStatusInfo();
            return (status == null || AppUtils.isNotifiableType(status.getStatusCode()))
                    && !IMOApp.getInstance().getSettingsManager().isMuted();
        }
        return false;
    }


	// ---- the same notices under the names other callers use ----

	/** Marks the group as having a message that @-mentions this user. */
	public static void addAtInfo(int groupId, String name) {
		addAtTarget(groupId, name);
	}

	public static void notifyAtMe(int groupId, String name) {
		addAtTarget(groupId, name);
	}

	public static void showNotification(RecentMessageItem rmi, Context context) {
		showNotice(rmi, context);
	}

	/** A recent-list row changed while the app is in the background: its name as a news notice. */
	public static void updateNewsNotice(com.elretor.module.dialogue.recent.RecentContactInfo info, Context context) {
		if (info != null) {
			showNewsNotice(context, info.getName());
		}
	}

	public static void contentNotice(Context context, String content) {
		showNewsNotice(context, content);
	}

	public static void newContentNotice(Context context, String content) {
		showNewsNotice(context, content);
	}

	public static void newApplyJoin(Context context, String name, String corpName, String content) {
		// name becomes showJoinNotice's organizeName and corpName its actionName.
		showApplyNotice(context, name, corpName, content);
	}

	public static void newApprove(Context context, String content) {
		showApprovalNotice(context, content);
	}

	public static void newWorkBench(Context context, String content) {
		showWorkbenchNotice(context, content);
	}

	public static void showApprovalNotice(Context context, String content) {
		showApproveNotice(context, content);
	}

	/** A join request: who applies, to which corporation, and the text. */
	public static void showApplyNotice(Context context, String name, String corpName, String content) {
		showJoinNotice(context, name, corpName, content);
	}

	public static void showTaskNotice(Context context, String content) {
		showAppNotice(context, content);
	}

	public static void showOperationNotice(Context context, String content) {
		showNewsNotice(context, content);
	}

	/** The account was logged out (forced offline). */
	public static void offlineNotice() {
		showLogoutNotice();
	}

	/** Removes the notice of that chat message (a recalled message) and its @-me mark. */
	public static void removeNoticeByMsgGuid(String msgGuid) {
		// Only the first notice with that guid is removed. Its conversation key goes only when no
		// other notice of that conversation remains, and the remaining notices are then reposted.
		if (TextUtils.isEmpty(msgGuid)) {
			return;
		}
		if (atNames != null) {
			atNames.remove(msgGuid);
		}
		for (Iterator i = recentNotices.iterator(); i.hasNext();) {
			ActivityParams param = (ActivityParams) i.next();
			if (msgGuid.equals(param.getMsgGuid())) {
				i.remove();
				if (!hasNoticeWithId(param.getRequestCode())) {
					noticeById.remove(param.getRequestCode());
				}
				refreshNotice();
				break;
			}
		}
	}

	/** Removes the notice with the given title. */
	public static void cancelNotice(String title) {
		cancelByText(title);
	}
}
