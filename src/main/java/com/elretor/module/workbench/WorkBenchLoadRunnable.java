package com.elretor.module.workbench;

/**
 * Creates and executes a new BannerRefreshTask of the fragment on every run.
 */
class WorkBenchLoadRunnable implements Runnable {

    final WorkBenchFragment fragment;

    WorkBenchLoadRunnable(WorkBenchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.new BannerRefreshTask().execute();
    }
}
