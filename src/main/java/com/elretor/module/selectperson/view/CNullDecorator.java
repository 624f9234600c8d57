/*
 * Same wrapping as the check-box decorator, but new wrappers hide their check box, so the row
 * keeps a checked state in a plain field without showing a control.
 */
package com.elretor.module.selectperson.view;

import android.content.Context;
import android.view.View;

import com.elretor.util.LogFactory;

public class CNullDecorator implements IListViewItemDecorator {

    private Context m_ctx = null;

    public CNullDecorator(Context ctx) {
        m_ctx = ctx;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elretor.module.selectperson.view.IListViewItemDecorator#decorate(android.view.View, android.view.View)
     */
    @Override
    public View decorate(View convertView, View v) {

        if (null == m_ctx) {
            LogFactory.e("CFrontCheckDecorator", "decorate with context == null");
            return v;
        }

        CSelectItemView myCv = null;
        if (null == convertView) {
            // 新建CSelectItemView时不附带勾选框
            myCv = new CSelectItemView(m_ctx, false);
        } else {
            // A recycled convertView keeps the check-box mode it was built with; only newly
            // created wrappers are made without one.
            myCv = (CSelectItemView) convertView;
            myCv.removeRealView();
        }

        myCv.setRealView(v);

        return myCv;
    }
}
