/*
 * Shows one user's head picture full-size; tapping it goes to UserHeadPicFinishListener. The
 * picture comes from bytes stored under "HeadPic" plus the user id. Only when those are missing or
 * fail to decode does it build a 300 by 300 default avatar, picked by gender, with the user's
 * initial drawn on it.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AvatarUtil;
import com.elretor.util.FileStorage;

public class UserHeadPic extends AbsBaseActivity {
	
	private ImageView headPicView;
	private int userId;
	private int chatId;
	private String filePath;
	private String initial = "";

	@Override
	protected void installViews() {
		setContentView(R.layout.user_headpic);
		headPicView = (ImageView)findViewById(R.id.my_headpic);
		
		Intent intent = getIntent();
		filePath = intent.getStringExtra("filepath");
		initial = intent.getStringExtra("first");
		// Both ids fall back to NetworkConstants.uid when the intent has no such extra.
		userId = intent.getIntExtra("uid", NetworkConstants.uid);
		chatId = intent.getIntExtra("cid", NetworkConstants.uid);
		headPicView.setOnClickListener(new UserHeadPicFinishListener(this));
		
		byte[] bytes = FileStorage.readBytes("HeadPic"+userId, this);
		Bitmap headBitmap = null;
		if (bytes != null)
			headBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (headBitmap != null)
			headPicView.setImageBitmap(headBitmap);
		else{
			UserBaseInfo uc = IMOApp.getInstance().getUserManager().getUserInfo(chatId, userId);
			// With no user info, the male default is used and the initial stays as passed in the
			// intent.
			boolean isMan=true;
			if(uc!=null){
				isMan=uc.isMale();
				// A null or empty "first" extra counts as missing, so the first character of the
				// name is used instead; a name starting with "L" gives "L".
				if(uc.getName().length()>0&&TextUtils.isEmpty(initial)){
					char uName = uc.getName().charAt(0);// 取得名字的第一个字符
					initial = String.valueOf(uName);
				}
			}
			if(isMan){
				Bitmap boyHead =	AvatarUtil.loadScaledBitmap(R.drawable.icon_head_default_boy, 0.0F, Color.alpha(0), 300.0F, 300.0F);
				Bitmap userHeadBitmap = AvatarUtil.drawInitialOnBitmap(initial, boyHead, this);
				headPicView.setImageBitmap(userHeadBitmap);
			}else{
				Bitmap gorlHead =	AvatarUtil.loadScaledBitmap(R.drawable.icon_head_default_gril, 0.0F, Color.alpha(0), 300.0F, 300.0F);
				Bitmap userHeadBitmap = AvatarUtil.drawInitialOnBitmap(initial, gorlHead, this);
				headPicView.setImageBitmap(userHeadBitmap);
			}
		}
		
	}
	
	@Override
	protected void registerEvents() {
	}

	@Override
	protected void dispose()
	{
		if (headPicView!=null)
		{
			headPicView = null;
		}
	}
}
