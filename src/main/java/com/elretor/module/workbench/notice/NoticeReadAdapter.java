/*
 * Feeds a grid of notice readers, where each cell shows one user's avatar and display name. The
 * owner passes a list of UserBaseInfo to setItems and then calls notifyDataSetChanged. getView
 * asks the user manager again on every bind, so a later notify repaints the cells with newer names
 * and pictures without needing a new list.
 */
package com.elretor.module.workbench.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;

public class NoticeReadAdapter extends BaseAdapter {
    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    private Context context;
    /**
     * Raw list meant to hold only UserBaseInfo; getUser casts each entry, so any other type fails
     * when its cell is bound.
     */
    private List items = new ArrayList();

    public NoticeReadAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given elements into the adapter's own list but does not notify, so callers must
     * call notifyDataSetChanged afterwards.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public UserBaseInfo getUser(int position) {
        return (UserBaseInfo) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already carries its ViewHolder in its tag, so the lookups by id run only
        // once for each inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.notice_people_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBaseInfo ubInfo = getUser(position);

        //先到当前最新的信息,如果没有就用以前的临时的信息
        UserBaseInfo ub = IMOApp.getInstance().getUserManager().getUserBaseInfo(ubInfo.getUid());
        if(ub == null) ub = ubInfo;
        String userName = IMOApp.getInstance().getUserManager().getDisplayName(ub.getUid());

        HeadPicLoader.getInstance().showHeadPic(holder.avatar, ub.getUid(), userName, ub.isMale());
        holder.nameView.setText(userName);
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView nameView;
    }
}
