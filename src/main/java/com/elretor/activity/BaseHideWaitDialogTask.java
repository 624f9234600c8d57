/*
 * Runnable that asks the activity to hide its wait dialog each time it runs.
 */
package com.elretor.activity;

class BaseHideWaitDialogTask implements Runnable 
{
	final AbsBaseActivity activity;
	
	BaseHideWaitDialogTask(AbsBaseActivity activity) 
	{
      this.activity = activity;
    }
	@Override
	public void run()
    {
      this.activity.HideWaitDialog();
    }
 }
