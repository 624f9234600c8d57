/*
 * Adapter for choosing whom to mention in a session chat, turning SessionUserDto items into
 * recycled rows. The first row is always the all-members entry. Each later row gets the user
 * manager's display name, an avatar and, when its first letter changes from the previous row, a
 * letter header. getFirshLetter supplies those letters, and the uid map fed by userBaseInfo is
 * consulted only by getNameByUid. dispose clears and nulls the list and the map, so it should run
 * only after the adapter leaves its view.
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
import com.elretor.dto.SessionUserDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.util.IMOLoadUserHeadPic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SelectSessionAtUserAdapter extends BaseAdapter {

    /**
     * @see #setLists
     * @see #getLists
     */
    public List<SessionUserDto> list;
    private Context context;
    /**
     * Holds UserBaseInfo by uid; repeating userBaseInfo for one uid overwrites the older value.
     */
    Map<Integer, UserBaseInfo> users = new ConcurrentHashMap<Integer, UserBaseInfo>();

    /**
     * Null input is swapped for an empty list so size can be read in getItem without a check.
     */
    public SelectSessionAtUserAdapter(Context c, List<SessionUserDto> list) {
        if (list == null) {
            this.list = new ArrayList<SessionUserDto>();
        } else {
            this.list = list;
        }
        this.context = c;
    }

    /**
     * list.clear() empties the caller's list object too, not just this adapter's reference.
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
     * @see #list
     */
    public List<SessionUserDto> getLists() {
        return list;
    }

    /**
     * @see #list
     */
    public void setLists(List<SessionUserDto> list) {
        // Does not notify the view, unlike refresh; null is turned into an empty list.
        if (list == null) {
            this.list = new ArrayList<SessionUserDto>();
        } else {
            this.list = list;
        }
    }

    /**
     * No null substitution here; a null list makes getCount return 0.
     */
    public void refresh(List<SessionUserDto> list) {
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
     * Returns null on an empty list, which makes getView return null.
     */
    @Override
    public SessionUserDto getItem(int position) {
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

    /**
     * Only sex value 1 yields true.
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


        SessionUserDto itemContact = getItem(position);

        if (null == itemContact) {
            return null;
        }

        ViewHolder viewHolder = null;
        // New rows are inflated and their views looked up once; recycled rows reuse the ViewHolder
        // kept in the tag.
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

            // Worked case: "Amy" above "Ann" both map to "A", so the header hides; "Dan" next maps
            // to "D" and shows. Row 1 compares against row 0, so the all-members item also needs a
            // non-null getUserBaseInfo.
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
        // For row 0 the avatar lookup receives the all-members label as its name.
        Bitmap myHead = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(itemContact.getUId(), context, nameShow, isBoy(itemContact.getSex()));
        viewHolder.ivAvatar.setImageBitmap(myHead);

        return convertView;

    }

    /**
     * Picks the cached contact's display name if present, otherwise getSimplePY, and returns its
     * first character upper-cased. It returns "#" when the text is empty or starts with anything
     * but an ASCII letter, e.g. "zoe" gives "Z" and "_x" gives "#".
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
