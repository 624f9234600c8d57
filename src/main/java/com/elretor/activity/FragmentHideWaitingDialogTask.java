package com.elretor.activity;

class FragmentHideWaitingDialogTask implements Runnable 
{
	final FragmentAbsAcitvity activity;
	
	FragmentHideWaitingDialogTask(FragmentAbsAcitvity paramAbsBaseActivity) 
	{
      this.activity = paramAbsBaseActivity;
    }
	@Override
	public void run()
    {
	  // Does nothing if no dialog is showing, so repeated hides are harmless.
	  if (this.activity.waitingDialog != null) 
      {
    	  this.activity.waitingDialog.dismiss();
    	  this.activity.waitingDialog = null;
      }	
    }
 }
