/*
 * List adapter that draws each element of a LinkedList of string maps as a row with a symbol, an
 * address and a check icon. The caller's keys array names the map fields, and getView reads them
 * by position. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.elretor.module.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;

import java.util.HashMap;
import java.util.LinkedList;

public class LocationSearchAdapter extends BaseAdapter {

	private Context context;
	private LinkedList items;
	/**
	 * Key order matters: index 0 is the symbol field, 1 the address field, 2 the checked flag; at
	 * least three keys are needed.
	 */
	private String[] keys;

	public LocationSearchAdapter(Context pContext, LinkedList pDataList, final String[] pKeys) {
		context = pContext;
		items = pDataList;
		keys = pKeys;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.location_search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.symbolText = (TextView) convertView.findViewById(R.id.tv_symbool);
			viewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_checked);
			// The holder rides on the row, so a recycled view skips the three findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) items.get(position);
		String symbol = map.get(keys[0]);
		String address = map.get(keys[1]);
		String isChecked = map.get(keys[2]);
		viewHolder.symbolText.setText(symbol);
		viewHolder.addressText.setText(address);
		// Only the exact string "0" counts as unchecked; null, "1" or any other value shows the
		// icon and the checked colour. Both branches set visibility and both colours, so a
		// recycled row never keeps the previous row's look.
		if ("0".equals(isChecked)) {
			viewHolder.checkedIcon.setVisibility(View.INVISIBLE);
			viewHolder.addressText.setTextColor(context.getResources().getColor(R.color.loc_item_font_light));
			viewHolder.symbolText.setTextColor(context.getResources().getColor(R.color.loc_item_font_deep));
		} else {
			viewHolder.checkedIcon.setVisibility(View.VISIBLE);
			viewHolder.addressText.setTextColor(context.getResources().getColor(R.color.loc_item_font_checked));
			viewHolder.symbolText.setTextColor(context.getResources().getColor(R.color.loc_item_font_checked));
		}
		return convertView;
	}

	/**
	 * Holds the three child views of one inflated row.
	 */
	final class ViewHolder {
		ImageView checkedIcon;
		TextView symbolText, addressText;
	}

}
