/*
 * Handles taps on the meeting tips popup. Every tap reports a tracking event and scrolls the chat
 * to unread messages. With more than one ongoing meeting, it switches the popup between a
 * collapsed bar and an expanded list. With one meeting, it opens that meeting directly in
 * ChatMeetActivity. The popup keeps the width popupX in both states, and only its height changes.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.util.AppUtils;

import java.util.ArrayList;

class MeetingTipsClickListener implements View.OnClickListener {
	
	final ChatActivity chatActivity;
	final int popupX;
	
	MeetingTipsClickListener(ChatActivity chatActivity, int popupX){
		this.chatActivity = chatActivity;
		this.popupX = popupX;
	}

	@Override
	public void onClick(View view)
	{
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.work_chat_meeting_and_bell_meeting_tips_click));
		chatActivity.scrollToUnread();
		// The adapter must be non-null here. A count of 0 or 1 takes the direct-open branch, which
		// does nothing when the item list is empty.
		if (chatActivity.workRingAdapter.getCount() > 1) {
			chatActivity.workRingShowing = !chatActivity.workRingShowing;
			int popupHeight = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_new_pop_height);

			if (chatActivity.workRingShowing) {
				chatActivity.workRingHolder.meetingList.setVisibility(View.VISIBLE);
				chatActivity.workRingHolder.dividerLine.setVisibility(View.VISIBLE);
				// The expanded height is one item height per meeting plus one more, capped at six
				// item heights. For example, 3 meetings give 4 heights, and 5 or more meetings
				// give 6.
				popupHeight = (int) (chatActivity.workRingShowing ? (chatActivity.workRingAdapter.getCount() < 5 ? (IMOApp
						.getInstance().getResources().getDimension(R.dimen.work_meetings_show_item_height) * (chatActivity.workRingAdapter
						.getCount() + 1)) : (IMOApp.getInstance().getResources()
						.getDimension(R.dimen.work_meetings_show_item_height) * 6)) : popupHeight);
				chatActivity.workRingPopup.setFocusable(true);
				chatActivity.workRingPopup.update(popupX, popupHeight);
			} else {
				chatActivity.workRingHolder.meetingList.setVisibility(View.INVISIBLE);
				chatActivity.workRingHolder.dividerLine.setVisibility(View.INVISIBLE);
				popupHeight = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_new_pop_height);
				chatActivity.workRingPopup.setFocusable(false);
				
				chatActivity.workRingPopup.update(popupX, popupHeight);
			}
		} else {
			// 只有一条则直接跳
			if (chatActivity.workRingAdapter.getItems() != null && chatActivity.workRingAdapter.getItems().size() > 0) {
				WorkRingRecentItem recentItem = (WorkRingRecentItem) chatActivity.workRingAdapter.getItems().get(0);
				Intent intent = new Intent(chatActivity, ChatMeetActivity.class);
				
				// Type 2 chats pass the id as group_id and type 3 chats pass it as session_id. Any
				// other type sends neither id nor chatType.
				if (chatActivity.chatType == 2) {
					intent.putExtra("group_id", chatActivity.groupId);
					intent.putExtra("chatType", 2);
				} else if (chatActivity.chatType == 3) {
					intent.putExtra("session_id", chatActivity.groupId);
					intent.putExtra("chatType", 3);
				}

				// An unknown sender gives an empty name rather than leaving the extra out.
				UserBaseInfo user = IMOApp.getInstance().getUserManager().findUserBaseInfo(recentItem.getSenderUid());
				if (user != null) {
					intent.putExtra("senderName", user.getName());
				} else{
					intent.putExtra("senderName", "");
				}
				intent.putExtra("senderUid", recentItem.getSenderUid());
				intent.putExtra("senderCid", recentItem.getSenderCid());
				intent.putExtra("rid",recentItem.getRid());
				intent.putExtra("is_open",recentItem.getOpenType());
				// Receivers are copied into a new ArrayList, which is empty when there are none,
				// because putIntegerArrayListExtra takes an ArrayList.
				ArrayList<Integer> ids = new ArrayList<Integer>(recentItem.getReceiversUid() == null ? 0 : recentItem
						.getReceiversUid().size());
				if (recentItem.getReceiversUid() != null) {
					ids.addAll(recentItem.getReceiversUid());
				}
				intent.putIntegerArrayListExtra("receive_uids", ids);

				chatActivity.startActivity(intent);
				// The missing mark is cleared only for items flagged 1, and only after the meeting
				// screen has been launched.
				if (recentItem.getIsMissing() == 1) {
					IMOApp.getInstance().getWorkMeetingManager().clearMissing(recentItem.getRid());
				}
			}
		}
	}
	

}
