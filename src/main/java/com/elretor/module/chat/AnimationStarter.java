package com.elretor.module.chat;
import com.elretor.adapter.ChatAdapter;

import android.graphics.drawable.AnimationDrawable;

class AnimationStarter implements Runnable {
    AnimationDrawable animation;
    final ChatAdapter owner;

    AnimationStarter(ChatAdapter owner) {
        this.owner = owner;
    }

    public void run() {
        // animation must be set before run, or this throws NullPointerException.
        this.animation.start();
    }
}
