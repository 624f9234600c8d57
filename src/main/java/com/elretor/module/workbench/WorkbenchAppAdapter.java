/*
 * Feeds workbench app entries to an adapter view: setItems replaces the backing list, and getView
 * binds each entry's app name, label, notice badge and icon into a recycled row whose child views
 * are kept in a ViewHolder tag. Icons are looked up first in an in-memory bitmap cache keyed by
 * the contact's label, then decoded from that label used as a file path, and only then taken from
 * the entry's resource icon.
 */
package com.elretor.module.workbench;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.image.BitmapLoader;
import com.elretor.dto.WorkbenchItem;
import com.elretor.util.BitmapCache2;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台app列表适配器
 *
 */
public class WorkbenchAppAdapter extends BaseAdapter {

    private Context context;

    /**
     * setItems copies entries into this list, so later changes to the caller's list do not show up
     * here.
     */
    private List<WorkbenchItem> items = new ArrayList<>();

    public WorkbenchAppAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<WorkbenchItem> models) {
        items.clear();
        items.addAll(models);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getApp(i);
    }

    public WorkbenchItem getApp(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so an entry's id changes whenever the items shift.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.workbench_app_item_layout, null);
            viewHolder = new ViewHolder();

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_app_title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_workbench_app_desc);
            viewHolder.msgCount = (TextView) convertView.findViewById(R.id.tv_app_msg_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WorkbenchItem model = items.get(position);
        String name = model.getContact().getAppName();
        viewHolder.title.setText(name);

        // Backgrounds alternate by position: even positions such as 0 and 2 get the left
        // background, and odd ones such as 3 get the right.
        if (position % 2 == 0)
            convertView.setBackgroundResource(R.drawable.workbench_app_item_left_bg);
        else
            convertView.setBackgroundResource(R.drawable.workbench_app_item_right_bg);

        viewHolder.desc.setText(model.getLabel());

        int msgCount = model.getContact().getNoticeCount();
        // A count of zero or below hides the badge with INVISIBLE rather than GONE, so the row
        // layout keeps its space.
        if (msgCount > 0) {
            viewHolder.msgCount.setVisibility(View.VISIBLE);
            viewHolder.msgCount.setText(formatCount(model.getContact().getFlag(), msgCount));
        } else {
            viewHolder.msgCount.setVisibility(View.INVISIBLE);
        }

        //先查缓存，没有再加载并放入缓存
        String url = model.getContact().getLabel();
        Bitmap bitmap = BitmapCache2.purgeCleared().getBitmap(url);

        if (bitmap == null) {
            // A null label skips decoding, and a failed decode leaves bitmap null, so nothing is
            // put in the cache.
            bitmap = url == null ? null : BitmapFactory.decodeFile(url);
            if (bitmap != null) {
                BitmapCache2.purgeCleared().putBitmap(bitmap, url);
            }
        }

        if (bitmap != null) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageBitmap(bitmap);
        } else {
            // An icon resource of 0 means none, so the icon view is removed from the layout
            // instead of showing a blank image.
            if (model.getIconRes() == 0) {
                viewHolder.icon.setVisibility(View.GONE);
            } else {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(model.getIconRes());
            }
        }

        return convertView;
    }

    private String formatCount(String flag, int count) {
        // Renders the count as decimal text, e.g. 12 becomes "12".
        return "" + count;
    }

    /**
     * Holds the four child views looked up once per inflated row, reached again through the row's
     * tag.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        TextView msgCount;
    }

}
