package com.elretor.view.ripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * When the close icon has turned back, the menu is hidden.
 */
class CloseAnimatorListener extends AnimatorListenerAdapter {

    final ImportMenuView menu;

    CloseAnimatorListener(ImportMenuView menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.setVisibility(View.GONE);
    }
}
