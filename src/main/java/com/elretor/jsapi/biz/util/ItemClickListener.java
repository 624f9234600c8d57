package com.elretor.jsapi.biz.util;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * Records a tapped row as its column's choice: the adapter's list id picks the slot in
 * Chosen.selected, so a later tap in the same column replaces the earlier one; nothing is stored
 * when no callback is held.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final Chosen chosen;

	ItemClickListener(Chosen chosen) {
		this.chosen = chosen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Chosen.MultiListAdapter listAdapter = (Chosen.MultiListAdapter) parent.getAdapter();
		JSONObject json = (JSONObject) listAdapter.getItem(position);
		if(chosen.cb != null){
			chosen.selected[listAdapter.getListId()] = json;
		}
	}
}
