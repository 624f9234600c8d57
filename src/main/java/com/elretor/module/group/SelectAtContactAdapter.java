/*
 * List adapter that shows group members (GroupMemberInfo) as rows with a display name and an
 * avatar. Rows are inflated from select_at_contact_item and reused through a view holder. The
 * catalog header and checkbox in that layout are always hidden here. Names come from the app's
 * user manager by uid, and avatars come from HeadPicLoader. The backing list can be replaced or
 * cleared, or dropped with release, after which the adapter holds neither the context nor the
 * list.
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
import com.elretor.global.IMOApp;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联系人列表框中adapter
 */

public class SelectAtContactAdapter extends BaseAdapter {

	/**
	 * Backing list of GroupMemberInfo. A non-null list passed to the constructor is kept as is, so
	 * replaceItems and clearItems also change the caller's list.
	 */
	public List items;
	private Context context;
	Map nameCache = new ConcurrentHashMap();

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public SelectAtContactAdapter(Context context, List items) {
		if (items == null) {
			this.items = new ArrayList();
		} else {
			this.items = items;
		}

		this.context = context;
	}

	/**
	 * Clears and nulls the list and the name cache and drops the context. After this, getCount
	 * checks for null and reports 0.
	 */
	public void release() {
		this.context = null;
		if (items != null) {
			items.clear();
			items = null;
		}
		if (nameCache != null) {
			nameCache.clear();
			nameCache = null;
		}
	}

	public void replaceItems(List newlist) {
		// Locks on the SelectAtContactAdapter class, a lock shared by every instance of this
		// adapter and by SelectAtSessionAdapter.
		synchronized (SelectAtContactAdapter.class) {
			items.clear();
			items.addAll(newlist);
			notifyDataSetChanged();
		}
	}

	private String getDisplayName(int uid) {
		return IMOApp.getInstance().getUserManager().getUserDisplayName(uid);
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	public GroupMemberInfo getEntry(int position) {
		// Returns null only when the list is empty. Otherwise the item is cast, so every item must
		// be a GroupMemberInfo.
		return items.size() > 0 ? (GroupMemberInfo) items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearItems() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GroupMemberInfo contact = getEntry(position);
		// With no entry (an empty list), null is returned instead of a row view.
		if (contact != null) {
			ContactViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.select_at_contact_item, null);
				holder = new ContactViewHolder();
				holder.catalogView = (TextView) convertView
						.findViewById(R.id.contactitem_catalog);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.contactitem_avatar_iv);
				holder.nickView = (TextView) convertView
						.findViewById(R.id.contactitem_nick);
				holder.statusBox = (CheckBox) convertView
						.findViewById(R.id.cb_item_status);

				// Register the view holder for future use
				convertView.setTag(holder);

			} else {
				// Get the view holder back
				holder = (ContactViewHolder) convertView.getTag();

			}

			holder.statusBox.setVisibility(View.GONE);
			holder.catalogView.setVisibility(View.GONE);

			String uname = getDisplayName(contact.getUid());
			holder.nickView.setText(uname);
			// The avatar call receives the display name and whether the member's type equals 1.
			Bitmap src = HeadPicLoader.getInstance().loadBitmap(contact.getUid(), context,
					uname, isSpecialType(contact.getType()));
			holder.avatarView.setImageBitmap(src);

		} else {
			convertView = null;
		}
		return convertView;
	}

	private boolean isSpecialType(int type) {
		return type == 1;
	}

	static class ContactViewHolder {

		TextView catalogView;

		ImageView avatarView;

		TextView nickView;

		CheckBox statusBox;

	}

}
