/*
 * Caches bitmaps by key under two limits, a maximum entry count and a byte budget, keeping each
 * bitmap inside a SoftValue registered on a shared reference queue. containsKey, get and put first
 * call clearMap, which drains the queue, drops entries whose bitmaps the collector released and
 * subtracts their bytes. The inner LRU map evicts and recycles its eldest entry when either limit
 * is passed. m_nCurBytes is the running byte total kept by put, clearMap and eviction.
 */
package com.elretor.common;

import android.graphics.Bitmap;

import com.elretor.util.LogFactory;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FixCapBitmapSoftCache<K> extends HashMap<K,Bitmap>
{
	private static final long	serialVersionUID	= -2491877192232801714L;

	/**
	 * Running total of bitmap bytes counted in; put adds to it, eviction and clearMap subtract
	 * from it.
	 */
	private int				m_nCurBytes			= 0;
	private int				m_nMaxUseBytes		= 0;
	private ReferenceQueue<Bitmap> queue;// 引用队列
	
	/**
	 * Built with the insertion-ordered LinkedHashMap constructor, so the eldest entry is the first
	 * one inserted, not the least recently read.
	 */
	private class MyBitmapLruMap extends LRUHashMap<K, SoftValue<K,Bitmap>>
	{
		public MyBitmapLruMap(int nMaxPicCnt)
		{
			super(nMaxPicCnt);
		}
		
		@Override
		protected boolean removeEldestEntry(Map.Entry<K, SoftValue<K,Bitmap>> eldest)
		{
			boolean bMustRemove = false;
			// The map calls this after each insertion, so at most one entry leaves per put and the
			// byte total can stay above the budget after it. Bytes are subtracted and the bitmap
			// recycled only when the soft reference still holds it.
			if(super.size()> CACHE_CAPASITY || getCurBytes() > m_nMaxUseBytes)
			{
				if(eldest.getValue().get() != null)
				{
					setCurBytes(getCurBytes() - eldest.getValue().getSize());
					eldest.getValue().get().recycle(); // 直接清楚图片显存
					LogFactory.d("FixCapBitmapSoftCache", "removeEldestEntry:" +eldest.getValue().getKey() + ",Bytes:"
							+ eldest.getValue().getSize() + ", current:" + getCurBytes() + ",size:" + super.size());
				}
				bMustRemove = true;
			}
			return bMustRemove;
		};
	};

	private Map<K,SoftValue<K,Bitmap>> temp;

	/**
	 * 初始化
	 * 
	 * @param nCapacityInBytes
	 *            最大使用内存，单位：字节
	 * @param nMaxPicCnt
	 *            最大缓存图片个数
	 */
	public FixCapBitmapSoftCache(int nCapacityInBytes, int nMaxPicCnt)
	{
		super();
		m_nMaxUseBytes = nCapacityInBytes;
		// The synchronized wrapper guards the map's own operations; m_nCurBytes is updated outside
		// that lock.
		temp = Collections.synchronizedMap(new MyBitmapLruMap(nMaxPicCnt));
		queue = new ReferenceQueue<Bitmap>();
	}

	public int getCurBytes()
	{
		return m_nCurBytes;
	}

	public void setCurBytes(int nCurBytes)
	{
		this.m_nCurBytes = nCurBytes;
	}
	
	@Override
	public boolean containsKey(Object key)
	{
		clearMap();
		return temp.containsKey(key);
	}
	
	@Override
	public Bitmap get(Object key)
	{
		Bitmap result = null;
		clearMap();
		// 获取缓存图片
		SoftValue<K, Bitmap> value = temp.get(key);
		if(value !=null){
			result = value.get();
		}
		return result;
	}
	
	@Override
	public Bitmap put(K key, Bitmap value)
	{
		Bitmap result = null;
		if(key != null && value != null)
		{
			clearMap();
			// 软引用数据
			SoftValue<K, Bitmap> srf = new SoftValue<K,Bitmap>(key,value, queue);
			// Byte cost is height times row stride; for example 50 rows of 400 bytes count as
			// 20000.
			srf.setSize(value.getHeight() * value.getRowBytes());
			// Added before temp.put so removeEldestEntry already sees the new total when it checks
			// the budget.
			m_nCurBytes += srf.getSize();
			// 缓存图片信息
			SoftValue<K, Bitmap> oldValue = temp.put(key, srf);
			LogFactory.d("FixCapBitmapSoftCache", "put:" + key + ",Bytes:"
					+ srf.getSize() + ", current:" + m_nCurBytes + ",size:"
					+ temp.size());
			// On replacement the old bytes come off only if its bitmap is still held, and the old
			// reference is cleared; the old bitmap is returned, not recycled.
			if(oldValue != null)
			{
				result = oldValue.get();
				if(result != null)
				{
					m_nCurBytes -= oldValue.getSize();
					oldValue.clear();
				}
			}
		}
		return result;
	}
	
	public void clearMap()
	{
		// Only SoftValues created by put are registered on this queue, which is why the cast
		// holds.
		SoftValue<K, Bitmap> softValue = (SoftValue<K, Bitmap>) queue.poll();
		while(softValue != null)
		{
			if(softValue.get()!=null)
			{
				// 回收图片
				softValue.get().recycle();
			}
			// 在进行图片归零
			m_nCurBytes -= softValue.getSize();
			// 删除缓存
			temp.remove(softValue.getKey());
			LogFactory.d("FixCapBitmapSoftCache", "clearMap:" + softValue.getKey() + ",Bytes:"
					+ softValue.getSize() + ", current:" + m_nCurBytes + ",size:"
					+ temp.size());
			softValue = (SoftValue<K, Bitmap>) queue.poll();
		}
	}
	
	// 清除cache内存
	public void dispose()
	{
		clearMap();
		temp.clear();
		// Empties the map, then asks the VM for a collection and finalization so released bitmap
		// memory can be reclaimed.
		System.gc();
		System.runFinalization();
	}
}
