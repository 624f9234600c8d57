/*
 * Handles downloads started in WebContentActivity's web view. It logs the request, then hands the
 * URL to whichever installed app accepts a VIEW intent for it, rather than downloading inside this
 * app.
 */
package com.elretor.module.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.elretor.util.AppLog;
import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final WebContentActivity activity;
    DownloadStartListener(WebContentActivity activity) {
        this.activity = activity;
    }
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        AppLog.logDebug("WebContentActivity", (new StringBuilder()).append("onDownloadStart(").append(url).append(", ").append(userAgent).append(", ").append(contentDisposition).append(", ").append(mimetype).append(", ").append(contentLength).append(")").toString());
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.logDebug("WebContentActivity", "No activity to view download: " + url);
        }
    }
}
