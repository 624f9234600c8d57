/*
 * Runs on the UI thread after PreloadDataTask finishes, and calls runLocalLogic on the activity
 * that started the preload.
 */
package com.elretor.module.welcome;

class PreloadDoneTask implements Runnable {

    final PreloadDataTask preloadTask;

    PreloadDoneTask(PreloadDataTask task) {
        this.preloadTask = task;
    }

    @Override
    public void run() {
        preloadTask.activity.runLocalLogic();
    }
}
