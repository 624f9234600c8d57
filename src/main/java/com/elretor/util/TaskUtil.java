/*
 * Wraps ActivityManager calls that kill background processes, count running app processes, read
 * available memory and check whether another package's activity is on top. The kill and
 * process-list methods share one static ActivityManager. It is created from the first Context that
 * reaches them and then reused. The memory methods and the foreground check look up their own
 * instance on each call.
 */
package com.elretor.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TaskUtil {
	/**
	 * Filled lazily from whichever Context reaches a kill or process-list method first. After
	 * that, those methods ignore the Context they are given.
	 */
	private static ActivityManager am;

	/**
	 * 杀死全部进程
	 */
	public static void killAllProcess(Context context) {
		if (am == null) {
			am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}

		List<RunningAppProcessInfo> runningapps = am.getRunningAppProcesses();
		// Each running process's name is passed to killBackgroundProcesses as the package name.
		for (RunningAppProcessInfo info : runningapps) {
			String packname = info.processName;
			am.killBackgroundProcesses(packname);
		}
	}

	/**
	 * 根据包名杀死进程
	 * 
	 * @param context
	 * @param packname
	 */
	public static void killProcessByPackName(Context context, String packname) {
		if (am == null) {
			am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}

		am.killBackgroundProcesses(packname);
	}

	/**
	 * 获取开启进程数
	 * 
	 * @param context
	 * @return
	 */
	public static int getProcessCount(Context context) {
		List<RunningAppProcessInfo> runningapps = getRunningAppProcessInfo(context);
		return runningapps.size();
	}

	/**
	 * 获取可用内存
	 * 
	 * @param context
	 * @return
	 */
	public static String getMemeorySize(Context context) {

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		MemoryInfo outInfo = new MemoryInfo();
		am.getMemoryInfo(outInfo);
		// availMem is a byte count, and TextFormater.getDataSize turns it into the returned
		// display string.
		return TextFormater.getDataSize(outInfo.availMem);
	}

	/**
	 * 获取可用内存
	 * 
	 * @param context
	 * @return
	 */
	public static long getAvailableMemeorySize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo outInfo = new MemoryInfo();
		am.getMemoryInfo(outInfo);
		return outInfo.availMem;
	}

	/**
	 * 获取内存总共大小--以及可用内存和当前使用内存
	 * 
	 * @param context
	 * @return
	 */
	public static long getInternalMemory(Context context) {
		// The sum of the available bytes and whatever getCurrentUsedMemory returns for the same
		// context.
		return getAvailableMemeorySize(context) + getCurrentUsedMemory(context);
	}

	/**
	 * 获取当前使用内存
	 * 
	 * @param context
	 * @return
	 */
	public static long getCurrentUsedMemory(Context context) {
		List<RunningAppProcessInfo> runningapps = getRunningAppProcessInfo(context);
		long totalused = 0;
		for (RunningAppProcessInfo info : runningapps) {
		}
		return totalused;
	}

	private static List<RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
		if (am == null) {
			am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}

		return am.getRunningAppProcesses();
	}

	public static boolean isApplicationBroughtToBackground(final Context context) {

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single topmost task is requested. The result is true when that task's top
		// activity belongs to another package. It is false when it belongs to this app or when the
		// task list comes back empty.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
