/*
 * Lists the work meetings of one chat id as rows showing each meeting's work-ring title, taking
 * the list from the app-wide work meeting manager. The constructor and notifyDataSetChanged both
 * fetch the list again. hasItemsChanged compares only the cached size against a fresh fetch, so a
 * caller can use it to decide when to call notifyDataSetChanged.
 */
package com.elretor.module.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作会议列表的适配器
 */
public class WorkMeetingCountAdapter extends BaseAdapter {

    private List             items;

    private Context          context;

    private int chatId;

    public WorkMeetingCountAdapter(Context context, int chatId) {
        this.context = context;
        this.chatId = chatId;
        // The empty list is replaced at once by the manager's list, which may be null; getCount
        // and hasItemsChanged guard against that.
        this.items = new ArrayList();
        this.items = IMOApp.getInstance().getWorkMeetingManager().getMeetingList(chatId);
    }

    public List getItems() {
        return items;
    }

    public boolean hasItemsChanged() {
        // Only a size difference counts: swapping one meeting for another keeps the size the same
        // and reports false, and a null cached list also reports false.
        if (items!=null&&items.size()!=IMOApp.getInstance().getWorkMeetingManager().getMeetingList(chatId).size()) {
            return true;
        }
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        this.items.clear();
        // Fetches again so getCount and getView see the manager's current meetings before
        // observers redraw.
        this.items = IMOApp.getInstance().getWorkMeetingManager().getMeetingList(chatId);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list, the position itself is returned boxed instead of a meeting item.
        return items != null ? items.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row inflates the layout and caches its title view in a ViewHolder; a recycled
        // row reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.workmeeting_count_item_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.meeting_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WorkRingRecentItem workMeetingItem = (WorkRingRecentItem) items.get(position);
        holder.nameView.setText(workMeetingItem.getWorkringTitle());
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
    }

}
