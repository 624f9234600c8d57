/*
 * Shows the entry screen for a user who belongs to no corp yet, listing received corp invitations
 * and the user's own join applications, with buttons to create a corp, apply to one or go back to
 * login. One refresh is a chain: getBeInvitedList sends a request, onGetBeInvitedList stores the
 * result and calls getApplyedList, and onGetMyApplyedList posts MSG_SHOW_ALL_LIST so MyHandleMsg
 * rebuilds the adapter from both lists. While the screen is visible, a Timer repeats that chain
 * every ten seconds and asks for a login token. When the token reply shows a nonzero cId, the
 * screen opens MainActivityGroup and closes. The isRefreshing flag is shared by the timer thread
 * and the callbacks to skip a new request while one is still running.
 */
package com.elretor.module.join;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.CIdGenerator;
import com.elretor.common.token.OnGetTokenListener;
import com.elretor.global.AppService;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.login.LoginActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.util.ConnectUtil;
import com.elretor.util.IMOToke;
import com.elretor.util.LogFactory;
import com.elretor.util.ToastUtil;
import com.elretor.view.WaitingDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 机构首页
 */
public class CreateOrJoinCorpActivity extends AbsBaseActivity {

	private static final String TAG = "CreateOrJoinCorpActivity";
	public JoinListAdapter joinListAdapter;
	private WaitingDialog dialog;
	private int reqBizId1; // 获取收到的邀请列表
	private int reqBizId2; // 获取我的申请列表
	private ListView joinListView;

	private View footView;

	private final int MSG_SHOW_BE_INVITED_LIST = 1;
	private final int MSG_SHOW_MY_APPLYED_LIST = 2;
	private final int MSG_SHOW_ALL_LIST = 3;
	/** 邀请信息节点列表 */
	private ArrayList<InvitorInfo> beInvitedData = null;
	/**
	 * 我的申请
	 */
	private ArrayList<InvitorInfo> myApplyedData = null;

	private final static int REQUEST_CODE_APPLY_JOIN = 1;
	/**
	 * Set true when the invitation request goes out; cleared when the network is down, when a
	 * request fails, or when both lists are shown.
	 */
	private boolean isRefreshing = false;
	private LinearLayout ll_remind;

	private TimerTask refresh_task;
	private Timer refresh_timer;
	/**
	 * In milliseconds: 10 * 1000 = 10000, used as both the first delay and the period, so the
	 * first timer run comes ten seconds after startTimer.
	 */
	private int TIME = 10 * 1000;  //定时器刷新时间

	/**
	 * 是否连接网络
	 *
	 * @return true（连接），false（断开）
	 */
	private boolean CheckNetwork() {
		return ConnectUtil.isNetworkAvailable(this);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.create_or_join_corp);
		//得到bottom view
		footView = LayoutInflater.from(this).inflate(R.layout.create_corp_bottom_layout, null);
		AppService.getService().start();
		joinListView = (ListView) findViewById(R.id.join_list);
		// The footer is added before setAdapter, which older ListView versions require.
		joinListView.addFooterView(footView);
		ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
		joinListAdapter = new JoinListAdapter(this);
		joinListView.setAdapter(joinListAdapter);
	}

	/**
	 * 开启定时器，定时请求收到的邀请列表
	 */
	private void startTimer() {
		if (refresh_timer == null) {
			refresh_timer = new Timer();
		}

		if (refresh_task == null) {
			refresh_task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread; HideWaitingDialog posts its work to
					// the UI thread.
					LogFactory.e(TAG, "timer begin...isRefreshing=" + isRefreshing);
					if (CheckNetwork()) {
						if (!isRefreshing) {
							getBeInvitedList();
							 //尝试重新登录。
                            refreshGetToken();
						}
					} else {
						// Offline ticks clear the flag so the first tick back online sends a fresh
						// request.
						isRefreshing = false;
						HideWaitingDialog();
					}
				}
			};
		}

		// A cancelled Timer or TimerTask cannot be scheduled again, which is why stopTimer nulls
		// both and this method builds new ones.
		if (refresh_timer != null && refresh_task != null)
			refresh_timer.schedule(refresh_task, TIME, TIME);
	}

	/**
	 * 停止定时器
	 */
	private void stopTimer() {
		if (refresh_timer != null) {
			refresh_timer.cancel();
			refresh_timer = null;
		}

		if (refresh_task != null) {
			refresh_task.cancel();
			refresh_task = null;
		}
	}

	/**
	 * 获取收到的邀请列表
	 */
	@SuppressWarnings({"unchecked" })
	public void getBeInvitedList() {
		LogFactory.e(TAG, "getBeInvitedList...");
		isRefreshing = true;
		// Each refresh gets a fresh request id from CIdGenerator.
		reqBizId1 = CIdGenerator.GetNextId();
		IMOApp.getApp().getCoprBizManager().getBeInvitedList(reqBizId1);
	}

	/**
	 * 获取我的申请列表
	 */
	@SuppressWarnings("unchecked")
	public void getApplyedList() {
		reqBizId2 = CIdGenerator.GetNextId();
		IMOApp.getApp().getCoprBizManager().getMyApplyedList(reqBizId2);
	}

	//重新请求登录token，已加入机构时进入主界面。
    private void refreshGetToken() {
        IMOToke.getLoginToken(new OnGetTokenListener() {
            @Override
            public void onSuccess(String token) {
                LogFactory.e(TAG, "getLoginToken,CID = " + EngineConst.cId);
                // A nonzero cId means the account now has a corp, so connection data is set up for
                // uId, the main screen opens on tab 0, and this screen finishes.
                if (EngineConst.cId != 0) {
                    IMOApp.getApp().getConnectLogic().initData(EngineConst.uId);
                    Intent intent = new Intent(CreateOrJoinCorpActivity.this, MainActivityGroup.class);
                    intent.putExtra("index", 0);
                    MainActivityGroup.currentTabIndex = 0;
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFail(int ret) {
                LogFactory.e(TAG, "getLoginToken,onFail..");
            }
        });
    }

	@Override
	protected void onResume() {
		super.onResume();
		LogFactory.e(TAG, "onResume...");
		//立即刷新，并尝试重新登录。
		getBeInvitedList();
        ShowWaitingDialog();
		refreshGetToken();
		stopTimer();
		startTimer();
	}

	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
		case MSG_SHOW_BE_INVITED_LIST:
			int flag = msg.arg1;
			if (flag == 1 && beInvitedData != null && beInvitedData.size() > 0) {
				if (myApplyedData == null) {
					joinListAdapter.ClearAndAddNodes(beInvitedData);
				}else {
					joinListAdapter.AddNodes(myApplyedData);
				}
			}
			break;
		case MSG_SHOW_MY_APPLYED_LIST:
			int flag1 = msg.arg1;
			if (flag1 == 1 && myApplyedData != null && myApplyedData.size() > 0) {
				if (beInvitedData == null) {
					joinListAdapter.ClearAndAddNodes(myApplyedData);
				}else {
					joinListAdapter.AddNodes(beInvitedData);
				}
			}
			break;
		// Rebuilds the list from scratch, invitations first and then applications, skipping lists
		// that are null or empty; for example, 2 invitations and 1 application give 3 rows in that
		// order.
		case MSG_SHOW_ALL_LIST:
			int flag2 = msg.arg1;
			if (flag2 == 1) {
				ll_remind.setVisibility(View.GONE);
				isRefreshing = false;
				joinListAdapter.clearNodes();
				if (beInvitedData != null && beInvitedData.size() > 0) {
					joinListAdapter.AddNodes(beInvitedData);
				}
				if (myApplyedData != null && myApplyedData.size() > 0) {
					joinListAdapter.AddNodes(myApplyedData);
				}
			}
			break;
		}// switch
	}

	/**
	 * 显示等待对话框
	 */
	public void ShowWaitingDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				// The previous dialog is dismissed before a new one is made, so repeated calls
				// from onResume or a retry tap leave only one dialog on screen.
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = new WaitingDialog(CreateOrJoinCorpActivity.this,
						getResources().getString(R.string.loading));
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	/**
	 * 关闭等待对话框
	 */
	public void HideWaitingDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
	@Override
	protected void registerEvents() {
		Button btn_finish = (Button)findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.launch(CreateOrJoinCorpActivity.this, null);  //回到登录界面。
				finish();
			}
		});
		// Both buttons live in the list footer, so they are looked up in footView rather than in
		// the activity layout.
		LinearLayout createView = (LinearLayout) footView.findViewById(R.id.create_orga);
		LinearLayout applyView = (LinearLayout) footView.findViewById(R.id.apply_orga);
		createView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateOrJoinCorpActivity.this,CreateCorpActivity.class);
				startActivity(intent);
			}
		});

		applyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateOrJoinCorpActivity.this,ApplyJoinCorpActivity.class);
				// Started for a result so that a successful application can update the list in
				// onActivityResult.
				startActivityForResult(intent, REQUEST_CODE_APPLY_JOIN);
			}
		});

		ll_remind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                ShowWaitingDialog();
				getBeInvitedList();
				ll_remind.setVisibility(View.GONE);
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the apply request is handled; the corpName extra is passed to the
		// adapter on the UI thread.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_APPLY_JOIN) {
				final String newCorpName = data.getStringExtra("corpName");
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						joinListAdapter.changeAdapterDataWhenSelfJoin(newCorpName);
					}
				});
				
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Stopping the timer and clearing the manager's cached lists here pairs with onResume,
		// which restarts both.
		stopTimer();
		IMOApp.getApp().getCoprBizManager().clearInvitedAndApplyInfo();
	}

	/**
	 * 获取收到机构邀请回调
	 */
	public void onGetBeInvitedList(Integer retCode, String errMsg, Integer reqId) {
		// On success the invitation list is kept and the application request follows, while the
		// dialog stays up until that second callback; on failure the chain stops here.
		if (retCode == 0) {
			beInvitedData = IMOApp.getApp().getCoprBizManager().getBeInVitedList();
			getApplyedList();
		} else {
			HideWaitingDialog();
			showWrongNetTips(retCode);
		}
	}
	/**
	 * 获取我的申请列表回调
	 */
	public void onGetMyApplyedList(Integer retCode, String errMsg, Integer reqId) {
		// The dialog is hidden on both outcomes; on success, arg1 = 1 tells MyHandleMsg to show
		// both lists.
		HideWaitingDialog();
		if (retCode == 0) {
			myApplyedData = IMOApp.getApp().getCoprBizManager().getMyApplyedList();
			Message msg = new Message();
			msg.what = MSG_SHOW_ALL_LIST;
			msg.arg1 = 1;
			getMyUIHandler().sendMessage(msg);

		} else {
			showWrongNetTips(retCode);
		}
	}

	/**
	 * 数据请求异常
	 * */
	public void showWrongNetTips(int ret) {
		// Clearing the flag lets the next timer tick retry; an empty error text shows the remind
		// view, which retries when tapped, and any other text is shown in a toast.
		isRefreshing = false;
		final String msg = IMOApp.getApp().getCoprBizManager().getErrorMessage(ret);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//设置空页面显示
				if ((TextUtils.isEmpty(msg))) {
					ll_remind.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.designToast(mContext,mContext.getResources().getString(R.string.err), msg, 0, false);
				}
			}
		});

	}

	/**
	 * 同意机构加入回调
	 */
	public void onAgreeJoinCorp(Integer retCode, String errMsg, Integer reqId) {
		// On success only, the adapter updates its rows on the UI thread.
		if(retCode == 0){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					joinListAdapter.changeAdapterDataWhenClickJoin();
				}
			});
		}

	}

	@Override
	protected void bindEvents() {
		super.bindEvents();

		// Callbacks are bound by method name, so these strings must match the public callback
		// methods above exactly.
		IMOApp.getApp().getCoprBizManager().evt_onGetBeInvitedList.Bind(this,
				"onGetBeInvitedList");
		IMOApp.getApp().getCoprBizManager().evt_onGetMyApplyedList.Bind(this,
				"onGetMyApplyedList");
		IMOApp.getApp().getCoprBizManager().evt_onAgreeJoinCorp.Bind(this,
				"onAgreeJoinCorp");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp.getApp().getCoprBizManager().evt_onGetBeInvitedList.UnBind(this);
		IMOApp.getApp().getCoprBizManager().evt_onGetMyApplyedList.UnBind(this);
		IMOApp.getApp().getCoprBizManager().evt_onAgreeJoinCorp.UnBind(this);
	}

	@Override
	protected void dispose() {
		super.dispose();
		dialog = null;
		joinListView = null;
		beInvitedData = null;
		myApplyedData = null;
		ll_remind = null;
		// Besides clearing references, dispose clears the manager's cached lists and stops the
		// timer.
		if(joinListAdapter != null){
			joinListAdapter.dispose();
		}
		IMOApp.getApp().getCoprBizManager().clearInvitedAndApplyInfo();
		stopTimer();
	}
}
