/*
 * Keeps an ordered history of navigation entries in one shared instance and skips duplicates on
 * push. In the overseas environment reported by ServerConfig, push and replaceAt change nothing,
 * but getHistory and clear still work.
 */
package com.elretor.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 导航操作栈
 *
 */

public class NavigationStack
{
	private static NavigationStack instance = new NavigationStack();
	private Stack<String> history = new Stack<String>();
	
	private NavigationStack(){};
	
	public static NavigationStack getInstance()
	{
		return instance;
	}
	
	/*往跳转栈中添加一个跳转节点*/
	public void push(String entry) 
	{
		if(ServerConfig.isOverseasEnv())
		{
			return;
		}
		
		// A repeated entry is ignored even when it is not on top.
		if(!history.contains(entry))
		{
			history.push(entry);
		}
	}
	
	public void replaceAt(int index, String entry)
	{
		if(ServerConfig.isOverseasEnv())
		{
			return;
		}
		
		if(TextUtils.isEmpty(entry))
		{
			return;
		}
		
		int size = history.size();
		// Pops every entry from index upward, then puts entry at index. For example, [a,b,c] with
		// index 1 and entry x gives [a,x]. An index above the size leaves the stack unchanged.
		if(index<=size)
		{
			for(int i=index;i<size;i++)
			{
				history.pop();
			}
			history.add(index, entry);
		}
		else
		{
			return;
		}
	}
	
	/*获得跳转栈列表*/
	public ArrayList<String> getHistory()
	{
		// Returns a copy, so callers cannot change the stack through it.
		return new ArrayList<String>(history);
	}
	
	public void clear()
	{
		if(!history.empty())
		{
			history.clear();
		}
	}
}
