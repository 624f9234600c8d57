/*
 * Fetches a login token over HTTP off the UI thread and reports the outcome to a Handler.
 * doInBackground posts a JSON request, built from the cached account, domain and enciphered
 * password, to the login center URL. onPostExecute parses the reply; on success it stores the
 * server address, the cid and uid and the Base64-decoded token, then sends message 1. An empty
 * reply sends 0, and a nonzero ret or a JSON parse error sends 2.
 */
package com.elretor.module.login;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.network.net.EngineConst;
import com.elretor.util.LogFactory;

import imo.api.sxtea;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Token类
 * 
 */
public class GetTokenTask extends AsyncTask<String, Void, String> {

	/**
	 * Receives only empty messages: 1 for success, 0 for no response, 2 for failure.
	 */
	private Handler _UINotifyHandler;
	
	public GetTokenTask(Handler handler)
	{		
		_UINotifyHandler = handler;
	}
	
	@Override
	protected String doInBackground(String... params) { 
		return ExecuteHttpGetToken();
	}
	
	@Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        int nMsgWhat = 2;

		// 响应中含有token，只记录长度
		LogFactory.e("GetTokenTask", "LiteLogin - Response length:[" + (result == null ? 0 : result.length()) + "]");
		// ExecuteHttpGetToken returns an empty string on any caught exception, so network and
		// encoding failures arrive here as message 0.
		if (result == null || (result != null && result.length() == 0))
		{
			_UINotifyHandler.sendEmptyMessage(0);
			return;
		}

		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
		try
		{
			JSONObject jsontext = new JSONObject(result)
					.getJSONObject("jsontext");
			int ret = jsontext.getInt("ret");
			if (ret == 0)
			{
				String condIp = jsontext.getString("condIp");			
				EngineConst.hostIP = condIp;
				// The port keeps its current value; only the host changes before the socket
				// address is rebuilt.
				int condPort = EngineConst.hostPort;
				EngineConst.hostPort = condPort;
				EngineConst.IMO_SERVER_ADDRESS = new InetSocketAddress( EngineConst.hostIP,  EngineConst.hostPort);
				// 先base64解码token
				String token = jsontext.getString("token");
				byte[] decodedToken = Base64.decode(token.getBytes(),Base64.DEFAULT);
				
				loginHelper.setid(jsontext.getInt("cid"), jsontext.getInt("uid"));												
				loginHelper.setToken(decodedToken);																
				// A missing key throws before this line and leaves the message at 2, though the
				// server address may already have changed.
				nMsgWhat = 1;
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
			_UINotifyHandler.sendEmptyMessage(nMsgWhat);
			return;
		}
		_UINotifyHandler.sendEmptyMessage(nMsgWhat);
    }
	
	public String ExecuteHttpGetToken()
	{     
		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
		LogFactory.e("GetTokenTask", "LiteLogin - GetToken:[Account:" + loginHelper.getLoginAccount() + "Domain:"
				+ loginHelper.getLoginDomain() + "  loginCenterUrl:" + loginHelper.getLoginCenterUrl() + "]");
		HttpPost httpPost = new HttpPost(loginHelper.getLoginCenterUrl());	
		
		JSONObject jsonMainObject = new JSONObject();
		try
		{
			// 以类型为键，存放不同类型的消息，其中proto为消息的代码，ver为版本号，tranid为事务id；
			jsonMainObject.put("proto", "loginCenter get token req");
			jsonMainObject.put("ver", "1.0");
			jsonMainObject.put("tranid", "6995");
			jsonMainObject.put("targetIp", loginHelper.getSvrip());
			// 具体内容
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("flag", "3");
			// Domain
			jsonObject.put("account", loginHelper.getLoginDomain());

			// AccountCode
			jsonObject.put("uAccount", loginHelper.getLoginAccount());

			// Password: 两位长度前缀 + 密码，补0至256位后加密
			String sLoginPwd = loginHelper.getLoginPwd();
			// The prefix has two digits for lengths under 100: a 6-character password becomes "06"
			// plus the password, 8 characters, followed by 248 zeros.
			String sPwd = (sLoginPwd.length() <= 9) ? "0"
					+ sLoginPwd.length() : "" + sLoginPwd.length();
			sPwd += sLoginPwd;

			String addZero = "";
			// The bound is recomputed each pass but sPwd does not change inside the loop; input
			// already longer than 256 characters gets no padding.
			for (int i = 1; i <= 256 - sPwd.length(); i++)
			{
				addZero += "0";
			}
			sPwd += addZero;

			// The output buffer matches the padded input's byte length.
			byte[] pszOutput = new byte[sPwd.getBytes().length];
			sxtea xtea = new sxtea();

			xtea.encipher("YOUR_XTEA_KEY_16".getBytes(),
					sPwd.getBytes(), sPwd.getBytes().length,
					pszOutput, pszOutput.length);
			// The cipher bytes are Base64-encoded and then URL-encoded as UTF-8 before going into
			// the JSON.
			String sBase64Pwd = URLEncoder.encode(new String(Base64.encode(pszOutput,Base64.DEFAULT)), "UTF-8");
			
			jsonObject.put("password", sBase64Pwd);
			jsonObject.put("appKey", EngineConst.IMO_CLIENT_APP_KEY);
			
			jsonMainObject.put("content", jsonObject);

			HttpClient httpclient = new DefaultHttpClient();	
			try
			{
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				// The whole JSON is URL-encoded as GBK and sent as the single form field jsontext,
				// which the form entity encodes once more.
				String json = URLEncoder.encode(jsonMainObject.toString(), "GBK");
				postParameters.add(new BasicNameValuePair("jsontext", json));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postParameters);
				httpPost.setEntity(formEntity);
				
				// 设置超时时间
				httpclient.getParams().setParameter(
						"http.connection.timeout", 30000);
				
				// 连接并发送消息
				HttpResponse httpResponse = httpclient.execute(httpPost);
				return EntityUtils.toString(httpResponse.getEntity());
			} finally
			{
				// Shutting down the connection manager releases the client's connections whether
				// the request returns or throws.
				httpclient.getConnectionManager().shutdown();
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Reached only after a caught exception; onPostExecute treats this empty string as no
		// response.
		return "";
		}
}
