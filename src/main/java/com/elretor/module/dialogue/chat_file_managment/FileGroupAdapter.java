/*
 * Feeds an ExpandableListView in which each group is a date label and its single child row is a
 * GridView of that date's image messages. The dates list fixes group order, and the groups map
 * links each date string to its ArrayList of ChatMessage. Every time a child row is drawn, a new
 * ImageGridAdapter is built from the date's list, and it receives the current selection mode and
 * click listeners. The grid's height is then fixed to fit all of its rows. Callers that change the
 * data or the mode must call notifyDataSetChanged, because the grids only pick up changes when
 * they are rebuilt.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.module.chat.ChatMessage;
import com.elretor.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileGroupAdapter extends BaseExpandableListAdapter {
    private Context context;

    /**
     * Group labels in display order; each entry is also a key into groups.
     */
    private ArrayList dates;

    /**
     * Date string to ArrayList of ChatMessage; a date whose list is missing or empty shows no
     * child row.
     */
    private Map groups;

    private ImageGridAdapter.ItemsCallback callback;

    private Map cache;

    /**
     * Passed through to each ImageGridAdapter that this adapter builds.
     */
    private int columnCount;

    OnItemLongClickListener longClickListener;

    OnItemClickListener clickListener;

    /**
     * Copied into each grid adapter when the grid is drawn, so a change only shows after a redraw.
     */
    private boolean selectionMode = false;

    /**
     * Scans every group and removes each message whose guid matches, so duplicates are removed
     * too. A group left empty is dropped from both the map and the dates list, which keeps
     * getGroupCount in step. Groups whose list is null are left untouched, and the caller must
     * call notifyDataSetChanged afterwards.
     */
    public void removeMessage(String guid) {
        Iterator iter = groups.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            List list = (List) groups.get(key);
            if (list != null) {
                Iterator inner = list.iterator();
                while (inner.hasNext()) {
                    ChatMessage message = (ChatMessage) inner.next();
                    if (message != null && message.getGuid().equals(guid)) {
                        inner.remove();
                    }
                }
                if (list.size() == 0) {
                    iter.remove();
                    groups.remove(key);
                    dates.remove(key);
                }
            }
        }
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }
    FileGroupAdapter(Context context, ArrayList dates, Map groups, ImageGridAdapter.ItemsCallback callback, int columnCount) {
        this.context = context;
        this.dates = dates;
        this.groups = groups;
        this.callback = callback;
        cache = new HashMap();
        this.columnCount = columnCount;
    }

    public void setDates(ArrayList dates) {
        this.dates = dates;
    }

    public void setGroups(Map groups) {
        this.groups = groups;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getGroupCount() {
        return dates.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // At most one child per group, because that one row holds the whole grid of the date's
        // images.
        ArrayList list = (ArrayList) groups.get(dates.get(groupPosition));
        if (list != null && list.size() > 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dates.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Indexes the date's message list directly by childPosition; it throws if the date has no list
     * or the position is out of range.
     */
    public ChatMessage getChildItem(int groupPosition, int childPosition) {
        ArrayList items = (ArrayList) groups.get(dates.get(groupPosition));
        return (ChatMessage) items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // Recycled group views keep their holder in the tag, so the lookups run only once per
        // inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_file_manage_date_layout, null);
            holder = new GroupViewHolder();
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_sanjiao);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_chat_file_m_time);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow image follows the group's expanded state, which is passed in on every draw.
        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.sanjiao2);
        } else {
            holder.arrow.setImageResource(R.drawable.sanjiao1);
        }
        holder.dateText.setText((CharSequence) dates.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_file_manage_image_item_layout, null);
            holder.gridView = (GridView) convertView.findViewById(R.id.gv_chat_file_images);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        String date = (String) dates.get(groupPosition);
        ArrayList items = (ArrayList) groups.get(date);

        // Only child 0 exists, so the whole grid for the date is built here. Building a new
        // adapter on each draw is what applies the latest selection mode and listeners.
        if (childPosition == 0) {
            ImageGridAdapter adapter = new ImageGridAdapter(context, items, callback, columnCount);
            adapter.setSelectionMode(selectionMode);
            
            if (longClickListener != null) {
                adapter.setLongClickListener(longClickListener);
            }
            
            if (clickListener != null) {
                adapter.setClickListener(clickListener);
            }
            
            holder.gridView.setAdapter(adapter);
            // Rows are the image count divided by 4, rounded up. For example, 9 images give 9/4 =
            // 2, plus 1 for the remainder, so 3 rows; with an image height of 110 the grid becomes
            // 330, converted from dp to px.
            float rowNum = 0;
            if (adapter.getCount() % 4 > 0) {
                rowNum += 1;
            }
            rowNum = adapter.getCount() / 4 + rowNum;
            float height = adapter.getImageHeight() * rowNum;

            AbsListView.LayoutParams params = (AbsListView.LayoutParams) holder.gridView.getLayoutParams();
            // A fresh view has no params yet; the height given here is replaced on the next line
            // by the px value.
            if (params == null) {
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) height);
            }
            params.height = AppUtils.dpToPxGlobal((int) height);
            holder.gridView.setLayoutParams(params);
            adapter.notifyDataSetChanged();
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class GroupViewHolder {
        TextView dateText;

        ImageView arrow;
    }

    class GridViewHolder {
        GridView gridView;
    }

    /**
     * Receives the pressed view, its position in the grid, and the ChatMessage at that position.
     */
    public interface OnItemLongClickListener {
        public abstract void onLongClick(View view, int position, Object object);
    }

    public interface OnItemClickListener {
        public abstract void onClick(View view, int position, Object object);
    }
}
