/*
 * Lists UserInfoDto entries for picking a contact, with letter headers between groups. A row shows
 * its catalog letter only when its sort letter differs from the previous row's, so the list must
 * already be ordered by that letter for the headers to group correctly. Row 0 is special: it never
 * shows a header and is labelled with the all_member string instead of a user name. release drops
 * the context, the list and the cache, after which getCount reports 0.
 */
package com.elretor.module.selectperson.adapter;

import android.content.Context;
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
import com.elretor.dto.UserInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactListAdapter extends BaseAdapter {
    private Context context;
    public List items;
    /**
     * Map keyed by uid, filled by cacheInfo.
     */
    Map infoCache = new ConcurrentHashMap();

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public ContactListAdapter(Context context, List mlist) {
        if (mlist == null)
            this.items = new ArrayList();
        else
            this.items = mlist;
        this.context = context;
    }

    /**
     * Clears the list object itself, not only the reference, so a list passed to the constructor
     * is also emptied for its owner.
     */
    public void release() {
        context = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        if (infoCache != null) {
            infoCache.clear();
            infoCache = null;
        }
    }

    public void cacheInfo(UserBaseInfo ubi) {
        infoCache.put(ubi.getUid(), ubi);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public UserInfoDto getContact(int position) {
        // An empty list yields null instead of throwing; a non-empty list still throws for a
        // position out of range.
        return items.size() > 0 ? (UserInfoDto) items.get(position) : null;
    }

    public UserInfoDto getEntry(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        UserInfoDto userInfoDto = getContact(position);
        if (userInfoDto != null) {
            ContactViewHolder holder;
            if (convertview == null) {
                convertview = LayoutInflater.from(context).inflate(R.layout.select_at_contact_item, null);
                holder = new ContactViewHolder();
                holder.catalogView = (TextView) convertview.findViewById(R.id.contactitem_catalog);
                holder.avatarView = (ImageView) convertview.findViewById(R.id.contactitem_avatar_iv);
                holder.nickView = (TextView) convertview.findViewById(R.id.contactitem_nick);
                holder.checkBox = (CheckBox) convertview.findViewById(R.id.cb_item_status);
                convertview.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertview.getTag();
            }
            // The check box is always hidden in this list.
            holder.checkBox.setVisibility(View.GONE);
            if (position == 0) {
                holder.catalogView.setVisibility(View.GONE);
            } else {
                // Compares with the previous row's letter. For rows Amy then Bob the letters are A
                // and B, so Bob's header shows B; a second A name would hide it.
                String currentStr = getSortLetter(userInfoDto.getUserInfo());
                String previewStr = getSortLetter(((UserInfoDto) items.get(position - 1)).getUserInfo());
                if (currentStr.toUpperCase().equals(previewStr.toUpperCase())) {
                    holder.catalogView.setVisibility(View.GONE);
                } else {
                    holder.catalogView.setVisibility(View.VISIBLE);
                    holder.catalogView.setText(currentStr.toUpperCase());
                }
            }
            // Position 0 keeps the all_member label; other rows use the user manager's display
            // name for the uid.
            String name = IMOApp.getInstance().getResources().getString(R.string.all_member);
            if (position != 0) {
                name = IMOApp.getInstance().getUserManager().getUserDisplayName(userInfoDto.getUserInfo().getUid());
            }
            holder.nickView.setText(name);
            // A flag of 1 is passed to the head picture loader as isGroupAccount.
            boolean isGroupAccount = isSpecialType(userInfoDto.getFlag());
            holder.avatarView.setImageBitmap(HeadPicLoader.getInstance().loadBitmap(
                    userInfoDto.getAvatarId(), context, name, isGroupAccount));


        } else {
            convertview = null;
        }
        return convertview;
    }

    /**
     * Uses the contact's display name when a contact exists for the uid, and the getSimplePY value
     * otherwise. Takes the first character and maps an empty name, or any character that is not an
     * ASCII letter, to '#'. For example, bob gives B and 9lives gives #.
     */
    public String getSortLetter(UserBaseInfo ubi) {

        String name = ubi.getSimplePY();
        Contact contact = IMOApp.getInstance().getContactManager().getContactById(ubi.getUid());
        if (contact != null) {
            name = contact.getDisplayName();
        }
        String sort;
        if (TextUtils.isEmpty(name)) {
            sort = "#";
        } else {
            sort = String.valueOf(name.charAt(0));
            if (!sort.matches("[a-zA-Z]")) {
                sort = "#";
            }
        }
        return sort.toUpperCase();
    }

    private boolean isSpecialType(int type) {
        boolean special = false;
        switch (type) {
            case 1:
                special = true;
                break;
        }
        return special;
    }

    static class ContactViewHolder {
        TextView catalogView;
        TextView nickView;
        ImageView avatarView;
        CheckBox checkBox;

    }
}
