/*
 * Android Handler that holds a CommonSelectActivity. handleMessage reads each message's what code
 * and returns without any other action.
 */
package com.elretor.module.selectperson;

import android.os.Handler;
import android.os.Message;

class CommonSelectHandler extends Handler {

    final CommonSelectActivity activity;

    CommonSelectHandler(CommonSelectActivity a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        int msgID = msg.what;
    }
}
