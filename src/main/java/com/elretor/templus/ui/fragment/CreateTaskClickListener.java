/*
 * Opens the task creation activity from the task list with a plain startActivity, so no result
 * comes back to the fragment.
 */
package com.elretor.templus.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.elretor.templus.ui.TasKCreaterFragmentActivity;

class CreateTaskClickListener implements View.OnClickListener
{
    final TaskListFragment fragment;
    CreateTaskClickListener(final TaskListFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onClick(View v)
    {
	Intent intent = new Intent(fragment.getActivity(), TasKCreaterFragmentActivity.class);
	fragment.startActivity(intent);
    }
}
