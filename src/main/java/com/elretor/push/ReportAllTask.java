/*
 * Scheduled job that posts every pending push message to the report URL as one JSON array in a
 * data form field, then marks each one reported. A null or empty pending list does nothing, and
 * any exception is printed and skips the marking.
 */
package com.elretor.push;

import com.elretor.push.report.model.PushMessageBase;
import com.elretor.util.AppLog;
import com.elretor.util.HttpUtil;
import com.elretor.util.ServerConfig;

import java.util.List;

import org.json.JSONArray;

final class ReportAllTask implements Scheduler.Callback {
	@Override
	public void execute() {
		try {
			List<PushMessageBase> msgs = PushClient.sender.getPending();
			if(msgs==null || msgs.size()==0){
				return;
			}
			JSONArray array = new JSONArray();
			for (PushMessageBase msg : msgs) {
				array.put(msg.toJson());
			}
			String url = ServerConfig.getReportUrl();
			String text = HttpUtil.postText(url,
					500, "data=" + array.toString());
			// Reached only after the post returns without throwing; every message that was sent is
			// marked by its id.
			for (PushMessageBase msg : msgs) {
				PushClient.sender.markReported(msg
						.getMsgId());
			}
			AppLog.logDebug("IMOPushClient", text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
