/*
 * Click listener that forwards the click, with the clicked view, to the people name view's
 * addPeopleListener. Nothing happens while that listener is null.
 */
package com.elretor.view;

import android.view.View;

class PeopleNameClickListener implements android.view.View.OnClickListener {

    final PeopleNameView peopleNameView;

    PeopleNameClickListener(PeopleNameView peopleNameView) {
        this.peopleNameView = peopleNameView;
    }

    @Override
    public void onClick(View view) {
        if(peopleNameView.addPeopleListener != null) {
            peopleNameView.addPeopleListener.onClick(view);
        }
    }
}
