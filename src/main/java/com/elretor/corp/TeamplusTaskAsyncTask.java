/*
 * AsyncTask that runs the first WorkTask it is given on the background thread and attaches a
 * TeamplusTaskCallback, so results flow back to the owning TeamplusManager.
 */
package com.elretor.corp;

import android.os.AsyncTask;

import com.elretor.templus.base.WorkTask;

class TeamplusTaskAsyncTask extends AsyncTask {

    final TeamplusManager controller;

    TeamplusTaskAsyncTask(TeamplusManager teamplusManager) {
        this.controller = teamplusManager;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runTask((WorkTask[]) params);
    }

    protected Integer runTask(WorkTask... params) {
        WorkTask task;
        task = params[0];
        // 添加回调事件
        task.setListener(new TeamplusTaskCallback(this));
        task.execute();
        return null;
    }

}
