/*
 * Posts an XML request naming one workbench HTML page and its version to a fixed list URL, then
 * stores the response body as a private app file. The XML carries the company, user and app
 * version given to the constructor and travels as the form field "param". Back on the UI thread, a
 * non-empty body is saved under the page name plus "new.html". Errors are logged and leave nothing
 * saved.
 */
package com.elretor.module.workbench;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.elretor.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

public class UpdateWorkBenchTask extends AsyncTask<String, Void, String> {
	//当前更新的html的名称
	String _htmlName = null;
	String _version = null;
	String _cid = null;
	String _uid = null;
	String _appVer = null;
	Context _con;

    static final String sdCardPath = Environment.getExternalStorageDirectory()
    		+ File.separator + "imo" + File.separator + "workbench" + File.separator;

	
	public UpdateWorkBenchTask(String htmlName, String ver, String cid, String uid, String appVer, Context con) {
		_htmlName = htmlName;
		_version = ver;
		_cid = cid;
		_uid = uid;
		_appVer = appVer;
		_con = con;
	}

	protected String doInBackground(String... strnull) {		
		return ExecuteHttpGetToken();
	}

	
	private String ExecuteHttpGetToken() {
		String strHttpUrl = "http://notice.office-suite.example/mfs/mobile_workbench/list.html?cid=229790&uid=11";
        HttpPost httpPost = new HttpPost(strHttpUrl);  
		/*-----------------------  POST xml body below ------------------------*/
		String strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		// Values are concatenated without escaping, so they must not contain quotes or angle
		// brackets if the XML is to stay well formed.
		strXml += "<Root Cid=\""+ _cid + "\" Uid=\"" + _uid + "\" Version=\"" + _appVer + "\">";
		strXml += "<UrlNode Name=\"" + _htmlName + "\" Ver=\"" + _version + "\" />";
		strXml += "</Root>";
        DefaultHttpClient httpclient = null;
        
        try {
        	httpclient = new DefaultHttpClient();
            List<NameValuePair> parametersBody = new ArrayList<NameValuePair>();
            new String(strXml.getBytes("utf-8"));
            parametersBody.add(new BasicNameValuePair("param", strXml));
           
            // The form entity URL-encodes the XML as UTF-8, giving a body of the form
            // param=%3C%3Fxml...
            UrlEncodedFormEntity formrntity = new UrlEncodedFormEntity(parametersBody, "UTF-8");
            httpPost.setEntity(formrntity);  
            
            try 
            {
                HttpResponse httpResponse = httpclient.execute(httpPost);
                // Any status code is accepted here, and the body is returned as is.
                return EntityUtils.toString(httpResponse.getEntity());
            }
            catch (ClientProtocolException e1) 
            {
                e1.printStackTrace();
            }
            catch (IOException e) 
            {
                e.printStackTrace();
            }
            
            // This return is reached only after a protocol or I/O failure; the empty string tells
            // onPostExecute to skip saving.
            return "";
        } catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
            return "";
        } finally {
            if (httpclient != null) {
                // Shutdown runs on every path, including the early return of the body.
                httpclient.getConnectionManager().shutdown();
            }
        }		
	}
		
	protected void onPostExecute(String httpResult) {
		super.onPostExecute(httpResult);
		
		// Null or empty bodies come from failures and are not written.
		if(httpResult == null || (httpResult != null && httpResult.length() == 0))
			return;
		
		this.saveToLocal(this._htmlName, httpResult);
	}
	
	/**
	 * Returns "1" when IOUtil.saveFile completes and "2" when it throws; onPostExecute does not
	 * use the value. Example: htmlName "list" is saved as "listnew.html" in MODE_PRIVATE.
	 */
	public String saveToLocal(String html, String httpResult)
	{	
		//将得到的xml存入本地 
		html = html + "new.html";
		
		File filePath = new File(IOUtil.getWorkbenchHtmlPath(html));
		
        try {
        	IOUtil.saveFile(html, httpResult, _con, Context.MODE_PRIVATE);
			return "1";
		} catch (Exception e) {
			e.printStackTrace();
			return "2";
		}
	}
}
