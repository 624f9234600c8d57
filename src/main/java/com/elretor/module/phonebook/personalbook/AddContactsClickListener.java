/*
 * Click handler that opens AddContactsActivity, using the fragment's host activity as the Intent's
 * context and the fragment itself to start it.
 */
package com.elretor.module.phonebook.personalbook;

import android.content.Intent;
import android.view.View;

import com.elretor.module.phonebook.AddContactsActivity;

class AddContactsClickListener implements View.OnClickListener
{
	final PersonPhoneBookContactFragment fragment;

	AddContactsClickListener(PersonPhoneBookContactFragment personphonebookcontactfragment)
	{
		fragment = personphonebookcontactfragment;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(fragment.getActivity(), AddContactsActivity.class);
		fragment.startActivity(intent);
	}
}
