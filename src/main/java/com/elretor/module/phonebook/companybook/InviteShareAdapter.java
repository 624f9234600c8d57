/*
 * Backs a list of invite share targets. setItems copies entries into the adapter's own list.
 * getView reuses rows through a holder kept in each view's tag and maps the value's fields onto
 * the icon, name and description views.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.share.ShareInfo;
import com.elretor.orgtree.ItemMeta;
import com.elretor.orgtree.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows share targets of two kinds in one row layout. Each entry is a KeyValue, and its key
 * decides how the value is read.
 */
public class InviteShareAdapter extends BaseAdapter {

	/**
	 * The adapter owns this raw list. Every element must be a KeyValue, or getListItem and getView
	 * throw ClassCastException.
	 */
	List items = new ArrayList();
	
	private Context context;
	
	public InviteShareAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Clearing and then copying means later changes to the caller's list do not reach the adapter.
	 * A null argument throws after the old items are already cleared. No notifyDataSetChanged call
	 * happens here, so the caller must make one to redraw.
	 */
	public void setItems(List items) {
		this.items.clear();
		this.items.addAll(items);
	}
	
	public KeyValue getListItem(int index) {
		return (KeyValue)items.get(index);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getListItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id refers to whatever item sits at that position
		// after the latest setItems.
		return position;
	}

	/**
	 * Both view-type methods defer to BaseAdapter, which gives a single row type, so any recycled
	 * row fits any position.
	 */
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on each call but kept only for newly inflated rows; recycled rows
		// use the holder from their tag.
		InviteShareViewHolder viewHolder = new InviteShareViewHolder();
		if (convertView == null) {
			// Inflating with a null parent means the inflater applies no layout params from the
			// layout's root element.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_inviteshare, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.inviteshare_icon);
			viewHolder.appName = (TextView) convertView
					.findViewById(R.id.inviteshare_appname);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.inviteshare_desc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (InviteShareViewHolder) convertView.getTag();
		}
		KeyValue item = (KeyValue) items.get(position);
		// Key 0 holds a ShareInfo and key 1 an ItemMeta. Any other key leaves the recycled row
		// showing its previous content.
		if(item.getKey() == 0){
			ShareInfo share = (ShareInfo)item.getValue();
			// For a ShareInfo, the sub type serves as the drawable resource id and the image path
			// as the description text.
			viewHolder.icon.setImageResource(share.getSubType());
			viewHolder.appName.setText(share.getSummary());
			viewHolder.desc.setText(share.getImagePath());
		}else if(item.getKey() == 1){
			ItemMeta channel = (ItemMeta)item.getValue();
			// For an ItemMeta, code is the drawable resource id, label fills the name and hint
			// fills the description.
			viewHolder.icon.setImageResource(channel.getCode());
			viewHolder.appName.setText(channel.getLabel());
			viewHolder.desc.setText(channel.getHint());
		}
		return convertView;
	}

	
	class InviteShareViewHolder {
		ImageView icon;
		TextView appName;
		TextView desc;
	}
	
	
}
