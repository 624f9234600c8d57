/*
 * On click it only asks the owning fragment to show its wait dialog; this listener starts no load
 * itself.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class CompanyBookRefreshListener implements View.OnClickListener {
    final CompanyBookEmptyFragment owner;

    CompanyBookRefreshListener(CompanyBookEmptyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showWaitDialog();
    }
}
