/*
 * Common view of tree node payloads: an int id, a display name and a simple-pinyin string used for
 * sorting.
 */
package com.elretor.orgtree;

public interface NodeData
{

	public int getId();

	public String getName();

	public String getSimplePinyin();

}
