/*
 * Grid adapter over a list of KeyValue entries, each shown as an icon and a title. The key decides
 * how the value is read: key 2 means a RecommendCard and any other key means a ShareInfo. An entry
 * whose value does not match its key fails with a ClassCastException. The list is kept by
 * reference, not copied.
 */
package com.elretor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.share.ShareInfo;
import com.elretor.orgtree.KeyValue;
import com.elretor.orgtree.RecommendCard;

import java.util.ArrayList;

public class RecommendGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList items;

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public RecommendGridAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count and positions follow the stored list directly, so changes to it need
        // notifyDataSetChanged before they show.
        return items.size();
    }

    public KeyValue getEntry(int position) {
        return (KeyValue) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just the positions, so they do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        RecommendViewHolder holder;
        // Recycled rows reuse the holder stored in their tag, which skips inflation and view
        // lookups.
        if (v == null) {
            holder = new RecommendViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.recommend_gv_item_layout, null);
            holder.icon = (ImageView) v.findViewById(R.id.iv_recommend_item);
            holder.title = (TextView) v.findViewById(R.id.tv_recommend_item);
            v.setTag(holder);
        } else {
            holder = (RecommendViewHolder) v.getTag();
        }
        KeyValue keyValue = (KeyValue) items.get(position);

        if (keyValue.getKey() == 2) {
            RecommendCard recommendCard = (RecommendCard) keyValue.getValue();
            holder.title.setText(recommendCard.getTitle());
            holder.icon.setImageResource(recommendCard.getIconResId());
        } else {
            ShareInfo shareInfo = (ShareInfo) keyValue.getValue();
            holder.title.setText(shareInfo.getSummary());
            holder.icon.setImageResource(shareInfo.getSubType());
        }


        return v;
    }

    class RecommendViewHolder {
        TextView title;
        ImageView icon;
    }
}
