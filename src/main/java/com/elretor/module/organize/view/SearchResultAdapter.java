/*
 * Feeds a list view with user search results, capped at 50 rows. getView inflates a row or reuses
 * one through ViewHolder, picks a bottom or middle background by position, and fills the row with
 * a head bitmap and a label built from the name, user account and corporate account. The list is
 * kept by reference from the constructor or setShowData, so setEmpty and dispose clear the
 * caller's list object as well.
 */
package com.elretor.module.organize.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.util.IMOLoadUserHeadPic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<UserBaseInfo> searchResultList = null;
	private Map<Integer,UserStatusInfo> userStatusMap = new HashMap<Integer, UserStatusInfo>();
	/**
	 * getCount returns the smaller of the list size and this bound, so with 80 results only
	 * positions 0 to 49 are drawn.
	 */
	private int MAX_COUNT = 50;
	/**
	 * Holds the corporate account after the first lookup that finds a corp, and getAccount reuses
	 * it for every later row while it is non-empty.
	 */
	private String account;
	
	public SearchResultAdapter(Context context){
		this.mContext = context;
		IMOLoadUserHeadPic.getInstance();
	}
	
	public SearchResultAdapter(Context context, List<UserBaseInfo> searchResultList){
		this.mContext = context;
		this.searchResultList = searchResultList;
	}
	
	public List<UserBaseInfo> getSearchList(){
		return searchResultList;
	}
	
	/**
	 * Replaces any earlier entry for the same uid.
	 */
	public void setStatu(int uid, UserStatusInfo statuInfo){
		userStatusMap.put(uid, statuInfo);
	}
	
	public void setStatusMap(Map<Integer,UserStatusInfo> userStatusMap){
		this.userStatusMap = userStatusMap;
	}
	
	public void setSelectedPos(int pos){
	}
	
	public void setShowData(List<UserBaseInfo> searchResultList){
		this.searchResultList = searchResultList;
	}
	
	/**
	 * Clears the held list in place and then redraws, and does nothing when no list is set.
	 */
	public void setEmpty(){
		if(searchResultList != null){
			searchResultList.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if(searchResultList != null){
			if(searchResultList.size() > MAX_COUNT){
				return MAX_COUNT;
			}else{
				return searchResultList.size();
			}
		}
		return 0;
	}

	@Override
	public UserBaseInfo getItem(int position) {
		// Indexes the full list, so positions must stay below getCount.
		return searchResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The user's uid serves as the row id.
		return searchResultList.get(position).getUid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and get their child views cached in the tag, while recycled
		// rows reuse that holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_search_item, null);
			holder.iv_head = (ImageView)convertView.findViewById(R.id.iv_search_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		//改变末项背景
		if(position == getCount()-1 || getCount()==1){
			convertView.setBackgroundResource(R.drawable.dept_node_bottom_bg);
		}else{
			convertView.setBackgroundResource(R.drawable.dept_node_bg);
		}
		UserBaseInfo user=searchResultList.get(position);
		String name = getName(user);//获取显示的名称
		// Sex code 1 selects the male variant of the head picture.
		boolean boy = isBoy(user.getSex());
		Bitmap headBitmap = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(user.getUid(), mContext, name, boy);
		holder.iv_head.setImageBitmap(headBitmap);
		holder.tv_name.setText(name);
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_head;
		TextView tv_name;
		
	}
	
	private String getName(UserBaseInfo user){
		String showName = IMOApp.getApp().getUserManager()
				.getShowNameByUid(user.getUid());
		if(user.getUid() == EngineConst.uId){
			showName +="（我的电脑）";
		}
		int cid = user.getCid();
		
		// Builds the label as name(user_account@corp_account).
		return user.getName()+"("+user.getUser_account()+"@"+getAccount(cid)+")";
	}
	
	private String getAccount(int cid){
		// The corp lookup runs only while account is null or empty, and if no corp is found the
		// result stays null.
		if(TextUtils.isEmpty(account)){
			CorpMaskItem corp =IMOApp.getApp().getCorpManager().getCropInfo(cid);
			
			if(corp!= null){
				account = corp.getCorp_account();
			}
		}
		return account;
	}
	
	private boolean isBoy(int sex){
		if(sex == 1) return true;
		return false;
	}
	
	/**
	 * Clears and drops the status map, context and list, and after this getCount returns 0.
	 */
	public void dispose(){
		userStatusMap.clear();
		userStatusMap = null;
		mContext = null;
		if(searchResultList != null){
			searchResultList.clear();
			searchResultList = null;
		}
	}
}
