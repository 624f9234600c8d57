/*
 * Lists recent conversations as share targets and resolves each row's name and avatar when the row
 * is drawn. Rows of type 3 look up a group, type 5 a session, and type 1 a user. The resolved name
 * is written back into the RecentMessageItem, so later readers of the list see it. Row views are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.elretor.module.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.orgtree.QGroupNode;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;
import com.elretor.network.conn.NetworkConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing recent conversations as share targets.
 */
public class SharedRecentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds RecentMessageItem objects. A null constructor argument is replaced by an empty list,
     * so getCount returns 0 instead of failing.
     */
    private List items;

    public SharedRecentAdapter(Context context, List list) {
        this.context = context;
        if (list != null)
            items = list;
        else
            items = new ArrayList();
    }

    public RecentMessageItem getRecentEntry(int position) {
        return getRecentItem(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecentItem(position);
    }

    public RecentMessageItem getRecentItem(int position) {
        return (RecentMessageItem) items.get(position);
    }

    /**
     * The row id is the item's type key, not its position.
     */
    @Override
    public long getItemId(int position) {
        RecentMessageItem item = (RecentMessageItem) items.get(position);
        return item.getTypeKey();
    }

    /**
     * Returns true only for 1. getView passes the user's sex here, using 0 when no UserBaseInfo is
     * found, so an unknown user yields false.
     */
    private boolean isUserType(int type) {
        if (type == 1)
            return true;
        else
            return false;
    }

    /**
     * The head bitmap comes from HeadPicLoader, keyed by user id together with the name and the
     * flag from isUserType.
     */
    private Bitmap loadHeadBitmap(int userId, String userName, int sex) {
        return HeadPicLoader.getInstance().loadBitmap(userId, context, userName, isUserType(sex));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentMessageItem recentItem = getRecentEntry(position);
        ViewHolder viewHolder;
        QGroupNode groupItem;
        // A row's first use inflates the layout and caches its two views in a ViewHolder tag.
        // Recycled rows reuse that holder, so each branch below overwrites the avatar and name
        // left by the previous row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.view_shared_recent_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.headImage = (ImageView) convertView
                    .findViewById(R.id.iv_head);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        String groupName;
        // Group rows show group_open at level 0 and group_close at any other level. An unknown
        // group, or one with an empty name, gets the fixed placeholder name and group_open, and
        // that placeholder is also stored on the item.
        if (recentItem.getType() == 3) {
            groupItem = IMOApp.getInstance().getQGroupManager().getGroupNode(recentItem.getTargetId());
            if (groupItem != null
                    && !TextUtils.isEmpty(groupItem.getName())) {
                if (groupItem.getGroupLevel() == 0)
                    viewHolder.headImage.setImageBitmap(AvatarUtil
                            .getResourceAvatar(R.drawable.group_open));
                else
                    viewHolder.headImage.setImageBitmap(AvatarUtil
                            .getResourceAvatar(R.drawable.group_close));
                groupName = groupItem.getName();
            } else {
                groupName = "加载中...";
                viewHolder.headImage.setImageBitmap(AvatarUtil
                        .getResourceAvatar(R.drawable.group_open));
            }
            recentItem.setName(groupName);
            viewHolder.nameText.setText(groupName);
        } else if (recentItem.getType() == 5) {
            SessionInfoDto sessionItem = IMOApp.getInstance().getSessionManager()
                    .getSession(recentItem.getTargetId());
            if (sessionItem != null
                    && !TextUtils.isEmpty(sessionItem.getName())) {
                if (sessionItem.getSessionType() == 0)
                    viewHolder.headImage.setImageBitmap(AvatarUtil
                            .getResourceAvatar(R.drawable.group_open));
                else
                    viewHolder.headImage.setImageBitmap(AvatarUtil
                            .getResourceAvatar(R.drawable.group_close));
                groupName = sessionItem.getName();
            } else {
                groupName = "加载中...";
                viewHolder.headImage.setImageBitmap(AvatarUtil
                        .getResourceAvatar(R.drawable.group_open));
            }
            recentItem.setName(groupName);
            viewHolder.nameText.setText(groupName);
        } else if (recentItem.getType() == 1) {
            int userId = recentItem.getUserId();
            int contactId = recentItem.getContactId();
            UserBaseInfo userInfo = ChatDataManager.getInstance().getUserBaseInfo(userId);
            String userName = IMOApp.getInstance().getUserManager().getUserName(userId, contactId);
            recentItem.setName(userName);
            int sex = userInfo != null ? userInfo.getSex() : 0;
            viewHolder.headImage.setImageBitmap(loadHeadBitmap(userId, userName, sex));
            viewHolder.nameText.setText(buildDisplayName(userId, userName));
        }

        return convertView;
    }

    /**
     * Appends the my_pc1 string for the current user's own row; for example, user 42 gets the
     * suffix when NetworkConstants.uid is 42.
     */
    private String buildDisplayName(int userId, String userName) {
        if (userId == NetworkConstants.uid)
            return userName
                    + IMOApp.getInstance().getString(R.string.my_pc1);
        else
            return userName;
    }

    class ViewHolder {
        TextView nameText;
        ImageView headImage;
    }
}
