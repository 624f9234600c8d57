/*
 * Sends HTTP requests, mostly over HttpURLConnection, and returns bodies as bytes, strings or
 * streams. sendHttpRequest is the general form: it builds either a URL-encoded parameter string or
 * a multipart body, puts parameters in the query for GET or in the body for POST, and reports the
 * body and status through an HttpResult; httpPost_Get adapts this to CHttpResult. The other
 * methods are single-purpose GET or POST helpers, several also exposed under older names that only
 * delegate.
 */
package com.elretor.util;

import android.text.TextUtils;

import com.elretor.network.codec.StringCodec;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {

	/**
	 * Filled by sendHttpRequest; body is null after any exception.
	 */
	public static class HttpResult {
		public byte[] body = null;
		public int statusCode = 0;
	}

	/** The result under the older engine's names (base/Task): bzRet = body, nHttpErrCode = statusCode. */
	public static class CHttpResult {
		public byte[] bzRet = null;
		public int nHttpErrCode = 0;
	}

	/** sendHttpRequest for the older engine's tasks, filling a CHttpResult. */
	public static boolean httpPost_Get(String urlStr, boolean post, Map paramsMap, String paramsStr,
			int nConnectionTimeout, CHttpResult result, boolean useHttpHead) {
		// Both fields are copied even on failure, so result then gets a null body and whatever
		// status was recorded.
		HttpResult httpResult = new HttpResult();
		boolean ok = sendHttpRequest(urlStr, post, paramsMap, paramsStr, nConnectionTimeout, httpResult, useHttpHead);
		result.bzRet = httpResult.body;
		result.nHttpErrCode = httpResult.statusCode;
		return ok;
	}

	/**
	 * 发送http请求
	 */
	public static boolean sendHttpRequest(String urlStr, boolean post,
			Map paramsMap, String paramsStr, int nConnectionTimeout,
			HttpResult httpResult, boolean useHttpHead) {
		boolean bRet = false;
		HttpURLConnection conn = null;
		try {

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] prefixBoundary = "--".getBytes("UTF-8");
			byte[] boundary = "------7d4a6d158c9".getBytes("UTF-8");
			byte[] contentDisposition = "Content-Disposition: form-data; name="
					.getBytes("UTF-8");
			byte[] newLineHex = new byte[] { 0x0D, 0x0A };
			boolean hasBinaryData = false;
			StringBuilder sbParams = new StringBuilder();// 参数StringBuilder
			// The multipart path is used only when paramsMap has entries and useHttpHead is true;
			// otherwise paramsStr, if not empty, is the whole parameter string.
			if (paramsMap == null || paramsMap.size() <= 0 || !useHttpHead) {
				if (!TextUtils.isEmpty(paramsStr)) {
					sbParams.append(paramsStr.toString());
				}
			} else {

				// 用http标准头编写
				Iterator iter = paramsMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();

					// Each entry is written twice: URL-encoded into sbParams and as a multipart
					// part into bos. hasBinaryData later decides which of the two is sent.
					sbParams.append((String) entry.getKey()).append("=")
							.append( URLEncoder
									.encode(entry.getValue().toString(),
											"utf-8"));
					sbParams.append("&");

					// 生成数据的二进制形式
					bos.write(boundary);
					bos.write(newLineHex);
					bos.write(contentDisposition);
					bos.write(("\"" + ((String) entry.getKey()).toString() + "\"")
							.getBytes("UTF-8"));
					bos.write(newLineHex);
					bos.write(newLineHex);

					if (entry.getValue() instanceof ByteBuffer) {
						hasBinaryData = true;
						// array() writes the whole backing array regardless of position, so the
						// buffer must be sized to its data.
						bos.write(((ByteBuffer) entry.getValue()).array());
					} else {
						bos.write(entry.getValue().toString()
								.getBytes("UTF-8"));
					}
					bos.write(newLineHex);

				}// end while

				bos.write(boundary);
				bos.write(prefixBoundary);
				bos.write(newLineHex);
				bos.flush();
				bos.close();

				// The map had at least one entry here, so sbParams ends with '&'.
				sbParams.deleteCharAt(sbParams.length() - 1); // 去掉最后一个&符号

			}

			// 构建一个URL对象
			URL url = null;
			// For GET the parameters go into the query, joined with & when urlStr already has a ?;
			// for POST the URL is used unchanged.
			if (!post) {
				if (sbParams.length() > 0) {
					if (urlStr.contains("?")) {
						url = new URL(urlStr + "&" + sbParams.toString());
					} else {
						url = new URL(urlStr + "?" + sbParams.toString());
					}
				} else {
					url = new URL(urlStr);
				}
			} else {
				url = new URL(urlStr);
			}

			AppLog.logError("HttpUtil", "CTaskHttpPost_Get"
					+ " Post=" + post + ", hasBinaryData="
					+ hasBinaryData + ", URL= " + url);

			// Binary data can only be posted; a GET with a ByteBuffer value logs and returns false
			// without connecting.
			if (hasBinaryData && !post) {
				AppLog.logError("HttpUtil", " hasBinaryData need Post!");
			} else {
				conn = (HttpURLConnection) url.openConnection();

				if (post) {
					conn.setDoOutput(true);
				}
				conn.setDoInput(true);
				conn.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
				if (hasBinaryData) {
					conn.setRequestProperty("Accept", "*/*");
				} else {
					conn.setRequestProperty("Accept",
							"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				}

				conn.setRequestProperty(
						"User-Agent",
						"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)"
				);

				// Multipart is declared only when a ByteBuffer value was found; maps of plain
				// values are sent URL-encoded even on the multipart path.
				if (hasBinaryData) {
					conn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=----7d4a6d158c9");
				} else {
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
				}

				conn.setRequestProperty("Range", "bytes=");
				// The connect timeout is fixed at 5 s, while nConnectionTimeout sets the read
				// timeout in seconds: 100 gives 100000 ms.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(nConnectionTimeout * 1000);

				conn.setRequestMethod(post ? "POST" : "GET");

				if (post) {
					// A POST with no parameters is not sent and returns false.
					if (sbParams.length() > 0) {
						byte[] sendData;
						if (hasBinaryData) {
							sendData = bos.toByteArray();
						} else {
							sendData = StringCodec.toUtf8Bytes(sbParams.toString());
						}
						conn.setRequestProperty("Content-Length", ""
								+ sendData.length);

						OutputStream outStream = conn.getOutputStream();
						outStream.write(sendData);
						outStream.flush();
						outStream.close();
						
						// The body is read before the status. For an error status getInputStream
						// throws IOException, so the catch block records the status with a null
						// body; a successful read returns true whatever the status.
						httpResult.body = StreamUtil.readStream(conn.getInputStream());
						httpResult.statusCode = conn.getResponseCode();

						bRet = true;
					} else {
						AppLog.logError("HttpUtil", " invalid post parameters");
						bRet = false;
					}
				} else {

					conn.connect();
					int responseCode = conn.getResponseCode();

					// A GET succeeds only on 200; any other code returns false with body null and
					// statusCode unchanged.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						httpResult.body = StreamUtil.readStream(conn.getInputStream());
						httpResult.statusCode = conn.getResponseCode();
						conn.getInputStream().close();
						bRet = true;
					} else {
						AppLog.logError("HttpUtil", " Get fail, httpErrCode:" + responseCode);
						bRet = false;
					}
				}// end else posthttp
			}

		} catch (Exception e) {
			e.printStackTrace();

			AppLog.logError("HttpUtil", AppUtils.getStackTraceString(e));

			bRet = false;

			httpResult.body = null;
			try {
				// -1 marks a failure before the connection was opened.
				httpResult.statusCode = conn != null ? conn.getResponseCode()
						: -1;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bRet;
	}

	/**
	 * 获取网络图片流
	 */
	public static InputStream getPicStream(String path) throws IOException {
		AppLog.logDebug("HttpUtil",  "httpPic_Get:" + path);
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url
				.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setRequestMethod("GET");
		// The caller owns and must close the returned stream; the connection is not disconnected
		// here.
		return conn.getInputStream();
	}

	/**
	 * 远程下载文件，保存到字节数组
	 */
	public static byte[] downloadBytes(String url) throws IOException {
		URL path = new URL(url);
		AppLog.logDebug( "获取个人头像", "下载地址" + url);
		HttpURLConnection conn = (HttpURLConnection) path.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(10 * 1000);
		try {
			// Returns null for a non-200 status or an empty body; the stream and connection are
			// closed on every path.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				try {
					byte[] data = StreamUtil.readStream(is);
					if (data != null && data.length > 0) {
						return data;
					}
				} finally {
					is.close();
				}
			}
		} finally {
			conn.disconnect();
		}
		return null;
	}

	/**
	 * 上传html，并返回html
	 */
	public static String postText(String url, int timeout, String data)
			throws IOException {
		byte[] json = StringCodec.toUtf8Bytes(data);
		URL path = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) path.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// Here timeout is in milliseconds, unlike in sendHttpRequest, and only the connect timeout
		// is set.
		conn.setConnectTimeout(timeout);
		OutputStream outStream = conn.getOutputStream();
		outStream.write(json);
		outStream.flush();
		outStream.close();
		// The response is decoded as UTF-8; an error status makes getInputStream throw IOException
		// to the caller.
		byte[] bytes = StreamUtil.readStream(conn.getInputStream());
		return new String(bytes, "UTF-8");
	}

	/**
	 * GET请求，并返回html
	 */
	public static String getText(String url, int timeout)
			throws IOException {
		return getTextWithParamsAndTimeout(url, timeout, null);
	}

	/**
	 * GET请求，并返回html
	 */
	public static String getTextWithParams(String url, Map params)
			throws IOException {
		return getTextWithParamsAndTimeout(url, 5 * 1000, params);
	}

	/**
	 * GET请求，并返回html
	 */
	public static String getTextWithParamsAndTimeout(String url, int timeout,
			Map params) throws IOException {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			int i = 0;
			Set<String> keys = params.keySet();
			// Keys and values are appended without URL encoding; the first pair is prefixed with ?
			// and the rest with &, and a null value appears as "null".
			for (String key : keys) {
				if (i == 0) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(key).append("=").append(params.get(key));
				i++;
			}

		}
		url = sb.toString();
		URL path = new URL(url);
		AppLog.logDebug( "HttpUtil", "请求地址：" + url);
		HttpURLConnection conn = (HttpURLConnection) path.openConnection();
		// timeout is the connect timeout in milliseconds.
		conn.setConnectTimeout(timeout);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.setDoOutput(false);

		conn.setUseCaches(false);
		conn.connect();
		final int httpResponseCode = conn.getResponseCode();
		AppLog.logError("HttpUtil", "responseCode = " + httpResponseCode);
		// Any status other than 200 returns null; the body is read fully and decoded as UTF-8.
		if (httpResponseCode == HttpURLConnection.HTTP_OK) {
			InputStream inStream = conn.getInputStream();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buf)) != -1) {
				outStream.write(buf, 0, len);
			}
			inStream.close();
			outStream.close();
			byte[] btData = outStream.toByteArray();
			String html = new String(btData, "UTF-8");
			AppLog.logDebug( "HttpUtil",  "响应数据：" + html);
			return html;
		}
		return null;
	}

	/**
	 * 用HttpClient发送GET请求，并返回html
	 */
	public static String getTextApache(String url, int timeout) {
		HttpGet httpGet = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String str;
			// readLine drops line breaks, so the lines are joined with nothing between them.
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}


	// ---- the same requests under the names the older callers use ----

	public static InputStream httpPic_Get(String path) throws IOException {
		return getPicStream(path);
	}

	public static byte[] http_get(String url) throws IOException {
		return downloadBytes(url);
	}

	public static String httpGetData(String url, Map params) throws IOException {
		return getTextWithParams(url, params);
	}

	public static String httpGetData(String url, int timeout) throws IOException {
		return getText(url, timeout);
	}

	public static String getHttpUrlContent(String url, int timeout, String data) throws IOException {
		return postText(url, timeout, data);
	}

	/**
	 * Downloads a head picture: status 1 with the bytes when there is one, 0 when the server has
	 * none (non-200 or empty).
	 */
	public static PhotoStatus http_getReturnPhotoStatus(String url) throws IOException {
		byte[] data = downloadBytes(url);
		return data == null ? new PhotoStatus(null, 0) : new PhotoStatus(data, 1);
	}
}
