/*
 * Chains the task list's removal animation after an image's hide animation. When the image
 * animation ends, it clears the animation, sets the image GONE, and asks the fragment to animate
 * removal of the item view for the given task. Start and repeat events are ignored.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.elretor.templus.task.Task;

class ImageHideAnimationListener implements Animation.AnimationListener {
	final TaskListFragment taskListFragment;
	final ImageView imageView;
	final View itemView;
	final Task taskItem;

	ImageHideAnimationListener(final TaskListFragment fragment,
			final ImageView v, final View iv, final Task t) {
		taskListFragment = fragment;
		imageView = v;
		itemView = iv;
		taskItem = t;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		imageView.clearAnimation();
		imageView.setVisibility(View.GONE);
		taskListFragment.animateRemove(itemView, taskItem);
	}
}
