/*
 * A LinkedHashMap that drops its eldest entry when an insertion pushes the size above
 * CACHE_CAPASITY; it uses insertion order, so the eldest is the first key inserted.
 */
package com.elretor.common;

import java.util.LinkedHashMap;
import java.util.Map;

//LRUCache算法，需要HashMap的功能
public class LRUHashMap<K,V> extends LinkedHashMap<K,V>{  
	//定义默认的缓存大小
	public static final int DEFAULT_CAPASITY = 20;
	//定义缓存的最大容量
	protected int CACHE_CAPASITY = DEFAULT_CAPASITY;
	
	public LRUHashMap(){
		//指定LinkedHashMap的初始容量
		super(DEFAULT_CAPASITY);
		//使用默认最大容量
		CACHE_CAPASITY = DEFAULT_CAPASITY;
	}
	
	public LRUHashMap(int capacity){
		// The same value serves as the initial table size and the maximum entry count.
		super(capacity);
		//使用指定的最大容量
		CACHE_CAPASITY = capacity;
	}
	
	//需要重写的方法
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest){
		//当size超过指定容量的时候，就移除该元素
		return super.size() > CACHE_CAPASITY;
	}
}
