/*
 * Opens CharacterDescActivity for the tapped guide-dialog item, passing the item's position
 * unchanged to CharacterDescActivity.start.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

import com.elretor.view.CharacterGuideDialog;

class CompanyBookItemClickListener implements CharacterGuideDialog.OnItemClickListener {
    final CompanyBookEmptyFragment owner;

    CompanyBookItemClickListener(CompanyBookEmptyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, int position) {
        CharacterDescActivity.start(owner.getActivity(), position);
    }
}
