/*
 * Holds a node's name, gender flag and statistics text for display.
 */
package com.elretor.module.organize.model;

public class NodeData {
	public String name;
	public boolean boy;
	public String statistics;

	@Override
	public String toString() {
		return "NodeData [nodeName=" + name + ", isboy = " + boy + "]";
	}

}
