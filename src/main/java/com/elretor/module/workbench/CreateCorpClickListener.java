/*
 * Confirm action of the create-organization dialog shown from the workbench: it closes the dialog,
 * then starts CreateCorpActivity from the fragment.
 */
package com.elretor.module.workbench;

import android.content.Intent;
import android.view.View;

import com.elretor.module.join.CreateCorpActivity;
import com.elretor.view.CreateCorpDialog;

class CreateCorpClickListener
        implements View.OnClickListener{

    final WorkBenchFragment fragment;

    final CreateCorpDialog dialog;

    CreateCorpClickListener(WorkBenchFragment fragment, CreateCorpDialog dialog){
        super();
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v){
        // Dismissed first so the dialog is not still open over the workbench when the user comes
        // back.
        dialog.dismiss();
        Intent i = new Intent(fragment.getActivity(), CreateCorpActivity.class);
        fragment.startActivity(i);
    }
}
