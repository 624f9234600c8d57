/*
 * Posts a URL to a parsing server, reads the JSON reply into a title, text, links and a media
 * type, and reports them on evt_OnURLParseResult. The whole request runs synchronously inside the
 * first DoWork call, and each way out of that call (empty input, empty reply, exception or parsed
 * reply) calls NotifyResult and sets the finish flag. A picture URL in the reply also starts an
 * image download when storage has no file for it yet.
 */
package com.elretor.base.Task;

import android.text.TextUtils;

import com.elretor.base.CBaseTask;
import com.elretor.db.sql.IMOStorage;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.util.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class CTaskParseURL extends CBaseTask {
	// 任务的状态
	private enum eStatus {
		eInit, eParsing, eFinished;
	}

	private static final String TAG = "CTaskParseURL";
	/**
	 * eParsing is set just before the blocking ParseURL call, and eFinished is set only by
	 * ParseURLRsp.
	 */
	private eStatus m_eStatus = eStatus.eInit;
	// 要解析的URL地址，如 http://www.site.example
	private String urlToBeParsed;
	private String serverUrl;
	/**
	 * guid and msgClientId are used only when requesting the picture download.
	 */
	private String guid;
	private long msgClientId;
	// 解析成功的话，从服务器返回的URL信息，也就是解析结果
	private boolean result;
	/**
	 * Result fields stay null when the reply lacks them, and are reported as they stand even on
	 * failure.
	 */
	private String title;
	private String content;
	private String open_url;
	private String appUrl;
	private String appName;
	private String pic_url;
	private String audio_url;
	private String vedio_url;
	// url所指对象的类型：1 新闻，2 图片，3 音频，4 视频
	private int url_type;

	public CTaskParseURL(String urlAddress, String srvUrl, String msgGuid,
                         long clientid) {
		urlToBeParsed = urlAddress;
		serverUrl = srvUrl;
		guid = msgGuid;
		msgClientId = clientid;
	}

	@Override
	public int DoWork() {
		switch (m_eStatus) {
		case eInit: {
			super.setTaskBeginTime(System.currentTimeMillis() + (1 * 1000)); // 设置任务的开始执行时间为当前时间后的1秒，这个可以根据需要设置
			// Either input empty: fails at once, reporting null fields and url_type 0.
			if (TextUtils.isEmpty(urlToBeParsed)
					|| TextUtils.isEmpty(serverUrl)) {
				super.setFinishFlag(true);
				NotifyResult(GetTaskId(), false, title, content, open_url,
						pic_url, audio_url, vedio_url, appUrl, appName, url_type);
			} else {
				m_eStatus = eStatus.eParsing;
				// ParseURL blocks until done; its code is only logged.
				int nRetCode = ParseURL();
				LogFactory.e(TAG, "CTaskParseURL,URL to be parsed is "
						+ urlToBeParsed + " nRetCode=" + nRetCode);

			}
		}
			break;
		case eParsing:

			break;
		// Falls through to default, which does nothing more.
		case eFinished:
			super.setFinishFlag(true);
		default:
			break;
		}
		return 0;
	}

	private int ParseURL() {
		int nErrCode = 0;
		HttpURLConnection http = null;
        try {
			// Reassigns the field, so later logs show the encoded form.
			urlToBeParsed = URLEncoder.encode(urlToBeParsed, "utf-8");
			String ss = "url=" + urlToBeParsed + "&client=android";
			// URLEncoder output is ASCII only, so the body fits US-ASCII.
			byte[] req = StringUtils.getBytesUsAscii(ss);
			LogFactory.e(TAG, "CTaskParseURL,begin ParseURL:" + ss);
			http = (HttpURLConnection) new URL(serverUrl).openConnection();
			http.setDoOutput(true);
			http.setRequestMethod("POST");
			http.setRequestProperty("Accept-Language",
					"zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
			http.setRequestProperty("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			http.setRequestProperty("User-Agent",
					"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
			// Only the connect is limited, to 10 seconds; no read timeout is set.
			http.setConnectTimeout(10000);
			http.setRequestProperty("connection", "Keep-Alive");
			OutputStream out = http.getOutputStream();
			out.write(req);
			out.flush();
			out.close();
			// For HTTP error statuses getInputStream throws, so those cases reach the catch block.
			byte[] rsp = ReadStream(http.getInputStream());
			// An empty body counts as failure and the HTTP status is returned.
			if (rsp == null || rsp.length == 0) {
				nErrCode = http.getResponseCode();
				http.disconnect();
				LogFactory.e(TAG, "ParseURL ,error happen!!,nErrCode = "
						+ nErrCode);
				NotifyResult(GetTaskId(), false, title, content, open_url,
						pic_url, audio_url, vedio_url, appUrl, appName, url_type);
				super.setFinishFlag(true);
				return nErrCode;
			}
			ParseURLRsp(rsp);
		} catch (Exception ex) {
            ex.printStackTrace();
            try {
				// Reading the status can fail again; nErrCode then stays 0.
				nErrCode = (http == null) ? 0 : http.getResponseCode();
			} catch (Exception ex2) {
                ex2.printStackTrace();
            }
            NotifyResult(GetTaskId(), false, title, content, open_url,
					pic_url, audio_url, vedio_url, appUrl, appName, url_type);
			super.setFinishFlag(true);
			return nErrCode;
		} finally {
			// Runs on every path, including the early returns above.
			if (http != null) {
				http.disconnect();
			}
		}
		return nErrCode;
	}

	private void ParseURLRsp(byte[] rsp) {
		String rspStr;
        try {
			rspStr = new String(rsp, "UTF-8");
		} catch (Exception e) {
            e.printStackTrace();
            rspStr = null;
        }
        if (TextUtils.isEmpty(rspStr)) {
			result = false;
		} else {
			try {
				JSONObject rspJson = new JSONObject(rspStr);
				if (rspJson.has("result")) {
					// "result" is compared as text with "true"; if the key is absent, result keeps
					// its earlier value, false by default.
					result = rspJson.getString("result").equals("true");
				}
				if (result) {
					if (rspJson.has("title")) {
						title = rspJson.getString("title");
						// Text longer than 100 characters keeps only its first 99: a 150-character
						// title becomes 99.
						if (title != null && title.length() > 100) {
							title = title.substring(0, 99);
						}
					}
					if (rspJson.has("content")) {
						content = rspJson.getString("content");
						if (content != null && content.length() > 100) {
							content = content.substring(0, 99);
						}
					}

					if (rspJson.has("open_url")) {
						open_url = rspJson.getString("open_url");
					}
					if (rspJson.has("app_url")) {
						appUrl = rspJson.getString("app_url");
					}
					if (rspJson.has("app_name")) {
						appName = rspJson.getString("app_name");
					}
					if (rspJson.has("pic_url")) {
						pic_url = rspJson.getString("pic_url");
						if (!TextUtils.isEmpty(pic_url)) {
							String urlFileName = IMOStorage.getInstance()
									.getURLImgFileName(pic_url);
							// Downloads only when storage has no file name recorded for this
							// picture URL.
							if (TextUtils.isEmpty(urlFileName)) {
								CLogicApi.downloadURLImg(pic_url, guid,
										msgClientId);
							}
						}
					}
					if (rspJson.has("audio_url")) {
						audio_url = rspJson.getString("audio_url");
					}
					if (rspJson.has("vedio_url")) {
						vedio_url = rspJson.getString("vedio_url");
					}
					// Maps status to url_type; an unknown status leaves 0.
					if (rspJson.has("status")) {
						String status = rspJson.getString("status");
						if (status.equals("news")) {
							url_type = 1;
						} else if (status.equals("video")) {
							url_type = 4;
						} else if (status.equals("audio")) {
							url_type = 3;
						} else if (status.equals("img")) {
							url_type = 2;
						}
					}

				}
			} catch (Exception ex) {
				// Fields read before the JSON failure keep their values but are reported with
				// result false.
				result = false;
                ex.printStackTrace();
            }
		}
		m_eStatus = eStatus.eFinished;
		NotifyResult(GetTaskId(), result, title, content, open_url, pic_url,
				audio_url, vedio_url, appUrl, appName, url_type);
		super.setFinishFlag(true);
	}

	// 此函数用于通知UI任务的解析结果
	private void NotifyResult(int taskId, boolean result, String title,
			String content, String openUrl, String picUrl, String audio,
			String vedio, String appUrl, String appName, Integer type) {
		try {
			LogFactory.e(TAG, "WEB url result:result=" + result + " title="
					+ title + " content=" + content);
			CLogicEvtContainer
					.GetInst()
					.evt_OnURLParseResult
					.invoke(taskId, result, title, content, openUrl, picUrl,
							audio, vedio, appUrl, appName, type);
		} catch (Exception ex) {
            ex.printStackTrace();
        }

	}

	/**
	 * Reads the whole body in 1024-byte chunks, closes the input stream and logs the body as text.
	 */
	private byte[] ReadStream(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
		LogFactory.d(TAG, "CTaskUploadFile.ReadStream " + out.toString());
		return out.toByteArray();
	}
}
