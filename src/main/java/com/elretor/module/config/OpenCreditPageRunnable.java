/*
 * Opens CreditActivity with a URL-decoded address, then registers UserSettingFragment's credit
 * callback through initCreditCallback.
 */
package com.elretor.module.config;

import android.content.Intent;

import com.elretor.module.config.qrcode.CreditActivity;

import java.net.URLDecoder;

class OpenCreditPageRunnable implements Runnable {
    final UserSettingFragment fragment;
    final String url;

    OpenCreditPageRunnable(UserSettingFragment userSettingFragment, String encodedUrl) {
        this.fragment = userSettingFragment;
        this.url = encodedUrl;
    }

    @Override
    public void run() {
        String url = "";
        Intent intent = new Intent(this.fragment.activity, CreditActivity.class);
        // If decoding fails, for example on a malformed percent escape or a null input, the error
        // is printed and an empty url extra is sent, so CreditActivity still starts.
        try {
            url = URLDecoder.decode(this.url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("url", url);
        this.fragment.startActivity(intent);
        this.fragment.initCreditCallback();
    }
}
