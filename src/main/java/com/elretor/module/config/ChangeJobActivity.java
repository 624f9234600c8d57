/*
 * Edits the user's job text and submits it as a profile update. The starting text comes from the
 * "job" extra, but it is replaced by the stored profile's filtered department names when a profile
 * exists. The complete button trims the edit and sends it, and ChangeJobListener receives the
 * outcome.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.profile.ProfileInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;

public class ChangeJobActivity extends AbsBaseActivity implements View.OnClickListener {
    private Button backButton;
    private TextView completeButton;
    private EditText jobEdit;
    private String job, newJob;

    @Override
    protected void installViews() {
        setContentView(R.layout.change_job_layout);
        Intent intent = getIntent();
        job = intent.getStringExtra("job");
        job = job == null ? "" : job;
        UserProfileItem uItem = IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.myUserId,
                NetworkConstants.myCorpId);
        if (uItem != null) {
            // Department names are filtered with getAllHasChildHideDepts() from the corp tree, and
            // the result replaces the value from the intent.
            job = uItem.filterDeptNames(IMOApp.getInstance().getCorpTreeManager().getAllHasChildHideDepts());
        }
        backButton = (Button) findViewById(R.id.btn_cgjob_back);
        completeButton = (TextView) findViewById(R.id.tv_change_job_complete);
        jobEdit = (EditText) findViewById(R.id.et_enter_create_approve_title);
        jobEdit.setText(job);
        // Puts the cursor after the last character.
        jobEdit.setSelection(jobEdit.getText().length());
    }

    @Override
    protected void registerEvents() {
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cgjob_back:
                finish();
                break;
            case R.id.tv_change_job_complete:
                newJob = jobEdit.getText().toString().trim();
                // The activity stays open after submitting; it does not finish here.
                saveJob(newJob);
                break;
        }
    }

    private void saveJob(String job) {
        job = job == null ? "" : job;
        ProfileInfo nInfo = new ProfileInfo();
        // The job text is sent through setCity on an otherwise empty ProfileInfo, which
        // updateBaseInfo then submits.
        nInfo.setCity(job);
        IMOApp.getInstance().getUserManager().updateBaseInfo(nInfo, new ChangeJobListener(this));
    }
}
