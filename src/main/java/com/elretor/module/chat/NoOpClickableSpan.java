/*
 * ClickableSpan with an empty onClick, so the spanned text gets link styling but a tap on it has
 * no effect.
 */
package com.elretor.module.chat;

import android.text.style.ClickableSpan;
import android.view.View;

class NoOpClickableSpan extends ClickableSpan
{
    final MsgListAdapter adapter;

    NoOpClickableSpan(MsgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
