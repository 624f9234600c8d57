/*
 * Builds and refreshes the views for session entries in a selection list, in the same shape as the
 * group creator. A list row is the inflated user-row layout with a ViewHolderSession stored as its
 * tag, and setViewData depends on that tag, so it only accepts rows made by createListViewItem.
 * The icon follows isNotice(): true gives group_open and false gives group_close, both turned into
 * rounded-corner bitmaps. The small view is just an ImageView with that icon.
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
import com.elretor.dto.SessionInfoDto;
import com.elretor.util.ImageUtil;

public class CSessionSelectViewCreator implements ISelectViewCreator<SessionInfoDto> {
	
	/**
	 * Caches the row's child views for setViewData, which reads them through the view tag.
	 */
	private static class ViewHolderSession{
		public ImageView iv_pic;
		public TextView tv_Name;
	}
	
	public View createListViewItem(Context context, SessionInfoDto obj) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_select_item_user, null);
        ViewHolderSession uv = new ViewHolderSession();

        uv.iv_pic = (ImageView)view.findViewById(R.id.iv_head);
        uv.tv_Name = (TextView)view.findViewById(R.id.tv_nick_name);
        // Without this tag the cast in setViewData yields nothing to update and the refresh fails.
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
	 * The returned view carries no holder, so it cannot be passed to setViewData.
	 */
	public View createSmallView(Context ctx, SessionInfoDto obj) {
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
	
	public void setViewData(View v, SessionInfoDto obj) {
		// The name and the icon are both refreshed from the given session.
		ViewHolderSession vh = (ViewHolderSession)v.getTag();
		vh.iv_pic.setImageBitmap(ImageUtil.generateRoundCornerBitmap(obj.isNotice() ? R.drawable.group_open : R.drawable.group_close));
		vh.tv_Name.setText(obj.getName());
	}
}
