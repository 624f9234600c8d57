/*
 * Row click that returns the tapped place: the JSON object at that position is turned into a
 * string in the "json" extra and sent with result code 102 before the screen finishes.
 */
package com.elretor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class LocationItemClickListener implements AdapterView.OnItemClickListener
{
	final LocationActivity activity;
	
	LocationItemClickListener(LocationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View view, int position,long id)
	{
		Intent intent = new Intent();
		intent.putExtra("json", ((JSONObject)activity.items.get(position)).toString());
		// 设置结果，并进行传送  
		activity.setResult(102, intent);
		activity.finish();
	}
}
