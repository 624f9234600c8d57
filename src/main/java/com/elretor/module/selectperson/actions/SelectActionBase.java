package com.elretor.module.selectperson.actions;

import android.app.Activity;

import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.task.TaskLimits;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base for actions that supply the select screen's candidate and excluded lists and report
 * completion back to the activity.
 */
public class SelectActionBase extends TaskLimits {

	/**
	 * Held weakly, so get() returns null once the activity is collected; subclasses check
	 * hasActivity() first.
	 */
	public WeakReference activityRef = null;

	private DataUpdateListener listener;

	/**
	 * Returns a list that should be excluded from when displaying this list.
	 */
	public List getExcludedList() {
		return null;
	}

	/**
	 * Returns a list that should be displayed in the view.
	 *
	 * @return a list of ListItem
	 */

	public List getCandidateList() {
		return null;
	}

	public void setListener(DataUpdateListener dataListener) {
		listener = dataListener;
	}

	public DataUpdateListener getListener() {
		return listener;
	}

	public void setActivity(Activity activity) {
		activityRef = new WeakReference(activity);
	}

    /**
     * Requires a live CommonSelectActivity in activityRef, or the cast or call throws.
     */
    public void notifySelectFinished() {
        ((CommonSelectActivity) activityRef.get()).onSelectFinished();
    }
}
