/*
 * Opens a one-to-one chat for a member tapped in the member search results. If no member exists at
 * that position, it shows a long toast instead.
 */
package com.elretor.module.session;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.dto.UserInfoDto;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;

class SessionUserInfoSearchItemClickListener implements AdapterView.OnItemClickListener {

    final SessionUserInfoListActivity activity;

    SessionUserInfoSearchItemClickListener(SessionUserInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserInfoDto user = activity.searchAdapter.getMember(position);
        AppLog.logDebug("", "搜索列表点击了－－－－－" + user);
        // A null result from getMember shows a fixed long toast saying the user has left the
        // multi-person session.
        if (null != user) {
            // Both branches build the same intent, with cid, uid, the search flag and chatType 1,
            // so the SESSION_UID comparison does not change the outcome.
            if (user.getUid() != NetworkConstants.SESSION_UID) {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("cid", user.getCid());
                intent.putExtra("uid", user.getUid());
                intent.putExtra("search", true);
                intent.putExtra("chatType", 1);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("cid", user.getCid());
                intent.putExtra("uid", user.getUid());
                intent.putExtra("search", true);
                intent.putExtra("chatType", 1);
                activity.startActivity(intent);
            }
        } else {
            ToastUtil.showLongToast(activity.mContext, "该用户已经退出多人会话");
        }
    }
}
