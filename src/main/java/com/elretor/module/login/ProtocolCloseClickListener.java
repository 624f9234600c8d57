/*
 * Click handler that closes ProtocolActivity by finishing it.
 */
package com.elretor.module.login;

import android.view.View;

class ProtocolCloseClickListener implements View.OnClickListener {

	final ProtocolActivity activity;


	ProtocolCloseClickListener(final ProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.finish();
	}

}
