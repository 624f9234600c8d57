/*
 * Updates the work ring popup and the title bar arrows on the loader's activity. It does this only
 * when messages exist and the bottom fragment is present and not hidden.
 */
package com.elretor.module.chat;

/**
 * Refreshes the group work ring popup and the title bar arrows.
 */
class ArrowRefreshTask implements Runnable {
    final ChatDataLoader owner;

    ArrowRefreshTask(ChatDataLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.messages == null || owner.activity.messages.size() <= 0 || owner.activity.bottomFragment == null || owner.activity.bottomFragment.isHidden()) {
            return;
        }
        // groupId is looked up as its decimal text, so 15 becomes "15". A null set takes the else
        // branch, which shows the group chat popup only while atPopup is null.
        if (owner.activity.groupChatSet != null && owner.activity.groupChatSet.contains(owner.activity.groupId + "")) {
            owner.activity.initWorkRingPop();
            owner.activity.mTitleBar.setArrowVisility(true);
            owner.activity.mTitleBar.setArrowTopVisility(false);
        } else {
            owner.activity.mTitleBar.setArrowTopVisility(true);
            owner.activity.initWorkRingPop();
            if (owner.activity.atPopup == null) {
                owner.activity.showGroupChatPop();
            }
        }
    }
}
