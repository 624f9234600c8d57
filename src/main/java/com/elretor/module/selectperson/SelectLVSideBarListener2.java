/*
 * Scrolls the list to the section of the touched side-bar letter, adding the header count to the
 * adapter's section position.
 */
package com.elretor.module.selectperson;

import com.elretor.view.SideBar;

class SelectLVSideBarListener2 implements SideBar.OnLetterChangeListener {

    final SelectLVActivity activity;

    SelectLVSideBarListener2(SelectLVActivity a) {
        activity = a;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        int position = activity.adapter.getSectionPosition(letter);
        if (letter.contains("\u2606")) {
            position = 0;
        }
        if (position >= 0) {
            activity.listView.setSelection(position + activity.listView.getHeaderViewsCount());
        }
    }
}
