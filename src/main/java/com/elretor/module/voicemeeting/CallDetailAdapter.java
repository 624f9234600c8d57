/*
 * Adapter for one contact's call history, fed a flat CallListItem list that mixes date header rows
 * (view type 0) and call record rows (any other type). setData copies the list and refreshes.
 * getView reuses a recycled view through the ViewHolder that createView stores as its tag, then
 * fills either the header text or the record's time, direction and duration. getViewTypeCount and
 * getItemViewType make the ListView recycle views only within one type, so each recycled view
 * carries the holder fields its type needs.
 */
package com.elretor.module.voicemeeting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 通话记录适配器
 *
 */
public class CallDetailAdapter extends BaseAdapter {

    /**
     * The adapter keeps its own list; setData copies elements into it rather than keeping the
     * caller's list.
     */
    private ArrayList<CallListItem> items = new ArrayList<CallListItem>();
    /**
     * Shows only hour and minute in 24-hour form, because the date appears in the header row
     * above.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private Context context;

    public CallDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument leaves the current rows and skips the refresh; an empty list clears all
     * rows.
     */
    public void setData(ArrayList<CallListItem> datas) {
        if (datas != null) {
            items.clear();
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = createView(type);
            holder = (ViewHolder) view.getTag();
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        CallListItem item = getEntry(position);
        // 类型0为日期标题，其余为通话记录
        if (type == 0) {
            holder.titleText.setText(item.getDateText());
        } else {
            VoiceInfo info = item.getCallInfo();
            // Zero or negative total time counts as unanswered. VoiceInfo defaults totalTime to
            // -4, so a record whose total was never set also shows as unanswered.
            boolean isNoAnswer = info.getTotalTime() <= 0;
            // The record time is in seconds and becomes milliseconds here; getTime returns a long,
            // so the product stays a long.
            String t = formatTime(info.getTime() * 1000);
            holder.timeText.setText(t);
            // Type 0 gets the outgoing label; any other value gets the incoming label.
            if (info.getType() == 0) {
                holder.typeText.setText(R.string.call_detail_out_call);
            } else {
                holder.typeText.setText(R.string.call_detail_in_call);
            }
            // Colours are set in both branches because a recycled view keeps whatever colour its
            // last row gave it.
            if (isNoAnswer) {
                holder.totalTimeText.setText(R.string.call_detail_no_answer);
                holder.typeText.setTextColor(context.getResources().getColor(R.color.recent_call_item_no_answer));
                holder.totalTimeText.setTextColor(context.getResources().getColor(R.color.recent_call_item_no_answer));
                holder.timeText.setTextColor(context.getResources().getColor(R.color.recent_call_item_no_answer));
            } else {
                String dt = formatDuration((int) info.getTotalTime());
                holder.totalTimeText.setText(dt);
                holder.typeText.setTextColor(context.getResources().getColor(R.color.recent_call_item_name));
                holder.totalTimeText.setTextColor(context.getResources().getColor(R.color.recent_call_item_name));
                holder.timeText.setTextColor(context.getResources().getColor(R.color.recent_call_item_name));
            }
        }
        return view;
    }

    /**
     * Splits seconds into hours, minutes and seconds, adding hours and minutes only when non-zero
     * and seconds always. Examples: 3725 gives 1, 2, 5 and "1小时2分5秒"; 3605 gives "1小时5秒"; 65 gives
     * "1分5秒"; 0 gives "0秒".
     */
    private String formatDuration(int duration) {
        int hour = duration / 3600;
        int minute = (duration % 3600) / 60;
        int second = (duration % 3600) % 60;
        String time = "";
        if (hour > 0) {
            time += hour + "小时";
        }
        if (minute > 0) {
            time += minute + "分";
        }
        time += second + "秒";
        return time;
    }

    /**
     * Inflates the layout for the row type and caches its TextViews in a new holder kept as the
     * view's tag. Header rows fill only titleText; record rows fill the other three fields.
     */
    private View createView(int type) {
        View view = null;
        ViewHolder holder = new ViewHolder();
        if (type == 0) {
            view = View.inflate(context, R.layout.call_detail_title, null);
            holder.titleText = (TextView) view.findViewById(R.id.tv_detail_title);
            view.setBackgroundResource(R.drawable.item_call_detail_title_selector);
        } else {
            view = View.inflate(context, R.layout.call_detail_item, null);
            holder.timeText = (TextView) view.findViewById(R.id.tv_item_time);
            holder.totalTimeText = (TextView) view.findViewById(R.id.tv_item_total_time);
            holder.typeText = (TextView) view.findViewById(R.id.tv_item_type);
            view.setBackgroundResource(R.drawable.imo_bg_selector);
        }
        view.setTag(holder);
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Reads the type from the row itself, so headers and records can be in any order.
     */
    @Override
    public int getItemViewType(int position) {
        return getEntry(position).getViewType();
    }

    public CallListItem getEntry(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setData replaces the rows.
        return position;
    }

    /**
     * Takes epoch milliseconds and formats them in the default time zone.
     */
    public String formatTime(long relaTime) {
        return timeFormat.format(relaTime);
    }

    class ViewHolder {
        TextView titleText;
        TextView timeText;
        TextView totalTimeText;
        TextView typeText;
    }
}
