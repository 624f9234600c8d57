/*
 * Routes taps on the recent-conversation list. Header rows go no further, and for a data row the
 * item's type picks which screen to start. Four of the types open ChatActivity, each with its own
 * chatType extra, while others open the schedule, system-message, resign, verify, apply-check or
 * corp-change screens, some of them first clearing the item's unread fields and refreshing the
 * adapter and badge. Items matching none of these open a plain chat through fragment.callIntent,
 * which prepareChatIntent fills just before. Any exception raised while routing is logged and the
 * tap ends there.
 */
package com.elretor.module.dialogue.recent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.database.dao.UnreadNoticeDao;
import com.elretor.database.ChatDataManager;
import com.elretor.module.chat.ChatMessage;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.join.CheckApplyActivity;
import com.elretor.module.join.JoinOrQuitCorpMsgListActivity;
import com.elretor.module.newrequest.VerfiyRequestActivity;
import com.elretor.module.phonebook.ResignNoticeActivity;
import com.elretor.module.schedule.ScheduleNotificationActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.ExceptionLogger;
import com.elretor.util.FileUtils;
import com.elretor.util.ToastUtil;

class RecentItemClickListener implements AdapterView.OnItemClickListener {
    final RecentContactFragment fragment;

    RecentItemClickListener(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Positions below the header count belong to list headers, not adapter rows, so no screen
        // is opened for them.
        if (position < fragment.recentContactList.getHeaderViewsCount()) {
            int tag = ((Integer) view.getTag()).intValue();
        } else {
            // Converts the list position to an adapter index. For example, with one header,
            // position 4 becomes index 3.
            int pos = position;
            if (position >= fragment.recentContactList.getHeaderViewsCount()) {
                pos = position - fragment.recentContactList.getHeaderViewsCount();
            }
            // Everything that follows sits in one try, so a failing branch logs the exception and
            // starts nothing.
            try {
                Bundle bundle = new Bundle();
                RecentMessageItem item = fragment.recentAdapter.getItemAt(pos);
                if (item != null) {
                    // Each special type starts its own screen and returns, so only items that
                    // match none of the checks reach the generic chat path below. Type 5 passes
                    // its target id as session_id with chatType 3.
                    if (item.getType() == 5) {
                        Intent intent = new Intent();
                        intent.putExtra("session_id", item.getTargetId());
                        intent.putExtra("chatType", 3);
                        intent.setClass(fragment.activity, ChatActivity.class);
                        fragment.startActivity(intent);
                        return;
                    } else if (item.getType() == 3) { // 讨论组
                        Intent intent = new Intent();
                        intent.putExtra("group_id", item.getTargetId());
                        intent.putExtra("isFromRecentContactActivity", true);
                        intent.putExtra("chatType", 2);
                        intent.setClass(fragment.activity, ChatActivity.class);
                        fragment.startActivity(intent);
                        return;
                    } else if (item.getType() == 20) { // 关联企业
                        // Clears type2 and level on the in-memory item and redraws before leaving,
                        // so the row's unread mark and the badge drop as the chat opens.
                        item.setType2(0);
                        item.setLevel(0);
                        // 通知
                        fragment.recentAdapter.notifyDataSetChanged();
                        fragment.updateUnreadBadge();
                        Intent callIntent = new Intent();
                        callIntent.putExtra("group_id", item.getTargetId());
                        callIntent.putExtra("cid", item.getCid());
                        callIntent.putExtra("isFromRecentContactActivity", true);
                        callIntent.putExtra("chatType", 7);
                        // The corpName extra is added only when the item has a last message, which
                        // is cast to ChatMessage. Its text goes to FileUtils.getCorpName.
                        ChatMessage startMsg = null;
                        if (item.getLastMessage() != null) {
                            startMsg = (ChatMessage) item.getLastMessage();
                        }
                        if (startMsg != null) {
                            // 提取企业名
                            String shortCorpName = FileUtils.getCorpName(startMsg
                                    .getText());
                            callIntent.putExtra("corpName", shortCorpName);
                        }
                        callIntent.setClass(fragment.activity, ChatActivity.class);
                        fragment.startActivity(callIntent);
                        return;
                    } else if (item.getType() == 17) { // 工作助手
                        // Type 17 reports a tracking event before opening ChatActivity with
                        // chatType 6.
                        IMOApp.getInstance().reportEvent("client_event",
                                AppUtils.getEnumName(CommonConfig.TrackEvent.conversation_workchat_helper_click));
                        Intent intent = new Intent();
                        intent.putExtra("group_id", item.getTargetId());
                        intent.putExtra("isFromRecentContactActivity", true);
                        intent.putExtra("chatType", 6);
                        intent.setClass(fragment.activity, ChatActivity.class);
                        fragment.startActivity(intent);
                        return;
                    } else if (item.getType() == 18) { // 日程
                        // Type 18 opens the schedule screen with the target id under "id" and sets
                        // no chatType.
                        Intent intent = new Intent(fragment.activity, ScheduleNotificationActivity.class);
                        intent.putExtra("id", item.getTargetId());
                        fragment.startActivity(intent);
                        return;
                    } else if (item.getType() == 7) {
                        // 系统消息
                        Intent intent = new Intent();
                        intent.putExtra("sys_msg_id", item.getTargetId());
                        // Takes the second and third space-separated fields of the time string, so
                        // "a b c" gives "b c". A string with fewer than three fields throws, and
                        // the catch below logs it.
                        intent.putExtra("sys_msg_time",
                                item.getTimeString().split(" ")[1] + " "
                                        + item.getTimeString().split(" ")[2]);
                        SysMsgActivity.start(fragment.activity, intent);
                        return;
                    } else if (item.getType() == 16) {
                        // type2、level复位
                        item.setType2(0);
                        // Type 16 resets both type2 and level and refreshes the badge before
                        // opening the resign screen. The event is reported after the start call.
                        item.setLevel(0);
                        // 通知
                        fragment.recentAdapter.notifyDataSetChanged();
                        fragment.updateUnreadBadge();
                        // 离职通知
                        Intent intent = new Intent(fragment.activity,
                                ResignNoticeActivity.class);
                        fragment.startActivity(intent);
                        IMOApp.getInstance().reportEvent("client_event",
                                AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_employee_turnover_notice_click));
                        return;
                    } else if (item.isVerifyRequest()) {// 验证请求
                        // Verify requests are tested only after the type checks above, so an item
                        // with one of those types never reaches this branch.
                        VerfiyRequestActivity.start(fragment.activity);
                        return;
                    } else if (item.getType() == 19) { //审核新同事提示
                        IMOApp.getInstance().reportEvent("client_event",
                                AppUtils.getEnumName(CommonConfig.TrackEvent.message_list_new_colleague_click));
                        // type2复位
                        item.setType2(0);
                        // 通知
                        fragment.recentAdapter.notifyDataSetChanged();
                        // Type 19 resets only type2 and leaves level as it is.
                        fragment.updateUnreadBadge();
                        fragment.startActivity(new Intent(fragment.activity, CheckApplyActivity.class));
                        return;
                    } else if (item.getType() == 21) { //企业组织架构变动提示
                        IMOApp.getInstance().reportEvent("client_event",
                                AppUtils.getEnumName(CommonConfig.TrackEvent.conversation_workchat_organization_push_click));
                        // type2清0
                        item.setType2(0);
                        // 通知
                        fragment.recentAdapter.notifyDataSetChanged();
                        fragment.updateUnreadBadge();
                        // Type 21 also marks every unread notice as read in the database before it
                        // opens the list screen.
                        new UnreadNoticeDao(
                                ChatDataManager.getInstance().getDatabase())
                                .markAllRead();
                        fragment.startActivity(new Intent(fragment.activity, JoinOrQuitCorpMsgListActivity.class));
                        return;
                    }
                }
                // Only types with no branch above get here, plus the case of a null item.
                if (item != null) {
                    // 其他加载聊天对话界面
                    prepareChatIntent(bundle, item);
                    // type2复位
                    item.setType2(0);
                    // prepareChatIntent has just replaced fragment.callIntent, so this starts a
                    // chat with this item's cid and uid. Swapping these two steps would start
                    // whatever intent an earlier tap left behind.
                    fragment.startActivity(fragment.callIntent);
                    // Opening the conversation whose uid equals the current user's uid reports one
                    // more event.
                    if (item.getUid() == NetworkConstants.myUid) {
                        IMOApp.getInstance().reportEvent("client_event",fragment.getString(R.string.open_mydevice_from_msgtab));
                    }
                } else {
                    // A null item at a valid position shows a toast asking the user to refresh.
                    ToastUtil.showToast(fragment.activity,"请刷新数据");
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

    }

    /**
     * Builds a fresh ChatActivity intent with cid, uid and chatType 1 taken from the item, using
     * the bundle created for this click, and stores it in fragment.callIntent for the caller to
     * start.
     */
    private void prepareChatIntent(Bundle bundle, RecentMessageItem item) {
        fragment.callIntent = new Intent(fragment.activity, ChatActivity.class);
        bundle.putInt("cid", item.getCid());
        bundle.putInt("uid", item.getUid());
        bundle.putInt("chatType", 1);
        fragment.callIntent.putExtras(bundle);
    }
}
