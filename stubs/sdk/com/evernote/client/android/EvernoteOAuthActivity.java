// Stand-in for the Evernote SDK's EvernoteOAuthActivity (com.evernote.client.android): the sign-in screen
// EvernoteSession.authenticate starts for REQUEST_CODE_OAUTH. Sign-in needs Evernote's servers, which are
// not available here, so it ends at once with RESULT_CANCELED, which the caller's onActivityResult handles.
package com.evernote.client.android;

import android.app.Activity;
import android.os.Bundle;

public class EvernoteOAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
