package com.elretor.module.selectperson.viewcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.base.ISelectViewCreator;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.IMOLoadUserHeadPic;

/**
 * Builds and refreshes the views for user entries in a selection list. Rows and small views both
 * get an immediate head picture from IMOLoadUserHeadPic, built from the uid, name and gender, and
 * then call loadImage with the uid and cid. A list row stores a ViewHolderUser in its tag, while a
 * small view stores a ViewHolderUserSmall, and setViewData casts to ViewHolderUser, so it only
 * accepts list rows. On refresh the name comes from the app's user manager by uid, not from the
 * object.
 */
public class CUserSelectViewCreator implements ISelectViewCreator<UserBaseInfo> {
	
	/**
	 * Gives the display name as the user manager resolves it for this uid, so a refreshed row may
	 * show a name other than obj.getName().
	 */
	private String getName(int uid) {
		return IMOApp.getApp().getUserManager().getShowNameByUid(uid);
	}
	
	/**
	 * Holds only the avatar image of the small view; setViewData never reads it.
	 */
	static class ViewHolderUserSmall {
		ImageView headPic;
	}

	private static class ViewHolderUser {
		public ImageView iv_head;
		public TextView tv_nickName;
	} 
	
	public View createListViewItem(final Context context, UserBaseInfo obj) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_select_item_user, null);

        ViewHolderUser uv = new ViewHolderUser();
        uv.iv_head = (ImageView)view.findViewById(R.id.iv_head);
        uv.tv_nickName = (TextView)view.findViewById(R.id.tv_nick_name);
        view.setTag(uv);

        // A bitmap is set before loadImage is called, so the row has a picture as soon as it is
        // built.
        uv.iv_head.setImageBitmap(IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(obj.getUid(), IMOApp.getApp(), obj.getName(), obj.isBoy()));
        uv.tv_nickName.setText(obj.getName());
        IMOLoadUserHeadPic.getInstance().loadImage(obj.getUid(), obj.getCid());
        return view;
	}
	
	public View createSmallView(final Context context, UserBaseInfo obj) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.contact_select_image_item, null);
        ViewHolderUserSmall holder = new ViewHolderUserSmall();
        holder.headPic = (ImageView)itemView.findViewById(R.id.iv_avatar);
        itemView.setTag(holder);
        String name = obj.getName();
		Bitmap bitmap = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(obj.getUid(), IMOApp.getApp(), name, obj.isBoy());
		holder.headPic.setImageBitmap(bitmap);
		
		IMOLoadUserHeadPic.getInstance().loadImage(obj.getUid(), obj.getCid());
		return itemView;
	}
	
	/**
	 * The name fetched here also feeds the head-picture call, so both follow the user manager's
	 * current name.
	 */
	public void setViewData(View v, UserBaseInfo obj) {
        ViewHolderUser vhu = (ViewHolderUser)v.getTag();
        String name = getName(obj.getUid());
        vhu.tv_nickName.setText(name);
        vhu.iv_head.setImageBitmap(IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(obj.getUid(), IMOApp.getApp(), name, obj.isBoy()));
		IMOLoadUserHeadPic.getInstance().loadImage(obj.getUid(), obj.getCid());
	}
}
