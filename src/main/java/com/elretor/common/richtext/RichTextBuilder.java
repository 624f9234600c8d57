/*
 * Turns a list of RichItem into one SpannableString. The items are parsed from a JSON string by
 * FileUtils.parseRichItems, or copied from a given list. buildText joins each item's text in order
 * and notes the range of each clickable item. applySpans then gives each range a QuestionSpan and
 * a light-blue colour. Because spans read the listener at click time, setListener may come before
 * or after buildText.
 */
package com.elretor.common.richtext;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RichTextBuilder {

	String text;
	List items = new ArrayList<>();
	QuestionListener listener;

	public RichTextBuilder(String t) {
		this.text = t;
		parseText(text);
	}
	
	public RichTextBuilder(List list) {
		if (list != null) {
			this.items.addAll(list);
		}
	}

	public void setListener(QuestionListener _listener) {
		this.listener = _listener;
	}

	private void parseText(String json) {
		// Replaces the list made at field start with the parsed result.
		items = FileUtils.parseRichItems(json);
	}

	public int getItemCount() {
		return items.size();
	}
	
	public boolean isEmpty() {
		// True only for exactly one item that is not clickable and whose text is null or empty. An
		// empty list gives false, because the count check fails first.
		return getItemCount() == 1 && !((RichItem)items.get(0)).isClickable() && TextUtils.isEmpty(((RichItem)items.get(0)).getText());
	}

	public SpannableString buildText() {
		StringBuilder sb = new StringBuilder();
		List ranges = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			RichItem item = (RichItem) it.next();
			if (item.isClickable()) {
				// Offsets come from the builder length before and after appending, e.g. plain "Hi
				// " then clickable "Help" gives range 3 to 7.
				int start = sb.length();
				sb.append(item.getText());
				int end = sb.length();
				ranges.add(new SpanRange(start,end,item));
			} else {
				sb.append(item.getText());
			}
		}
		
		
		// Spans go on only after the full string exists, using the recorded offsets.
		SpannableString spannable = new SpannableString(sb.toString());
		applySpans(spannable, ranges);		
		return spannable;
	}
	
	private void applySpans(SpannableString spannable,List ranges) {
		for (Iterator it = ranges.iterator(); it.hasNext();) {
			SpanRange range  = (SpanRange) it.next();
			
			int start = range.start;
			int end = range.end;
			RichItem item = range.item;
			
			QuestionSpan span = new QuestionSpan(this, item);
			// Exclusive at both edges, so text inserted at either edge is not covered.
			spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The colour is looked up from app resources for each range.
			ForegroundColorSpan foreSpan = new ForegroundColorSpan(IMOApp.getInstance().getResources().getColor(R.color.blue_light));
			spannable.setSpan(foreSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * One clickable item's place in the built text, from start up to but not including end.
	 */
	class SpanRange {
		int start,end;
		RichItem item;
		public SpanRange(int start,int end,RichItem item) {
			this.start = start;
			this.end = end;
			this.item = item;
		}
	}

}
