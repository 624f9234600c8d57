/*
 * A click span that forwards its item to the owning builder's listener. The listener is read at
 * click time, so one set after buildText still gets clicks, and with none set a click does
 * nothing.
 */
package com.elretor.common.richtext;

import android.text.style.ClickableSpan;
import android.view.View;

class QuestionSpan extends ClickableSpan {
	
	final RichItem item;
	final RichTextBuilder owner;
	
	QuestionSpan(RichTextBuilder owner,RichItem item) {
		super();
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View widget) {
		if (owner.listener != null) {
			owner.listener.onEvnetQuestion(item);
		}
	}
	
}
