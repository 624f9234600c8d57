/*
 * Backs a list of new-contact notices, each row showing a head picture, a display name, a mobile
 * number and an unread highlight. All items live in one ordered list: addAll replaces it,
 * addHeadAll prepends to it and add appends to it. Only removeItemByPos refreshes the view itself,
 * so after the other three the caller calls notifyDataSetChanged.
 */
package com.elretor.module.phonebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.util.IMOLoadUserHeadPic;

import java.util.ArrayList;
import java.util.List;

public class NewContactsAdapter extends BaseAdapter{
    
    private Context mContext;
    private List<NewContactNotice> mNewContacts = new ArrayList<NewContactNotice>();

    
    public NewContactsAdapter(Context context){
        mContext = context;
    }
    
    /**
     * A null list is ignored and the current items are kept rather than cleared.
     */
    public void addAll(List<NewContactNotice> newContacts) {
        if (newContacts != null) {
            mNewContacts.clear();
            mNewContacts.addAll(newContacts);
        }
    }
    
    public void addHeadAll(List<NewContactNotice> newContacts) {
        if (newContacts != null) {
            mNewContacts.addAll(0, newContacts);
        }
    }
    
    public void add(NewContactNotice newContactNotioce) {
        // Appends at the end, after any items placed at the head by addHeadAll.
        mNewContacts.add(newContactNotioce);
    }
    
    /**
     * The position must lie between 0 and getCount()-1. The view is refreshed immediately.
     */
    public void removeItemByPos(int nPosition) {
        if (mNewContacts != null) {
            mNewContacts.remove(nPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNewContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are prepended or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        // Child views are looked up once per inflated row and reused through the tag on recycled
        // rows.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.new_contact_item_layout, null);
            vHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_newcontant_item);
            vHolder.head = (ImageView) convertView.findViewById(R.id.iv_newcontact_head);
            vHolder.name = (TextView) convertView.findViewById(R.id.tv_newcontact_name);
            vHolder.phoneNumber = (TextView) convertView.findViewById(R.id.tv_newcontact_phonenumber);
            convertView.setTag(vHolder);
        }else{
            vHolder = (ViewHolder) convertView.getTag();
        }
        final NewContactNotice item = mNewContacts.get(position);
        vHolder.phoneNumber.setText(item.getMobile());
        // A non-empty remark name takes priority over the plain name. Both null and empty fall
        // back to getName.
        String remarkName = item.getRemarkName();
        if (!TextUtils.isEmpty(remarkName)) {
            vHolder.name.setText(remarkName);
        } else {
            vHolder.name.setText(item.getName());
        }
        
        // Both branches set a background, so a recycled row never keeps the previous item's unread
        // colour.
        if (!item.isRead()) {
            vHolder.rl_item.setBackgroundResource(R.color.new_contact_bg);
        } else {
            vHolder.rl_item.setBackgroundResource(R.color.white);
        }

        // The last argument is true only when gender is 1. loadImage is then called for the same
        // uid and cid.
        Bitmap headBitmap = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(item.getUid(),
                mContext, item.getName(), (item.getGender() == 1));
        vHolder.head.setImageBitmap(headBitmap);
        IMOLoadUserHeadPic.getInstance().loadImage(item.getUid(), item.getCid());
        
        return convertView;
    }
    
    class ViewHolder{
        RelativeLayout rl_item;
        ImageView head;
        TextView name;
        TextView phoneNumber;
    }

}
