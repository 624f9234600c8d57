/*
 * Decides on a background thread whether the task list is being opened for the first time, then
 * reloads the list on the main thread. A stored preference flag marks the first run, and
 * onPostExecute does nothing while the activity is finishing or the fragment is hidden.
 */
package com.elretor.templus.ui;

import android.os.AsyncTask;

import com.elretor.global.LocalCache;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;

class MainTaskListFirstTask extends AsyncTask
{

    MainTaskListFirstTask(MainTaskListFragment fragment, int count)
    {
        super();
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return doInBackground((Void[])params);
    }

    // true only on the first run; the flag is stored for later runs
    protected Boolean doInBackground(Void params[])
    {
        boolean firstRun = true;
        Integer stored = (Integer)PrefsUtil.getPref(LocalCache.cacheFileName, new Object[] { "taskListFirst", Integer.valueOf(0) });
        // The default 0 means the key was never saved. firstRun is still true at this point, so
        // the value written is always 1.
        if(stored.intValue() == 0)
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[] { "taskListFirst", Integer.valueOf(((firstRun) ? 1 : 0)) });
        if(stored.intValue() != 0)
            firstRun = false;
        return Boolean.valueOf(firstRun);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onPostExecute((Boolean)result);
    }

    protected void onPostExecute(Boolean firstRun)
    {
        if(fragment.activity.isFinishing() || fragment.isHidden())
            return;
        // On the first run, on connection type 1, or when count is above zero, the list switches
        // to its current task type again. Otherwise it is refreshed with false.
        if(firstRun.booleanValue() || ServerConfig.isConnType1() || count > 0)
            fragment.taskListFragment.switchTaskType(fragment.taskListFragment.getTaskType());
        else
            fragment.taskListFragment.refreshTaskList(false);
    }

    final int count;
    final MainTaskListFragment fragment;
}
