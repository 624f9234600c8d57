/*
 * When the more-menu popup is dismissed, also dismisses the fragment's secondary popup if it is
 * showing and then sets that reference to null.
 */
package com.elretor.module.dialogue.recent;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final MoreMenuClickListener owner;

    PopupDismissListener(MoreMenuClickListener menuListener) {
        owner = menuListener;
    }

    @Override
    public void onDismiss() {
        if(owner.fragment.secondaryPopup!=null && owner.fragment.secondaryPopup.isShowing()){
            owner.fragment.secondaryPopup.dismiss();
            owner.fragment.secondaryPopup = null;
        }
    }
}
