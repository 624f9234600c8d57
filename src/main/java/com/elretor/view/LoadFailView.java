/*
 * Shows a load-failure panel by inflating view_load_fail into itself from every constructor, and
 * lets callers attach a handler to its reload button.
 */
package com.elretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elretor.R;

public class LoadFailView extends LinearLayout {
    private Button reloadButton;
    
    public LoadFailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LoadFailView(Context context) {
        super(context);
        initView(context);
    }

    public LoadFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_load_fail, this);
        
        // setReloadOnClickListener writes straight to this button, so view_load_fail must contain
        // bt_reload or that call fails.
        reloadButton = (Button)contentView.findViewById(R.id.bt_reload);
    }
    
    public void setReloadOnClickListener(OnClickListener listener){
    	reloadButton.setOnClickListener(listener);
    }
    
}
