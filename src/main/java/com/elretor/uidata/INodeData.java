/*
 * Contract for data shown as a node: id, display name, leaf flag, Bundle form and sort key.
 */
package com.elretor.uidata;

import android.os.Bundle;

public interface INodeData {

	public int getId();
	public String getName();
	public boolean isLeaf();
	public Bundle toBundle();
	public String getSimplePY();
}
