/*
 * A LinearLayout with no behavior of its own: init adds nothing, getKey returns null, and only the
 * XML inflation constructors exist.
 */
package com.elretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DynamicCodeEditText extends LinearLayout {

    public DynamicCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    public String getKey() {
        return null;
    }
}
