/*
 * Wraps an AppInfo as a workbench entry. The label is read live from the AppInfo summary, and the
 * icon stays a default drawable until setIconRes changes it.
 */
package com.elretor.dto;

import com.elretor.R;
import com.elretor.common.app.AppInfo;

public class WorkbenchItem{
	private AppInfo contact = null;
	private String label = "";
	private int iconRes = R.drawable.workbench_app_default_icon;
	public WorkbenchItem(AppInfo contact){
		this.contact = contact;
	};

	public AppInfo getContact() {
		return contact;
	}
	public String getLabel() {
		return contact.getSummary();
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
}
