/*
 * List row wrapper: a container inflated from list_select_item holds an optional check box and
 * keeps the real row view at child index 1. Decorators swap the real view in and out as rows are
 * recycled. Check state lives in the check box when it is shown, or in bCheckState when it is not.
 * getTag is redirected to the real view, so code reading a row's tag sees the inner view's tag.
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

/**
 *          实现一个基本的装饰模式版本，其中checkbox是装饰器
 */
public class CSelectItemView extends LinearLayout implements IDecoratorView {

    /**
     * Inner container; the real view always sits at child index 1, after what the layout places
     * first.
     */
    private LinearLayout llTop = null;
    private CheckBox cbFront = null;
    /**
     * Check state used only when the check box has been dropped.
     */
    private boolean bCheckState = false;

    public CSelectItemView(Context ctx, View vReal, boolean bWithCheckBox) {
        super(ctx);
        init(ctx, bWithCheckBox);
        // Index 1 needs at least one existing child, or addView throws IndexOutOfBoundsException.
        llTop.addView(vReal, 1);// 此处必须放到索引1上，而且vReal一定得需要是LinearLayout风格的layout_param
    }

    public CSelectItemView(Context ctx, boolean bWithCheckBox) {
        super(ctx);

        init(ctx, bWithCheckBox);
    }

    /**
     * All check-state access should go through these methods so that the hidden-box mode, which
     * keeps state in bCheckState, works too.
     */
    public void toggle() {
        if (null != cbFront)
            cbFront.toggle();
        else
            bCheckState = !bCheckState;
    }

    public void setChecked(boolean bCheck) {
        if (null != cbFront)
            cbFront.setChecked(bCheck);
        else
            bCheckState = bCheck;
    }

    public boolean isChecked() {
        return (null != cbFront) ? cbFront.isChecked() : bCheckState;
    }

    public void setCheckBoxEnable(boolean bEnable) {
        if (null != cbFront)
            cbFront.setEnabled(bEnable);
    }

    public void setCheckBoxBackgroundDrawable(Drawable dwa) {
        if (null != cbFront)
            cbFront.setBackgroundDrawable(dwa);
    }

    private void init(Context ctx, boolean bWithChekBox) {
        // 添加外框布局
        llTop = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.list_select_item, this, true).findViewById(R.id.ll_top);
        cbFront = (CheckBox) llTop.findViewById(R.id.cb_check);

        // The box is hidden and its reference set to null, so later check-state calls fall back to
        // bCheckState and the enable and background setters do nothing.
        if (!bWithChekBox) {
            cbFront.setVisibility(View.GONE);
            cbFront = null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elretor.module.selectperson.view.IDecoratorView#removeRealView()
     */
    @Override
    public void removeRealView() {
        if (null != llTop) {
            View v = llTop.getChildAt(1);
            if (null != v) {
                // Clears the tag before removal so the detached view no longer carries one.
                v.setTag(null);
                llTop.removeViewAt(1);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.elretor.module.selectperson.view.IDecoratorView#setRealView(android.view
     * .View)
     */
    @Override
    public void setRealView(View v) {
        // Clearing first keeps exactly one real view at index 1.
        removeRealView();

        // Fills the container in both directions and centers the content vertically.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        llTop.addView(v, 1, lp);// 此处必须放到索引1上
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elretor.module.selectperson.view.IDecoratorView#getRealView()
     */
    @Override
    public View getRealView() {
        // Returns null while only the first child exists.
        return (null != llTop && llTop.getChildCount() > 1) ? llTop.getChildAt(1) : null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elretor.module.selectperson.view.IDecoratorView#getMyTag()
     */
    @Override
    public Object getMyTag() {
        // Reaches the wrapper's own tag, which the getTag override hides.
        return super.getTag();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#getTag()
     */
    @Override
    public Object getTag() {// 返回真实视图的tag，而不是自身的tag
        // Example: row.getTag() yields the inner view's tag, or null if no real view is set.
        View v1 = getRealView();
        return (null != v1) ? v1.getTag() : null;
    }
}
