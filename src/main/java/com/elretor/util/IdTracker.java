package com.elretor.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * id锁
 *
 */
public class IdTracker 
{
	private static IdTracker instance = null;
	
	private Set<String> pendingKeys = new HashSet<String>();
	/**
	 * Ids are grouped by an integer type, with one set per type.
	 */
	private Map<Integer,Set> idSets = new ConcurrentHashMap<Integer,Set>();
	private Map<Integer,Set> sessionIdSets = new ConcurrentHashMap<Integer,Set>();
	
	private IdTracker()
	{}
	
	public static IdTracker getInstance()
	{
		if(instance == null)
		{
			instance = new IdTracker();
		}
		return instance;
	}
	
	public void addKey(String key)
	{
		pendingKeys.add(key);
	}
	
	public void removeKey(String key)
	{
		pendingKeys.remove(key);
	}
	
	public boolean containsKey(String key)
	{
		return pendingKeys.contains(key);
	}
	
	/**
	 * 将id加入锁集合
	 * @param datatype
	 * @param id
	 */
	public void addId(Integer datatype,long id)
	{
		// A set for a new type is created and stored only when its first id is added. A duplicate
		// id leaves the map unchanged.
		Set set = idSets.get(datatype);
		if(set == null)
		{
			set = new HashSet();
		}
		
		// The id is boxed to Long, so lookups must pass long values as well. An int would box to
		// Integer and not match.
		if(!set.contains(id))
		{
			set.add(id);
			idSets.put(datatype,set);
		}
	}
	
	/**
	 * 将id从锁集合中移除
	 * @param datatype
	 * @param id
	 */
	public void removeId(Integer datatype,long id)
	{
		// Removing from an unknown type does nothing. Sets left empty stay in the map.
		Set set = idSets.get(datatype);		
		if(set != null)
		{
			set.remove(id);
		}
	}
	
	public void addSessionId(Integer type,long id)
	{
		Set set = sessionIdSets.get(type);
		if(set == null)
		{
			set = new HashSet();
		}
		
		if(!set.contains(id))
		{
			set.add(id);
			sessionIdSets.put(type,set);
		}
	}
	
	public void removeSessionId(Integer type,long id)
	{
		Set set = sessionIdSets.get(type);		
		if(set != null)
		{
			set.remove(id);
		}
	}
	
	/**
	 * 将id锁清空
	 */
	public void clearAll()
	{
		// Clears both id maps. pendingKeys is kept.
		clearIds();
		clearSessionIds();
	}
	
	public void clearIds()
	{
		if(idSets != null)
		{
			idSets.clear();
			idSets = new ConcurrentHashMap<Integer,Set>();
		}
	}
	
	/**
	 * 清空会话id锁
	 */
	public void clearSessionIds()
	{
		if(sessionIdSets != null)
		{
			sessionIdSets.clear();
			sessionIdSets = new ConcurrentHashMap<Integer,Set>();
		}
	}
	
	/**
	 * Drops the whole set for one type. Unknown types are ignored.
	 */
	public void clearIdsFor(Integer dataType)
	{
		if(idSets != null)
		{
			Set set = idSets.get(dataType);
			if(set != null)
			{
				idSets.remove(dataType);
			}
		}
	}


	public void clearSessionIdsFor(Integer sessionType)
	{
		if(sessionIdSets != null)
		{
			Set set = sessionIdSets.get(sessionType);
			if(set != null)
			{
				sessionIdSets.remove(sessionType);
			}
		}
	}

	// names used by the newer managers and screens
	public void remove(String key)
	{
		removeKey(key);
	}

	/** Locks a message id of a single chat (datatype: the key the caller groups by). */
	public void addMsgId(Integer datatype, long id)
	{
		addId(datatype, id);
	}

	/** Locks a group message id while it is being sent (grouped by group id). */
	public void markSending(int gid, long id)
	{
		addId(Integer.valueOf(gid), id);
	}

	/** Locks a task key (same as addKey). */
	public void track(String key)
	{
		addKey(key);
	}

	public void addId(String key)
	{
		addKey(key);
	}

	public void removeMessage(int datatype, long id)
	{
		removeId(Integer.valueOf(datatype), id);
	}
}
