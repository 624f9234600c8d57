/*
 * Logging front end that writes to Android's Log or to standard output only while the app mode
 * flag is on. It also appends the line to the ConnectionLog instance when the app's log level is
 * at or below the call's threshold. A level between DEBUG and ERROR, such as WARN, mirrors e calls
 * but not d, v, view or systemOutPrintln.
 */
package com.elretor.util;

import android.util.Log;

import com.elretor.global.IMOApp;
import com.elretor.network.Log.ConnectionLog;

public class LogFactory {
	public static void d(String label,String info){
		if(IMOApp.getApp().getAppMode()){
			Log.d(label, info);
			if(IMOApp.getApp().getImoLogLevel() <= Log.DEBUG){
				ConnectionLog.MusicLogInstance().addLog(label + "-"+info);
			}
		}
	}
	
	public static void e(String label,String info){
		if(IMOApp.getApp().getAppMode()){
			Log.e(label, info);
			if(IMOApp.getApp().getImoLogLevel() <= Log.ERROR){
				ConnectionLog.MusicLogInstance().addLog(label + "-"+info);
			}
		}
	}
	
	public static void v(String label,String info){
		if(IMOApp.getApp().getAppMode()){
			Log.v(label, info);
			if(IMOApp.getApp().getImoLogLevel() <= Log.DEBUG){
				// Unlike d and e, v and view join label and text with no separator.
				ConnectionLog.MusicLogInstance().addLog(label + info);
			}
		}
	}
	
	public static void view(String tag,String info){
		if(IMOApp.getApp().getAppMode()){
			Log.d(tag, info);
			if(IMOApp.getApp().getImoLogLevel() <= Log.DEBUG){
				ConnectionLog.MusicLogInstance().addLog(tag+info);
			}
		}
	}
	
	public static void systemOutPrintln(String info){
		if(IMOApp.getApp().getAppMode()){
			System.out.println(info);
			if(IMOApp.getApp().getImoLogLevel() <= Log.DEBUG){
				ConnectionLog.MusicLogInstance().addLog(info);
			}
		}
	}
	/**
	 * 时间记录
	 * @param activity
	 * @param label
	 * @param flag
	 */
	public static void t  (String activity,String label,int flag){
		// Skips the app mode check that the other methods apply, so this line is written to Log
		// regardless of that flag.
		Log.d("时间记录", Functions.getFullTime() + " "+ activity + " -"+label);
		if(IMOApp.getApp().getImoLogLevel() <= Log.DEBUG){
			ConnectionLog.MusicLogInstance().addLog("时间点记录"+activity + " -"+label);
		}
	}
	
}
