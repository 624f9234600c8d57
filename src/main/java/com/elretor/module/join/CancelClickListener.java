/*
 * Closes ApplyCorpActivity when tapped, setting RESULT_CANCELED first so the caller receives a
 * cancel result.
 */
package com.elretor.module.join;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final ApplyCorpActivity activity;
	
	CancelClickListener(final ApplyCorpActivity activity){
		this.activity = activity;
	}	
	
	@Override
	public void onClick(View v) {
		activity.setResult(android.app.Activity.RESULT_CANCELED);
    	activity.finish();
		
	}
}
