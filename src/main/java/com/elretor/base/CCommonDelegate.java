/*
 * Multicast callback built on reflection. It is built with a parameter type list. Bind looks up a
 * public method with that name and exactly those types on the target's class and stores the object
 * and method, once per object. invoke checks the argument types against the list and then calls
 * each bound method. It works on a copy of the list, so handlers may bind or unbind during a
 * callback. The observer list is guarded by this object's monitor.
 */
package com.elretor.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 简单通用的回调函数实现
 */
public class CCommonDelegate
{
	/**
	 * A null or empty list means handlers take no arguments.
	 */
	private Class<?>[] paramsType = null;
	LinkedList<InnStruct<?>> m_lsObservers = new LinkedList<InnStruct<?>>();
	
	public CCommonDelegate(Class<?>... paramsType)
	{
		this.paramsType = paramsType;
	}
	
	
	/**
	 * 绑定回调函数,如果不想使用回调函数了，需要调用 UnBind 函数来解除绑定
	 * @param o 处理者
	 * @param sMethodName 要委托的方法名字
	 * @return 是否成功
	 */
	public <T> boolean Bind(T o,String sMethodName)
	{
		// Checked only when assertions are enabled; with a null list, getMethod treats it as empty
		// and finds a no-argument method.
		assert(this.paramsType != null);
		
		boolean bRet =true;
		// Identity check; binding the same object again returns true without adding, even if the
		// method name differs.
		if (!hasBind(o))
		{
			Method m = null;
			try 
			{
				// getMethod finds only public methods, inherited ones included, whose parameter
				// types match exactly.
				m = o.getClass().getMethod(sMethodName, this.paramsType);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return false;
			} catch (SecurityException e) {
				e.printStackTrace();
				return false;
			}
			
			InnStruct<T> obj = new InnStruct<T>(o, m);
			
			synchronized (this) 
			{
				this.m_lsObservers.add(obj);
			}
		}
		return bRet;
	}
	
	/**
	 * 检测对象是否绑定
	 * @param o 带检测对象
	 * @return true已经绑定 false还没绑定
	 */
	public boolean hasBind(Object o)
	{
		synchronized (this) 
		{
			for (InnStruct<?> innStruct : m_lsObservers) 
			{
				// Uses reference equality, not equals.
				if (innStruct.m_objRef == o)
					return true;
			}   
		}
		return false;
	}
	
	/**
	 * 解除绑定
	 * @param o 要解绑的对象
	 */
	public void UnBind(Object o)
	{
		synchronized (this) 
		{
			Iterator<InnStruct<?>> it = m_lsObservers.iterator();
			while (it.hasNext()) 
			{
				InnStruct<?> os = it.next();
				if (os.m_objRef == o)
				{
					it.remove();
					// Bind keeps at most one entry per object, so stopping at the first match
					// removes the object's binding.
					break;
				}
			}
		}
	}
	
	/**
	 * 清除所有的绑定
	 */
	public void clear() 
	{
		synchronized (this) 
		{
			m_lsObservers.clear();
		}
	}
	
	/**
	 * 回调事件
	 * @param params 相关的参数
	 */
	public void invoke(Object... params)
	{
		// Strict check: each non-null argument's class must equal the declared type. Example:
		// declared Object with a String passed fails. A mismatch throws IllegalArgumentException
		// out of invoke, since the throw comes before the try.
		boolean bEqual = arrayContentsEq(this.paramsType, params, false);
		if (!bEqual)
		{
			CheckParamTypesError(params);
		}
		
		try 
		{
			CallObservers(params);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 回调事件 但是允许参数的类型是对应类型的子类，如果要传递的是null 也是允许的
	 * @param params 相关的参数
	 */
	public void invokeWithSubClassTolerant(Object... params) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		// Accepts subclasses through isInstance: declared Object with a String passed matches.
		// Handler exceptions are still caught one by one in CallObservers.
		boolean bEqual = arrayContentsEq(this.paramsType, params, true);
		if (!bEqual)
		{
			CheckParamTypesError(params);
		}
		CallObservers(params);
	}
	
	/**
	 * 处理类型不匹配
	 * @param params
	 * @throws IllegalArgumentException 类型不匹配
	 */
	private void CheckParamTypesError(Object... params)throws IllegalArgumentException
	{
		StringBuffer sDesc = new StringBuffer("CCommonDelegate invoke paramters type mismatch, expect:(");
		
		for (int i = 0; i < paramsType.length; i++) 
		{
			sDesc.append(paramsType[i].getName()).append(",");
		}
		
		sDesc.append("), but get:(");
		
		for (int i = 0; i < params.length; i++) 
		{
			sDesc.append(params[i].getClass().getName()).append(",");
		}
		
		sDesc.append(")");
		
		throw new IllegalArgumentException( sDesc.toString() );
	}
	
	/**
	 * 检测通过，开始实际处理回调事件
	 * @param params
	 */
	private void CallObservers(Object... params) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		LinkedList<InnStruct<?>> oListTmp;
		synchronized (this) 
		{
			// The copy is taken under the lock and the calls run outside it. Handlers can then
			// change bindings without a ConcurrentModificationException and without holding this
			// monitor.
			oListTmp = new LinkedList<CCommonDelegate.InnStruct<?>>(m_lsObservers);
		}
		for (InnStruct<?> oRef : oListTmp) 
		{
			try {
				oRef.m_mthod.invoke(oRef.m_objRef, params);
			} catch (Exception e) {
				// One failing handler does not stop the rest from being called.
				e.printStackTrace();
			} 
		}
		
		oListTmp.clear();
	}
	
	private class InnStruct<T>  
	{
		@SuppressWarnings("unused")
		private Class<?> classzz = null;

		public Method m_mthod = null;
		public T m_objRef = null;
		InnStruct(T o, Method m)
		{
			this.classzz = o.getClass();
			this.m_mthod = m;
			this.m_objRef = o;
		}
	}
	
	/**
	 * A null expected list matches only a null or empty argument array. A null argument array
	 * matches an empty expected list. Different lengths give false. Null elements match any type.
	 * Example: expected (String, Integer) with ("a", null) gives true.
	 */
	private static boolean arrayContentsEq(Class<?>[] expected, Object[] actual, boolean bSubClassTolerant)
	{  
		boolean matched = false;  
        if (expected == null)
        {  		
        	if (actual == null || actual.length == 0 )  
            	matched = true;  
        }
        else
        {  
        	if( actual == null)
        	{  
        		matched = expected.length != 0 ? false:true;  
        	}
        	else
        	if (expected.length != actual.length)
        	{
        		
        	}
        	else 
        	{
            	
				for (int i = 0; i < expected.length; i++) 
				{
					if (bSubClassTolerant)
					{
						if (actual[i] != null && !expected[i].isInstance(actual[i]))
						{
							return false;   
						}
					}
					else
					{
						if (actual[i] != null && expected[i] != actual[i].getClass())
						{
	                        return false;   
						}
					}
				}
				matched = true;  
			}
        }   
        return matched;   
	}   
}
