/*
 * Applies a member-list update result when run. Code 24 carries a new member count and code 23
 * reports failure; other codes do nothing.
 */
package com.elretor.module.group;

import com.elretor.R;
import com.elretor.task.DelegateRegistry;
import com.elretor.util.ToastUtil;

class QGroupUserInfoUpdateTask implements Runnable {
	final QGroupUserInfoListActivity activity;
	final Integer resultCode;
	final Integer resultData;
	
		QGroupUserInfoUpdateTask(QGroupUserInfoListActivity activity,
				Integer code,Integer resultData) {
			this.activity=activity;
			resultCode=code;
			this.resultData=resultData;
		}

		@Override
		public void run() {
			switch (resultCode) {
			
            case 24:
            	// A resultData of -1 means no count, so nothing changes. Any other value is
            	// stored, the title is redrawn and delegate59 gets the count; exceptions from it
            	// are only printed. A null value throws on unboxing.
            	if(resultData != -1){
            		activity.memberCount=resultData;
            		activity.refreshTitle();
            		try {
							DelegateRegistry.getInstance().delegate59.invoke(new Object[] { resultData});
						} catch (Exception e) {
							e.printStackTrace();
						}
            	}
            	
            	break;
            case 23:
            	ToastUtil.showCustomToastResources(activity,
    					R.string.err, R.string.session_update_user_list_fail, 0, false);
            	activity.onResult(resultCode.intValue());
				break;
			}

		};

	}
