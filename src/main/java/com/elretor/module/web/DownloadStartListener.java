package com.elretor.module.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.elretor.util.AppLog;
import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final WebContentActivity a;
    DownloadStartListener(WebContentActivity a) {
        this.a = a;
    }
    public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
        AppLog.logDebug("WebContentActivity", (new StringBuilder()).append("onDownloadStart(").append(url).append(", ").append(arg1).append(", ").append(arg2).append(", ").append(arg3).append(", ").append(arg4).append(")").toString());
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            a.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.logDebug("WebContentActivity", "No activity to view download: " + url);
        }
    }
}
