/*
 * Receives the item behind a clicked QuestionSpan.
 */
package com.elretor.common.richtext;

public interface QuestionListener {

	public void onEvnetQuestion(RichItem item);
}
