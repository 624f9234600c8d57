/*
 * Runnable that AppService starts on its own thread. It only calls HttpProxyManager's connection
 * check and discards the result.
 */
package com.elretor.global;

import com.elretor.task.HttpProxyManager;

class TaskStarter implements Runnable
{
	final AppService service;

	TaskStarter(AppService appService)
	{
		service = appService;
	}

	@Override
	public void run()
	{
		HttpProxyManager.getInstance().isHttpProxyConnected();
	}
}
