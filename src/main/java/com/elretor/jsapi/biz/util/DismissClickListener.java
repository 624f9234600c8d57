/*
 * Closes the Chosen dialog without calling the callback, so a cancel sends no reply.
 */
package com.elretor.jsapi.biz.util;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final Chosen chosen;

	DismissClickListener(Chosen chosen) {
		this.chosen = chosen;
	}

	@Override
	public void onClick(View view) {
		if(chosen.alertDialog != null)
			chosen.alertDialog.dismiss();
	}
}
