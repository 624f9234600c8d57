package com.elretor.templus.ui;

import android.graphics.drawable.AnimationDrawable;

class AnimationStarter implements Runnable{

    final ChatMessageAdapter owner;

    AnimationDrawable animation;

    AnimationStarter(ChatMessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The animation field must be set before this runs; it is null until assigned.
        animation.start();
    }
}
