/*
 * Runnable that starts whatever AnimationDrawable is assigned to animation; that field must be set
 * before run, because the constructor leaves it null.
 */
package com.elretor.module.chat;

import android.graphics.drawable.AnimationDrawable;

class AnimationStarter implements Runnable {
    AnimationDrawable animation;
    final MsgListAdapter owner;

    AnimationStarter(MsgListAdapter owner) {
        this.owner = owner;
    }

    public void run() {
        this.animation.start();
    }
}
