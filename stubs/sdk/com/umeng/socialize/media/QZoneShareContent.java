// Stand-in for Umeng social share's QZoneShareContent (com.umeng.socialize.media).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
    public QZoneShareContent() {
    }
}
