// Stand-in for the Evernote SDK's EvernoteSession (com.evernote.client.android). Evernote needs its own
// servers for sign-in (OAuth) and notes, which are not available here: no session is ever signed in,
// authenticate starts the stand-in sign-in screen, which ends with RESULT_CANCELED for REQUEST_CODE_OAUTH,
// and saving a note ends with onException.
package com.evernote.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class EvernoteSession {

    public static final int REQUEST_CODE_OAUTH = 14390;

    public enum EvernoteService {
        SANDBOX, PRODUCTION
    }

    private static EvernoteSession instance;

    private final EvernoteService service;
    private final ClientFactory clientFactory = new ClientFactory();

    private EvernoteSession(EvernoteService service) {
        this.service = service;
    }

    public static synchronized EvernoteSession getInstance(Context context, String consumerKey, String consumerSecret,
                                                           EvernoteService service, boolean supportAppLinkedNotebooks) {
        if (instance == null) {
            instance = new EvernoteSession(service);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return false;
    }

    public void authenticate(Context context) {
        Intent intent = new Intent(context, EvernoteOAuthActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_OAUTH);
        }
    }

    public ClientFactory getClientFactory() {
        return clientFactory;
    }
}
