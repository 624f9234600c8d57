/*
 * Lets the user pick male or female and hands the choice back to the caller. The current gender
 * arrives as the "gender" extra. A tap on either row marks that row, writes 1 or 0 into the same
 * intent and finishes with RESULT_OK. The back button finishes without setting a result.
 */
package com.elretor.module.config;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

public class ChangeGenderActivity extends AbsBaseActivity implements View.OnClickListener {
    private Button backButton;
    private RelativeLayout maleLayout, femaleLayout;
    private ImageView maleIcon, femaleIcon;
    /**
     * These codes travel in the "gender" extra in both directions: 1 for male, 0 for female.
     */
    private final int genderMale = 1;
    private final int genderFemale = 0;

    @Override
    protected void installViews() {
        setContentView(R.layout.change_gender_layout);
        Intent intent = getIntent();
        // A missing extra defaults to 0 and so shows as female. Any value other than 0 or 1 leaves
        // both icons as the layout sets them.
        int gender = intent.getIntExtra("gender", 0);
        maleLayout = (RelativeLayout) findViewById(R.id.rl_male);
        femaleLayout = (RelativeLayout) findViewById(R.id.rl_female);
        maleIcon = (ImageView) findViewById(R.id.iv_cggender_male);
        femaleIcon = (ImageView) findViewById(R.id.iv_cggender_female);
        backButton = (Button) findViewById(R.id.btn_cggender_back);
        if (gender == genderMale) {
            maleIcon.setVisibility(View.VISIBLE);
            femaleIcon.setVisibility(View.INVISIBLE);
        } else if (gender == genderFemale) {
            femaleIcon.setVisibility(View.VISIBLE);
            maleIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void registerEvents() {
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cggender_back:
                finish();
                break;
            case R.id.rl_male:
                maleIcon.setVisibility(View.VISIBLE);
                femaleIcon.setVisibility(View.INVISIBLE);
                // The launching intent is reused as the result, so its other extras go back to the
                // caller too.
                Intent intent = getIntent();
                intent.putExtra("gender", genderMale);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.rl_female:
                femaleIcon.setVisibility(View.VISIBLE);
                maleIcon.setVisibility(View.INVISIBLE);
                Intent intent1 = getIntent();
                intent1.putExtra("gender", genderFemale);
                setResult(Activity.RESULT_OK, intent1);
                finish();
                break;
        }
    }
}
