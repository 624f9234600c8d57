/*
 * Asks the speech service to turn a stored voice message into text, saves the text against that
 * message and reports on CorpBizManager.orgChangeEvent as (code, text, errNum). The request id
 * comes from IdGenerator rather than from the caller, so each task gets a fresh id.
 */
package com.elretor.corp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.elretor.common.MediaSettings;
import com.elretor.database.ChatDataManager;
import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

/**
 * 语音转换成文字
 */
class ConvertAudioTask extends BizHttpTask{
		private int reqId;
		private int cid;
		private int uid;
		private String fileId;
		private long msgId;
		private int tokenUid;

		final CorpBizManager manager;
		
		ConvertAudioTask(CorpBizManager manager) {
			this.manager = manager;
		}
		
		@Override
		public void initParams(Object... args) {
			setsBizType("convertAudio");
			reqId = IdGenerator.nextCounter();			
			// Argument order is cid, uid, fileId, msgId (a Long), tokenUid.
			cid = (Integer)args[0];
			uid = (Integer)args[1];
			fileId = (String)args[2];
			msgId = (Long)args[3];
			tokenUid = (Integer)args[4];

		}
		
		@Override
		public int sendRequest(String token) {
			// Stays 0 when an exception occurs before startMapTask returns.
			int requestId =0;
			try{
				
				Map<String,Object>params = new HashMap<String, Object>();
				params.put("reqId", reqId);
			    params.put("cid", cid);
		        params.put("uid", uid);
		        params.put("fid", fileId);
		        params.put("tokenuid",tokenUid);

		        AppLog.logError("CorpBizManager","convertAudio,VersionHelper."+ServerConfig.getSpeechTransformUrl()+"?reqData ="+params);
		        // The token goes in after logging so it does not appear in the log.
		        params.put("token", token);
		        int key = MediaSettings.packKey(10 ,0, 3);
		        requestId = TaskScheduler.startMapTask(ServerConfig.getSpeechTransformUrl(), true, params, key);
			}catch(Exception e){
				e.printStackTrace();
			}
			return requestId;
		}

		@Override
		public void onGetHttpResult(Integer ret, Integer errNo, byte[] data) {
			String text = null;
			int errMsgNo = 0;
			if(ret == 0){
				try{
					String rspStr = new String(data,"UTF-8");
					AppLog.logError("CorpBizManager","convertAudio,rspStr ="+rspStr);
					JSONObject rspJson = new JSONObject(rspStr);
					// Only a result value equal to "true" counts as success; any other value makes
					// errNum the reported error number.
					boolean result = "true".equals(rspJson.getString("result"));
					if(result){
						retCode = 0;
						text = rspJson.getString("txt");
						ChatDataManager.getInstance().saveConvertedText(msgId, text);
					}else{
						retCode = -1;
						errMsgNo = rspJson.getInt("errNum");
					}
				}catch(Exception e){
					// A parse failure, a missing key or null data ends here with retCode -1; text
					// stays null unless txt was already read.
					retCode = -1;
					e.printStackTrace();
					AppLog.logError("CorpBizManager","convertAudio,Exception="+e);
				}
				ret = retCode;
			}
			try{
				manager.orgChangeEvent.invoke(ret, text,errMsgNo);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
