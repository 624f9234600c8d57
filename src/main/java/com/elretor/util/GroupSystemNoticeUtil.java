/*
 * Builds group notice messages as JSON text and turns received ones back into sentences for
 * display. groupJsonNeedShow decides whether a notice is shown at all, and groupJsonToMessage
 * renders it. Both readers expect an "action" object holding "object" (the group type), "event"
 * and "sender". "receivers" is an array of users, except for modify_name, where it is a string
 * holding the new name. EngineConst.uId identifies the local user, whose name is replaced by "你".
 */
package com.elretor.util;

import android.text.TextUtils;

import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 群聊、群通知系统消息工具类 */
public class GroupSystemNoticeUtil {

	/** 组织成员 */
	public final static String	event_invite		= "invite";			// 表示某人邀请了某些人加入聊天
	/** 某人被允许加入群 */
	public final static String	event_OtherBeAllowd	= "OtherBeAllowd";
	/** 你被允许加入群 */
	public final static String	event_SelfBeAllowd	= "selfBeAllowed";
	/** 群被销毁通知 */
	public final static String	event_QGroupBeDestroied= "event_QGroupBeDestroied";
	/** kick 被踢掉，通知被踢掉的人 */
	public final static String event_SelfBeKicked = "event_SelfBeKicked";
	public final static String	event_allowedJoin	= "event_allowedJoin";	// 让入了群之后产生的提示
	/** 离开，通知本人 */
	public final static String	event_SelfExited	= "event_SelfExited";
	/** 移出，移出别人 */
	public final static String	event_kick			= "kick";
	/** 退出 */
	public final static String	event_exit			= "exit";
	/** 修改群聊名称 **/
	public final static String event_modify_name     = "modify_name"; //表示某人在某群修改了群名称

	/** 群组分为群聊和组织（群） */
	public final static String	type_Session		= "ngroup";
	public final static String	type_qgroup			= "qgroup";

	/** 判断是否为群聊、组织的通知消息，如果为真则应该显示，否则不显示 */
	public static boolean groupJsonNeedShow(String json) {
		// A null or empty notice is never shown, and JSON that fails to parse is hidden as well.
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject action = obj.getJSONObject("action");
			String object = action.getString("object");
			String event = action.getString("event");
			// Only qgroup kick and exit events are hidden. Every other type, including ngroup,
			// reaches the final return true.
			if (object.equals(type_qgroup)) {
				if (event.equals(event_kick) || event.equals(event_exit)) {
					return false;
				} else {
					return true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** 将通知消息json转换为群组显示内容 */
	public static String groupJsonToMessage(String json)
	{
		StringBuilder sb = new StringBuilder();
		String own = "";
		String names = "";
		String last = "";
		String actionMsg = "";
		String groupName = "";
		String action = "";

		try {
			JSONObject obj = new JSONObject(json);
			JSONObject action_json = obj.getJSONObject("action");

			// 发起者
			JSONObject sender = action_json.getJSONObject("sender");
			String event = action_json.getString("event");
			int senderUid = sender.getInt("uid");
			int senderCid = sender.getInt("cid");

			// After the loop these hold the last receiver in the array, which the
			// allowedJoin/agree branch below relies on.
			int receiver_uid = 0, receiver_cid = 0;
			// 修改名称时receivers为新的名称
			if("modify_name".equals(event))
			{
				String senderName = sender.getString("name");
				if(senderUid == EngineConst.uId)
					senderName = "你";
				// For modify_name, receivers is a plain string with the new name. Both branches
				// return the same text.
				String receName = action_json.getString("receivers");
				
				String groupNmame = action_json.getString("object");
				if("qgroup".equals(groupNmame))
				{
					return senderName+"修改群聊名为"+"\""+receName+"\"";
				}
				else
				{
					return senderName+"修改群聊名为"+"\""+receName+"\"";
				}
			} else {
				JSONArray users = action_json.getJSONArray("receivers");

				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.getJSONObject(i);
					receiver_uid = user.getInt("uid");
					receiver_cid = user.getInt("cid");
					// Each other receiver adds their name followed by "、", and the local user sets
					// own to "你、" once. For receivers local, B, C the result is own "你、" and names
					// "B、C、".
					if (receiver_uid == EngineConst.uId) {
						own = "你、";
					} else {
						names += user.getString("name") + "、";
					}
				}
			}

			if (senderUid == EngineConst.uId) {
				action = "你";
			} else {
				action = sender.getString("name");
			}

			if ("invite".equals(event)) {
				action += "邀请";
				actionMsg = "加入了";
			} else if ("exit".equals(event)) {
				// For exit, the sender's name is dropped when receivers were listed, and "你" is
				// dropped when the local user is the sender.
				if (!TextUtils.isEmpty(names)) {
					action = "";
				}
				if (senderUid == EngineConst.uId) {
					own = "";
				}
				actionMsg = "退出了";
			} else if ("kick".equals(event)) {
				action += "将";
				actionMsg = "移出了";
			}

			String type = action_json.getString("object");

			// For qgroup, these events return fixed text at once and skip the sentence assembly
			// below. Other events fall through to it.
			if (type_qgroup.equals(type)) {
				if (GroupSystemNoticeUtil.event_SelfBeAllowd.equals(event)) {
					return "你已经是群成员了，和大家打个招呼吧！";
				} else if (GroupSystemNoticeUtil.event_QGroupBeDestroied.equals(event)) {
					return "本群已被解散！";
				} else if (GroupSystemNoticeUtil.event_OtherBeAllowd.equals(event)) {
					String userName = IMOStorage.getInstance().getNameByUid(senderUid);
					if (TextUtils.isEmpty(userName)) {
						IMOApp.getApp().getUserManager().getSingleUserBaseInfo(senderCid, senderUid);
						// When the name is not stored yet, this returns empty text after asking
						// the user manager for that user's info.
						return "";
					}
					return userName + "加入本群";
				} else if (GroupSystemNoticeUtil.event_SelfBeKicked.equals(event)) {
					String userName = IMOStorage.getInstance().getNameByUid(senderUid);
					if (TextUtils.isEmpty(userName)) {
						IMOApp.getApp().getUserManager().getSingleUserBaseInfo(senderCid, senderUid);
						return "";
					}
					return userName + "将你移出了群";
				} else if (GroupSystemNoticeUtil.event_SelfExited.equals(event)) {
					return "你已经退出本群";
				} else if (GroupSystemNoticeUtil.event_allowedJoin.equals(event) || "agree".equals(event)) {
					if(EngineConst.uId == senderUid){
						return "你已经是群成员了，和大家打个招呼吧！";
					}else{
						String userName = IMOStorage.getInstance().getNameByUid(receiver_uid);
						if (TextUtils.isEmpty(userName)) {
							IMOApp.getApp().getUserManager().getSingleUserBaseInfo(receiver_cid, receiver_uid);
							return "";
						}
						return userName + "加入本群";
					}
				}
			}
			
			if ("ngroup".equals(type))
			{
				groupName = "群聊";
				// A sender uid of -9 returns fixed text instead of the assembled sentence.
				if(senderUid == -9)
				{
					return "该群聊已被回收";
				}
			}
			else if (GroupSystemNoticeUtil.type_qgroup.equals(type))
			{
				groupName = "群";
			}

			sb.append(action).append(own).append(names);
			// Removes the trailing "、" of the last listed name. For example, action "A邀请" with own
			// "你、" and names "B、" gives "A邀请你、B", and then the tail makes "A邀请你、B加入了群聊".
			if(sb.length() >= 2 && (names.length() > 1 || own.length() > 1))
			{
				sb.delete(sb.length() - 1, sb.length());
			}
			sb.append(actionMsg).append(groupName).append(last);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * 本类主要用于创建群聊、组织的通知消息
	 * 
	 * @param groupType
	 *            必须为{@link #type_qgroup}、{@link #type_Session}
	 * @param sender
	 *            发送者，目前不能为null，可以是object(如：群、群聊)，但也可以是用户
	 * @param receivers
	 *            群、群聊成员
	 */
	public static String buildGroupNoticeMsg(String groupType, int groupId, String event,
			UserBaseInfo sender, List<UserBaseInfo> receivers) {
		StringBuilder sb = new StringBuilder();

		// The cid, uid and objectid values are written as quoted strings. org.json's getInt
		// converts numeric strings, so groupJsonToMessage can still read them.
		sb.append("{");
		sb.append("\"app\":\"mob-a\",\"type\":\"10\",\"ver\":\"6.0\",");

		sb.append("\"action\":");
		sb.append("{");

		// 组装操作部分
		sb.append("\"object\":").append("\"").append(groupType).append("\",");
		sb.append("\"objectid\":").append("\"").append(groupId).append("\",");
		sb.append("\"event\":").append("\"").append(event).append("\",");

		// 组装sender
		sb.append("\"sender\":");
		sb.append("{");
		sb.append("\"cid\":").append("\"").append(sender.getCid()).append("\",");
		sb.append("\"uid\":").append("\"").append(sender.getUid()).append("\",");
		// Only names go through JSONObject.quote. groupType and event are inserted as they are, so
		// they must not contain characters that need escaping in JSON.
		sb.append("\"name\":").append(JSONObject.quote(String.valueOf(sender.getName())));
		sb.append("},");

		// 组装receivers
		sb.append("\"receivers\":");
		sb.append("[");

		for (UserBaseInfo u : receivers) {
			if(u != null) {
				sb.append("{");
				sb.append("\"cid\":").append("\"").append(u.getCid()).append("\",");
				sb.append("\"uid\":").append("\"").append(u.getUid()).append("\",");
				sb.append("\"name\":").append(JSONObject.quote(String.valueOf(u.getName())));
				sb.append("},");
			}
		}
		// 去掉最后一个接收者后的逗号
		if(sb.charAt(sb.length() - 1) == ','){
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		sb.append("},");

		// "dt" carries fallback text shown by clients that cannot render the notice.
		sb.append("\"dt\":[{\"txt\":{\"v\":\"您使用的版本过低，不支持通知功能，请尽快升级。\"}}]");

		sb.append("}");
		return sb.toString();
	}

	public static String buildGroupNoticeMsgForModifyName(String groupType, int groupId, String event,
			 UserBaseInfo sender, String newName) {
		// receivers holds the quoted new name as a string, matching what the modify_name branch of
		// groupJsonToMessage reads.
		String str = "{\"app\":\"mob-a\",\"type\":\"10\",\"ver\":\"6.0\",\"action\":{\"object\":\""+groupType
				+"\",\"objectid\":\""+groupId+"\",\"event\":\""+event+"\",\"sender\":{\"cid\":\""+sender.getCid()
				+"\",\"uid\":\""+sender.getUid()+"\",\"name\":"+JSONObject.quote(String.valueOf(sender.getName()))
				+"},\"receivers\":"+JSONObject.quote(String.valueOf(newName))
				+"},\"dt\":[{\"txt\":{\"v\":\"您使用的版本不支持此条信息。\"}}]}";
		
		return str;
	}

	/**
	 * 创建只有一个接收者的群通知消息
	 * @see #buildGroupNoticeMsg(String, int, String, UserBaseInfo, List)
	 */
	public static String buildSingleGroupNoticeMsg(String groupType, int groupId, String event,
			UserBaseInfo sender, UserBaseInfo receiver) {
		if (sender == null || receiver == null) {
			throw new IllegalArgumentException("sender 或 receiver 不能为空");
		}
		List<UserBaseInfo> infos = new ArrayList<UserBaseInfo>();
		infos.add(receiver);
		return buildGroupNoticeMsg(groupType, groupId, event, sender, infos);
	}
}
