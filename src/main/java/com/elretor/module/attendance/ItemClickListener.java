/*
 * When a nearby place is tapped, stores its position in the activity and returns the position,
 * name and address to the caller as an OK result, then closes the list.
 */
package com.elretor.module.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener{
	final ShakeNearPlacesActivity activity;
	ItemClickListener(ShakeNearPlacesActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reuses the activity's launching intent to carry the result. names and addresses must be
		// indexed like the list rows.
		Intent intent = activity.getIntent();
		Bundle bundle = new Bundle();
		activity.checkedIndex  = position;
		
		bundle.putInt("checked",activity.checkedIndex);
		bundle.putString("addName", activity.names.get(activity.checkedIndex));
		bundle.putString("address", activity.addresses.get(activity.checkedIndex));
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK,intent);
		activity.finish();
	}
	
}
