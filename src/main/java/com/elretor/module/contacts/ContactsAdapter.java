/*
 * Binds the frequent-contact list to rows of a single layout. Each item's type decides where its
 * display data comes from: the user manager for 1, the session manager for 5 and the group manager
 * for 3. The adapter keeps the caller's list object and passes it to Functions.firstCharSort at
 * construction and on each refresh. Names, signatures and pictures are looked up every time a row
 * binds, so notifyDataSetChanged alone is enough to show newly loaded info.
 */
package com.elretor.module.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.dto.QGroupInfoDto;
import com.elretor.R;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    /**
     * Holds the caller's list object rather than a copy of it. The no-argument constructor leaves
     * this empty list and a null context.
     */
    private List<StoreContactsDBItem> toUiDateList = new ArrayList<StoreContactsDBItem>();
    private Context mContext;

    public ContactsAdapter() {
    }

    public ContactsAdapter(Context ctx, List<StoreContactsDBItem> uidList) {
        this.mContext = ctx;
        this.toUiDateList = uidList;
        Functions.firstCharSort(uidList);
    }

    /**
     * A null argument is ignored and the previous list is kept. Otherwise the new list is sorted
     * and redrawn.
     */
    public void refresh(List<StoreContactsDBItem> recentContactsItemsList) {
        if (recentContactsItemsList != null) {
            this.toUiDateList = recentContactsItemsList;
            Functions.firstCharSort(toUiDateList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return toUiDateList.size();
    }

    @Override
    public StoreContactsDBItem getItem(int position) {
        // Returns null only when the list is empty. Any other out-of-range position throws from
        // the list.
        return toUiDateList.size() == 0 ? null : toUiDateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever a refresh re-sorts the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With one view type, every row and every swipe menu takes the type-0 path.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        int viewType = getItemViewType(position);
        // New rows cache their widgets in the tag, so findViewById runs once per inflated row.
        // Recycled rows read the holder back.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.often_contact_view,
                            null);
                    holder = new ViewHolder();
                    holder.head = (ImageView) convertView.findViewById(R.id.ofen_head);
                    holder.name = (TextView) convertView.findViewById(R.id.ofen_name);
                    holder.sign = (TextView) convertView.findViewById(R.id.ofen_info);
                    convertView.setTag(holder);
                    break;
                default:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.often_contact_view,
                            null);
                    holder = new ViewHolder();
                    holder.head = (ImageView) convertView.findViewById(R.id.ofen_head);
                    holder.name = (TextView) convertView.findViewById(R.id.ofen_name);
                    holder.sign = (TextView) convertView.findViewById(R.id.ofen_info);
                    convertView.setTag(holder);
                    break;
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreContactsDBItem dbItem = getItem(position);
        // Recycled rows keep their old content, so each branch sets the name, head and sign
        // visibility again. An item whose type is not 1, 5 or 3 keeps whatever the recycled row
        // showed.
        if (dbItem.getmType() == 1) {
            UserBaseInfo uBaseInfo = IMOApp.getApp().getUserManager()
                    .getLocalUserBaseInfo(dbItem.getmTargetId());
            // A user who is not in the local cache gets a blank row until an info reply triggers a
            // redraw.
            if (uBaseInfo != null) {
                holder.name.setText(getNameByInfo(uBaseInfo));
                Bitmap headBm = getUserHeadPic(uBaseInfo);
                holder.head.setImageBitmap(headBm);
                UserProfileItem upItem = IMOApp.getApp().getUserManager()
                        .getUserExtInfo(uBaseInfo.getUid(), uBaseInfo.getCid());
                // The signature is hidden first and shown only when the extended profile has a
                // non-empty one.
                holder.sign.setVisibility(View.GONE);
                if (upItem != null && !TextUtils.isEmpty(upItem.getSign())) {
                    holder.sign.setVisibility(View.VISIBLE);
                    holder.sign.setText(upItem.getSign());
                }
            } else {
                holder.name.setText("");
                holder.head.setImageBitmap(null);
                holder.sign.setVisibility(View.GONE);
            }
        } else if (dbItem.getmType() == 5) {
            SessionInfoDto sessionInfoDto = IMOApp.getApp().getSessionManager()
                    .getSessionInfoDtoById(dbItem.getmTargetId());
            String sessionName = "";
            if (sessionInfoDto != null && !TextUtils.isEmpty(sessionInfoDto.getName())) {
                sessionName = sessionInfoDto.getName();
            }
            // The session head picture depends on whether notices are on for this session.
            if (IMOApp.getApp().getSessionManager().isSessionNotice(dbItem.getmTargetId())) {
                Bitmap headBm = ImageUtil.generateRoundCornerBitmap(R.drawable.session_default);
                holder.head.setImageBitmap(headBm);
            } else {
                Bitmap headBm = ImageUtil.generateRoundCornerBitmap(R.drawable.close_session);
                holder.head.setImageBitmap(headBm);
            }
            holder.name.setText(sessionName);
            holder.sign.setVisibility(View.GONE);
        } else if (dbItem.getmType() == 3) {
            QGroupInfoDto qGroupData = IMOApp.getApp().getQGroupManager()
                    .getGroupById(dbItem.getmTargetId());
            String groupName = "";
            if (qGroupData != null && !TextUtils.isEmpty(qGroupData.getName())) {
                groupName = qGroupData.getName();
            }
            // The group head picture depends on whether notices are on for this group.
            if (IMOApp.getApp().getQGroupManager().isQGroupNotice(
                    dbItem.getmTargetId())) {
                Bitmap headBm = ImageUtil.generateRoundCornerBitmap(R.drawable.group_open);
                holder.head.setImageBitmap(headBm);
            } else {
                Bitmap headBm = ImageUtil.generateRoundCornerBitmap(R.drawable.group_close);
                holder.head.setImageBitmap(headBm);
            }
            holder.name.setText(groupName);
            holder.sign.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView head;
        TextView name;
        TextView sign;
    }

    /**
     * The user's own uid gets a fixed suffix after the name, so that entry reads as the user's
     * computer.
     */
    private String getNameByInfo(UserBaseInfo uBaseInfo) {
        return (uBaseInfo.getUid() == EngineConst.uId) ?
                uBaseInfo.getName() + "(我的电脑)" : uBaseInfo.getName();
    }

    /**
     * The user's own uid always uses the PC icon. Other users get a picture from the loader, keyed
     * by uid, name and a flag set when sex equals 1.
     */
    private Bitmap getUserHeadPic(UserBaseInfo uBaseInfo) {
        Bitmap headBm;
        if (uBaseInfo.getUid() == EngineConst.uId) {
            headBm = ImageUtil.generateRoundCornerBitmap(R.drawable.icon_my_pc);
        } else {
            headBm = IMOLoadUserHeadPic.getInstance()
                    .getUserHeadPicByUid(uBaseInfo.getUid(), mContext,
                            uBaseInfo.getName(), (uBaseInfo.getSex() == 1));
        }
        return headBm;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }

    /**
     * Clears the shared list object, which ContactsActivity also holds, and drops the context.
     * After this the adapter cannot bind rows.
     */
    public void dispose() {
        if (toUiDateList != null) {
            toUiDateList.clear();
            toUiDateList = null;
        }
        mContext = null;
    }

}
