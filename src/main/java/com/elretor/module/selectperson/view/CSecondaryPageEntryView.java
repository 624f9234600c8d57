/*
 * Row view for entering a second-level page: the constructor inflates
 * list_select_item_secondary_page into itself and keeps references to its root, image and name
 * views for callers to fill.
 */
package com.elretor.module.selectperson.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;

/**
 * 二级页面的入口item
 */
public class CSecondaryPageEntryView extends RelativeLayout {
    public RelativeLayout rl_root;
    public ImageView iv_pic;
    public TextView tv_name;

    public CSecondaryPageEntryView(Context ctx) {
        super(ctx);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // With attachToRoot true, inflate returns this view, so findViewById searches the newly
        // attached layout for rl_root.
        rl_root = (RelativeLayout) inflater.inflate(R.layout.list_select_item_secondary_page, this, true).findViewById(R.id.rl_root);
        this.iv_pic = (ImageView) rl_root.findViewById(R.id.iv_img);
        this.tv_name = (TextView) rl_root.findViewById(R.id.tv_name);
    }
}
