/*
 * Contract for wrapping a row view, given an optional recycled view to reuse.
 */
package com.elretor.module.selectperson.view;

import android.view.View;

public interface ItemDecorator {
	public View decorate(View convertView, View view);
}
