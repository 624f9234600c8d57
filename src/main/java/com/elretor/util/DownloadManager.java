/*
 * Process-wide set of string identifiers for downloads in progress, reached through the lazily
 * created singleton returned by GetInstance. Every operation locks on that instance, so all calls
 * that add, remove, check or clear are serialized with each other.
 */
package com.elretor.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 下载管理器
 */
public class DownloadManager 
{
	private static DownloadManager s_instance = null;
	private Set<String> setDownload = new HashSet<String>();
	
	private DownloadManager()
	{
			
	}
	
	public static synchronized DownloadManager GetInstance()
	{
		if(s_instance == null)
		{
			s_instance = new DownloadManager();
		}
		return s_instance;
	}
	
	/**
	 * 添加下载标识
	 */
	public void AddDownload(String strGUID)
	{
		synchronized(s_instance)
		{
			setDownload.add(strGUID);
		}
	}
	
	/**
	 * 取消下载标识
	 */
	public void RemoveDownload(String strGUID)
	{
		synchronized(s_instance)
		{
			setDownload.remove(strGUID);
		}
	}
	
	/**
	 * 是否正在下载
	 */
	public boolean IsDownloading(String strGUID)
	{
		synchronized(s_instance)
		{
			return setDownload.contains(strGUID);
		}
	}
	
	/**
	 * 获取一个正在下载的guid
	 */
	public String getDownloading()
	{
		synchronized(s_instance)
		{
			String strID = null;
			Iterator<String> iter = setDownload.iterator();
			// HashSet has no order, so this returns any one identifier, or null when the set is
			// empty.
			if(iter.hasNext())
			{
				strID = iter.next();
			}
			return strID;
		}
	}
	
	/** 清空所有下载标识 **/
	public void clear()
	{
		synchronized(s_instance)
		{
			setDownload.clear();
		}
	}
}
