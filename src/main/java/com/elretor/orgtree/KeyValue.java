/*
 * Serializable pair of an int key and any value; setType and setData are other names for setKey
 * and setValue.
 */
package com.elretor.orgtree;

import java.io.Serializable;

public class KeyValue implements Serializable
{

	int key;
	Object value;

	public void setKey(int key)
	{
		this.key = key;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public int getKey()
	{
		return key;
	}

	public Object getValue()
	{
		return value;
	}


	public void setType(int type)
	{
		setKey(type);
	}

	public void setData(Object data)
	{
		setValue(data);
	}
}
