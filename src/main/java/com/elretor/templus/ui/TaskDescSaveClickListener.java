package com.elretor.templus.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class TaskDescSaveClickListener implements View.OnClickListener
{
    final TaskDescActivity activity;

    TaskDescSaveClickListener(TaskDescActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent i = activity.getIntent();
        // The edited text goes back under "desc" in the launch intent with RESULT_OK, even when
        // empty.
        activity.desc = activity.descEdit.getText().toString();
        i.putExtra("desc", activity.desc);
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
