/*
 * Backs the list of resignation notices. The activity fills it with replaceItems and removes
 * entries with removeItem or clearItems. The callers of those two methods must refresh the list
 * themselves. Each row shows the name from the user name manager, the mobile account, a formatted
 * time, an avatar, and a background that marks read or unread. release drops the inflater and the
 * item list when the screen is done.
 */
package com.elretor.module.phonebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.corpnotify.CorpUserNotify;
import com.elretor.util.AppUtils;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;

public class ResignListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    private Context context;
    /**
     * Holds CorpUserNotify objects; getContactAt casts each item to that type.
     */
    private List items = new ArrayList();
    private String logTag = "ResignListAdapter";

    /**
     * Returns the same typed notice as getContactAt.
     */
    public Object getItem(int position) {
        return this.getContactAt(position);
    }

    private LayoutInflater inflater;

    public ResignListAdapter(Context cxt) {
        this.context = cxt;
        this.inflater = LayoutInflater.from(cxt);
    }

    public void replaceItems(List list) {
        // The lock is the class object, shared by every instance, and only replaceItems takes it.
        synchronized (ResignListAdapter.class) {
            if (this.items == null) {
                // Rebuilds the list after release has nulled it.
                this.items = new ArrayList();
            }

            this.items.clear();
            if (list != null) {
                this.items.addAll(list);
            }

            // Unlike removeItem and clearItems, this method refreshes the list itself.
            this.notifyDataSetChanged();
        }
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public CorpUserNotify getContactAt(int index) {
        // Returns null after release; an index out of range still throws.
        return this.items != null ? (CorpUserNotify) this.items.get(index) : null;
    }

    /**
     * Does not notify the list; the caller must call notifyDataSetChanged.
     */
    public void removeItem(int position) {
        if (this.items != null) {
            this.items.remove(position);
        }
    }

    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // With no items the view passed in is returned unchanged, and it may be null.
        if (this.items != null && this.items.size() > 0) {
            ResignListAdapter.ResignListViewHolder holder;
            if (convertView == null) {
                holder = new ResignListAdapter.ResignListViewHolder();
                // Inflated with a null parent, so the row is not attached to the list here.
                convertView = this.inflater.inflate(R.layout.resign_list_item, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.join_image);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.whole_item);
                convertView.setTag(holder);
            } else {
                holder = (ResignListAdapter.ResignListViewHolder) convertView.getTag();
            }

            CorpUserNotify notify = this.getContactAt(position);
            // The shown name comes from the user name manager by uid; the notice's own name is
            // used only for the avatar.
            String name = IMOApp.getInstance().getUserNameManager().getUserName(notify.getUid());
            holder.nameView.setText(name);
            holder.numberView.setText(notify.getMobileAccount());
            long timeStamp = notify.getTimeStamp();
            this.setTimeText(holder.timeView, timeStamp);
            Bitmap bitmap = HeadPicLoader.getInstance().loadBitmap(notify.getUid(), this.context, notify.getName(), true);
            holder.avatar.setImageBitmap(bitmap);
            // Read rows get the color -1, and unread rows get the tint from Color.rgb(255, 247,
            // 236).
            if (notify.isReadStatus()) {
                holder.layout.setBackgroundColor(-1);
            } else {
                holder.layout.setBackgroundColor(Color.rgb(255, 247, 236));
            }
        }

        return convertView;
    }

    /**
     * Turns the timestamp into a day string and a time string, then joins them into the single
     * label shown on the row.
     */
    private void setTimeText(TextView timeView, long timestamp) {
        // formatDate gives the date, and formatDisplayDate shows it with the formatted time.
        String dayCount = AppUtils.formatDate(timestamp);
        String dateStr = AppUtils.formatTime(timestamp);
        String title = AppUtils.formatDisplayDate(dayCount, dateStr);
        timeView.setText(title);
    }

    public void onMovedToScrapHeap(View view) {
    }

    /**
     * After this, getCount returns 0 and getContactAt returns null until replaceItems builds a new
     * list.
     */
    public void release() {
        this.inflater = null;
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }

    }

    /**
     * Caches one row's views so recycled rows skip findViewById.
     */
    public final class ResignListViewHolder {
        private ImageView avatar;
        private TextView nameView;
        private TextView numberView;
        private TextView timeView;
        private LinearLayout layout;
    }
}
