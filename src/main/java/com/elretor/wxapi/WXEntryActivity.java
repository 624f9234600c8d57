/*
 * Receives the WeChat SDK callback intent. onCreate builds an IWXAPI with appId and passes the
 * launching intent to handleIntent with this activity as handler, which leads to onReq or onResp.
 * onReq just logs and closes. onResp keeps the response in the static lastResp, shows a toast for
 * non-success codes and closes.
 */
package com.elretor.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.elretor.util.AppLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
	private IWXAPI wxApi;
	private String appId = "YOUR_WECHAT_APP_ID";
	private String appSecret = "YOUR_WECHAT_APP_SECRET";
	private String logTag = WXEntryActivity.class.getSimpleName();

	/**
	 * Static so other code can read the latest response after this activity finishes; it is
	 * overwritten by each non-null response.
	 */
	public static BaseResp lastResp = null;

	/**
	 * @Title: onCreate
	 * @param savedInstanceState
	 * @return: void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, appId, false);
		wxApi.handleIntent(getIntent(), this);

	}

	/**
	 * @Title: onReq
	 * @param req
	 * @return: void
	 */
	@Override
	public void onReq(BaseReq req)
	{
		AppLog.logError(logTag, "vxin,onReq...");
		finish();
	}

	/**
	 * @Title: onResp
	 * @param resp
	 * @return: void
	 */
	@Override
	public void onResp(BaseResp resp)
	{
		AppLog.logError(logTag, "vxin,onResp...");
		if (null != resp)
		{
			// A null response is ignored and leaves lastResp unchanged.
			lastResp = resp;
			AppLog.logError(logTag, "vxin,onResp...resp.errCode="+lastResp.errCode);
			// Denied, cancelled and unrecognised codes each show a long toast before finishing;
			// ERR_OK finishes with no toast.
			switch (lastResp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
						Toast.makeText(this, "发送被拒绝",Toast.LENGTH_LONG).show();
						finish();
						break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Toast.makeText(this, "发送取消",Toast.LENGTH_LONG).show();
					finish();
					break;
				case BaseResp.ErrCode.ERR_OK:
					finish();
					break;
				default:
					Toast.makeText(this, "发送返回",Toast.LENGTH_LONG).show();
					finish();
					break;
			}
		}
	}
}
