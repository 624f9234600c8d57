/*
 * Shows a list of nearby places built from two parallel intent extras, "names" and "addrs", and
 * marks the row at index "checked". The AbsBaseActivity hooks run in order: installViews binds
 * views and data, registerEvents attaches the close and item-click listeners, and dispose clears
 * the lists. PlaceAdapter shortens long addresses and shows a check mark on a single row.
 */
package com.elretor.module.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

import java.util.ArrayList;

public class ShakeNearPlacesActivity extends AbsBaseActivity {
	private final String tag = "ShakeNearPlacesActivity";
	private TextView closeButton;
	private ListView placesList;
	/**
	 * Parallel lists: row i shows names[i] with addresses[i], so addresses must be at least as
	 * long as names.
	 */
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> addresses = new ArrayList<String>();
	int checkedIndex = 0;
	@Override
	protected void installViews() {
		setContentView(R.layout.shake_near_places_layotu);
		closeButton = (TextView) findViewById(R.id.tv_shake_near_close);
		names = getIntent().getStringArrayListExtra("names");
		addresses = getIntent().getStringArrayListExtra("addrs");
		placesList = (ListView) findViewById(R.id.lv_shake_near_places);
		PlaceAdapter adapter = new PlaceAdapter();
		placesList.setAdapter(adapter);
		// Read after the adapter is attached; this still works because getView reads checkedIndex
		// each time a row is drawn.
		checkedIndex = getIntent().getIntExtra("checked", 0);
	}

	@Override
	protected void registerEvents() {
		closeButton.setOnClickListener(new FinishClickListener(this));
		placesList.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void dispose() {
		super.dispose();
		closeButton = null;
		placesList = null;
		// Both lists are cleared and dropped so that they do not outlive the screen.
		if(names != null){
			names.clear();
			names = null;
		}
		if(addresses != null){
			addresses.clear();
			addresses = null;
		}
	}
	
	class PlaceAdapter extends BaseAdapter{

		public PlaceAdapter() {
		}

		/**
		 * The row count comes from names alone.
		 */
		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses the views cached in its tag instead of looking them up again.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ShakeNearPlacesActivity.this.getApplicationContext()).inflate(R.layout.shake_near_item_layout, null);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_shake_near_item_name);
				viewHolder.detailView = (TextView) convertView.findViewById(R.id.tv_shake_near_item_detail);
				viewHolder.checkedView = (TextView) convertView.findViewById(R.id.tv_shake_near_item_checked);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameView.setText((String)names.get(position));
			String address = (String)addresses.get(position);
			// With a limit of 10, a 12-character address shows its first 9 characters plus "...";
			// an address of exactly 10 characters is cut the same way, and only shorter ones show
			// in full.
			int finalLength = getResources().getInteger(R.integer.shake_near_place_show_length);
			if(address.length() < finalLength){
				viewHolder.detailView.setText(address);
			}else{
				String temp = address.substring(0,finalLength-1);
				viewHolder.detailView.setText(temp+"...");
			}
			// Because views are recycled, the mark must be hidden explicitly on every other row.
			if(position == checkedIndex){
				viewHolder.checkedView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.checkedView.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView nameView;
		TextView detailView;
		TextView checkedView;
	}
	
}
