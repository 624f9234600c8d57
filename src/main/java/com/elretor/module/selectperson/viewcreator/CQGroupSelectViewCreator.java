/*
 * Builds and refreshes the views for group entries in a selection list. createListViewItem
 * inflates the shared user-row layout and keeps a ViewHolderQGroup in the view's tag, which
 * setViewData later reads back, so refreshing only works on views made by createListViewItem. In
 * every case the icon is a rounded-corner bitmap picked by isNotice(): group_open when true,
 * group_close otherwise. createSmallView returns a bare ImageView with the same icon and no tag.
 */
package com.elretor.module.selectperson.viewcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.base.ISelectViewCreator;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.util.ImageUtil;

public class CQGroupSelectViewCreator implements ISelectViewCreator<QGroupInfoDto> {
    
	/**
	 * Holds the row's image and name views, so refreshes need no repeated findViewById lookups.
	 */
	private static class ViewHolderQGroup {
		public ImageView iv_pic;
		public TextView tv_Name;
	}
	
	public View createListViewItem(Context context, QGroupInfoDto obj) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_select_item_user, null);
        ViewHolderQGroup uv = new ViewHolderQGroup();

        uv.iv_pic = (ImageView)view.findViewById(R.id.iv_head);
        uv.tv_Name = (TextView)view.findViewById(R.id.tv_nick_name);
        // setViewData casts this tag back, so a view without it fails there.
        view.setTag(uv);

        Bitmap bitmap = null;
        if (obj.isNotice()) {
        	bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_open);
        }else{
        	bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_close);
        }
        uv.iv_pic.setImageBitmap(bitmap);
        uv.tv_Name.setText(obj.getName());

        return view;
	}
	
	/**
	 * Builds a new ImageView on each call; nothing is cached or tagged.
	 */
	public View createSmallView(Context ctx, QGroupInfoDto obj) {
		ImageView iv = new ImageView(ctx);
		Bitmap bitmap = null;
		if (obj.isNotice()) {
			bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_open);
		}else{
			bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_close);
		}
		iv.setImageBitmap(bitmap);
		return iv;
	}
	
	/**
	 * The icon bitmap is generated again on every refresh, not reused from the previous state.
	 */
	public void setViewData(View v, QGroupInfoDto obj) {
		// The name and the icon are refreshed; the icon follows the group's notice state.
		ViewHolderQGroup vh = (ViewHolderQGroup)v.getTag();
		vh.iv_pic.setImageBitmap(ImageUtil.generateRoundCornerBitmap(obj.isNotice() ? R.drawable.group_open : R.drawable.group_close));
		vh.tv_Name.setText(obj.getName());
	}
}
