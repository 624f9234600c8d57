/*
 * Binds a list of recently contacted user nodes to rows of the select_contact_item layout for a
 * person picker, without letter headers. getView fetches each row's user through getUserBaseInfo,
 * which first overwrites the stored user's name and sex with the user manager's copy. It then sets
 * the display name, avatar and checkbox. Checkbox state follows the caller's selection map keyed
 * by uid and static fields of SelectActivity, while the forward and share flags hide the box.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.SelectActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentlyContactAdapter extends BaseAdapter {

	private Context mContext;
	
	private boolean isForWard;
	private boolean isShared;

	/**
	 * Shared with the caller and keyed by uid; only read here, through isSelected.
	 */
	private Map<Integer,CShowNode> selecetCheckMap;
	private List<CShowNode> lists;
	/**
	 * Index 0 is the girl default head and index 1 the boy default.
	 */
	private int[] defualt_icon = {R.drawable.icon_head_search_girl,R.drawable.icon_head_search_boy};
 
	//最近联系人的adapter
	public RecentlyContactAdapter(Context context,List<CShowNode> nodes,Map<Integer,CShowNode> selecetCheckMap)
	{
		this.mContext=context;
		// A null list becomes an empty one, so getCount returns 0.
		if(nodes!=null){
			lists  = nodes;
		}else{
			lists  = new ArrayList<CShowNode>();
		}
		this.selecetCheckMap = selecetCheckMap; 
	}

	public List<CShowNode> getLists() {
		return lists;
	}

	/**
	 * Null is ignored and the current list kept; a new list replaces the old one by reference.
	 */
	public void setLists(List<CShowNode> lists) { 
		if(lists!=null){
			this.lists = lists;
		}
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

	private boolean isSelected(int uid){
		// A missing uid means unselected; otherwise the user counts as selected only when the node
		// status is eSelected.
		return (selecetCheckMap.get(uid)!=null)?(selecetCheckMap.get(uid).getNodeStatus() == CShowNode.eNodeStatus.eSelected):false;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}
 
	
	@Override
	public CShowNode getItem(int position) {
		return lists.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the user at the position, refreshed with the latest name and sex when known.
	 */
	public UserBaseInfo getUserBaseInfo(int position)
	{
		CShowNode item = this.getItem(position);
		// Each node must carry CShowNodeDataUser data, or the cast throws ClassCastException.
		CShowNodeDataUser node = (CShowNodeDataUser) item.getINodeData();
		UserBaseInfo itemContact = node.getM_user();
		UserBaseInfo ub = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(itemContact.getCid(), itemContact.getUid());
		// When the manager knows the user, the node's own user is updated in place, so the new
		// name and sex stay in the list, and the manager's object is returned. Otherwise the
		// node's user is returned unchanged.
		if(null != ub){
			itemContact.setName(ub.getName());
			itemContact.setSex(ub.getSex());
		}else{
			ub = itemContact;
		}
		return ub;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Remains null, and is returned, when no user is found for the row.
		View gview = null;
			UserBaseInfo itemContact = getUserBaseInfo(position);
			if(itemContact!=null){
				ViewHolder viewHodler;
				// Rows are recycled through the ViewHolder tag, so each view field is set again
				// below.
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
				// Recent contacts are not grouped by letter, so the header is always hidden.
				viewHodler.tvCatalog.setVisibility(View.GONE);
				viewHodler.mItemName.setText(getNameByInfo(itemContact));
				viewHodler.ivAvatar.setImageBitmap(IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(itemContact.getUid(), mContext, itemContact.getName(), isBoy(itemContact.getSex())));
				if(isForWard()||isShared())
				{
					viewHodler.cb.setVisibility(View.GONE);
				}else{
					// The box is locked as checked and disabled for the signed-in user, for uids
					// listed in SelectActivity.uidExist, and for the 'admin' account when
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
				gview = convertView;
			}
			return gview;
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
	

	private String getNameByInfo(UserBaseInfo useInfo)
	{
		int uid = useInfo.getUid();
		// Only the uid equal to EngineConst.uId gets the fixed suffix after its name; every other
		// user shows the plain name.
		if (uid == EngineConst.uId) {
			return useInfo.getName() + "（我的电脑）";
		}else{
			return useInfo.getName();
		}
	}
	
	/**
	 * Returns the cached head picture or, if none is ready, the first character of the user's name
	 * drawn on the default head for sex 1 (boy) or any other value (girl). An unknown user gets an
	 * empty letter on the boy head.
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
	 * Builds a default head sized to the dialogue_head dimension on both sides, passing 0 as the
	 * corner value and Color.alpha(0), which is 0, as the color.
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

}
