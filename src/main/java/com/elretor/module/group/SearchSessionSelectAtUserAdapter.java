/*
 * Supplies rows of session members to an Android list view, showing each member's display name and
 * avatar with the checkbox and catalog header hidden. The list field is filled by the constructor,
 * by setLists (which copies into the list held) or by refresh (which adopts the caller's list),
 * and getView reads it by position. userBaseInfo stores user records in a concurrent map keyed by
 * uid, which getNameByUid reads. dispose clears and nulls the list, the map and the context, after
 * which getCount reports zero.
 */
package com.elretor.module.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.SessionUserDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.IMOLoadUserHeadPic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchSessionSelectAtUserAdapter extends BaseAdapter {
	public List<SessionUserDto> list;	
	Map<Integer, UserBaseInfo> users = new ConcurrentHashMap<Integer, UserBaseInfo>();
	private Context context;

	public SearchSessionSelectAtUserAdapter(Context con, List<SessionUserDto> dto) {
		// A null argument becomes an empty list, so getItem and setLists can call list methods on
		// it directly.
		if (dto == null)
			list = new ArrayList<SessionUserDto>();
		else
			list = dto;
		context = con;
	}

	public void dispose() {		
		context = null;
		if (list != null) {
			list.clear();
			list = null;
		}
		if (users != null){
			users.clear();
			users = null;
		}
	}
	
	public List<SessionUserDto> getLists() {
		return list;
	}
	
	public void setLists(List<SessionUserDto> lsNodes) {
		// The lock is SearchQGroupSelectAtUserAdapter.class rather than this class, so updates in
		// both adapters exclude each other.
		synchronized (SearchQGroupSelectAtUserAdapter.class){
			this.list.clear();
			this.list.addAll(lsNodes);
			notifyDataSetChanged();
		}
	}	

	/**
	 * The caller's list reference is kept with no copy, unlike setLists.
	 */
	public void refresh(List<SessionUserDto> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}
	
	private String getNameByUid(int uid){
		// This returns the name of a record stored by userBaseInfo; a uid never stored gives null.
		UserBaseInfo user = users.get(uid);		
		return user != null ? user.getName() : null;
	}
	
	public void userBaseInfo(UserBaseInfo info) {
		// A later record for the same uid replaces the earlier one.
		users.put(info.getUid(), info);
	}

	@Override
	public int getCount() {
		// This is 0 after dispose, when list has been set to null.
		return list != null ? list.size() : 0;
	}

	@Override
	public SessionUserDto getItem(int position) {
		// Null comes back only for an empty list, and getView then returns no row.
		return list.size() > 0 ? list.get(position) : null;
	}
	
	private Bitmap getUserHeadPic(int uid, int cid) {
		return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setEmpty(){
		if (list == null) return;
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		SessionUserDto itemContact = getItem(position);
		
		if (itemContact == null)
			return null;

		// Child views are looked up and cached in a ViewHolder tag only for a new row; recycled
		// rows reuse it.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.select_at_contact_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCatalog = (TextView) view
					.findViewById(R.id.contactitem_catalog);
			viewHolder.ivAvatar = (ImageView) view
					.findViewById(R.id.contactitem_avatar_iv);
			viewHolder.mItemName = (TextView) view
					.findViewById(R.id.contactitem_nick);
			viewHolder.cb = (CheckBox) view.findViewById(R.id.cb_item_status);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Both are hidden on every bind, so new and recycled rows look the same.
		viewHolder.cb.setVisibility(View.GONE);
		viewHolder.tvCatalog.setVisibility(View.GONE);
		
		// The name lookup takes its uid from the dto's UserBaseInfo, while the avatar call below
		// uses getUId.
		String showName = IMOApp.getApp().getUserManager().getShowNameByUid(itemContact.getUserBaseInfo().getUid());
		viewHolder.mItemName.setText(showName);
		// isBoy maps sex 1 to true and any other value to false for the avatar.
		viewHolder.ivAvatar.setImageBitmap(IMOLoadUserHeadPic
				.getInstance().getUserHeadPicByUid(
						itemContact.getUId(), context, showName, isBoy(itemContact.getSex())));
		return view;
	}
	
	private boolean isBoy(int sex) {
		return sex == 1;
	}	

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tvCatalog;// 目录
		ImageView ivAvatar;// 头像
		TextView mItemName;// 好友名称
		CheckBox cb;
	}

}
