package com.elretor.util;

import android.view.View;

/**
 * A tap on a choice row toggles that row (see CSimpleChooseAdapter.toggleItem).
 */
class ChooseItemClickListener implements View.OnClickListener {

	final CSimpleChooseAdapter adapter;
	final int position;

	ChooseItemClickListener(CSimpleChooseAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.toggleItem(position);
	}
}
