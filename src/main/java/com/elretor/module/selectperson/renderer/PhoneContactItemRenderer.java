/*
 * Builds and refills rows for phone contacts with a name avatar, the name and the phone field.
 * Both createView and bindView generate the avatar from the name each time rather than loading a
 * picture. The holder stored as the view tag links the methods: bindView and setAvatarVisibility
 * cast it back, so they need views made by createView.
 */
package com.elretor.module.selectperson.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.PhoneContactDto;
import com.elretor.global.IMOApp;
import com.elretor.task.ViewFactory;
import com.elretor.util.AvatarUtil;

public class PhoneContactItemRenderer implements ViewFactory {

	@Override
	public View createView(Context context, Object item) {
		return createView(context, (PhoneContactDto)item);
	}

	@Override
	public void bindView(View view, Object item) {

		bindView(view, (PhoneContactDto)item);
		
	}
	
	public View createView(Context context, PhoneContactDto item){
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.item_phonecontact, null);
		
		PhoneContactViewHolder holder = new PhoneContactViewHolder();
		holder.avatar = (ImageView) root.findViewById(R.id.iv_contact_head);
		holder.name = (TextView) root.findViewById(R.id.tv_contact_name);
		holder.phone = (TextView) root.findViewById(R.id.tv_contact_phonenumber);
		
		root.setTag(holder);
		
		String name = item.getName();
		
		holder.name.setText(name);
		
		// The avatar is drawn from the name string; the true flag is passed unchanged to
		// AvatarUtil.
		Bitmap icon = AvatarUtil.createNameAvatar(name, IMOApp.getInstance(), true);
		
		holder.avatar.setImageBitmap(icon);
		// The phone line shows getPhoneName.
		holder.phone.setText(item.getPhoneName());
		
		return root;
	}
	
	public void bindView(View view, PhoneContactDto item){
		PhoneContactViewHolder holder = (PhoneContactViewHolder)view.getTag();
		
		String name = item.getName();
		holder.name.setText(name);
		
		Bitmap icon = AvatarUtil.createNameAvatar(name, IMOApp.getInstance(), true);
		holder.avatar.setImageBitmap(icon);
		holder.phone.setText(item.getPhoneName());
	}
	
	/**
	 * 设置头像的可见性
	 * @param view
	 * @param visibility
	 */
	public void setAvatarVisibility(View view, int visibility){
		// A view without a PhoneContactViewHolder tag throws ClassCastException; visibility takes
		// View constants such as VISIBLE or GONE.
		PhoneContactViewHolder holder = (PhoneContactViewHolder)view.getTag();
		holder.avatar.setVisibility(visibility);
	}

	private static class PhoneContactViewHolder{
		public ImageView avatar;
		public TextView name;
		public TextView phone;
	} 
}
