package com.elretor.module.selectperson;

import com.elretor.view.SideBar;

class SelectLVSideBarHeaderListener implements SideBar.OnLetterChangeListener{

    final SelectLVActivity activity;

    SelectLVSideBarHeaderListener(SelectLVActivity a) {
        activity = a;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        int position = activity.adapter.getWrappedAdapter().getSectionPosition(letter);
        if (letter.contains("\u2606")) {
            activity.listView.setSelection(activity.listView.getHeaderViewsCount());
        } else {
            // A negative position means the letter has no section, so the scroll stays unchanged.
            // For example, section 4 with 3 first-group items selects row 7.
            if (position >= 0) {
                activity.listView.setSelection(position + activity.firstGroupItems.size());
            }
        }
    }
}
