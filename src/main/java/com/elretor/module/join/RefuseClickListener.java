/*
 * Handles a tap on the refuse area of a notice: it switches the adapter's shared refuse icon and
 * label to the loading state, then sends the request through JoinQuitCorpAdapter.sendOperation
 * with isAgree false.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.PushMessage;

class RefuseClickListener implements View.OnClickListener
{
	final JoinQuitCorpAdapter adapter;
	final PushMessage message;
	
	RefuseClickListener(final JoinQuitCorpAdapter adapter, final PushMessage message)
	{
		this.adapter = adapter;
		this.message = message;
	}

	public void onClick(View v)
	{
		adapter.refuseImage.setImageResource(R.drawable.loading_default);
		adapter.refuseText.setText(IMOApp.getInstance().getResources().getString(R.string.operating));
		adapter.sendOperation(message,false);
		
	}
}
