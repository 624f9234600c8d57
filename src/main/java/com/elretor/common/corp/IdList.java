/*
 * Collects Integer ids in insertion order, keeping duplicates, tagged with a type code fixed at
 * construction.
 */
package com.elretor.common.corp;

import java.util.Vector;

public class IdList {
	private Vector ids = new Vector();
	private int type;

	public IdList(int type) {
		this.type = type;
	}

	public void add(Integer id) {
		ids.add(id);
	}

	public Vector getIds() {
		return ids;
	}
}
