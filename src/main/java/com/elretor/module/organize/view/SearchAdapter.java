/*
 * List adapter for user search results that shows at most 50 users. Each row has an avatar from
 * HeadPicLoader and a label made of name, account and corporation account. Row views are recycled
 * through a SearchHolder kept in the view tag. release nulls the list, the context and the status
 * map, so no method may be called afterwards.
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
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.util.HeadPicLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter {

	/**
	 * Expected to hold UserBaseInfo. It is kept by reference, so clearUsers and release also empty
	 * the caller's list.
	 */
	private List users = null;
	private Context context;
	private Map itemStatus = new HashMap();
	private int maxCount = 50;
	private String corpName;

	public SearchAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	public void putItemStatus(int id, UserStatusInfo info) {
		itemStatus.put(id, info);
	}

	public void setUsers(List users) {
		this.users = users;
	}

	public void clearUsers() {
		if (users != null) {
			users.clear();
			notifyDataSetChanged();
		}
	}

	public void release() {
		itemStatus.clear();
		itemStatus = null;
		context = null;
		if (users != null) {
			users.clear();
			users = null;
		}
	}

	@Override
	public int getCount() {
		// Caps the row count: for example, 80 results give 50 rows, and the other 30 stay in the
		// list but are never shown.
		return users != null ? (users.size() > maxCount ? maxCount : users.size()) : 0;
	}

	public UserBaseInfo getUser(int position) {
		return (UserBaseInfo) users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((UserBaseInfo) users.get(position)).getUid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchHolder holder;
		if (convertView == null) {
			holder = new SearchHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_search_item,
					null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_search_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (SearchHolder) convertView.getTag();
		}
		// Only the last row, including a lone row, uses the bottom background.
		if (position != getCount() - 1 && getCount() != 1) {
			convertView.setBackgroundResource(R.drawable.dept_node_bg);
		} else {
			convertView.setBackgroundResource(R.drawable.dept_node_bottom_bg);
		}
		UserBaseInfo info = (UserBaseInfo) users.get(position);
		String name = formatUserLabel(info);
		Bitmap bitmap = HeadPicLoader.getInstance().loadBitmap(
				info.getUid(), context,
				name,
				isMale(info.getSex()));
		holder.avatar.setImageBitmap(bitmap);
		holder.name.setText(name);
		return convertView;
	}

	/**
	 * Returns the form name(account@corp); for example, name "Ann", account "ann01" and corp
	 * account "acme" give Ann(ann01@acme).
	 */
	private String formatUserLabel(UserBaseInfo user) {
		String curLabel = IMOApp.getInstance().getUserManager().getUserName(user.getUid());
		if (user.getUid() == NetworkConstants.myUid) {
			curLabel += "\uff08\u6211\u7684\u7535\u8111\uff09";
		}
		curLabel = user.getName() + "(" + user.getUserAccount() + "@"
				+ getCorpName(user.getCid()) + ")";
		return curLabel;
	}

	/**
	 * Caches the first non-empty corp account it finds and returns that for every later call,
	 * whatever corpId is passed. It returns null until some CorpMaskItem is found.
	 */
	private String getCorpName(int corpId) {
		if (TextUtils.isEmpty(corpName)) {
			CorpMaskItem cm = IMOApp.getInstance().getCorpManager().getCorpMaskItem(corpId);
			if (cm != null) {
				corpName = cm.getCorpAccount();
			}
		}
		return corpName;
	}

	/**
	 * Only sex code 1 counts as male; any other code passes false to HeadPicLoader.
	 */
	private boolean isMale(int sex) {
		return (sex == 1);
	}

	class SearchHolder {
		TextView name;
		ImageView avatar;
	}
}
