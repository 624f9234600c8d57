/*
 * Empties the corp name field of ApplyCorpActivity and hides its result list and network error
 * layout when they are showing.
 */
package com.elretor.module.join;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener
{
	final ApplyCorpActivity activity;
	
	ClearTextClickListener(final ApplyCorpActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.corpNameEdit.setText("");
		if(activity.resultList.getVisibility() == View.VISIBLE){
			activity.resultList.setVisibility(View.GONE);						
		}
		if(activity.networkErrorLayout.getVisibility() == View.VISIBLE){
			activity.networkErrorLayout.setVisibility(View.GONE);					
		}		
	}
}
