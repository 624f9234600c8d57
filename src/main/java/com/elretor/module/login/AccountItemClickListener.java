/*
 * Handles a tap on a saved-account row by copying that LocationRecord into the login form and
 * closing the dropdown. The key goes to the account field, the district to the password field, the
 * city to the organization label and the name to the user-name label. The pull-down arrow and
 * divider image are reset, and LoginActivity.setAccountListVisible is called with false.
 */
package com.elretor.module.login;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elretor.R;
import com.elretor.common.location.LocationRecord;

class AccountItemClickListener implements AdapterView.OnItemClickListener {

	final LoginActivity activity;


	AccountItemClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
		LocationRecord record = (LocationRecord)activity.accountAdapter.getItem(position);
		activity.accountEdit.setText(record.getKey());

		// Fixes the scroll container's layout height at its current pixel height before the list
		// is hidden.
		ViewGroup.LayoutParams params = activity.loginBgScroll.getLayoutParams();
		params.height = activity.loginBgScroll.getHeight();
		activity.loginBgScroll.setLayoutParams(params);

		activity.accountListView.setVisibility(View.GONE);
		activity.accountEdit.setTextColor(Color.rgb(0, 0, 0));
		activity.pullDownButton.setBackgroundResource(R.drawable.login_pull_down);
		activity.lineImage.setVisibility(View.INVISIBLE);
		LoginActivity.setAccountListVisible(activity, false);
		activity.pwdEdit.setText(record.getDistrict());
		activity.organizationView.setText(record.getCity());
		activity.userNameView.setText(record.getName());
	}

}
