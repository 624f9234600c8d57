package com.elretor.module.group;

import android.widget.RadioGroup;

import com.elretor.R;

class QGroupCreateRadioListener implements RadioGroup.OnCheckedChangeListener {
	final QGroupCreateActivity activity;

	QGroupCreateRadioListener(QGroupCreateActivity activity)
	 {
		 this.activity=activity;
	 }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    	// R.id.radio0 gives selectedType 0 and R.id.radio1 gives 1. An id that matches no branch gives 2.
    	if (checkedId == R.id.radio0) {

			activity.selectedType = 0;

		} else if (checkedId == R.id.radio1) {

			activity.selectedType = 1;

		} else {

			activity.selectedType = 2;
		}
    }
}
