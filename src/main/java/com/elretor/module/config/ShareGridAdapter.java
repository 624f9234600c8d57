package com.elretor.module.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;

/**
 * The share targets of the share dialog: an icon and a label per cell. Items are the icon
 * resource ids, so a click handler can tell the platform by its icon.
 */
public class ShareGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] icons;
    private final int[] labels;

    public ShareGridAdapter(Context context, int[] icons, int[] labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_gv_item_layout, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_recommend_item);
            holder.title = (TextView) convertView.findViewById(R.id.tv_recommend_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(icons[position]);
        holder.title.setText(labels[position]);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
