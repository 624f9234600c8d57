/*
 * Runnable that replaces the activity's shared dialog field with a new waiting dialog showing the
 * given text, which outside touches do not close.
 */
package com.elretor.activity;

import com.elretor.view.WaitingDialog2;

class BaseWaitingDialogTask implements Runnable 
{
	final AbsBaseActivity activity;
	final String text;
	BaseWaitingDialogTask(AbsBaseActivity activity, String text) 
	{
      this.activity = activity;
      this.text = text;
    }
	@Override
	public void run()
    {
      // Dismiss and clear any dialog that is already shown first, so two waiting dialogs never
      // stack.
      if (this.activity.dialog != null) 
      {
    	  this.activity.dialog.dismiss();
    	  this.activity.dialog = null;
      }
      
      this.activity.dialog = new WaitingDialog2(this.activity, this.text);
      this.activity.dialog.setCanceledOnTouchOutside(false);
      this.activity.dialog.show();
    }
 }
