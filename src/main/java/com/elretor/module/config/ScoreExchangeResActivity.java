/*
 * Sends a score exchange request for a gift and shows how it turned out. installViews reads the
 * gift id and the name, phone and address extras from the launching intent into fields, then asks
 * the group score manager to run the exchange straight away. bindEvents ties the manager's
 * evt_OnScoreExchange to OnScoreExchange, and dispose removes that binding again. When a result
 * arrives, OnScoreExchange switches the face image, background and text to the success look or the
 * failure look. The retry button resends the same stored fields once the network is available, and
 * the image button opens a group join link in an external app.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.util.ConnectUtil;
import com.elretor.util.Functions;

public class ScoreExchangeResActivity extends AbsBaseActivity implements View.OnClickListener{
	protected static final String TAG = "ScoreExchangeResActivity";

	/**
	 * The network banner and the result panel. The banner is shown at setup only when there is no
	 * network, and it is hidden after a retry is sent.
	 */
	private LinearLayout layout_check_net_wrong,lay_exchange_result;
	private TextView txt_exchange_result,score_exchange_failed_hints;
	private ImageView img_join_imoqq,img_exchanged_result;
	private Button btn_back_groupscore,exchange_req_loading;
	/**
	 * These are the exchange arguments from the intent extras, kept so that a retry sends exactly
	 * the same request. Each one is null if its extra was absent.
	 */
	private String pName,pTele,pAdds,gId;
	@Override
	protected void registerEvents() {
		mTitleBar.initDefaultTitleBar("", resources
				.getString(R.string.score_exchange_result));
		mTitleBar.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(); // back: the group score screen stands nowhere in this version
			}
		});

	}

	@Override
	protected void installViews() {
		setContentView(R.layout.lay_exchange_result);
		layout_check_net_wrong = (LinearLayout)findViewById(R.id.check_net_wrong);
		// This check only shows the banner. The request below is still sent while offline.
		if(!CheckNetwork()){
			layout_check_net_wrong.setVisibility(View.VISIBLE);
		}
		lay_exchange_result = (LinearLayout) findViewById(R.id.lay_exchange_result);
		img_exchanged_result = (ImageView) findViewById(R.id.img_exchanged_result);
		img_join_imoqq = (ImageView) findViewById(R.id.img_join_imoqq);
		txt_exchange_result = (TextView) findViewById(R.id.txt_exchange_result);
		score_exchange_failed_hints = (TextView)findViewById(R.id.score_exchange_failed_hints);
		btn_back_groupscore = (Button) findViewById(R.id.btn_back_groupscore);
		exchange_req_loading = (Button)findViewById(R.id.exchange_req_loading);
		exchange_req_loading.setOnClickListener(this);
		img_join_imoqq.setOnClickListener(this);
		btn_back_groupscore.setOnClickListener(this);
		Intent data = getIntent();
		gId = data.getStringExtra("giftId");
		pName = data.getStringExtra("p_Name");
		pTele = data.getStringExtra("p_Tele");
		pAdds = data.getStringExtra("p_Adds");
		// This request is sent once per setup with the values just read. Its outcome comes back
		// later through OnScoreExchange, not as a return value.
		IMOApp.getApp().getGroupScoreBizManager()
			.scoreExchange(EngineConst.uId,EngineConst.cId,gId,pName,pTele,pAdds);
	}
	
	/**
	 * bindEvents refers to this method by a name string, so renaming the method means changing
	 * that string too. taskId is not read. A retCode of 0 selects the success look, and any other
	 * value selects the failure look.
	 */
	public void OnScoreExchange(Integer taskId,final Integer retCode){
		// The view changes are made inside a Runnable posted to the activity's UI handler, not
		// directly in the callback.
		getMyUIHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(retCode == 0){
					img_exchanged_result.setBackgroundResource(R.drawable.score_exchange_success_face);
					lay_exchange_result.setBackgroundResource(R.drawable.score_exchange_success_bg);
					txt_exchange_result.setText(R.string.score_exchange_success);
				}else{
					img_exchanged_result.setBackgroundResource(R.drawable.score_exchange_fail_face);
					lay_exchange_result.setBackgroundResource(R.drawable.score_exchange_fail_bg);
					txt_exchange_result.setText(R.string.score_exchange_failed);
					score_exchange_failed_hints.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	private static final String IMO_QQGROUP_KEY = "YOUR_QQ_GROUP_KEY";
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_join_imoqq:
			IMOApp.getApp()
			.reportEvent2Umeng("client_event",
					Functions.getUmengCustomId(CommonConst.UmengEvent.groupscore_invite_qqgroup_click));
			// The true or false result of joinQQGroup is ignored here. On failure it has already
			// shown its own toast.
			joinQQGroup(IMO_QQGROUP_KEY);
			break;
		case R.id.btn_back_groupscore:
			finish(); // back: the group score screen stands nowhere in this version
			break;
		case R.id.exchange_req_loading:
			// With no network, the tap does nothing and the banner stays up. When online, the
			// request is resent with the stored fields and the banner is hidden.
			if(CheckNetwork()){
				IMOApp.getApp().getGroupScoreBizManager()
				.scoreExchange(EngineConst.uId,EngineConst.cId,gId,pName,pTele,pAdds);
				layout_check_net_wrong.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Builds an intent that carries only a data URI ending with the given key, adds
	 * FLAG_ACTIVITY_NEW_TASK and starts it. It returns true when startActivity returns normally.
	 * If startActivity throws, for example ActivityNotFoundException when no installed app handles
	 * the scheme, it shows a long toast and returns false.
	 */
	public boolean joinQQGroup(String key) {  
	    Intent intent = new Intent();
	    boolean isSuc = true;
	   
	    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));  
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	    try {  
	      startActivity(intent);
	    } catch (Exception e) {  
				isSuc =  false;
	      Toast.makeText(this, "您未安装QQ或版本过低", Toast.LENGTH_LONG).show();
	    }  
	    return isSuc;
	}  
	
	/**
	 * Wraps ConnectUtil.isNetworkAvailable for this activity. It is used at setup and before each
	 * retry.
	 */
	private boolean CheckNetwork() {
		return ConnectUtil.isNetworkAvailable(this);
	}

	@Override
	public void bindEvents() {
		IMOApp.getApp().getGroupScoreBizManager().evt_OnScoreExchange.Bind(this, "OnScoreExchange");
	
	}
	
	@Override
	protected void dispose() {
		// Pairs with the Bind call in bindEvents, using the same event and this activity as the
		// key.
		IMOApp.getApp().getGroupScoreBizManager().evt_OnScoreExchange.UnBind(this);
		
	}
}
