/*
 * Uploads a log file as a background HTTP task: initParams stores the path, sendRequest reads and
 * gzips the file and hands it to TaskScheduler, and onGetHttpResult deletes the file when the
 * server answers retCode 0.
 */
package com.elretor.util;

import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class ElkLogUploader extends BizHttpTask {
	
	private String filePath = null;

	@Override
	public void initParams(Object... params) {
		// params[0] must be the log file path as a String.
		this.filePath = (String) params[0];
		AppLog.logError("ELKLogUtils" , "ElkUpload().initParams()");
	}
	@Override
	public int sendRequest(String rootDir) {
		AppLog.logError("ELKLogUtils" , "ElkUpload().sendRequest()");
		int ret = -1;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(filePath));
				StringBuffer cont = new StringBuffer();
				try {
				String line = "" ;
				
				while((line = reader.readLine()) != null) {
					// Each line, the last one included, gets a trailing "\n".
					cont.append(line).append("\n");
				}
				
				} finally {
					reader.close();
				}

				String logContent = cont.toString();

				Map<String, Object> paramMap = new HashMap<String, Object>() ;
				byte[] data = ElkLogger.gzipCompress(logContent) ;
				// Sized exactly to the gzip output, because HttpUtil writes ByteBuffer values
				// through array(), which ignores the buffer's position.
				ByteBuffer buf =  ByteBuffer.allocate(data.length) ;
				buf.put(data) ;
				paramMap.put("reqData" , buf) ;

				ret = TaskScheduler.startMapTask(ServerConfig.getElkUrl(), true, paramMap, 100);
			}
			else{
				// 没有日志文件，取消这个task
				Cancel();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		// Stays -1 when the file is missing or an exception is thrown before startMapTask returns.
		return ret;
		
	}
	@Override
	public void onGetHttpResult(Integer errorCode, Integer homeUrl, byte[] rawText) {
		if ( rawText != null) {
			String rst = "";
			try {
				rst = new String( rawText, "utf-8" );
				JSONObject root = new JSONObject( rst );
				
				int ret = root.getInt( "retCode" ) ;

				AppLog.logError("ELKLogUtils" , "onGetHttpResult: ret=" +ret + "  result:" +rst ) ;
				if (ret == 0) {//succeed to upload
					boolean isDeleteSucceed = (new File(this.filePath)).delete();//delete file
					AppLog.logError("ELKLogUtils" , "upload file succeed, delete file:" + isDeleteSucceed ) ;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Reset after every response, including a null body, unreadable JSON or a nonzero retCode.
		ElkLogger.uploadStatus = -1;
	}

}
