/*
 * Scrolls the node list to the row index that letterIndexMap holds for the letter touched on the
 * side bar.
 */
package com.elretor.module.organize;

import com.elretor.view.SideBar;

/**
 * Side bar listener
 * 
 */
class OrganizeSideBarListener implements SideBar.OnTouchingLetterListener {
    final OrganizeActivity activity;

    OrganizeSideBarListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // A null or empty map, or a letter with no entry, leaves the list where it is.
        if (activity.letterIndexMap != null && activity.letterIndexMap.size() > 0) {
            Integer position = activity.letterIndexMap.get(letter);
            if (position != null) {
                activity.nodeListView.setSelection(position.intValue());
            }
        }
    }
}
