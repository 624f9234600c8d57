/*
 * Shows a loading indicator by inflating view_loading directly into this layout from each
 * constructor; it has no state or methods beyond that.
 */
package com.elretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elretor.R;

public class LoadingView extends LinearLayout {

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated content as children of this layout.
        inflater.inflate(R.layout.view_loading, this);
    }
    
}
