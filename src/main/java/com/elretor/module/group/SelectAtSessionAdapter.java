/*
 * List adapter for session participants held as UserInfoDto. It uses the same row layout, view
 * holder reuse, list replacement and release steps as SelectAtContactAdapter. Each row hides the
 * catalog header and checkbox and shows the user manager's display name. It also shows an avatar
 * from HeadPicLoader, whose flag comes from the entry's getFlag.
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
import com.elretor.dto.UserInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联系人列表框中adapter
 */

public class SelectAtSessionAdapter extends BaseAdapter {

	/**
	 * Backing list of UserInfoDto. A non-null list passed to the constructor is used directly, so
	 * replacing or clearing items also changes the caller's list.
	 */
	public List items;
	private Context context;
	Map nameCache = new ConcurrentHashMap();

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public SelectAtSessionAdapter(Context context, List contactsList) {
		if (contactsList == null) {
			this.items = new ArrayList();
		} else {
			this.items = contactsList;
		}

		this.context = context;
	}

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
		// Synchronizes on SelectAtContactAdapter.class, so replacements in both adapter types are
		// serialized against each other.
		synchronized (SelectAtContactAdapter.class) {
			items.clear();
			items.addAll(newlist);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	public UserInfoDto getEntry(int position) {
		// Null is returned only for an empty list. Any other position is read and cast directly.
		return items.size() > 0 ? (UserInfoDto) items.get(position) : null;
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
		final UserInfoDto contact = getEntry(position);
		// An empty list yields no row view, and null is returned.
		if (contact != null) {
			SessionViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.select_at_contact_item, null);
				holder = new SessionViewHolder();
				holder.catalogView = (TextView) convertView
						.findViewById(R.id.contactitem_catalog);

				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.contactitem_avatar_iv);

				holder.nickView = (TextView) convertView
						.findViewById(R.id.contactitem_nick);

				holder.statusBox = (CheckBox) convertView
						.findViewById(R.id.cb_item_status);

				convertView.setTag(holder);

			} else {
				holder = (SessionViewHolder) convertView.getTag();

			}

			holder.statusBox.setVisibility(View.GONE);
			holder.catalogView.setVisibility(View.GONE);

			
			// The name is looked up by the uid inside getUserInfo, while the avatar below uses the
			// entry's own getUid.
			String uname = IMOApp.getInstance().getUserManager()
					.getUserDisplayName(contact.getUserInfo().getUid());
			holder.nickView.setText(uname);
			Bitmap src = HeadPicLoader.getInstance().loadBitmap(contact.getUid(), context,
					uname, isSpecialType(contact.getFlag()));
			holder.avatarView.setImageBitmap(src);

		} else {
			convertView = null;
		}
		return convertView;
	}

	/**
	 * True when the flag equals 1. The result is passed on to HeadPicLoader.
	 */
	private boolean isSpecialType(int flag) {
		return flag == 1;
	}

	static class SessionViewHolder {
		TextView catalogView;
		ImageView avatarView;
		TextView nickView;
		CheckBox statusBox;
	}

}
