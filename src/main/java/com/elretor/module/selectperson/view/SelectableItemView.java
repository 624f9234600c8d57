/*
 * Wrapper row that inflates a layout containing a checkbox and places one caller-supplied real
 * view at index 1 of the inner top layout. When built without a checkbox, the checkbox is hidden
 * and dropped, and checked state falls back to a boolean field, so every checked method works
 * either way. getTag reports the real view's tag, while getMyTag reports the wrapper's own tag.
 */
package com.elretor.module.selectperson.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elretor.R;

public class SelectableItemView extends LinearLayout implements SelectableItem {
    
    private LinearLayout topLayout = null;

    private CheckBox checkBox  = null;
    /**
     * Only used when checkBox is null; when a checkbox exists, the widget holds the state.
     */
    private boolean  checked   = false;
    
    public SelectableItemView(Context context, boolean hasCheckBox) {
        super(context);
        initViews(context, hasCheckBox);
    }

    public void toggleChecked() {
        if (this.checkBox != null) {
            checkBox.toggle();
        } else {
            checked = !checked;
        }
    }
    
    public void setChecked(boolean mChk) {
        if (this.checkBox != null) {
            checkBox.setChecked(mChk);
        } else {
            this.checked = mChk;
        }
    }
    
    public boolean isChecked() {
        return checkBox != null ? checkBox.isChecked() : checked;
    }
    
    /**
     * No-op when the wrapper has no checkbox; the background setter below behaves the same way.
     */
    public void setCheckBoxEnable(boolean enable) {
        if (checkBox != null) {
            checkBox.setEnabled(enable);
        }
    }
    
    public void setCheckBoxBackgroundDrawable(Drawable drawable) {
        if (checkBox != null) {
            checkBox.setBackgroundDrawable(drawable);
        }
    }
    
    private void initViews(Context context, boolean hasCheckBox) {
        topLayout = (LinearLayout)(LayoutInflater.from(context).inflate(R.layout.list_select_item, this, true).findViewById(R.id.ll_top));
        checkBox = (CheckBox) topLayout.findViewById(R.id.cb_check);
        // The checkbox stays in the layout but is hidden, and nulling the field switches the
        // checked methods over to the boolean field.
        if (false == hasCheckBox) {
            if (View.GONE != checkBox.getVisibility()) { 
                checkBox.setVisibility(View.GONE);
            }
            checkBox = null;
        }
    }
    
    // The wrapped real view sits at index 1 of the top layout
    public void clearRealView() {
        if (topLayout != null) {
            View child = topLayout.getChildAt(1);
            if (child != null) {
                // The tag is cleared before removal, so the detached view does not keep the
                // previous item's tag when a row is recycled.
                child.setTag(null);
                topLayout.removeViewAt(1);
            }
        }
    }
    
    @Override
    public void setRealView(View view) {
        // Clearing first keeps exactly one real view at index 1.
        this.clearRealView();
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        topLayout.addView(view, 1, param);
    }
    
    @Override
    public View getRealView() {
        return (topLayout != null && topLayout.getChildCount() > 1) ? topLayout.getChildAt(1) : null;
    }

    @Override
    public Object getMyTag() {
        return super.getTag();
    }

    @Override
    public Object getTag() {
        View realItemView = this.getRealView();
        return (realItemView != null) ? realItemView.getTag() : null;
    }

}
