/*
 * Starts timeline requests and holds the listener that each request reports to.
 */
package com.elretor.corp;

import com.elretor.task.CommonDelegate;

import java.util.ArrayList;

public class TransactionTimelineLoader extends DbLoadLogic{

	public CommonDelegate listener;
	public TransactionTimelineLoader() {

		// callback arguments: taskId, retCode, event list
		listener = new CommonDelegate(new Class[]{Integer.class, Integer.class, ArrayList.class});
	}

	public void loadTimeline(int uid,int cid) {
		// Each call creates a new TimelineRequest and passes uid and cid in the order its
		// initParams reads them.
		new TimelineRequest(this).execute(uid,cid);

	}

}
