/*
 * Lists the user's verification requests and group notices. Each onResume asks the group-invite
 * logic for all action messages. Results and errors arrive as integer codes through errorNotifier
 * and are posted to the UI handler, which shows the list, an empty tip or an error toast.
 * User-info and head-picture callbacks only post a refresh, so the visible rows rebind with new
 * data. The trash button opens a confirm dialog at the bottom that clears the whole list; dispose
 * releases the adapter and drops every view reference.
 */
package com.elretor.module.newrequest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.GroupInviteLogic;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.db.entity.ActionMsg;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VerfiyRequestActivity extends AbsBaseActivity implements
		View.OnClickListener {

	/**
	 * Handler code for a plain rebind; it has to differ from every code the group-invite logic
	 * reports, or such a code would be treated as a refresh.
	 */
	private final int refreshWhat = 99;

	private ListView listView;
	private LinearLayout tipLayout;
	private Dialog confirmDialog;
	private TextView titleView;
	private TextView sureView;
	private TextView cancelView;
	private View waitingView;
	
	private GroupInviteLogic requestManager;
	private RequestAdapter adapter;
	
	/**
	 * Holds the cids already passed to the head-picture loader, so each cid is requested at most
	 * once while the screen lives.
	 */
	private Set requestedIds = new HashSet();

	public static void start(Context context) {
		final Intent newRequest = new Intent(context, VerfiyRequestActivity.class);
		context.startActivity(newRequest);
	}

    @Override
    protected void MyHandleMsg(Message msg) {
        // Any handler message ends a pending clear or accept, so the waiting view is hidden before
        // the code is examined.
        if (waitingView.isShown()) {
            waitingView.setVisibility(View.GONE);
        }
        switch (msg.what) {
        case 7:// 列表为空:显示提示,隐藏清空按钮

            listView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            mTitleBar.setRightVisibilitity(View.INVISIBLE);
            break;

        case 10:
            showRequests(requestManager.getActionMsgs());
            break;
        case 3:
        	ToastUtil.showCustomToastView(mContext, "出错了", "当前网络不佳", 0, false);
			break;
        case 6:
        	// Code 6 checks for a null list before showing it, while code 10 passes the list
        	// straight through.
        	if (requestManager.getActionMsgs() != null) {
        		showRequests(requestManager.getActionMsgs());
        	}
        	break;
        case refreshWhat:
            adapter.notifyDataSetChanged();
            break;

        }
    }

	@Override
	protected void installViews() {
		setContentView(R.layout.new_request);
		mTitleBar.initTitle("", resources.getString(R.string.very_msg), "");
		mTitleBar.setTitleBarRightBtnDrawable(R.drawable.icon_trash_normal);
		mTitleBar.setBtnSize(getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize),
				getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize));
		super.InitUIHandler();
		listView = (ListView) this.findViewById(R.id.listview);
		tipLayout = (LinearLayout) this.findViewById(R.id.ll_tip);
		waitingView = findViewById(R.id.waitting_refresh);
		initConfirmDialog();
		// The adapter gets the waiting view so its accept listener can show it while the request
		// is sent.
		adapter = new RequestAdapter(mContext, waitingView);
		listView.setAdapter(adapter);
		// Registering the adapter as recycler listener lets it free avatar caches for rows moved
		// to the scrap heap.
		listView.setRecyclerListener(adapter);
		requestManager = IMOApp.getInstance().getGroupInviteLogic();
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(this);
		mTitleBar.setRightBtnListener(this);
		sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is fetched again after a detail screen
        // accepts or refuses a request.
        requestManager.requestAllActionMsgs();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			showConfirmDialog();
			break;
		case R.id.tv_sure:
			// The dialog closes at once; the waiting view shown by clearRequestList stays until
			// the next handler message.
			clearRequestList();
			confirmDialog.cancel();
			break;
		case R.id.tv_cancel:
			confirmDialog.cancel();
			break;
		}
	}

	private void clearRequestList() {
	    waitingView.setVisibility(View.VISIBLE);
	    requestManager.clearActionMsgs();
	}

	private void showConfirmDialog() {
		confirmDialog.show();
	}

	private void initConfirmDialog() {
	    confirmDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
		final LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.new_request_dialog, null);
		// A width far beyond any screen makes the layout take the full width the dialog window
		// allows.
		layout.setMinimumWidth(10000);

		titleView = (TextView) layout.findViewById(R.id.tv_title);
		sureView = (TextView) layout.findViewById(R.id.tv_sure);
		cancelView = (TextView) layout.findViewById(R.id.tv_cancel);

		titleView.setText("确定清空请求列表?");
		sureView.setText("确定");
		cancelView.setText("取消");

		WindowManager.LayoutParams params = confirmDialog
				.getWindow().getAttributes();
		params.x = 0;// x坐标
		params.y = -1000;// y坐标
		// Bottom gravity places the dialog at the bottom of the screen, with x and y as offsets
		// from that position.
		params.gravity = Gravity.BOTTOM;
		confirmDialog.onWindowAttributesChanged(params);
		// Tapping outside the dialog cancels it without clearing the list.
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.setContentView(layout);
	}

	private void showRequests(List requests) {
		// An empty list shows the tip and hides the trash button, as code 7 does; messages are
		// marked read only when there is something to show.
		if (requests.size() == 0) {
			listView.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
			mTitleBar.setRightVisibilitity(View.INVISIBLE);
		} else {
		    requestManager.markActionMsgsRead();
	         mTitleBar.setRightVisibilitity(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The adapter keeps this same list object.
			adapter.setItems(requests);
			// Only type 2 rows trigger a head-picture load here.
			for (Iterator it = requests.iterator();it.hasNext();) {
			    ActionMsg request = (ActionMsg)it.next();
			    if (request.getType() == 2) {
    				requestHeadPic(request.getCid(), request.getUid());
			    }
			}
		}
	}

    @Override
    protected void bindEvents() {
        // Each string names a callback method of this class, so renaming a method requires
        // changing its string.
        IMOApp.getInstance().getGroupInviteLogic().errorNotifier.bind(this, "ongetAllActiomMsg");
        CallbackRegistry.getInstance().imageViewBitmapSignature.bind(this,
                "OnHeadPicLoad");
        IMOApp.getInstance().getUserManager().userInfoEvent.bind(this, "onGetUsersInfo");
    }
    
    @Override
    protected void unBindEvents() {
        IMOApp.getInstance().getGroupInviteLogic().errorNotifier.unbind(this);
        CallbackRegistry.getInstance().imageViewBitmapSignature.unbind(this);
        IMOApp.getInstance().getUserManager().userInfoEvent.unbind(this);
    }
    
    public void ongetAllActiomMsg (Integer what) {
        // The code from the group-invite logic becomes msg.what unchanged; for example, 10 shows
        // the list and 3 shows the network error toast.
        getMyUIHandler().obtainMessage(what.intValue()).sendToTarget();
    }
    public void onGetUsersInfo(UserBaseInfo[] infos,
                                  Integer status,
                                  Integer flag) {
        getMyUIHandler().obtainMessage(refreshWhat).sendToTarget();
    }
    
	public void requestHeadPic (int cid, int uid) {
		// Keyed by cid, so a second row with the same cid but another uid does not trigger a new
		// load.
		if (!requestedIds.contains(cid))
			HeadPicLoader.getInstance().requestHeadPic(cid, uid);
		requestedIds.add(cid);
	}
	
	public void OnHeadPicLoad (Integer uid, Integer status, ImageView iv,
                                  Bitmap bitmap, Integer type) {
        getMyUIHandler().obtainMessage(refreshWhat).sendToTarget();
    }
	
    private void cancelPendingRequests() {
        try {
            // Any exception from the invocation is printed and swallowed, so dispose can go on
            // releasing the views.
            CallbackRegistry.getInstance().longIntSignature.invoke(
                    Long.valueOf(9223372032559808512L),
                    Integer.valueOf(-2000));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dispose() {
        super.dispose();
        cancelPendingRequests();
        if (confirmDialog != null) {
            confirmDialog = null;
        }
        if (listView != null) {
            List recycleViews = new ArrayList();
            // reclaimViews moves the list's child and scrap views into recycleViews; clearing
            // their tags drops the ViewHolder each one keeps.
            listView.reclaimViews(recycleViews);
            for (Iterator it = recycleViews.iterator(); it.hasNext();) {
                View view = (View) it.next();
                view.setTag(null);
            }
            recycleViews.clear();
            listView = null;
        }
        if (tipLayout != null) {
            tipLayout = null;
        }
        if (titleView != null) {
            titleView = null;
        }
        if (sureView != null) {
            sureView = null;
        }
        if (cancelView != null) {
            cancelView = null;
        }
        // release drops the adapter's context and list, so it must come after any last use of the
        // adapter.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        
        if (requestManager != null) {
        	requestManager = null;
        }
        
        if (waitingView != null) 
        	waitingView = null;
        
        if (requestedIds != null) {
        	requestedIds.clear();
        	requestedIds = null;
        }
        
    }

}
