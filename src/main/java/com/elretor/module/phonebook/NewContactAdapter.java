/*
 * Backs the new-friends list with an ordered list of NewContactNotice rows. Callers replace the
 * rows with setNotices, add to the top with prependNotices, or remove one with removeNotice.
 * getView binds the phone number, the remark name in preference to the plain name, the read or
 * unread background and the avatar for each row. After setNotices or prependNotices the caller
 * must call notifyDataSetChanged, while removeNotice calls it itself.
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
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友列表的适配器
 */
public class NewContactAdapter extends BaseAdapter {

    private List<NewContactNotice> notices;
    private Context context;

    public NewContactAdapter(final Context context) {
        notices = new ArrayList<NewContactNotice>();
        this.context = context;
    }

    /**
     * 方法的用途：设置消息
     */
    public void setNotices(final List<NewContactNotice> list) {
        // A null list leaves the current rows untouched instead of clearing them.
        if (list != null) {

            notices.clear();
            notices.addAll(list);
        }
    }

    /**
     * 方法的用途：添加消息
     */
    public void prependNotices(final List<NewContactNotice> list) {
        if (list != null) {

            // Inserts at index 0 and keeps the given order: rows [C] plus list [A, B] become [A,
            // B, C].
            notices.addAll(0, list);
        }
    }

    /**
     * 方法的用途：删除消息
     */
    public void removeNotice(final int position) {
        if (notices != null) {
            // Throws IndexOutOfBoundsException for a position outside 0 to size minus 1, as
            // List.remove does.
            notices.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(final int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_contact_item_layout, null);

            holder.root = (RelativeLayout) convertView.findViewById(R.id.rl_newcontant_item);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_newcontact_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_newcontact_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_newcontact_phonenumber);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewContactNotice contact = notices.get(position);
        // 手机号
        holder.phoneView.setText(contact.getMobile());

        // 设置 好友名称 如果有备注优先显示备注，没有则显示默认昵称
        String remark = contact.getRemarkName();
        // A null or empty remark falls back to the plain name.
        if ((!TextUtils.isEmpty(remark))) {
            holder.nameView.setText(remark);
        } else {
            holder.nameView.setText(contact.getName());
        }

        // Both branches set the background because recycled rows would otherwise keep the previous
        // row's read state.
        if (!contact.isRead()) {
            holder.root.setBackgroundResource(R.color.new_contact_bg);
        } else {
            holder.root.setBackgroundResource(R.color.white);
        }

        // A gender of 1 is passed to the head picture loader as male, and any other value as not
        // male.
        boolean isMale = contact.getGender() == 1;

        Bitmap thumbnail = HeadPicLoader.getInstance().loadBitmap(contact.getUid(), context, contact.getName(),
                isMale);
        // The bitmap returned now is shown at once, and requestHeadPic below then asks for the
        // head picture by uid and cid.
        holder.avatar.setImageBitmap(thumbnail);
        // 请求加载头像
        HeadPicLoader.getInstance().requestHeadPic(contact.getUid(), contact.getCid());

        return convertView;
    }

    // ListView的ViewHolder
    class ViewHolder {
        RelativeLayout root;// 内容
        ImageView avatar;// 头像
        TextView nameView;// 昵称
        TextView phoneView;// 手机号

    }
}
