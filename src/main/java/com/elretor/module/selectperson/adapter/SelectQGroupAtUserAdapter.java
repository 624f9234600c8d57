/*
 * Binds QGroupUserDto items to reused rows for choosing whom to mention in a group chat. Row 0
 * always shows the all-members string. Each later row shows the user manager's name and an avatar,
 * with a letter header only when its first letter differs from the row above. Letters come from
 * getFirshLetter, and the uid map filled by userBaseInfo is read only by getNameByUid. dispose
 * empties and drops both the list and the map, so it belongs after the adapter is detached from
 * its view.
 */
package com.elretor.module.selectperson.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.module.group.QGroupUserDto;
import com.elretor.util.IMOLoadUserHeadPic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SelectQGroupAtUserAdapter extends BaseAdapter {

    /**
     * @see #setLists
     * @see #getLists
     */
    public List<QGroupUserDto> list;
    private Context context;
    /**
     * Keyed by uid; a second userBaseInfo call for the same uid replaces the first entry.
     */
    Map<Integer, UserBaseInfo> users = new ConcurrentHashMap<Integer, UserBaseInfo>();

    /**
     * A null list becomes an empty one, so getItem can call size without a null check.
     */
    public SelectQGroupAtUserAdapter(Context c, List<QGroupUserDto> list) {
        if (list == null) {
            this.list = new ArrayList<QGroupUserDto>();
        } else {
            this.list = list;
        }
        this.context = c;
    }

    /**
     * @see #list
     */
    public List<QGroupUserDto> getLists() {
        return list;
    }

    /**
     * @see #list
     */
    public void setLists(List<QGroupUserDto> list) {
        // Unlike refresh, null becomes an empty list and the view is not notified, so the caller
        // must call notifyDataSetChanged itself.
        if (list == null) {
            this.list = new ArrayList<QGroupUserDto>();
        } else {
            this.list = list;
        }
    }

    /**
     * Clears the list object itself, so any caller sharing that list also sees it emptied.
     */
    public void dispose() {
        this.context = null;
        if (this.list != null) {
            this.list.clear();
            this.list = null;
        }

        if (this.users != null) {
            this.users.clear();
            this.users = null;
        }
    }

    /**
     * Keeps the list as given, even null, for which getCount reports 0, then redraws.
     */
    public void refresh(List<QGroupUserDto> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    private String getNameByUid(int uid) {
        UserBaseInfo userBaseInfo = users.get(uid);
        if (userBaseInfo != null) {
            return userBaseInfo.getName();
        }
        return null;
    }

    public void userBaseInfo(UserBaseInfo ui) {
        users.put(ui.getUid(), ui);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * An empty list gives null, and getView then returns no row.
     */
    @Override
    public QGroupUserDto getItem(int position) {
        return list.size() > 0 ? list.get(position) : null;
    }

    private Bitmap getUserHeadPic(int uid, int cid) {
        return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView ivAvatar;
        TextView mItemName;
        TextView tvCatalog;
        CheckBox cb;
    }

    private String getName(int uid) {
        return IMOApp.getApp().getUserManager().getShowNameByUid(uid);
    }

    /**
     * True only for sex value 1.
     */
    private boolean isBoy(int sex) {
        boolean isBoy = false;
        if (sex == 1) {
            isBoy = true;
        }
        return isBoy;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        QGroupUserDto itemContact = getItem(position);

        if (null == itemContact) {
            return null;
        }

        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder as its tag, so the view lookups run only
        // for newly inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_at_contact_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            viewHolder.mItemName = (TextView) convertView.findViewById(R.id.contactitem_nick);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_item_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.cb.setVisibility(View.GONE);

        // Current letter
        if (position == 0) {
            viewHolder.tvCatalog.setVisibility(View.GONE);
        } else {

            // Example: previous "Bob" and current "Ben" both give "B", so no header; a following
            // "Carl" gives "C" and shows it. At position 1 the row above is the all-members item,
            // whose getUserBaseInfo must be non-null too.
            String currentStr = getFirshLetter(itemContact.getUserBaseInfo());
            // Previous letter
            String previewStr = getFirshLetter(list.get(position - 1).getUserBaseInfo());
            // Do not display alphabet if judged headletters in lists are the same with the first
            // letters shown in the previous name

            if (currentStr.toUpperCase().equals(previewStr.toUpperCase())) {
                viewHolder.tvCatalog.setVisibility(View.GONE);

            } else {
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(currentStr.toUpperCase());
            }
        }

        // The first item stands for all members
        String nameShow = IMOApp.getApp().getResources().getString(R.string.all_member);
        if (position != 0) {
            nameShow = IMOApp.getApp().getUserManager().getShowNameByUid(itemContact.getUserBaseInfo().getUid());
        }
        viewHolder.mItemName.setText(nameShow);
        // Row 0 passes the all-members label as the name for its avatar.
        Bitmap myHead = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(itemContact.getUId(), context, nameShow, isBoy(itemContact.getSex()));
        viewHolder.ivAvatar.setImageBitmap(myHead);

        return convertView;

    }

    /**
     * Uses the cached contact's display name when one exists, else getSimplePY, and keeps only its
     * first character: "alice" gives "A", while "3com" or an empty name gives "#".
     */
    public String getFirshLetter(UserBaseInfo u) {
        String sp = u.getSimplePY();
        Contact c = IMOApp.getApp().getContactManager().getCacheContact(u.getUid());
        if (c != null) {
            sp = c.getDisplayName();
        }
        if (TextUtils.isEmpty(sp)) {
            return "#";
        } else {
            String sh = String.valueOf(sp.charAt(0));
            if (!sh.matches("[a-zA-Z]")) {
                sh = "#";
            }
            return sh.toUpperCase();
        }
    }
}
