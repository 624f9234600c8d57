/*
 * A FrameLayout subclass offering only the two XML-inflation constructors and adding no behaviour
 * of its own.
 */
package com.elretor.module.attendance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShakeSignSuccessAnim extends FrameLayout {

	public ShakeSignSuccessAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ShakeSignSuccessAnim(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
