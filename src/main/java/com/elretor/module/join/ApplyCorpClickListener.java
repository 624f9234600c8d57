/*
 * Handles a tap on one organization row. It shows the org_applying message, then asks the
 * activity's corpManager to check that organization's cid with APPLY_JOIN_CORP, and passes an
 * ApplyResultCallback2 that reports the outcome later.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.R;
import com.elretor.corp.HRManager;
import com.elretor.network.conn.NetworkConstants;

class ApplyCorpClickListener implements View.OnClickListener {
	final CreateCorpActivity.CorpListAdapter holder;
	final HRManager.CorpInfo request;

	ApplyCorpClickListener(CreateCorpActivity.CorpListAdapter holder, HRManager.CorpInfo request) {
		this.holder = holder;
		this.request = request;
	}

	@Override
	public void onClick(View v) {
		// 申请加入该机构
		holder.activity.showError(R.string.org_applying);
		holder.activity.corpManager.checkCorp(request.getCid(),
				NetworkConstants.APPLY_JOIN_CORP, new ApplyResultCallback2(this));
	}
}
