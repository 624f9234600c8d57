/*
 * Contract for a wrapper that holds one real view while keeping its own tag separate.
 */
package com.elretor.module.selectperson.view;

import android.view.View;

public interface SelectableItem {

    public void setRealView(View view);
    
    public View getRealView();
    
    public Object getMyTag();
}
