/*
 * Runnable that shows a new waiting dialog with the given text on the fragment screen; touches
 * outside the dialog do not close it.
 */
package com.elretor.activity;

import com.elretor.view.WaitingDialog2;

class FragmentWaitingDialogTask implements Runnable 
{
	final FragmentAbsAcitvity activity;
	final String text;
	FragmentWaitingDialogTask(FragmentAbsAcitvity activity, String text) 
	{
      this.activity = activity;
      this.text = text;
    }
	@Override
	public void run()
    {
      // Any existing dialog is dismissed and cleared first, so only one is held at a time.
      if (this.activity.waitingDialog != null) 
      {
    	  this.activity.waitingDialog.dismiss();
    	  this.activity.waitingDialog = null;
      }
      
      // Built from the context field set in initViews, which is null until onCreate has run.
      this.activity.waitingDialog = new WaitingDialog2(this.activity.context, this.text);
      this.activity.waitingDialog.setCanceledOnTouchOutside(false);
      this.activity.waitingDialog.show();
    }
 }
