/*
 * Click listener that flips the adapter's edit mode and calls notifyDataSetChanged so every
 * visible row is redrawn in the new mode.
 */
package com.elretor.view;

import android.view.View;

class PersonToggleClickListener implements android.view.View.OnClickListener {

    final PersonView.PersonAdapter adapter;

    PersonToggleClickListener(PersonView.PersonAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.inEditMode = !adapter.inEditMode;
        adapter.notifyDataSetChanged();
    }
}
