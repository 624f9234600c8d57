/*
 * Hosts the incoming call dialog fragment. It passes the launching intent's "bundle" extra to the
 * fragment as its arguments, attaches a NewInCallCancelListener and replaces the container's
 * content using an open transition. Touches outside the window don't finish it.
 */
package com.elretor.module.voicemeeting;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.elretor.R;

public class NewInCallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_incall);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        NewInCallFragment incallFragment = new NewInCallFragment();
        incallFragment.setCancelListener(new NewInCallCancelListener(this));
        incallFragment.setArguments(bundle);
        transaction.replace(R.id.fl_new_incall, incallFragment).commit();
        this.setFinishOnTouchOutside(false);
    }

    /**
     * Left empty, so the back key cannot leave the incoming call screen.
     */
    @Override
    public void onBackPressed() {
    }
}
