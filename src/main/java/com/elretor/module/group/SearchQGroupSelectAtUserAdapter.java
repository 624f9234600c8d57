/*
 * Supplies rows of group members to an Android list view, each row showing the member's display
 * name and avatar, with the checkbox and catalog header hidden. Rows come from the list field,
 * which the constructor, setLists and refresh fill. setLists copies into the list already held,
 * while refresh adopts the caller's list. getView reads entries by position and looks up names and
 * avatars through app-wide singletons. dispose clears and nulls the list, the users map and the
 * context, after which getCount reports zero.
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
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.IMOLoadUserHeadPic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchQGroupSelectAtUserAdapter extends BaseAdapter {
	public List<QGroupUserDto> list;	
	Map<Integer, UserBaseInfo> users = new ConcurrentHashMap<Integer, UserBaseInfo>();
	private Context context;

	public SearchQGroupSelectAtUserAdapter(Context con, List<QGroupUserDto> dto) {
		// A null argument becomes an empty list, so getItem and setLists can call list methods on
		// it directly.
		if (dto == null)
			list = new ArrayList<QGroupUserDto>();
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
	
	public List<QGroupUserDto> getLists() {
		return list;
	}
	
	public void setLists(List<QGroupUserDto> lsNodes) {
		// The lock is the class object, so these updates are serialised across every instance,
		// including the session adapter, which locks this same class.
		synchronized (SearchQGroupSelectAtUserAdapter.class){
			// The list already held is cleared and refilled, so a list passed to the constructor
			// changes in place for its owner.
			this.list.clear();
			this.list.addAll(lsNodes);
			notifyDataSetChanged();
		}
	}	

	public void refresh(List<QGroupUserDto> lists) {
		// The caller's list reference is kept as is, with no copy, so later changes by the caller
		// show up in the rows.
		this.list = lists;
		notifyDataSetChanged();
	}
	
	private String getName(int uid){
		return IMOApp.getApp().getUserManager().getShowNameByUid(uid);
	}
	
	public void userBaseInfo(UserBaseInfo info) {
		users.put(info.getUid(), info);
	}

	@Override
	public int getCount() {
		// This is 0 after dispose, when list has been set to null.
		return list != null ? list.size() : 0;
	}

	@Override
	public QGroupUserDto getItem(int position) {
		// Null comes back only for an empty list; for a non-empty list, an out-of-range position
		// still reaches list.get.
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
		QGroupUserDto itemContact = getItem(position);
		
		// With an empty list there is no item, so no row view is built.
		if (itemContact == null)
			return null;

		// Child views are looked up and cached in a ViewHolder tag only for a new row; recycled
		// rows reuse that holder.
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
		// Both are hidden on every bind, so new and recycled rows always look the same.
		viewHolder.cb.setVisibility(View.GONE);
		viewHolder.tvCatalog.setVisibility(View.GONE);
		
		// The display name comes from the app's user manager, not from the dto's own user name.
		String showName = getName(itemContact.getUId());
		viewHolder.mItemName.setText(showName);
		// isBoy maps sex 1 to true and any other value, such as 0 or 2, to false before the avatar
		// is built.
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
