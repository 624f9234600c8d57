/*
 * Builds and refills list rows for sessions the same way GroupItemRenderer does for groups: the
 * user row layout, a holder in the view tag, the group_open or group_close drawable by isOpen, and
 * the session name. bindView relies on the tag set by createView.
 */
package com.elretor.module.selectperson.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.SessionInfoDto;
import com.elretor.task.ViewFactory;
import com.elretor.util.AvatarUtil;

public class SessionItemRenderer implements ViewFactory {

	@Override
	public View createView(Context context, Object item) {
		// Casts to SessionInfoDto; any other item type throws ClassCastException.
		return createView(context, (SessionInfoDto)item);
	}

	@Override
	public void bindView(View view, Object item) {
		bindView(view, (SessionInfoDto)item);
	}
	
	public View createView(Context context, SessionInfoDto session){
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.list_select_item_user, null);
		
		SessionViewHolder holder = new SessionViewHolder();
		holder.avatar = (ImageView)root.findViewById(R.id.iv_head);
		holder.name = (TextView)root.findViewById(R.id.tv_nick_name);
		
		root.setTag(holder);
		
		Bitmap icon;
		if(session.isOpen()){	//是否公开
			icon = AvatarUtil.getResourceAvatar(R.drawable.group_open);
		}else{
			icon = AvatarUtil.getResourceAvatar(R.drawable.group_close);
		}
		holder.avatar.setImageBitmap(icon);
		holder.name.setText(session.getName());
		
		return root;
	}

	/**
	 * Updates the icon and the name on a reused view.
	 */
	public void bindView(View view, SessionInfoDto item){
		// Fails with ClassCastException unless the view came from createView, which sets this
		// holder as its tag.
		SessionViewHolder holder = (SessionViewHolder)view.getTag();
		
		Bitmap icon;
		if(item.isOpen()){
			icon = AvatarUtil.getResourceAvatar(R.drawable.group_open);
		}else{
			icon = AvatarUtil.getResourceAvatar(R.drawable.group_close);
		}
		holder.avatar.setImageBitmap(icon);
		holder.name.setText(item.getName());
	}
	
	private static class SessionViewHolder{
		public ImageView avatar;
		public TextView name;
	} 
}
