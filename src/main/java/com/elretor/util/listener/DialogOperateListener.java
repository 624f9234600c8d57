/*
 * Callback for a clicked dialog item, with an extra index.
 */
package com.elretor.util.listener;

import android.content.DialogInterface;

public interface DialogOperateListener
{//dialog中的item被点击的listener

	public void onItemSelected(DialogInterface dialog, int which, int index);
}
