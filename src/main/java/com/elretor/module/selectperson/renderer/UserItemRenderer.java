/*
 * Builds and refills rows for users with a head picture and a name. createView labels the row with
 * the item's own name, while bindView takes the display name from the user manager by uid and uses
 * it for both the text and the picture. Each method sets the current bitmap and then requests the
 * head picture by uid and cid.
 */
package com.elretor.module.selectperson.renderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.task.ViewFactory;
import com.elretor.util.HeadPicLoader;

public class UserItemRenderer implements ViewFactory {

	@Override
	public View createView(Context context, Object item) {
		return createView(context, (UserBaseInfo)item);
	}

	@Override
	public void bindView(View view, Object item) {
		bindView(view, (UserBaseInfo)item);
	}

	/**
	 * 获取用户名
	 * @param uid
	 * @return
	 */
	private String getUserName(int uid){
		// Looked up on each bind, so a changed display name appears when a row is reused.
		return IMOApp.getInstance().getUserManager().getDisplayName(uid);
	}
	
	public View createView(Context context, UserBaseInfo item){
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.list_select_item_user, null);
		
		UserViewHolder holder = new UserViewHolder();
		holder.avatar = (ImageView)root.findViewById(R.id.iv_head);
		holder.name = (TextView)root.findViewById(R.id.tv_nick_name);
		
		root.setTag(holder);
		
		holder.avatar.setImageBitmap(HeadPicLoader.getInstance().loadBitmap(item.getUid(), IMOApp.getInstance(), item.getName(), item.isMale()));
		
		holder.name.setText(item.getName());
		
		HeadPicLoader.getInstance().requestHeadPic(item.getUid(), item.getCid());
		
		return root;
	}
	
	public void bindView(View view, UserBaseInfo item){
		// The holder comes from the tag set in createView; other views throw ClassCastException.
		UserViewHolder holder = (UserViewHolder)view.getTag();
		
		
		String name = getUserName(item.getUid());
		holder.name.setText(name);
		
		holder.avatar.setImageBitmap(HeadPicLoader.getInstance().loadBitmap(item.getUid(), IMOApp.getInstance(), name, item.isMale()));
		
		HeadPicLoader.getInstance().requestHeadPic(item.getUid(), item.getCid());
	}
	
	private static class UserViewHolder{
		public ImageView avatar;
		public TextView name;
	} 
}
