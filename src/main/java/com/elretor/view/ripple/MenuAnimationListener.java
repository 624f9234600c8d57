/*
 * Finishes hiding an ImportMenuView when the exit animation it listens to ends. It turns the close
 * icon back, fades the shadow out and passes the stored position, a view id from
 * ImportMenuView.onClick, to the menu's item listener.
 */
package com.elretor.view.ripple;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elretor.R;

class MenuAnimationListener implements Animation.AnimationListener {

    final int position;
    final ImportMenuView menu;

    MenuAnimationListener(ImportMenuView menu, int position) {
        this.menu = menu;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Animation fadeOut = AnimationUtils.loadAnimation(menu.context, R.anim.fade_out);
        menu.resetCloseIcon();
        menu.shadowView.startAnimation(fadeOut);
        // With no listener set, the animations still run and the click goes unreported.
        if (menu.onItemClickListener != null) menu.onItemClickListener.onItemClick(position);
    }
}
