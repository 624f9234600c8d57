/*
 * Contract for wrapper views holding one swappable inner view plus their own tag.
 */
package com.elretor.module.selectperson.view;

import android.view.View;

public interface IDecoratorView {
	public abstract void removeRealView();
	public abstract void setRealView(View v);
	public abstract View getRealView();
	public abstract Object getMyTag();
}
