/*
 * Fetches the workbench app list with per-app notice counts in the background and hands it to the
 * workbench manager and the bottom bar. doInBackground builds a JSON request and sends it
 * URL-encoded as a GET query with a millisecond timestamp. It returns the body of a 200 response,
 * or an empty string otherwise. onPostExecute runs on the UI thread, strips optional wrapping
 * parentheses and passes the applist array to WorkBenchManager.updateCounts. It then refreshes the
 * bottom bar count and forwards the data to the message function manager.
 */
package com.elretor.module.workbench;

import android.os.AsyncTask;

import com.elretor.corp.WorkBenchManager;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNoticeCountTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "GetNoticeCountTask" ;

    @Override
    protected String doInBackground(String... params) {
        // The current time is sent as the "_" parameter, so each request URL differs.
        long serTime = System.currentTimeMillis() ;

        JSONObject jsonData = new JSONObject() ;
        try{
            jsonData.put("eventNo", "getMobileAppList") ;
            jsonData.put("sys", "2") ;
            jsonData.put("cid", String.valueOf(EngineConst.cId)) ;
            jsonData.put("uid", String.valueOf(EngineConst.uId)) ;
            // String.valueOf(1.1) yields "1.1".
            jsonData.put("type", String.valueOf(1.1)) ;
            jsonData.put("device", "android") ;

            // Dots are dropped from the version name: "3.2.1" is sent as "321".
            String n = VersionHelper.getVersionName();
            if(n.contains(".")){
                n = n.replace(".", "");
            }
            jsonData.put("version", n) ;
        }
        catch (JSONException e){
            // A JSON failure is only logged; the request still goes out with whatever fields were
            // already put.
            e.printStackTrace();
        }

        String url = VersionHelper.getWorkBenchWebUrl();
        List<NameValuePair> param = new ArrayList<NameValuePair>() ;
        param.add(new BasicNameValuePair("_", String.valueOf(serTime))) ;
        param.add(new BasicNameValuePair("jsontext", String.valueOf(jsonData))) ;

        // The encoded query is appended as is, so the base URL supplies any "?" that must precede
        // it.
        String key = URLEncodedUtils.format(param, "UTF-8");
        url = url + key ;

        LogFactory.d(TAG ,"GetNoticeCountTask url:" + url);

        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httpRequest = new HttpGet(url);
            // Connect timeout is 5 s and read timeout 10 s; a timeout surfaces as an IOException
            // and ends in the empty result.
            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                LogFactory.d(TAG, "GetNoticeCountTask result:" + result);
                return result ;
            }
        }
        catch (ClientProtocolException e){
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Shutdown runs in all cases, releasing the client's connections after errors or a
            // non-200 status as well.
            httpclient.getConnectionManager().shutdown();
        }
        return "" ;
    }

    @Override
    protected void onPostExecute(String result){
        super.onPostExecute(result);

        // A length above 1 skips the empty failure result, and also a one-character body.
        if(result != null && result.length() >1){
            String data = result;
            // Handles a parenthesised body: "({...})" becomes "{...}"; an opening parenthesis
            // without a closing one only loses its first character.
            if(result.startsWith("(")){
                data = result.substring(1, result.endsWith(")") ? result.length() - 1 : result.length());
            }
            WorkBenchManager tempMng = IMOApp.getApp().getWorkBenchManager() ;
            try {
                tempMng.updateCounts(new JSONObject(data).getJSONArray("applist"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs even when the JSON parse above failed, so the bottom bar still refreshes
            // and the data is still forwarded.
            sendHandlerMsg(2, data) ;
        }
    }

    private void sendHandlerMsg(int what, String result){
        //update bottom bar workbench notice count
        IMOApp.getApp().getBottomBarManager().refreshNoticeCount();
        // send handler message
        IMOApp.getApp().getMsgMultiFunctionManage().sendWordNotice(1, result);
    }
}
