/*
 * Runs one workbench refresh chosen by action: 0 and 1 refresh the app list, 2 does so only when
 * arg is non-null, and 3 reloads the apps and then loads their icons; any other value does
 * nothing.
 */
package com.elretor.module.workbench;

class WorkBenchRefreshRunnable implements Runnable {

    final WorkBenchFragment fragment;
    final Integer action;
    final Integer arg;

    WorkBenchRefreshRunnable(WorkBenchFragment fragment, Integer action, Integer arg) {
        this.fragment = fragment;
        this.action = action;
        this.arg = arg;
    }

    @Override
    public void run() {
        // action is unboxed here, so it must not be null.
        switch (action) {
            case 0:
                fragment.refreshAppList();
                break;
            case 1:
                fragment.refreshAppList();
                break;
            case 2:
                if (arg != null) {
                    fragment.refreshAppList();
                }
                break;
            case 3:
                fragment.reloadApps();
                fragment.loadAppIcons();
                break;
            default:
                break;
        }
    }
}
