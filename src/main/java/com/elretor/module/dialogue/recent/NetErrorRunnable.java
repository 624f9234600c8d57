/*
 * Posted to report a network error: only while the fragment's activity exists and is not
 * finishing, and the fragment is not hidden, it refreshes the state views and shows a long
 * net_error toast.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class NetErrorRunnable implements Runnable {
    final RecentContactFragment fragment;

    NetErrorRunnable(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.activity != null && fragment.activity.isFinishing() == false && fragment.isHidden() == false) {
            fragment.refreshStateViews();
            ToastUtil.showLongToast(fragment.activity,
                    fragment.getString(R.string.net_error));
        }
    }
}
