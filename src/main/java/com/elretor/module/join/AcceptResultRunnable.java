/*
 * Runs on the UI thread after an accept reply and turns the stored result code into a list update
 * or a toast.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class AcceptResultRunnable implements Runnable
{
	final AcceptOperationCallback callback;
	
	AcceptResultRunnable(final AcceptOperationCallback callback){
		this.callback = callback;
	}
	@Override
	public void run() {
		if(callback.resultCode == 0){//成功
			// Code 0 sets the record's status to 2, which CheckApplyAdapter.getView draws as a
			// gray agreed label without a click handler, then redraws the list.
			callback.clickListener.record.setStatus(2);
			callback.clickListener.adapter.activity.adapter.notifyDataSetChanged();
			ToastUtil.showCustomToastResources(callback.clickListener.adapter.activity, R.string.operate_suc, 0, 0, true);
		}else{
			// Codes 45, 70, 71 and 72 each map to a fixed error string; any other nonzero code
			// shows the message text sent with the reply.
			if(45 == callback.resultCode){
				ToastUtil.showCustomToastResources(callback.clickListener.adapter.activity, R.string.err, R.string.org_apply_invite_dealed, 0, false);					
			}else if(70 == callback.resultCode){
				ToastUtil.showCustomToastResources(callback.clickListener.adapter.activity, R.string.err, R.string.user_is_existed, 0, false);	
			}else if(71 == callback.resultCode){
				ToastUtil.showCustomToastResources(callback.clickListener.adapter.activity, R.string.err, R.string.branch_num_overstep_the_limits, 0, false);	
			}else if(72 == callback.resultCode){
				ToastUtil.showCustomToastResources(callback.clickListener.adapter.activity, R.string.err, R.string.people_num_full, 0, false);	
			}else{
				ToastUtil.showCustomToastTitleRes(callback.clickListener.adapter.activity, R.string.err, callback.resultMessage, 0, false);
			}			
		}
	}
}
