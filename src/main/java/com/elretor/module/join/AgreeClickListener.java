/*
 * Handles a tap on the agree area of a notice: it switches the adapter's shared agree icon and
 * label to the loading state, then sends the request through JoinQuitCorpAdapter.sendOperation
 * with isAgree true.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.PushMessage;

class AgreeClickListener implements View.OnClickListener
{
	final JoinQuitCorpAdapter adapter;
	final PushMessage message;
	
	AgreeClickListener(final JoinQuitCorpAdapter adapter, final PushMessage message)
	{
		this.adapter = adapter;
		this.message = message;
	}

	public void onClick(View v)
	{
		adapter.agreeImage.setImageResource(R.drawable.loading_default);
		adapter.agreeText.setText(IMOApp.getInstance().getResources().getString(R.string.operating));
		adapter.sendOperation(message,true);
	}
}
