/*
 * Clickable text span drawn in the paint's link color without an underline. Its click handler is
 * empty, so taps do nothing unless a subclass overrides onClick.
 */
package com.elretor.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoUnderlineLinkSpan extends ClickableSpan {

 // 设置文本样式，包括超链接颜色、是否有下划线

	@Override
	  public void updateDrawState(TextPaint ds) {
	      // 取得系统默认的超链接颜色并设置为该超链接的颜色属性
	      ds.setColor(ds.linkColor); 
	      // 设置取消超链接的下划线
	      ds.setUnderlineText(false); 
	  }

	  @Override
	  public void onClick(View widget) {
  }
}
