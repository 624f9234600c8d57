/*
 * Builds and refills list rows for groups, reusing the user row layout with an icon and the group
 * name. createView stores the two views in a holder set as the view tag and bindView reads it
 * back, so bindView needs a view made by createView. Open groups show the group_open drawable and
 * closed groups group_close, chosen in both methods.
 */
package com.elretor.module.selectperson.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.task.ViewFactory;
import com.elretor.util.AvatarUtil;

public class GroupItemRenderer implements ViewFactory {

	@Override
	public View createView(Context context, Object item) {
		// Casts to QGroupInfoDto; any other item type throws ClassCastException.
		return createView(context, (QGroupInfoDto)item);
	}

	@Override
	public void bindView(View view, Object item) {
		bindView(view, (QGroupInfoDto)item);
	}
	
	public View createView(Context context, QGroupInfoDto group){
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.list_select_item_user, null);
		
		GroupViewHolder holder = new GroupViewHolder();
		holder.avatar = (ImageView)root.findViewById(R.id.iv_head);
		holder.name = (TextView)root.findViewById(R.id.tv_nick_name);
		
		root.setTag(holder);
		
		Bitmap icon;
		if(group.isOpen()){	//是否公开
			icon = AvatarUtil.getResourceAvatar(R.drawable.group_open);
		}else{
			icon = AvatarUtil.getResourceAvatar(R.drawable.group_close);
		}
		holder.avatar.setImageBitmap(icon);
		holder.name.setText(group.getName());
		
		return root;
	}

	/**
	 * The icon and the name are both updated on a reused view.
	 */
	public void bindView(View view, QGroupInfoDto item){
		// Throws ClassCastException if the tag is not a GroupViewHolder.
		GroupViewHolder holder = (GroupViewHolder)view.getTag();
		
		if(item.isOpen()){
			holder.avatar.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.group_open));
		}else{
			holder.avatar.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.group_close));
		}
		holder.name.setText(item.getName());
	}
	
	private static class GroupViewHolder{
		public ImageView avatar;
		public TextView name;
	} 
}
