/*
 * Chosen handles a bridge call by showing a dialog pinned to the bottom of the screen, with one
 * single-choice ListView for each column of "source". It preselects rows from "defaultSelect" and
 * keeps one picked JSONObject per column in selected. The listener classes share its
 * package-visible fields: ItemClickListener writes selected[column], ConfirmClickListener reads
 * selected and isSingle to answer the callback, and it and DismissClickListener close alertDialog.
 * handler must run before any listener fires, because handler creates selected and alertDialog.
 */
package com.elretor.jsapi.biz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.R;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chosen extends AbsBridgeHandler {
	
	/**
	 * True when source was a flat list, so ConfirmClickListener replies with a single object
	 * instead of an array.
	 */
	boolean isSingle = false;
	private JSONArray jsonArray;
	private JSONArray defaultSelect;
	/**
	 * One slot per column, indexed by the adapter's getListId; a slot stays null until a row is
	 * picked or set by default.
	 */
	JSONObject[] selected;
	AlertDialog alertDialog;
	
	public Chosen(JsBridgeWrapper jsBridgeWrapper){
		this.jsBridgeWrapper = jsBridgeWrapper;
	}
	
	@Override
	public void handler(String data, CallBackFunction cb) {
		super.handler(data, cb);
		jsonArray = jsonObject.optJSONArray("source");
		defaultSelect = jsonObject.optJSONArray("defaultSelect");
		Activity activity = jsBridgeWrapper.getActivity();
		// Nothing is shown and the callback is not answered here when there is no activity or
		// source is missing or empty.
		if(activity != null && jsonArray != null && jsonArray.length()>0){
			// Reset on each call so a reused handler does not keep the previous call's mode.
			isSingle = false;
			// a flat source list is wrapped so it is shown as a single column
			if(jsonArray.optJSONArray(0) == null){								
				// Example: source [{"key":"a"},{"key":"b"}] has no array at index 0, so it becomes
				// [[{"key":"a"},{"key":"b"}]], one column of two rows.
				JSONArray array = new JSONArray();
				array.put(jsonArray);
				jsonArray = array;
				isSingle = true;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View view = LayoutInflater.from(activity).inflate(R.layout.js_multi_chosen, null);
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_parent);
			TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
			TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
			tv_left.setOnClickListener(new DismissClickListener(this));
			tv_right.setOnClickListener(new ConfirmClickListener(this));
			// Sized after wrapping, so a flat list gets exactly one slot.
			selected = new JSONObject[jsonArray.length()];
			for(int i=0; i<jsonArray.length(); i++){
				ListView listView = new ListView(view.getContext());
				MultiListAdapter listAdapter;
				try {
					// The column index is given to the adapter so an item click can find which
					// slot of selected to fill.
					listAdapter = new MultiListAdapter(view.getContext(), jsonArray.getJSONArray(i), i);
					listView.setAdapter(listAdapter);
					listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					listView.setFooterDividersEnabled(false);
					listView.setVerticalScrollBarEnabled(false);
					if(defaultSelect != null){
						// optInt gives 0 for a missing entry, so a column beyond the end of
						// defaultSelect preselects and records its first row.
						listView.setItemChecked(defaultSelect.optInt(i), true);
						selected[i] = jsonArray.getJSONArray(i).optJSONObject(defaultSelect.optInt(i));
					}
					listView.setOnItemClickListener(new ItemClickListener(this));
					// Weight 1 gives every column an equal share of the parent's space along its
					// orientation.
					listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					linearLayout.addView(listView);
				} catch (Exception e) {
				}
			}
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.show();
			// The content is replaced only after show(), since AlertDialog installs its own layout
			// when first shown and would override an earlier setContentView.
			alertDialog.setContentView(view);
			alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			alertDialog.getWindow().setGravity(Gravity.BOTTOM);
		}	
	}
	
	/**
	 * A fixed, read-only adapter over one column's JSONArray in which every row shows its object's
	 * "key" text; the observer methods do nothing because the data never changes after creation.
	 */
	static class MultiListAdapter implements ListAdapter
	 {
		private JSONArray jsonArray;
		private Context context;
		private LayoutInflater inflater;
		private int index;
		public MultiListAdapter(Context context, JSONArray jsonArray, int index)
		 {
			this.jsonArray = jsonArray;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.index = index;
		 }
		
		public int getListId(){
			return index;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return jsonArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject json = (JSONObject) getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.js_action_sheet_list_item, null);
				TextView textView = (TextView) convertView.findViewById(R.id.tv_item);
				textView.setText(json.optString("key"));
				// The TextView is kept as the tag so recycled rows reuse it without another
				// findViewById.
				convertView.setTag(textView);
			} else {
				TextView textView = (TextView) convertView.getTag();
				textView.setText(json.optString("key"));
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

	 }

}
