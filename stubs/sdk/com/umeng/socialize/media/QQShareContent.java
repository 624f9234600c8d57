// Stand-in for Umeng social share's QQShareContent (com.umeng.socialize.media).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
    public QQShareContent() {
    }
}
