/*
 * Fetches the group-score redirect URL for a user through an asynchronous HTTP task. getGroupScore
 * builds a task whose sendRequest posts a JSON reqData field holding the uid, a new request id and
 * the token. The task's onGetHttpResult parses the reply and fires evt_OnGetGroupScore with the
 * task id, the result code and the URL, or null in place of the URL when no URL is available.
 * getGroupScore returns whatever task.execute returns.
 */
package com.elretor.controller;

import android.text.TextUtils;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.common.CGlobalPolicy;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupScoreBizManager extends ManagerBase{
    private static final String TAG = "GroupScoreBizManager";

    //监听跳转url消息
    public CCommonDelegate evt_OnGetGroupScore = new CCommonDelegate( new Class[] {
    		Integer.class, Integer.class, String.class} );

    /**
     * Business type sent with every request of this manager.
     */
    private int getBizType()
    {
        return CGlobalPolicy.makeBusinessType( 6, 0, 3 );
    }

    /**
     * 获取群积分跳转地址
     */
    public int getGroupScore( int uid )
    {
        AbsBizHttpTask task = new AbsBizHttpTask() {
            private int m_uid;
            @Override
            public void initParams(Object... params)
            {
                // The first parameter must be an Integer uid, or the cast throws.
                m_uid = (Integer)params[0];
            }
            @Override
            public int sendRequest(String sToken)
            {
                {
                    JSONObject jsonReq = new JSONObject();
                    Map<String, Object> params = new HashMap<String, Object>();
                    // A JSON failure is only logged; the request is still sent, possibly without
                    // reqData.
                    try {
                        jsonReq.put("uid", ""+m_uid);
                        jsonReq.put("reqId", "" + CIdGenerator.GetNextId());
                        jsonReq.put("token", sToken);

                        String sReqData = jsonReq.toString();

                        LogFactory.e(TAG, "getGroupScore, reqData=" + sReqData);

                        String key = "reqData";
                        params.put(key, sReqData);
                    }catch(JSONException e) {
                        e.printStackTrace();
                    }
                    return CLogicApi.doHttpRequestByMap(VersionHelper.getGroupScoreUrl(), true, params, getBizType());
                }
            }
            @Override
            public void onGetHttpResult(Integer ret, Integer errCode, byte[] data) 
            {
                // Zero ret means the HTTP call itself succeeded; the service's own result is then
                // read into retCode by getCommonRspPara.
                if( ret == 0 )
                {
                    try
                    {

                        String rspStr = new String(data,"UTF-8");
                        JSONObject result = new JSONObject(rspStr);
                        getCommonRspPara(result);
                        LogFactory.e(TAG, "getGroupScore, rspStr=" + result.toString());
                        if( retCode == 0 ) {

                            String url = null;

                            if (!TextUtils.isEmpty(rspStr)) {
                            	url = result.getJSONObject("datas").getString("url");
                                LogFactory.e(TAG, "getGroupScore, loginUrl= " + URLDecoder.decode(url.toString(), "UTF-8"));
                            }

                            try {
                            	// Returning here skips the null-URL event below, so a successful
                            	// reply fires the event once; if this invoke throws, the fallback
                            	// below fires as well.
                            	evt_OnGetGroupScore.invoke(super.GetTaskId(),retCode,url);
                            	return;
                            }
                            catch (Exception e) {
                            	e.printStackTrace();
                            }
                        }
                    }
                    catch( Exception e )
                    {
                        // Any decoding or JSON failure is reported to listeners as -1.
                        retCode = -1;
                        e.printStackTrace();
                        LogFactory.e(TAG, "getGroupScore,Exception" + e);
                    }
                }

                try {
                    // Covers transport failures, a non-zero retCode and parse errors, each
                    // reported with a null URL.
                    evt_OnGetGroupScore.invoke(super.GetTaskId(), retCode, (String)null);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return task.execute(uid);
    }
}
