/*
 * Wraps each list row view in a CSelectItemView that shows a check box, reusing the recycled
 * wrapper when the list passes one back.
 */
package com.elretor.module.selectperson.view;

import android.content.Context;
import android.view.View;

import com.elretor.util.LogFactory;

/**
 *          将CSelectItemView放在上层的修饰器，在每个左边放置勾选框，以便实现多选
 */
public class CFrontCheckDecorator implements IListViewItemDecorator {

    private Context m_ctx = null;

    public CFrontCheckDecorator(Context ctx) {
        m_ctx = ctx;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elretor.module.selectperson.view.IListViewItemDecorator#decorate(android.view.View, android.view.View)
     */
    @Override
    public View decorate(View convertView, View v) {

        // Without a context no wrapper can be built, so the row is returned undecorated.
        if (null == m_ctx) {
            LogFactory.e("CFrontCheckDecorator", "decorate with context == null");
            return v;
        }

        CSelectItemView myCv = null;
        if (null == convertView) {
            myCv = new CSelectItemView(m_ctx, true);
        } else {
            // A non-null convertView must be a CSelectItemView or the cast throws
            // ClassCastException; its old inner row is detached before the new one goes in.
            myCv = (CSelectItemView) convertView;
            myCv.removeRealView();
        }

        myCv.setRealView(v);

        return myCv;
    }
}
