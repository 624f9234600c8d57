/*
 * Drives a grouped outer-contact tree. Groups come from groupsInfo by position, and each group's
 * contacts are looked up in mOuterUserMap by that group's id; every child entry is a map whose
 * first value is the contact. onLineUser is keyed the same way, and its list sizes give the
 * "online/total" label in group rows and in the header filled by updateHeader. Child rows show
 * company, name and a head image chosen by decoding the contact's type field, and they wire chat
 * and dial actions. refreshData swaps all three collections by reference, and dispose clears and
 * nulls them.
 */
package com.elretor.module.outercontact.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.outercontact.entity.OuterGroupInfo;
import com.elretor.module.outercontact.model.OuterUserInfo;
import com.elretor.module.outercontact.widget.BaseTreeViewAdapter;
import com.elretor.module.outercontact.widget.TreeView;
import com.elretor.util.DialogFactory;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeViewAdapter extends BaseTreeViewAdapter {

    private LayoutInflater mInflater;
    /**
     * A position in this list gives the group id that is then used as the key into both maps.
     */
    List<OuterGroupInfo> groupsInfo;
    /**
     * Each child is a map, and getChild returns the first value from that map's iterator.
     */
    Map<Integer, List<Map<Integer, OuterUserInfo>>> mOuterUserMap;
    /**
     * Only the size of each list is read, as the online count for the group.
     */
    Map<Integer, List<Map<Integer, OuterUserInfo>>> onLineUser;
    private Context mContext;
    /**
     * In forward or share mode the card view of each child row is hidden.
     */
    private boolean isForWard = false; // 是否处于转发界面
    private boolean isShared = false; // 是否处于共享界面
    /**
     * setFaceImg reads index 1 for the girl image and index 2 for the boy image; index 0 is not
     * read in this class.
     */
    private int[] defualt_icon = { R.drawable.icon_person_unline, R.drawable.icon_head_search_girl, R.drawable.icon_head_search_boy };

    public void setForWard(boolean isForWard) {
        this.isForWard = isForWard;
    }

    public boolean isForWard() {
        return isForWard;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public boolean isShared() {
        return isShared;
    }

    public TreeViewAdapter(Context context, TreeView treeView) {
        super(treeView);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        groupsInfo = Collections.synchronizedList(new ArrayList<OuterGroupInfo>());
        mOuterUserMap = new HashMap<Integer, List<Map<Integer, OuterUserInfo>>>();
        onLineUser = new HashMap<Integer, List<Map<Integer, OuterUserInfo>>>();
        // Runs after the synchronized list exists, so the uncategorized group shows before the
        // first refreshData.
        buildFristData();
    }

    public synchronized void refreshData(List<OuterGroupInfo> outerGroupInfos, Map<Integer, List<Map<Integer, OuterUserInfo>>> outerUserInfosmap,
            Map<Integer, List<Map<Integer, OuterUserInfo>>> onLineUserStatus) {
        // All three references are stored as given, so the synchronized list from the constructor
        // is replaced and dispose later clears the caller's collections.
        groupsInfo = outerGroupInfos;
        mOuterUserMap = outerUserInfosmap;
        onLineUser = onLineUserStatus;
        notifyDataSetChanged();
    }

    public void buildFristData() {
        // Id 0 is the uncategorized group, with its label written into the code.
        groupsInfo.add(new OuterGroupInfo(0, "未归类的外部联系人"));
    }

    public List<Map<Integer, OuterUserInfo>> getChildList(int groupPosition) {
        // Returns the same list object that is stored in the map, or null when the group id has no
        // entry.
        return mOuterUserMap.get(groupsInfo.get(groupPosition).getGroupId()) != null ? mOuterUserMap.get(groupsInfo.get(groupPosition).getGroupId()) : null;
    }

    /**
     * Finds the list for the group's id, takes entry childPosition from it and returns that map's
     * first value; the result is null only when the id has no list.
     */
    @Override
    public OuterUserInfo getChild(int groupPosition, int childPosition) {
        // groupPosition 父的id
        return mOuterUserMap.get(groupsInfo.get(groupPosition).getGroupId()) != null ? mOuterUserMap.get(groupsInfo.get(groupPosition).getGroupId())
                .get(childPosition).values().iterator().next() : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // 表示childposition直接成为该子item的id
        return childPosition;
    }

    /**
     * Returns 0 when the group id has no entry, so such a group still shows as a header with no
     * children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // 通过分组id得到user的数目
        return mOuterUserMap.get(groupsInfo.get(groupPosition).getGroupId()) != null ? mOuterUserMap.get(groupsInfo.get(groupPosition).getGroupId()).size() : 0;
    }

    /**
     * @description:返回在线的数量
     */
    public int getChildrenOnlineCount(int groupPosition) {
        // Returns 0 when onLineUser has no entry for the group id.
        return onLineUser.get(groupsInfo.get(groupPosition).getGroupId()) != null ? onLineUser.get(groupsInfo.get(groupPosition).getGroupId()).size() : 0;
    }

    @Override
    public OuterGroupInfo getGroup(int groupPosition) {
        return groupsInfo.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupsInfo.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // 直接成为组的id
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * getChild is not null here, because childPosition is below getChildrenCount, and that count
     * is 0 for ids with no list.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.outer_userinfo_view, null);
        }
        ChildHolder holder = getChildHolder(convertView);
        final OuterUserInfo outerUser = getChild(groupPosition, childPosition);
        // Both branches set visibility, because recycled rows may still hold the state of an
        // earlier contact.
        if (!TextUtils.isEmpty(outerUser.getCorpshortname())) {
            holder.commpanyName.setVisibility(View.VISIBLE);
            holder.commpanyName.setText(outerUser.getCorpshortname());
        } else {
            holder.commpanyName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(outerUser.getName())) {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(outerUser.getName());
        } else {
            holder.name.setVisibility(View.GONE);
        }

        Bitmap bitmap = getUserHeadPic(outerUser.getUid(), outerUser.getCid());
        // The type field packs a device code and an online state, which setLNData splits apart.
        int onLineState = outerUser.getType();

        String name = outerUser.getName();
        String firstname = "";
        if (!TextUtils.isEmpty(name)) {// 首个
            firstname = name.substring(0, 1);
        }

        // Gender 0 selects the girl image and every other value selects the boy image.
        if (0 == outerUser.getGender()) {
            setLNData(false, holder.sexIcon, onLineState, holder.phoneIcon, bitmap, firstname);
        } else {
            setLNData(true, holder.sexIcon, onLineState, holder.phoneIcon, bitmap, firstname);
        }
        // The listener is set again on every bind, so a recycled row opens a chat with its current
        // contact, passing chatType 1 and the cid and uid in a bundle.
        holder.chatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("chatType", 1);
                Bundle b = new Bundle();
                b.putInt("cid", outerUser.getCid());
                b.putInt("uid", outerUser.getUid());
                intent.putExtras(b);
                mContext.startActivity(intent);

            }

        });

        holder.telView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mobile number from the user manager comes first, and the contact's own
                // mobile is the fallback.
                String moblie = IMOApp.getApp().getUserManager().getUserMobile(outerUser.getUid());
                if (TextUtils.isEmpty(moblie)) {
                    moblie = outerUser.getMobile();
                }
                if (!TextUtils.isEmpty(moblie)) {
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + moblie));
                    mContext.startActivity(intent);
                } else {
                    // When both numbers are empty, a dialog shows the no_moblie string instead.
                    DialogFactory.imoSureDialog(mContext, mContext.getResources().getString(R.string.no_moblie));
                }

            }
        });

        if (isForWard() || isShared()) {
            holder.card.setVisibility(View.GONE);
        }

        return convertView;
    }

    /** 根据登录设备和在线状态设置头像及手机图标 */
    public synchronized void setLNData(boolean isBoy, ImageView iv_sex_icon, int onLineState, ImageView phoneIcon, Bitmap bitmap, String firstName) {

        // Only the low 16 bits are used: the high byte is the device code and the low byte is the
        // state. For example, type 0x10201 gives moble 0x0201, fromEquipment 2 and state 1.
        int moble = onLineState & 0xFFFF;
        int fromEquipment = moble >> 8;
        int state = moble & 0xFF;

        // For device codes 0 and 6 the phone icon is always hidden, states 1 to 4 draw the face as
        // not offline, and every other state draws it as offline.
        if (0 == fromEquipment || 6 == fromEquipment) {
            phoneIcon.setVisibility(View.GONE);
            switch (state) {
            case 0:
                if (null == bitmap) {
                    setFaceImg(isBoy, firstName, iv_sex_icon, true);
                } else {
                    // With a cached bitmap, ImageUtil.setFaceImgWithState is given state 0 here or
                    // 1 in the online cases, always with the same colour value.
                    ImageUtil.setFaceImgWithState(iv_sex_icon, bitmap, 0, -3487030);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                if (null == bitmap) {
                    setFaceImg(isBoy, firstName, iv_sex_icon, false);
                } else {
                    ImageUtil.setFaceImgWithState(iv_sex_icon, bitmap, 1, -3487030);
                }
                break;
            default:
                if (null == bitmap) {
                    setFaceImg(isBoy, firstName, iv_sex_icon, true);
                } else {
                    ImageUtil.setFaceImgWithState(iv_sex_icon, bitmap, 0, -3487030);
                }
                break;
            }
        } else {
            // For any other device only state 1 shows the phone icon and the face as not offline.
            // For example, fromEquipment 2 with state 3 takes the default branch: the face is
            // faded and the icon hidden.
            switch (state) {
            case 0:
                if (null == bitmap) {
                    setFaceImg(isBoy, firstName, iv_sex_icon, true);
                } else {
                    ImageUtil.setFaceImgWithState(iv_sex_icon, bitmap, 0, -3487030);
                }
                phoneIcon.setVisibility(View.GONE);
                break;
            case 1:
                phoneIcon.setVisibility(View.VISIBLE);
                if (null == bitmap) {
                    setFaceImg(isBoy, firstName, iv_sex_icon, false);
                } else {
                    ImageUtil.setFaceImgWithState(iv_sex_icon, bitmap, 1, -3487030);
                }
                break;
            default:
                if (null == bitmap) {
                    setFaceImg(isBoy, firstName, iv_sex_icon, true);
                } else {
                    ImageUtil.setFaceImgWithState(iv_sex_icon, bitmap, 0, -3487030);
                }
                phoneIcon.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * The holder is cached in the view tag so findViewById runs only once per inflated child view.
     */
    private ChildHolder getChildHolder(View view) {
        ChildHolder holder = (ChildHolder) view.getTag();
        if (holder == null) {
            holder = new ChildHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.outer_groupinfo_view, null);
        }
        GroupHolder holder = getGroupHolder(convertView);
        holder.name.setText(groupsInfo.get(groupPosition).getGroupName());

        // The label is online count over total, for example 3 online of 10 contacts gives "3/10".
        holder.onlineNum.setText(getChildrenOnlineCount(groupPosition) + "/" + getChildrenCount(groupPosition));
        // The indicator icon follows the expanded state on every bind, because group views are
        // recycled.
        if (isExpanded) {
            holder.indicator.setImageResource(R.drawable.icon_triangle_pull);
        } else {
            holder.indicator.setImageResource(R.drawable.icon_triangle_small);
        }
        return convertView;
    }

    private GroupHolder getGroupHolder(View view) {
        GroupHolder holder = (GroupHolder) view.getTag();
        if (holder == null) {
            holder = new GroupHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void updateHeader(View header, int groupPosition, int childPosition, int alpha) {
        ((TextView) header.findViewById(R.id.group_name)).setText(groupsInfo.get(groupPosition).getGroupName());
        // Fills the header with the same group name and online/total count as getGroupView;
        // childPosition and alpha are not used.
        int onLineSize = getChildrenOnlineCount(groupPosition);
        ((TextView) header.findViewById(R.id.online_count)).setText(onLineSize + "/" + getChildrenCount(groupPosition));
    }

    private class ChildHolder {
        TextView name;
        ImageView sexIcon;
        ImageView phoneIcon;
        TextView commpanyName;
        View card, chatView, telView;

        public ChildHolder(View view) {
            name = (TextView) view.findViewById(R.id.outer_name);
            sexIcon = (ImageView) view.findViewById(R.id.sex_icon);
            phoneIcon = (ImageView) view.findViewById(R.id.device_phone);
            commpanyName = (TextView) view.findViewById(R.id.commpany_name);
            card = view.findViewById(R.id.card);
            chatView = view.findViewById(R.id.chat_click_view);
            telView = view.findViewById(R.id.tel_click_view);
        }
    }

    private class GroupHolder {
        TextView name;
        ImageView indicator;
        TextView onlineNum;

        public GroupHolder(View view) {
            name = (TextView) view.findViewById(R.id.group_name);
            indicator = (ImageView) view.findViewById(R.id.group_indicator);
            onlineNum = (TextView) view.findViewById(R.id.online_count);
        }
    }

    private Bitmap getUserHeadPic(int uid, int cid) {
        // Only the uid is used to find the bitmap; cid is not read.
        return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
    }

    private void setFaceImg(boolean isboy, String firstName, ImageView view, boolean isOffline) {
        // Color.alpha(0) is 0, so the rounded border colour is fully transparent.
        int mBorderColor = Color.alpha(0);
        Bitmap bgBitmap;
        // The width is used for both sides, so the generated image is square.
        float width = IMOApp.getApp().getResources().getDimension(R.dimen.titlebar_face_height);
        if (isboy) {
            bgBitmap = ImageUtil.generalCornerBitmapByResId(defualt_icon[2], CommonConst.icon_roundCorner, mBorderColor, width, width);
        } else {
            bgBitmap = ImageUtil.generalCornerBitmapByResId(defualt_icon[1], CommonConst.icon_roundCorner, mBorderColor, width, width);
        }
        // ImageUtil draws firstName onto the gendered background, and the result becomes the head
        // image.
        view.setImageBitmap(ImageUtil.getFirstNameBitMap(firstName, bgBitmap, mContext));
        if (isOffline) {
            // Offline contacts are drawn half transparent.
            view.setAlpha(128);//根据alpha 通道值，进行透明化的设定 取值范围：(0-255) 255 代表不透明，0 代表完全透明
        } else {
            view.setAlpha(0xffffff);
        }
    }

    public void dispose() {
        if (mInflater != null) {
            mInflater = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        // Each collection is cleared before it is nulled, which empties the caller's collections
        // when they came in through refreshData.
        if (groupsInfo != null) {
            groupsInfo.clear();
            groupsInfo = null;
        }
        if (mOuterUserMap != null) {
            mOuterUserMap.clear();
            mOuterUserMap = null;
        }
        if (onLineUser != null) {
            onLineUser.clear();
            onLineUser = null;
        }
    }
}
