/*
 * Binds a list of user nodes to rows of the select_contact_item layout for a person picker.
 * getView reads each row's user through getUserBaseInfo and places a letter header over the row,
 * taken from the first character of the user's simple pinyin name. It then sets the name, avatar
 * and checkbox. Checkbox state comes from the caller's selection map keyed by uid and from static
 * fields of SelectActivity, while the forward and share flags hide the box. setLists swaps the
 * backing list by reference, and the caller is left to call notifyDataSetChanged.
 */
package com.elretor.module.selectperson.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.SelectActivity;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactAdapter extends BaseAdapter {
	/**
	 * Shared with the caller and keyed by uid; this adapter only reads it, through isSelected.
	 */
	private Map<Integer,CShowNode> selecetCheckMap;
	private List<CShowNode> list; 
	private Context mContext;
	private boolean isForWard = false;
	private boolean isShared = false;
	/**
	 * Index 0 is the girl default head and index 1 the boy default, as getNameBitmap picks them.
	 */
	private int[] defualt_icon = {R.drawable.icon_head_search_girl,R.drawable.icon_head_search_boy};
	public ContactAdapter(Context context,List<CShowNode> nodes, Map<Integer,CShowNode> selecetCheckMap)
	{
		this.mContext=context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if(null != nodes){
			list = nodes;
		}else{
			list = new ArrayList<CShowNode>();
		}
		this.selecetCheckMap = selecetCheckMap; 
	}

	public List<CShowNode> getLists() {
		return list;
	}
	
	private boolean isForWard() {
		return isForWard;
	}

	public void setForWard(boolean isForWard) {
		this.isForWard = isForWard;
	}

	private boolean isShared() {
		return isShared;
	}

	public void setShared(boolean isShared) {
		this.isShared = isShared;
	}

	/**
	 * Null is ignored and the current list kept; the list is held by reference, not copied.
	 */
	public void setLists(List<CShowNode> lists) {
		if(null != lists){
			list = lists;
		}
	}
	/**
	 * A uid with no entry in the map counts as unselected; an entry counts only when its node
	 * status is eSelected.
	 */
	private boolean isSelected(int uid){
		return (selecetCheckMap.get(uid)!=null)?(selecetCheckMap.get(uid).getNodeStatus() == CShowNode.eNodeStatus.eSelected):false;
	}
	 

	@Override
	public int getCount() { 
		return list.size();
	}

	@Override
	public CShowNode getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 
	/**
	 * Returns the cached head picture or, when none is ready, a letter avatar: the first character
	 * of the user's name drawn on the boy head for sex 1, or on the girl head otherwise. An
	 * unknown user gets an empty letter on the boy head.
	 */
	private Bitmap getUserHeadPic(int uid,int cid){
		Bitmap bitmap = null;
		bitmap = IMOLoadUserHeadPic.getInstance().getHeadPicAndLoading(uid, cid);
		if (bitmap == null) {
			UserBaseInfo user = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(cid, uid);
			if(null != user)
			{
				String firstname = "";
				String userName = user.getName();
				if(!TextUtils.isEmpty(userName)){
					firstname = userName.substring(0,1);
				}
				if (user.getSex() == 1) {
					//男
					bitmap = ImageUtil.getFirstNameBitMap(firstname, getNameBitmap(true), mContext);
				}else {
					bitmap = ImageUtil.getFirstNameBitMap(firstname, getNameBitmap(false), mContext);
				}
			}else {
				bitmap = ImageUtil.getFirstNameBitMap("", getNameBitmap(true), mContext);
			}
		}
		return bitmap;
	}
	
	/**
	 * Builds the default head at the dialogue_head dimension for both width and height, passing 0
	 * as the corner value and Color.alpha(0), which is 0, as the color.
	 */
	private Bitmap getNameBitmap(boolean isboy){
		Bitmap pic = null;
		int color = Color.alpha(0);
		float defaultPhotoWidth = IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_head);
		if(isboy){
			pic = ImageUtil.generalCornerBitmapByResId(defualt_icon[1], 0, color, defaultPhotoWidth, defaultPhotoWidth);
		}else{
			pic = ImageUtil.generalCornerBitmapByResId(defualt_icon[0], 0, color, defaultPhotoWidth, defaultPhotoWidth);
		}
		return pic;
	}
	
	
	 
	
	/**
	 * Returns the trimmed simple pinyin name of another row, so getView can compare header letters
	 * with the row above.
	 */
	private String getSimplePYNameByPosition(int position)
	{
		return getUserBaseInfo(position).getSimplePYName().trim(); 
	}

	public UserBaseInfo getUserBaseInfo(int position)
	{
		CShowNode item = this.getItem(position);
		// Every node must wrap CShowNodeDataUser data; any other node data throws
		// ClassCastException here.
		CShowNodeDataUser node = (CShowNodeDataUser) item.getINodeData();
		return node.getM_user();
	}
	
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null, and null is returned, when the node holds no user.
		View view = null;
		UserBaseInfo itemContact = getUserBaseInfo(position);
		if(itemContact!=null){
			ViewHolder viewHodler;
			// Inflates only when no row is recycled; a recycled row brings its ViewHolder in its
			// tag, so every field below must be set again each time.
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.select_contact_item, null);
				viewHodler = new ViewHolder();
				viewHodler.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
				viewHodler.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);  
				viewHodler.mItemName = (TextView)convertView.findViewById(R.id.contactitem_nick);
				viewHodler.cb = (CheckBox)convertView.findViewById(R.id.cb_item_status);
				convertView.setTag(viewHodler);
			}else{
				viewHodler = (ViewHolder) convertView.getTag();
			}
			// Header letter: the first character of the trimmed simple pinyin name, with an empty
			// name or a first character that is not a Latin letter mapped to '#'. For example
			// 'wang' gives 'W' and '3d' gives '#'.
			String firstname = itemContact.getSimplePYName().trim();
			if(!TextUtils.isEmpty(firstname))
				firstname = firstname.substring(0,1);
			else
				firstname = "#";
			if (!firstname.matches("[a-zA-Z]"))
				firstname = "#";
			// 当前位置为0，或者当前位置和前一位置的分类不一样，就显示分类栏
			if(position == 0){
				viewHodler.tvCatalog.setVisibility(View.VISIBLE);
				viewHodler.tvCatalog.setText(firstname.toUpperCase());
			}else{
				String prevFirstname = getSimplePYNameByPosition(position-1);
				if(!TextUtils.isEmpty(prevFirstname))
					prevFirstname = prevFirstname.substring(0,1);
				else
					prevFirstname = "#";
				if (!prevFirstname.matches("[a-zA-Z]"))
					prevFirstname = "#";
				// A header shows only where the letter changes, compared case-insensitively: rows
				// 'li' then 'Lu' both give 'L', so the second row's header is hidden. Headers
				// group correctly only when the list is ordered by that letter.
				if (firstname.toUpperCase().equals(prevFirstname.toUpperCase()))
				{
					viewHodler.tvCatalog.setVisibility(View.GONE);
				} else {
					viewHodler.tvCatalog.setVisibility(View.VISIBLE);
					viewHodler.tvCatalog.setText(firstname.toUpperCase());
				}
			}
			viewHodler.mItemName.setText(itemContact.getName());
			// The avatar comes from the head-picture loader by uid, name and sex, with sex 1
			// treated as boy through isBoy.
			viewHodler.ivAvatar.setImageBitmap(IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(itemContact.getUid(), mContext, itemContact.getName(), isBoy(itemContact.getSex())));
			if(isForWard()||isShared())
			{
				viewHodler.cb.setVisibility(View.GONE);
			}else{
				// The box is locked as checked and disabled for the signed-in user, for any uid
				// already in SelectActivity.uidExist, and for the 'admin' account when
				// SelectActivity.mFrom is 8. Other rows mirror the selection map.
				if(itemContact.getUid() == SelectActivity.selfuser ||(SelectActivity.uidExist != null && !SelectActivity.uidExist.isEmpty() && SelectActivity.uidExist.contains(itemContact.getUid())) ||(SelectActivity.mFrom==8&&"admin".equals(itemContact.getUser_account()))){
					viewHodler.cb.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.contact_checkbox_btn_selector_owner));
					viewHodler.cb.setChecked(true);
					viewHodler.cb.setEnabled(false);
				}else{
					viewHodler.cb.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.contact_checkbox_btn_selector));
					viewHodler.cb.setChecked(isSelected(itemContact.getUid()));
					viewHodler.cb.setEnabled(true);
				}
			}
			// The listener body is empty, so toggling the box changes neither the map nor the list
			// from this adapter.
			viewHodler.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});
			view = convertView;
		}
		return view;
	}
 
	static class ViewHolder {
		CheckBox cb;
		TextView tvCatalog;// 目录
		ImageView ivAvatar;// 头像
		TextView mItemName;// 昵称
	}
	
	private boolean isBoy(int sex){
		return sex == 1? true:false;
	}
}
