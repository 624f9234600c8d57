/*
 * Side-menu header showing an icon, a user name and a tvDengji line, inflated from residemenu_info
 * into this LinearLayout. Both constructors run initViews first because every setter writes into
 * the child views it looks up. The setters only replace the icon, either text, or the width of the
 * info block.
 */
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;

/**
 * 顶部个人信息
 * 
 * @ClassName: ResideMenuInfo
 */
public class ResideMenuInfo extends LinearLayout {
	private ImageView ivIcon;					//头像
	private TextView tvUsername;				//用户名称	
	private TextView tvDengji;				//用户等级
	private LinearLayout llInfos; 
	
	public ResideMenuInfo(Context context) {
		super(context);
		initViews(context);
	}

	public ResideMenuInfo(Context context, int icon, String title,String dengji) {
		super(context);
		initViews(context);
		ivIcon.setImageResource(icon);
		tvUsername.setText(title);
		tvDengji.setText(dengji);
	}

	/**
	 * Inflates with this as root so the layout's views become children here, then caches them; an
	 * id missing from residemenu_info leaves its field null.
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.residemenu_info, this);

		ivIcon = (ImageView) findViewById(R.id.image_icon);
		tvUsername = (TextView) findViewById(R.id.tv_username);
		tvDengji = (TextView) findViewById(R.id.tv_dengji);
		llInfos = (LinearLayout) findViewById(R.id.ll_infos);
	}
	
	/**
	 * Takes a pixel width or a constant such as MATCH_PARENT, writes it into the existing params
	 * and sets them back so llInfos lays out again.
	 */
	public void setInfosWidth(int width){
		ViewGroup.LayoutParams lp = llInfos.getLayoutParams();  
		lp.width = width;
		llInfos.setLayoutParams(lp);
	}

	public void setIcon(int resId) {
		ivIcon.setImageResource(resId);
	}
	
	public void setIcon(Bitmap bp){
		ivIcon.setImageBitmap(bp);
	}

	public void setTitle(String title) {
		tvUsername.setText(title);
	}
	
	public void setDengJi(String title){
		tvDengji.setText(title);
	}
}
