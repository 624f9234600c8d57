/*
 * Span on a link inside message text. A tap asks the adapter to open a profile for the stored url,
 * with the uid and cid read from the ScanJoinNotice at tap time, so the notice must be non-null
 * when the span is tapped.
 */
package com.elretor.module.chat;

import android.text.style.ClickableSpan;
import android.view.View;

import com.elretor.common.scan.ScanJoinNotice;

class UrlClickableSpan extends ClickableSpan {
    final MsgListAdapter adapter;
    final ScanJoinNotice linkTarget;
    final String url;

    UrlClickableSpan(MsgListAdapter adapter, String url, ScanJoinNotice link) {
        this.adapter = adapter;
        this.url = url;
        this.linkTarget = link;
    }

    @Override
    public void onClick(View widget) {
        adapter.openUserProfile(url, linkTarget.getUid(), linkTarget.getCid());
    }
}
