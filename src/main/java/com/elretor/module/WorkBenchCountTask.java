/*
 * Background task that refreshes the workbench apps off the main thread and then writes the
 * workbench total to the bottom-bar badge.
 */
package com.elretor.module;

import android.os.AsyncTask;

import com.elretor.corp.WorkBenchManager;
import com.elretor.global.IMOApp;

class WorkBenchCountTask extends AsyncTask<Void, Void, Void> {
	final MainActivityGroup activity;
	WorkBenchManager workBench;
	WorkBenchCountTask(MainActivityGroup g){
		activity=g;
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		// The field is set here so that onPostExecute can read the total; the badge update is
		// skipped when the activity is finishing.
		workBench = IMOApp.getInstance().getWorkBenchManager();
		workBench.refreshApps();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!activity.isFinishing()) {
			activity.bottomBar.setWorkBenchCount(workBench.getTotalCount());
			super.onPostExecute(result);
		}
	}

	
}
