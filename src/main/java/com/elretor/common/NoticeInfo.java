package com.elretor.common;

import android.content.Intent;

/**
 * One status-bar notice of a push message: its id (notice type), title, text, ticker and the
 * intent its tap opens. Posted by NoticeManager.sendNotification.
 */
public class NoticeInfo {
    private int noticeTypeId;
    private String title;
    private String contentText;
    private String ticker;
    private Intent intent;

    public int getNoticeTypeId() { return noticeTypeId; }
    public void setNoticeTypeId(int noticeTypeId) { this.noticeTypeId = noticeTypeId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContentText() { return contentText; }
    public void setContentText(String contentText) { this.contentText = contentText; }
    public String getTicker() { return ticker; }
    public void setTicker(String ticker) { this.ticker = ticker; }
    public Intent getIntent() { return intent; }
    public void setIntent(Intent intent) { this.intent = intent; }
}
