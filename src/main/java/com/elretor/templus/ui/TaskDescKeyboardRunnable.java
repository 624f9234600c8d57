/*
 * Sets the keyboard when the description screen opens: an existing description hides it, while a
 * null or empty one focuses the edit field and shows it.
 */
package com.elretor.templus.ui;

class TaskDescKeyboardRunnable implements Runnable
{
    final TaskDescActivity activity;

    TaskDescKeyboardRunnable(TaskDescActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if ((activity.desc != null) && (activity.desc.length() > 0))
        {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.descEdit.getWindowToken(), 0);
        }
        else
        {
            // Focusability is turned on before requestFocus, which a view that is not focusable
            // would ignore.
            activity.descEdit.setFocusable(true);
            activity.descEdit.setFocusableInTouchMode(true);
            activity.descEdit.requestFocus();
            activity.inputMethodManager.showSoftInput(activity.descEdit, 2);
        }
    }
}
