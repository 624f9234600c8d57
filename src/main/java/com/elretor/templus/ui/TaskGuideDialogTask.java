/*
 * Shows the help dialog automatically the first time the task list is seen. The background step
 * reads and sets a stored flag under its own key, separate from the flag used by
 * MainTaskListFirstTask. The main-thread step shows the dialog only on the first run, and only
 * while the activity is not finishing and the fragment is not hidden.
 */
package com.elretor.templus.ui;

import android.os.AsyncTask;

import com.elretor.global.LocalCache;
import com.elretor.util.PrefsUtil;

class TaskGuideDialogTask extends AsyncTask
{

    TaskGuideDialogTask(MainTaskListFragment fragment)
    {
        super();
        this.fragment = fragment;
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
        Integer stored = (Integer)PrefsUtil.getPref(LocalCache.cacheFileName, new Object[] { "taskGuideDialog", Integer.valueOf(0) });
        // Once the value 1 is saved, the dialog never opens automatically again; after that only
        // the help icon opens it.
        if(stored.intValue() == 0)
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[] { "taskGuideDialog", Integer.valueOf(((firstRun) ? 1 : 0)) });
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
        if(!fragment.activity.isFinishing() && !fragment.isHidden() && firstRun.booleanValue())
            fragment.showHelpDialog();
    }

    final MainTaskListFragment fragment;
}
