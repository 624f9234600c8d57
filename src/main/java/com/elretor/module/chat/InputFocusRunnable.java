/*
 * Focuses the fragment's text input and asks for the soft keyboard against the fragment's current
 * activity.
 */
package com.elretor.module.chat;

import com.elretor.util.InputMethodUtil;

class InputFocusRunnable implements Runnable {
	
	final DialogueBottomFragment fragment;
	
	InputFocusRunnable(DialogueBottomFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.inputEditText.requestFocus();
		InputMethodUtil.showSoftInput(fragment.getActivity(), fragment.inputEditText);
	}
}
