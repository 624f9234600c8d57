/*
 * Runnable that shows the wrong-network toast with an error title for UserSettingFragment; unlike
 * the sibling toast runnables, it uses the fragment's activity as the context rather than the
 * application.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class ShowWrongNetToastRunnable implements Runnable {
    final UserSettingFragment fragment;

    ShowWrongNetToastRunnable(UserSettingFragment userSettingFragment) {
        this.fragment = userSettingFragment;
    }

    @Override
    public void run() {
        // Needs fragment.activity to be non-null when the toast runs.
        ToastUtil.showCustomToastResources(this.fragment.activity, R.string.err, R.string.wrong_net, 0, false);
    }
}
