package com.elretor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.elretor.global.IMOApp;

/**
 * Keeps the phone (GSM) call state: busy while a call rings or is off-hook.
 * Registered for android.intent.action.PHONE_STATE; isPhoneBusy() also asks the
 * TelephonyManager directly when no broadcast was seen yet.
 */
public class PhoneReceive extends BroadcastReceiver {

    private static volatile String lastState;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            lastState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        }
    }

    /** True while a phone call rings or is off-hook. */
    public static boolean isPhoneBusy() {
        try {
            TelephonyManager tm = (TelephonyManager) IMOApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
            }
        } catch (Exception e) {
            // fall back to the last broadcast
        }
        return lastState != null && !TelephonyManager.EXTRA_STATE_IDLE.equals(lastState);
    }
}
