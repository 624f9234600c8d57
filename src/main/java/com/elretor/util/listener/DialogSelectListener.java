/*
 * Callback for a chosen dialog item, passing its string content.
 */
package com.elretor.util.listener;

import android.content.DialogInterface;

public interface DialogSelectListener 
{

	public void onItemSelected(DialogInterface dialog, int which, String strContent);
}
