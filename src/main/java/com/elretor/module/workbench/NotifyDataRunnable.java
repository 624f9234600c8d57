/*
 * Redraws the workbench app grid; the fragment posts it to the main handler after an icon
 * download.
 */
package com.elretor.module.workbench;

class NotifyDataRunnable
        implements Runnable{

    final WorkBenchFragment fragment;

    NotifyDataRunnable(WorkBenchFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void run(){
        fragment.gridAdapter.notifyDataSetChanged();
    }
}
