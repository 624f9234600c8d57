/*
 * Handles taps on a recent-call row's detail icon. It reads the VoiceInfo that the adapter stored
 * as the icon's tag and opens CallDetailActivity with the remote uid, phone and name.
 */
package com.elretor.module.voicemeeting;

import android.content.Intent;
import android.view.View;

class CallDetailClickListener implements View.OnClickListener
{
    final RecentCallAdapter adapter;

    CallDetailClickListener(RecentCallAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        VoiceInfo vi = (VoiceInfo)v.getTag();
        // A view without a tag is ignored, so nothing opens.
        if (vi != null)
        {
            Intent intent = new Intent(adapter.context, CallDetailActivity.class);
            intent.putExtra("uid", vi.getRemoteUid());
            intent.putExtra("phone", vi.getRemotePhone());
            intent.putExtra("name", vi.getName());
            adapter.context.startActivity(intent);
        }
    }
}
