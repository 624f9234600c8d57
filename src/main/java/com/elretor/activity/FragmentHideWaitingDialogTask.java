/*
 * Dismisses the fragment screen's waiting dialog if one exists and sets the field to null, so
 * running it twice does no harm.
 */
package com.elretor.activity;

class FragmentHideWaitingDialogTask implements Runnable 
{
	final FragmentAbsAcitvity activity;
	
	FragmentHideWaitingDialogTask(FragmentAbsAcitvity activity) 
	{
      this.activity = activity;
    }
	@Override
	public void run()
    {
	  if (this.activity.waitingDialog != null) 
      {
    	  this.activity.waitingDialog.dismiss();
    	  this.activity.waitingDialog = null;
      }	
    }
 }
