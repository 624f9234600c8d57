/*
 * Handler that turns messages into javascript: URLs loaded in the dialog activity's WebView, doing
 * nothing once the view is null or the activity is finishing. Code 0 passes the escaped obj string
 * to androidcall. Code 1 calls the function named in obj[0] with the escaped, trimmed obj[1]. Code
 * 2 calls obj[0] with '1','timeout'.
 */
package com.elretor.module.attendance;

import android.os.Handler;
import android.os.Message;

import com.elretor.util.AppLog;

/**
 * 调用网页JS的Handler；
 */
class DialogWebJsHandler extends Handler {
		final DialogWebActivity activity;
		DialogWebJsHandler(DialogWebActivity activity){
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			if(this.activity.webView ==null ||this.activity.isFinishing())
				return;
			String url;
			switch (msg.what) {
			case 0://post 时调用
				url="javascript:androidcall('"+ escapeJsString((String) msg.obj)+"')";
				AppLog.logError("考勤", url);
				activity.webView.loadUrl(url);	
				break;
			case 1:
				String res[] = (String[]) msg.obj;
			   url = "javascript:" + res[0] +"('" + escapeJsString(res[1].trim())+"')";
			   activity.webView.loadUrl(url);
				break;
			case 2://请求超时
				String res2[] = (String[]) msg.obj;
				url = "javascript:" + res2[0] +"('1','timeout')";
				activity.webView.loadUrl(url);
				break;

			default:
				break;
			}
		}

		private static String escapeJsString(String value) {
			String s = String.valueOf(value);
			StringBuilder sb = new StringBuilder(s.length());
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
					sb.append(c);
				} else {
					sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
				}
			}
			return sb.toString();
		}
	};
