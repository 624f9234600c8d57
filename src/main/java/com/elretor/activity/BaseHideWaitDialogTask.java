package com.elretor.activity;

class BaseHideWaitDialogTask implements Runnable 
{
	final AbsBaseActivity activity;
	
	BaseHideWaitDialogTask(AbsBaseActivity paramAbsBaseActivity) 
	{
      this.activity = paramAbsBaseActivity;
    }
	@Override
	public void run()
    {
      // Wraps HideWaitDialog as a Runnable so it can be posted.
      this.activity.HideWaitDialog();
    }
 }
