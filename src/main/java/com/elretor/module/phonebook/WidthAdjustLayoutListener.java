/*
 * Shrinks a row's name view after layout, so that the name plus the inviting label end before the
 * loading view or the invite button. The listener then unregisters itself, so it adjusts one
 * layout pass per registration.
 */
package com.elretor.module.phonebook;

import android.os.Build;
import android.view.View;

class WidthAdjustLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
	final AddContactListAdapter owner;
	final AddContactListAdapter.ViewHolder holder;
	final View anchorView;

	WidthAdjustLayoutListener(AddContactListAdapter addcontactlistadapter, AddContactListAdapter.ViewHolder viewholder,
			View view) {
		owner = addcontactlistadapter;
		holder = viewholder;
		anchorView = view;
	}

	public void onGlobalLayout() {
		int ai[] = new int[2];
		android.view.ViewGroup.MarginLayoutParams layoutParams = (android.view.ViewGroup.MarginLayoutParams) holder.nameView
				.getLayoutParams();
		int nameWidth = holder.nameView.getWidth()
				+ layoutParams.leftMargin
				+ layoutParams.rightMargin;
		// when the inviting label is hidden, the name view's margins are used
		if (holder.invitingView.getVisibility() == View.VISIBLE)
			layoutParams = (android.view.ViewGroup.MarginLayoutParams) holder.invitingView
					.getLayoutParams();
		int invintingWidth = holder.invitingView.getWidth()
				+ layoutParams.leftMargin
				+ layoutParams.rightMargin;
		// limitX is the screen x of the invite button if it is visible, otherwise of the loading
		// view if that is visible, otherwise 0, in which case nothing is resized.
		int limitX = 0;
		if (holder.loadingView.getVisibility() == View.VISIBLE) {
			holder.loadingView.getLocationOnScreen(ai);
			limitX = ai[0];
		}
		if (holder.inviteButton.getVisibility() == View.VISIBLE) {
			holder.inviteButton.getLocationOnScreen(ai);
			limitX = ai[0];
		}
		holder.nameView.getLocationOnScreen(ai);
		// Example: a name at x 100 with nameWidth 300, an inviting width of 80 and limitX 420
		// overflows by 60, so the name width becomes 240.
		if (limitX > 0 && ai[0] + nameWidth + invintingWidth > limitX)
			holder.nameView
					.setWidth(nameWidth
							- (ai[0] + nameWidth + invintingWidth - limitX));
		// removeOnGlobalLayoutListener exists from API 16 on; older releases only have
		// removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= 16)
			anchorView.getViewTreeObserver()
					.removeOnGlobalLayoutListener(this);
		else
			anchorView.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
	}
}
