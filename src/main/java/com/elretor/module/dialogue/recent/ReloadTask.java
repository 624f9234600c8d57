/*
 * Runnable that refreshes the fragment's red tip, skipped while the fragment is being removed or
 * its activity is finishing.
 */
package com.elretor.module.dialogue.recent;

class ReloadTask implements Runnable {
    final RecentContactFragment fragment;

    ReloadTask(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (!fragment.isRemoving() && !fragment.getActivity().isFinishing())
            fragment.updateRedTip();
    }
}
