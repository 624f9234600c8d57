/*
 * Scheduled job that reports one push message as a one-element JSON array, marks it reported, and
 * then asks PushClient to batch-report any pending messages.
 */
package com.elretor.push;

import com.elretor.util.AppLog;
import com.elretor.util.HttpUtil;
import com.elretor.util.ServerConfig;

import org.json.JSONArray;

final class ReportTask implements Scheduler.Callback {

	final PushMessage msg;
	
	ReportTask(PushMessage msg){
		this.msg = msg;
	}
	
	@Override
	public void execute(){
		try {
			JSONArray array = new JSONArray();
			array.put(msg.toJson());
			
			String url = ServerConfig.getReportUrl();
			
			String text = HttpUtil.postText(
					url, 500, "data="+array.toString());
			// Skipped when the post throws, which leaves the message pending; reportPending still
			// runs afterward in either case.
			PushClient.sender.markReported(msg.getMsgId());
			
			AppLog.logDebug("IMOPushClient", text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		PushClient.reportPending();
	}
	
}
