/*
 * Row view for the secondary page. It inflates its layout into itself and exposes public handles
 * to the root, image and name views for callers to fill in.
 */
package com.elretor.module.selectperson.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;

public class SecondaryPageItemView extends RelativeLayout {
    public RelativeLayout rootLayout;
    public      ImageView imageView;
    public TextView    nameView;

    public SecondaryPageItemView(Context context) {
        super(context);
        // With attachToRoot true, the inflated layout becomes this view's child, so rl_root is
        // looked up in that tree.
        rootLayout = (RelativeLayout)(LayoutInflater.from(context).inflate(R.layout.list_select_item_secondary_page, this, true).findViewById(R.id.rl_root));
        imageView = (ImageView)rootLayout.findViewById(R.id.iv_img);
        nameView = (TextView)rootLayout.findViewById(R.id.tv_name);
    }
}
