package com.elretor.module.workbench;

class NotifyDataRunnable
        implements Runnable{

    final WorkBenchFragment fragment;

    NotifyDataRunnable(WorkBenchFragment fragment1){
        super();
        fragment = fragment1;
    }

    @Override
    public void run(){
        // Runs on the main handler, so icon downloads redraw the grid on the UI thread.
        fragment.gridAdapter.notifyDataSetChanged();
    }
}
