package com.elretor.view;

import android.view.View;

/**
 * Bound to one item; a click removes exactly that item from the adapter's PersonView.
 */
class PersonItemClickListener implements View.OnClickListener {

    final PersonView.PersonAdapter adapter;
    final PersonView.PersonItem item;

    PersonItemClickListener(PersonView.PersonAdapter personadapter, PersonView.PersonItem personitem) {
        adapter = personadapter;
        item = personitem;
    }

    @Override
    public void onClick(View view) {
        adapter.personView.removeItem(item);
    }
}
