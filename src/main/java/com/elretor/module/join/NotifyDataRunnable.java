/*
 * Redraws the adapter's list when run; onOperationStarted posts it with a delay.
 */
package com.elretor.module.join;

class NotifyDataRunnable implements Runnable
{
	final JoinQuitCorpAdapter adapter;
	
	NotifyDataRunnable(final JoinQuitCorpAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		adapter.notifyDataSetChanged();
	}
}
