/*
 * Plain holder of a label, hint, index and code; the second group of setters writes the same four
 * fields under other names.
 */
package com.elretor.orgtree;

public class ItemMeta
{

	private String label;
	private String hint;

	private int index;
	private int code;

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setHint(String hint)
	{
		this.hint = hint;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getCode()
	{
		return code;
	}

	public String getLabel()
	{
		return label;
	}

	public String getHint()
	{
		return hint;
	}

	public int getIndex()
	{
		return index;
	}


	/**
	 * setType writes the index, setIcon the code, setName the label and setTip the hint, so values
	 * set under either name are read back by the same getters.
	 */
	public void setType(int type)
	{
		setIndex(type);
	}

	public void setIcon(int icon)
	{
		setCode(icon);
	}

	public void setName(String name)
	{
		setLabel(name);
	}

	public void setTip(String tip)
	{
		setHint(tip);
	}
}
