/*
 * Callback pair for receiving two separate lists of updated data.
 */
package com.elretor.module.selectperson.actions;

import java.util.List;

public interface DataUpdateListener {
	public void onData1Update(List data);
	public void onData2Update(List data);
}
