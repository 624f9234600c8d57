/*
 * Callback that reports how many records have loaded out of the total.
 */
package com.elretor.controller.listener;

public interface ILoadingDeptProgressListener
{
	public void onProgreeChange(int aCurLoadedRecorder, int aTotleRecorder);
}
