/*
 * Click handler bound to one row's cancel icon and to the record shown in that row. A click passes
 * that record to AccountListAdapter.removeAccount.
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.common.location.LocationRecord;

class RemoveAccountClickListener implements View.OnClickListener {

	final AccountListAdapter adapter;
	final LocationRecord account;


	RemoveAccountClickListener(final AccountListAdapter adapter, final LocationRecord account) {
		this.adapter = adapter;
		this.account = account;
	}

	@Override
	public void onClick(final View arg0) {
		adapter.removeAccount(account);
	}

}
