/*
 * Opens the conversation for a tapped message search hit in ShowSearchChatMsgActivity. The
 * activity's chatInfo decides the target. Its getDeptId value picks the chat kind: 1, 3, or
 * anything else. A non-empty getName2 sends the tap to ChatMeetActivity for the matching work-ring
 * item, if one exists. Otherwise ChatActivity opens in search mode at the tapped record's
 * startTime.
 */
package com.elretor.module.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMeetActivity;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;

import java.util.ArrayList;

class SearchItemClickListener implements OnItemClickListener {

    /**
     * The activity's adapter and chatInfo are read at click time, so they must be set before any
     * row can be tapped.
     */
    final ShowSearchChatMsgActivity activity;

    SearchItemClickListener(ShowSearchChatMsgActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        CommonConfig.TransferRecord result = activity.adapter
                .getSearchResult(position);
        // Used only by the direct-chat branches; the meeting branches build their own intent.
        Intent intent = new Intent(activity, ChatActivity.class);

        // 1 and 3 have their own branches; every other value is treated as the chat type 2 case.
        int type = activity.chatInfo.getDeptId();

        if (type == 1) {
            if (activity.chatInfo.getName2() != null &&
                    activity.chatInfo.getName2().length() > 0){
                WorkRingRecentItem r = IMOApp.getInstance()
                        .getWorkMeetingManager().getWorkRingItem(activity.chatInfo.getName2());
                // When no work-ring item matches, the tap does nothing.
                if (null != r){
                    Intent meetIntent = new Intent(activity, ChatMeetActivity.class);
                    meetIntent.putExtra("chatType", 3);
                    meetIntent.putExtra("session_id", r.getChatId());
                    meetIntent.putExtra("rid",r.getRid());
                    meetIntent.putExtra("senderUid", r.getSenderUid());
                    meetIntent.putExtra("senderCid", r.getSenderCid());
                    // Only this type 1 meeting branch adds uid 1 and cid Integer.MAX_VALUE.
                    meetIntent.putExtra("uid", 1);
                    meetIntent.putExtra("cid", Integer.MAX_VALUE);
                    meetIntent.putExtra("is_open", r.getOpenType());

                    // Copying into an ArrayList lets the receivers go into the Intent as a
                    // Serializable extra, and turns a null receiver list into an empty one.
                    ArrayList<Integer> receiveUids = new ArrayList<Integer>(
                            null == r.getReceiversUid() ? 0 : r.getReceiversUid().size());
                    if (null != r.getReceiversUid()){
                        receiveUids.addAll(r.getReceiversUid());
                    }
                    meetIntent.putExtra("receive_uids", receiveUids);
                    activity.startActivity(meetIntent);
                }
            }else {
                // Type 1 chats are addressed by cid and uid, taken from getParentDeptId and
                // getUserCount.
                intent.putExtra("cid", activity.chatInfo.getParentDeptId());
                intent.putExtra("uid", activity.chatInfo.getUserCount());
                // result is dereferenced here, so the tapped position must map to a record; the
                // chat opens at this record's startTime.
                intent.putExtra("clientMsgId", result.startTime);
                intent.putExtra("search", true);
                intent.putExtra("chatType",1);
                activity.startActivity(intent);
            }

        } else if (type == 3) {
            if (activity.chatInfo.getName2() != null &&
                    activity.chatInfo.getName2().length() > 0){
                WorkRingRecentItem r = IMOApp.getInstance()
                        .getWorkMeetingManager().getWorkRingItem(activity.chatInfo.getName2());
                if (null != r){
                    Intent meetIntent = new Intent(activity, ChatMeetActivity.class);
                    // Type 3 meetings are opened as chatType 3 keyed by session_id, without the
                    // uid and cid extras.
                    meetIntent.putExtra("chatType", 3);
                    meetIntent.putExtra("session_id", r.getChatId());
                    meetIntent.putExtra("rid",r.getRid());
                    meetIntent.putExtra("senderUid", r.getSenderUid());
                    meetIntent.putExtra("senderCid", r.getSenderCid());
                    meetIntent.putExtra("is_open", r.getOpenType());

                    ArrayList<Integer> receiveUids = new ArrayList<Integer>(
                            null == r.getReceiversUid() ? 0 : r.getReceiversUid().size());
                    if (null != r.getReceiversUid()){
                        receiveUids.addAll(r.getReceiversUid());
                    }
                    meetIntent.putExtra("receive_uids", receiveUids);
                    activity.startActivity(meetIntent);
                }
            }else {
                // Type 3 chats are addressed by a session id taken from getChildCount.
                intent.putExtra("session_id", activity.chatInfo.getChildCount());
                intent.putExtra("search", true);
                intent.putExtra("clientMsgId", result.startTime);
                intent.putExtra("chatType", 3);
                activity.startActivity(intent);
            }
        } else {
            if (activity.chatInfo.getName2() != null &&
                    activity.chatInfo.getName2().length() > 0){
                WorkRingRecentItem r = IMOApp.getInstance()
                        .getWorkMeetingManager().getWorkRingItem(activity.chatInfo.getName2());
                if (null != r){
                    Intent meetIntent = new Intent(activity, ChatMeetActivity.class);
                    // Any other type opens as chatType 2 keyed by group_id.
                    meetIntent.putExtra("chatType", 2);
                    meetIntent.putExtra("group_id", r.getChatId());
                    meetIntent.putExtra("rid",r.getRid());
                    meetIntent.putExtra("senderUid", r.getSenderUid());
                    meetIntent.putExtra("senderCid", r.getSenderCid());
                    meetIntent.putExtra("is_open", r.getOpenType());

                    ArrayList<Integer> receiveUids = new ArrayList<Integer>(
                            null == r.getReceiversUid() ? 0 : r.getReceiversUid().size());
                    if (null != r.getReceiversUid()){
                        receiveUids.addAll(r.getReceiversUid());
                    }
                    meetIntent.putExtra("receive_uids", receiveUids);
                    activity.startActivity(meetIntent);
                }
            }else {
                // group_id comes from getChildCount, the same source the type 3 branch uses for
                // session_id.
                intent.putExtra("group_id", activity.chatInfo.getChildCount());
                intent.putExtra("search", true);
                intent.putExtra("clientMsgId", result.startTime);
                intent.putExtra("chatType", 2);
                activity.startActivity(intent);
            }
        }

    }
}
