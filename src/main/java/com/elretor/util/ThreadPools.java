/*
 * Holds one fixed-size thread pool shared by the app and gives access to the application's
 * main-thread Handler.
 */
package com.elretor.util;

import android.os.Handler;

import com.elretor.global.IMOApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 线程池
 * 提供线程池服务
 */
public class ThreadPools 
{
	private static ExecutorService executor;

	static
	{
		// The pool size is twice the processor count minus one, capped at five. Two processors
		// give 3 threads; four would give 7, so they get 5.
		int numOfProcessors = (Runtime.getRuntime().availableProcessors()*2)-1;
		numOfProcessors = numOfProcessors > 5 ? 5 : numOfProcessors;
		executor = Executors.newFixedThreadPool(numOfProcessors);
	}	
	
	public static ExecutorService getExecutor()
	{
		return executor;
	}
	
	
	public static Handler getMainHandler()
	{
		return IMOApp.getInstance().getMainHandler();
	}
	
}
