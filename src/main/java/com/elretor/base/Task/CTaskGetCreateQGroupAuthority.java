/*
 * Posts a form request carrying the ids, account names, token, a fresh transaction id and command
 * 101 to the address from VersionHelper.getGetQGroupLimitUrl(), then reads two counts from the
 * JSON reply and passes them to a registered listener. DoWork sends the request and parses the
 * reply in a single blocking call, then marks the task finished. The transid field is written
 * while the request is built and read during parsing, so the request has to come before the parse.
 * The counts change only when the reply reports success and echoes the same transid.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.util.LogFactory;
import com.elretor.util.TransidFactory;
import com.elretor.util.VersionHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取创建Q群权限信息
 */
public class CTaskGetCreateQGroupAuthority extends CBaseTask {

	private final int cmd = 101;
	private int transid;
	private int cid;
	private int uid;
	private String account;
	private String coorp;
	private String token;

	/**
	 * Filled from the reply fields "cnt" and "qgroupnum". Both start at 0 and keep their earlier
	 * values when a reply is rejected.
	 */
	private int no_has_created_num;
	private int no_can_create_num;
	
	public CTaskGetCreateQGroupAuthority(int cid, int uid, String account, String coorp, String token) {
		this.cid = cid;
		this.uid = uid;
		this.account = account;
		this.coorp = coorp;
		this.token = token;
	}

	@Override
	public int DoWork() {
		// getHttpResult returns null on a non-200 status, an empty body or any exception, and
		// parseResult then does nothing, so the listener is not called.
		String ret = getHttpResult();
		parseResult(ret);

		setFinishFlag(true);
		return 0;
	}

	private void parseResult(String result) {
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				boolean bResult = json.getBoolean("result");
				if (bResult) {
					String id = json.getString("transid");
					int packetTransId = Integer.parseInt(id);
					// A reply with a different transid leaves the counts unchanged, but the
					// listener below still fires. Example: 42 was sent and the reply says "41", so
					// a fresh task reports (0, 0).
					if (packetTransId == transid) {
						String num = json.getString("cnt");
						no_has_created_num = Integer.parseInt(num);
						
						no_can_create_num = json.getInt("qgroupnum");
					}
				}

				// Reached only when the body parsed as JSON and every read above succeeded. A
				// JSONException, for example a missing "result" key, skips this callback.
				if (authorityListener != null){
					authorityListener.onCreateQGroupAuthority(no_can_create_num, no_has_created_num);
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String getHttpResult() {
		LogFactory.e("CTaskGetCreateQGroupAuthority", "getHttpResult begin");
		HttpClient client = null;

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cid", "" + cid));
			params.add(new BasicNameValuePair("uid", "" + uid));
			params.add(new BasicNameValuePair("caccount", "" + coorp));
			params.add(new BasicNameValuePair("uaccount", "" + account));

			params.add(new BasicNameValuePair("token", token));

			// Drawn just before sending and kept in the field so parseResult can match the reply
			// against it.
			transid = TransidFactory.getInstance().getTransid();
			params.add(new BasicNameValuePair("transid", "" + transid));
			params.add(new BasicNameValuePair("cmd", "" + cmd));

			HttpPost request = new HttpPost(VersionHelper.getGetQGroupLimitUrl());
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			client = new DefaultHttpClient();
			// Connect timeout is 5000 ms and socket read timeout is 10000 ms.
			client.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);
			client.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
			HttpResponse response;

			response = client.execute(request);
			LogFactory.e("CTaskGetCreateQGroupAuthority", "getHttpResult end");
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String res = EntityUtils.toString(entity);
				if (null != res && res.length() > 0) {
					return res;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				// Runs in finally, so the client's connections are released whether the call
				// returned a body, returned null or threw.
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	private OnGetCreateQGroupAuthorityListener authorityListener;
	public void setOnGetCreateQGroupAuthorityListener(OnGetCreateQGroupAuthorityListener listener){
		this.authorityListener = listener;
	}
	public interface OnGetCreateQGroupAuthorityListener{
		void onCreateQGroupAuthority(int no_can_create_num, int no_has_created_num);
	}

}
