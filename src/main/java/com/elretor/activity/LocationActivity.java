/*
 * Lists the places passed as a JSON array string in the "jsonArray" extra; each object becomes a
 * row with its name, its address and a check mark when its select flag is true. Tapping a row
 * returns that object to the caller, while the cancel view just closes the screen.
 */
package com.elretor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends Activity
{
	/**
	 * Cached row views, stored as the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		TextView nameView;
		TextView addressView;
		ImageView checkView;
	}

	ListView listView;

	/**
	 * Raw list of JSONObject rows, shared with the adapter and the item click listener, which both
	 * index it by position.
	 */
	List items;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_dialog_location);
		this.items = new ArrayList();

		Intent intent = getIntent();
		String jsonString = intent.getStringExtra("jsonArray");
		// A parse failure is caught and printed; objects added before it stay, so the list may be
		// empty or partial.
		try
		{
			JSONArray jas = new JSONArray(jsonString);
			for (int i = 0; i < jas.length(); i++)
			{
				JSONObject jsonObj = jas.getJSONObject(i);
				items.add(jsonObj);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		TextView cancleBtn = (TextView) findViewById(R.id.tv_finish);

		cancleBtn.setOnClickListener(new LocationCloseListener(this));
		listView = (ListView) findViewById(R.id.location_listview);
		LocationAdapter adapter = new LocationAdapter(items, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new LocationItemClickListener(this));
	}

	class LocationAdapter extends BaseAdapter
	{

		List items;

		Context context;

		public LocationAdapter(List list, Context context)
		{
			this.items = list;
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Defaults keep fields blank and unchecked; if "addr" is missing, getString throws
			// after the name was read, so the row shows the name, an empty address and no check.
			String name = "";
			String address = "";
			boolean isSelect = false;
			JSONObject jsonObj = (JSONObject) items.get(position);
			try
			{
				name = jsonObj.getString("name");
				address = jsonObj.getString("addr");
				// select is optional; when it is absent the row is unchecked.
				if (jsonObj.has("select"))
				{
					isSelect = jsonObj.getBoolean("select");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			ViewHolder holder;
			// Reuses a recycled row and its holder; otherwise it inflates location_item and caches
			// its three views in a new holder.
			if (convertView != null)
			{
				holder = (ViewHolder) convertView.getTag();
			}
			else
			{
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.location_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_place1);
				holder.addressView = (TextView) convertView.findViewById(R.id.tv_place2);
				holder.checkView = (ImageView) convertView.findViewById(R.id.iv_check);
				convertView.setTag(holder);
			}

			// Visibility is set both ways because a recycled row may still show the previous row's
			// check.
			if (isSelect)
			{
				holder.checkView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.checkView.setVisibility(View.GONE);
			}
			holder.nameView.setText(name);
			holder.addressView.setText(address);
			return convertView;
		}
	}

}
