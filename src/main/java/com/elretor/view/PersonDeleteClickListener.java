/*
 * Click listener that forwards the click, with the clicked view, to the addClickListener of the
 * PersonView that owns the adapter.
 */
package com.elretor.view;

import android.view.View;

class PersonDeleteClickListener implements android.view.View.OnClickListener {

    final PersonView.PersonAdapter adapter;

    PersonDeleteClickListener(PersonView.PersonAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.personView.addClickListener.onClick(view);
    }
}
