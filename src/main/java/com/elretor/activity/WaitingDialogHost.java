/*
 * Contract for screens that can show a waiting dialog with a message and hide it again.
 */
package com.elretor.activity;

public interface WaitingDialogHost 
{
	public void ShowWaitingDialog(String msg);
	
	public void HideWaitingDialog();
}
