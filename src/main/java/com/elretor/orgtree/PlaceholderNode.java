/*
 * Node that shows only a text. Its id is fixed at -5, whatever fakeCode holds. Its pinyin is
 * empty, so NodeNameComparator can trim and compare it, and it sorts before any node with
 * non-empty pinyin.
 */
package com.elretor.orgtree;

public class PlaceholderNode implements NodeData
{

	private int fakeCode = -5;

	private String text;

	public PlaceholderNode(String text)
	{
		super();
		this.text = text;
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getId()
	 */
	@Override
	public int getId()
	{
		return -5;
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getName()
	 */
	@Override
	public String getName()
	{
		return text;
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getSimplePinyin()
	 */
	@Override
	public String getSimplePinyin()
	{
		return "";
	}

}
