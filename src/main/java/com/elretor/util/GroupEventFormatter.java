/*
 * Builds and reads group notification JSON. formatEvent turns an action object (object, event,
 * sender, receivers) into a Chinese sentence, writing 你 for the local user by comparing uids with
 * NetworkConstants.selfUid. buildEventJson, buildSingleEventJson and buildRawEventJson write the
 * same action shape, plus a dt fallback text. The writers store cid and uid as JSON strings, which
 * formatEvent's getInt still accepts because org.json converts numeric strings.
 */
package com.elretor.util;

import android.text.TextUtils;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupEventFormatter {

    /**
     *解析通知类消息
     * @param actionStr 消息内容.
     * 例如：{"action":{"object":"qgroup","objectid":"123","event":"exit","sender":{"cid":"123","uid":"100000005","name":"ww"},"receivers":[{"cid":"123","uid":"100000003","name":"eu"},{"cid":"123","uid":"100000004","name":"ee1"}]},"dt":[{"txt":{"v":"您使用的版本过低，不支持通知功能，请尽快升级。"}}]}
     * @return 通知消息内容.
     * 例如：eu、ee1退出了群
     */
    public static String formatEvent(String actionStr){
        StringBuilder sb = new StringBuilder(); // 通知内容
        // Any JSONException, such as a missing key or a non-numeric uid, ends parsing and returns
        // what sb holds, which is empty at every point that can throw.
        try{
            JSONObject root = new JSONObject(actionStr);
            JSONObject action = root.getJSONObject("action");
            JSONObject sender = action.getJSONObject("sender");
            String event = action.getString("event"); // 事件
            int senderUID =  sender.getInt("uid") ;
            // The value is discarded, but getInt still throws when cid is missing or not numeric,
            // so a sender without cid yields an empty result.
            sender.getInt("cid");
            String senderName = sender.optString("name"); // 执行人

            String object = action.getString("object"); // 群聊or群
            String eventName = "";
            String splitKey = "";
            boolean isModifyGroupName = "modify_name".equals(event);
            if (isModifyGroupName) {
            	if(senderUID== NetworkConstants.selfUid){
            		senderName = "你";
            	}
                // For modify_name, receivers holds the new group name as a string instead of an
                // array; both object types produce the same text.
                String groupName = action.getString("receivers");
                if ("qgroup".equals(object)) {
                    sb.append(senderName).append("修改群聊名为\"").append(groupName).append("\"");
                } else {
                    sb.append(senderName).append("修改群聊名为\"").append(groupName).append("\"");
                }
                return sb.toString();
            }

            JSONArray receivers = action.getJSONArray("receivers"); // 涉及的人（可多人）
            int receiverUid = 0;
            String userStr = "";
            String selfName ="";
            String lastReceiversName ="";
            // After the loop, receiverUid and lastReceiversName hold the last receiver's values (0
            // and "" for an empty array); other receivers are collected into userStr, each
            // followed by 、, and the local user becomes selfName instead.
            for (int i = 0; i < receivers.length(); i++) {
                JSONObject receiver = receivers.getJSONObject(i);
                receiverUid = receiver.getInt("uid");
                receiver.getInt("cid") ;
                lastReceiversName = receiver.optString("name");
                //如果包含自己
                if (receiverUid == NetworkConstants.selfUid) {
                	selfName="你、";
                }else {
                	 userStr +=receiver.getString("name") + "、";
				}
               
            }
            
            if(senderUID==NetworkConstants.selfUid){
            	senderName="你";
            }else {
            	senderName =  sender.getString("name"); // 执行人
			}

            if ("invite".equals(event)) {
            	senderName+="邀请";
                eventName = "加入了";
            } else if ("exit".equals(event)) {
                // For exit, the sender's name is cleared whenever someone other than the local
                // user left, so the text names only those who left; a sender who is the local user
                // also clears selfName so 你 is not written twice.
                if (!TextUtils.isEmpty(userStr)) {
                    senderName="";
                }
                if(senderUID==NetworkConstants.selfUid){
                	selfName="";
                }
                eventName = "退出了";
            } else if ("kick".equals(event)) {
            	senderName+="将";
            	eventName="移出了";
            } else if ("scan".equals(event)) {
            }
            
            
            
            
            // The qgroup events below return fixed or name-based text and skip the sentence
            // assembly; an empty name from the user manager yields an empty string.
            if("qgroup".equals(object)){
            	//群内的收到的一些通知
            	 if("selfBeAllowed".equals(event)){
            		 // 你被允许加入群 
            		 return "你已经是群成员了，和大家打个招呼吧！";
            	 }else if("event_QGroupBeDestroied".equals(event)){
            		 // 群被销毁  
            		return "本群已被解散！";
            	 }else if("OtherBeAllowd".equals(event)){
              		//某人被通过了
            		 String name = IMOApp.getInstance().getUserManager().getUserName(senderUID);
            		 if(TextUtils.isEmpty(name))return "";
            		return name+"加入本群";
            	 }else if("event_SelfBeKicked".equals(event)){
            		// 你 被踢出群
            		 String name = IMOApp.getInstance().getUserManager().getUserName(senderUID);
            		 if(TextUtils.isEmpty(name))return "";
            		return name+"将你移出了群";
            	}else if("event_SelfExited".equals(event)){
             		// 你已经退出群
            		return"你已经退出本群";
             	}
            	else if("event_allowedJoin".equals(event)){//被允许加入一个qgroup
            		// 通知被处理消息
                	if (NetworkConstants.selfUid == senderUID) {
                		return "你已经是群成员了，和大家打个招呼吧！";
					}else {
						// receiverUid is the last receiver from the loop above.
						String name = IMOApp.getInstance().getUserManager().getUserName(receiverUid);
						if (TextUtils.isEmpty(name)) return "";
						return name + "加入本群";
					}
            	}else if("agree".equals(event)){//通知被处理消息
                	if (NetworkConstants.selfUid == receiverUid) {
                		return "你已经是群成员了，和大家打个招呼吧！";
					}else {
						// lastReceiversName is the last receiver's name, empty when absent.
						return lastReceiversName + "加入本群";
                	}
            		
            	}
            }
            String groupType = "";
            if ("ngroup".equals(object)) {
                groupType = "群聊";
                // Any ngroup event whose sender uid is -9 returns this fixed text instead of a
                // sentence.
                if (senderUID == -9) {
                    return "该群聊已被回收";
                }
            }
            else if ("qgroup".equals(object)) {
                groupType = "群";
            }
           
            // The sentence is the sender part, then selfName, then userStr. Example from the doc
            // comment (exit, sender ww, receivers eu and ee1, none local): senderName is cleared
            // and userStr is "eu、ee1、". Trimming gives "eu、ee1", and appending "退出了" and "群" gives
            // "eu、ee1退出了群".
            sb.append(senderName).append(selfName);
            sb.append(userStr);
            // Only a filled userStr or selfName ends in 、; when both are empty nothing is trimmed,
            // so an invite from ww with no receivers in a qgroup gives "ww邀请加入了群".
            if (sb.length() >= 2 && (userStr.length() > 1 || selfName.length() > 1)) {
                sb.delete(sb.length()-1,sb.length());
            }

            sb.append(eventName);
            sb.append(groupType).append(splitKey);

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  sb.toString();
    }

    /**
     * Builds the JSON text by hand: cid and uid are written as strings, names go through
     * JSONObject.quote, which adds quotes and escapes, and null receivers are skipped. A null
     * sender or receivers list throws NullPointerException.
     */
    public static String buildEventJson(String object, int objId, String event, UserBaseInfo sender,
                                       List<UserBaseInfo> receivers){

        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"app\":\"mob-a\",\"type\":\"10\",\"ver\":\"6.0\",");

        sb.append("\"action\":");
        sb.append("{");

        sb.append("\"object\":");
        sb.append("\"").append(object).append("\",");
        sb.append("\"objectid\":");
        sb.append("\"").append(objId).append("\",");
        sb.append("\"event\":");
        sb.append("\"").append(event).append("\",");
        sb.append("\"sender\":");
        sb.append("{");
        sb.append("\"cid\":");
        sb.append("\"").append(sender.getCid()).append("\",");
        sb.append("\"uid\":");
        sb.append("\"").append(sender.getUid()).append("\",");
        sb.append("\"name\":");
        sb.append(JSONObject.quote(sender.getName()));
        sb.append("},");
        sb.append("\"receivers\":");
        sb.append("[");

        for (UserBaseInfo receiver : receivers){
            if (receiver == null) continue;
            sb.append("{");
            sb.append("\"cid\":");
            sb.append("\"").append(receiver.getCid()).append("\",");
            sb.append("\"uid\":");
            sb.append("\"").append(receiver.getUid()).append("\",");
            sb.append("\"name\":");
            sb.append(JSONObject.quote(receiver.getName()));
            sb.append("},");
        }

        // 去掉 最后的 "," 符号
        if (sb.charAt(sb.length() - 1) == ','){
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append("]");
        sb.append("},");

        // dt carries fallback text for clients that cannot read the action.
        sb.append("\"dt\":[{\"txt\":{\"v\":\"您使用的版本过低，不支持通知功能，请尽快升级。\"}}]");

        sb.append("}");


        return sb.toString();
    }
    
    
    
  //生成给其他没解析的用户能看懂的通知
    public static String buildRawEventJson(String object, int objId, String event, UserBaseInfo sender,
            String  rawData){

StringBuilder sb = new StringBuilder();
sb.append("{");
sb.append("\"app\":\"mob-a\",\"type\":\"10\",\"ver\":\"6.0\",");
sb.append("\"action\":");
sb.append("{");

sb.append("\"object\":");
sb.append("\"").append(object).append("\",");
sb.append("\"objectid\":");
sb.append("\"").append(objId).append("\",");
sb.append("\"event\":");
sb.append("\"").append(event).append("\",");
sb.append("\"sender\":");
sb.append("{");
sb.append("\"cid\":");
sb.append("\"").append(sender.getCid()).append("\",");
sb.append("\"uid\":");
sb.append("\"").append(sender.getUid()).append("\",");
sb.append("\"name\":");
sb.append(JSONObject.quote(sender.getName()));
sb.append("},");
sb.append("\"receivers\":");
// receivers is written as one quoted string rather than an array, the shape formatEvent reads for
// modify_name.
sb.append(JSONObject.quote(rawData));

sb.append("}");
sb.append(",");

sb.append("\"dt\":[{\"txt\":{\"v\":\"您使用的版本不支持此条信息。\"}}]"); 

sb.append("}");


return sb.toString();
}


    public static String buildSingleEventJson(String object, int objId, String event, UserBaseInfo sender,
                                        UserBaseInfo receiver){
        // Unlike buildEventJson, null arguments are rejected up front with
        // IllegalArgumentException.
        if (receiver == null || sender == null)throw new IllegalArgumentException("sender 或 receiver 不能为空");
        List<UserBaseInfo> receivers = new ArrayList<UserBaseInfo>();
        receivers.add(receiver);
        return buildEventJson(object, objId, event, sender, receivers);
    }

}
