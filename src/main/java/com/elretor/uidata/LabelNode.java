/*
 * Non-leaf node data that carries only a label name; every instance reports id -5, a null Bundle
 * and an empty sort key.
 */
package com.elretor.uidata;

import android.os.Bundle;

public class LabelNode implements INodeData {
	
	private int id = -5;
	private String labelName;

	public LabelNode(String _labelName) {
		labelName = _labelName;
	}
	@Override
	public int getId() {
		return -5;
	}

	@Override
	public String getName() {
		return labelName;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public Bundle toBundle() {
		return null;
	}
	@Override
	public String getSimplePY() {
		// LabelNode不需要排序
		return "";
	}
}
