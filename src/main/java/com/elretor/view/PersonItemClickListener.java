/*
 * Click listener bound to one person item. A click asks the PersonView that owns the adapter to
 * remove that item.
 */
package com.elretor.view;

import android.view.View;

class PersonItemClickListener implements View.OnClickListener {

    final PersonView.PersonAdapter adapter;
    final PersonView.PersonItem item;

    PersonItemClickListener(PersonView.PersonAdapter adapter, PersonView.PersonItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.personView.removeItem(item);
    }
}
