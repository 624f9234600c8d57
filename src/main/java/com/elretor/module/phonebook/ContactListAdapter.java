/*
 * Shows TreeNode entries as two kinds of row. Label nodes inflate item_label_phonebook and show
 * their name in upper case. Every other node inflates item_contact and is filled by a bind method
 * chosen by node type. Session and group icons are fixed drawables chosen by open and pinned
 * state, while users and contacts get their head picture through HeadPicLoader. setItems replaces
 * the rows but does not notify the list, so callers follow it with notifyDataSetChanged.
 */
package com.elretor.module.phonebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.orgtree.ContactNode;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.UserNode;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter
        extends BaseAdapter {

    private Context context;
    /**
     * The adapter owns this list: setItems clears and refills it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<TreeNode> entries;

    public ContactListAdapter(Context context) {
        super();
        entries = new ArrayList<TreeNode>();
        this.context = context;
    }

    public void setItems(List<TreeNode> items) {
        this.entries.clear();
        this.entries.addAll(items);
    }

    /**
     * Label rows (view type 0) are not clickable; rows of every other node type are.
     */
    public boolean isEnabled(int position) {
        if (1 == getItemViewType(position)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    public TreeNode getEntry(int position) {
        return entries.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id changes whenever setItems reorders or resizes the rows.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This count must cover what getItemViewType returns, 0 for labels and 1 for the rest, so
        // that ListView keeps separate recycled views for each kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        TreeNode e = entries.get(position);
        if (e.getType() == TreeNode.NodeType.eLabel) {
            return 0;
        }
        return 1;

    }

    /**
     * Caches the views of an item_contact row in the row's tag so that reuse skips findViewById.
     * Label rows get no holder.
     */
    class ContactEntryHolder {
        ImageView iconView;
        TextView nameView;
        View dividerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ContactEntryHolder viewHolder = null;
        // For label rows viewHolder stays null, whether the view is new or reused, so the divider
        // step at the end is skipped for them.
        if (convertView == null) {
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_label_phonebook, null);
            } else {
                viewHolder = new ContactEntryHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_contact, null);
                viewHolder.iconView = (ImageView) convertView
                        .findViewById(R.id.item_iv_headpic);
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.item__tv_name);
                viewHolder.dividerView = convertView
                        .findViewById(R.id.list_divider);
                convertView.setTag(viewHolder);
            }
        } else if (type == 0) {

        } else {
            // ListView hands back only views of the same view type, so a reused view for a type-1
            // row carries a ContactEntryHolder tag.
            viewHolder = (ContactEntryHolder) convertView.getTag();
        }

        TreeNode e = entries.get(position);

        if (e.getType() == TreeNode.NodeType.eLabel) {
            TextView labelData = (TextView) convertView
                    .findViewById(R.id.tv_lead_num);//设置label文本值
            String label =e.getDataName();
            // The label is shown in upper case, so a label "b" displays as "B".
            labelData.setText(label.toUpperCase());
        } else if (e.getType() == TreeNode.NodeType.eContact) {
            bindContact(viewHolder, e);
        } else if (e.getType() == TreeNode.NodeType.eQGroup) {
            bindQGroup(viewHolder, e);
        } else if (e.getType() == TreeNode.NodeType.eSession) {
            bindSession(viewHolder, e);
        }else if(e.getType() == TreeNode.NodeType.eUser){
            bindUser(viewHolder, e);
        }
        if (viewHolder != null) {
            // Only the final row shows its divider: with 5 rows, position 4 shows it and positions
            // 0 to 3 hide it. Both branches must run on every bind because a reused view may come
            // from another position.
            if (position == getCount() - 1) {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Picks one of four drawables. Pinned sessions use task_discussion or task_discussion_ban, and
     * unpinned ones use group_open or group_close; in each pair, isOpen decides.
     */
    private void bindSession(ContactEntryHolder viewHolder, TreeNode e) {
        SessionInfoDto sessionInfoDto = ((SessionNode) e.getData())
                .getSessionInfo();
        if (sessionInfoDto.isPinned()) {
            if (sessionInfoDto.isOpen()) {
                viewHolder.iconView.setImageBitmap(AvatarUtil
                        .getResourceAvatar(R.drawable.task_discussion));
            } else {
                viewHolder.iconView.setImageBitmap(AvatarUtil
                        .getResourceAvatar(R.drawable.task_discussion_ban));
            }
        } else {
            if (sessionInfoDto.isOpen()) {
                viewHolder.iconView.setImageBitmap(AvatarUtil
                        .getResourceAvatar(R.drawable.group_open));
            } else {
                viewHolder.iconView.setImageBitmap(AvatarUtil
                        .getResourceAvatar(R.drawable.group_close));
            }
        }
        // An empty name on a node that is not visible shows the being_loaded text and ends the
        // method. An empty name on a visible node is set as is, leaving the name blank. bindQGroup
        // and bindUser follow the same rule.
        if (TextUtils.isEmpty(e.getDataName())) {
            if (!e.isVisible()) {
                viewHolder.nameView.setText(IMOApp.getInstance().getResources()
                        .getString(R.string.being_loaded));
                return;
            }
        }
        viewHolder.nameView.setText(e.getDataName());
    }

    private void bindQGroup(ContactEntryHolder viewHolder, TreeNode e) {
        // The group icon is group_open or group_close, chosen by the open flag of the group info.
        if (((QGroupNode) e.getData()).getGroupInfo().isOpen()) {
            viewHolder.iconView.setImageBitmap(AvatarUtil
                    .getResourceAvatar(R.drawable.group_open));
        } else {
            viewHolder.iconView.setImageBitmap(AvatarUtil
                    .getResourceAvatar(R.drawable.group_close));
        }
        if (TextUtils.isEmpty(e.getDataName())) {
            if (!e.isVisible()) {
                viewHolder.nameView.setText(IMOApp.getInstance().getResources()
                        .getString(R.string.being_loaded));
                return;
            }
        }
        viewHolder.nameView.setText(e.getDataName());
    }

    private void bindUser(ContactEntryHolder viewHolder, TreeNode e) {
        UserBaseInfo userBaseInfo = ((UserNode) e.getData()).getUserInfo();
        // If the node has no user info, a new UserBaseInfo is built with the node's data id as uid
        // and Integer.MAX_VALUE as cid, so HeadPicLoader still gets a uid.
        if (userBaseInfo == null) {
            userBaseInfo = new UserBaseInfo();
            userBaseInfo.setUid(e.getDataId());
            userBaseInfo.setCid(0x7fffffff);
        }
        HeadPicLoader.getInstance().showHeadPic(viewHolder.iconView,
                userBaseInfo.getUid(), userBaseInfo.getName(),
                userBaseInfo.isMale());
        if (TextUtils.isEmpty(e.getDataName())) {
            if (!e.isVisible()) {
                viewHolder.nameView.setText(IMOApp.getInstance().getResources()
                        .getString(R.string.being_loaded));
                return;
            }
        }
        viewHolder.nameView.setText(e.getDataName());
    }

    /**
     * Unlike the other bind methods, this one sets the name before the avatar, and both use the
     * node's data name rather than fields read from the contact.
     */
    private void bindContact(ContactEntryHolder viewHolder, TreeNode e) {
        Contact contact = ((ContactNode) e.getData()).getContact();
        if (TextUtils.isEmpty(e.getDataName()) && !e.isVisible()) {
            viewHolder.nameView.setText(IMOApp.getInstance().getResources()
                    .getString(R.string.being_loaded));
        } else {
            viewHolder.nameView.setText(e.getDataName());
        }
        UserBaseInfo userBaseInfo = contact.getUbInfo();
        // If the contact has no UserBaseInfo, one is built from the node's data id and cid
        // Integer.MAX_VALUE, only to give HeadPicLoader a uid and a sex flag.
        if (userBaseInfo == null) {
            userBaseInfo = new UserBaseInfo(e.getDataId(), 0x7fffffff);
        }
        HeadPicLoader.getInstance().showHeadPic(viewHolder.iconView,
                userBaseInfo.getUid(), e.getDataName(), userBaseInfo.isMale());

    }

}
