/*
 * The entry screen for sharing content from other apps into this app. It shows recent chats to
 * pick from, plus tabs for contacts, groups and sessions. On each resume it reconnects if the
 * engine is disconnected and a network is available. It then reads the launching intent's SEND or
 * SEND_MULTIPLE action and passes the text or URIs to the shared manager. Picking a recent chat or
 * cancelling goes through listener classes to the same manager. The activity finishes when the
 * manager fires the integerCallbacks event bound to OnShared.
 */
package com.elretor.module.shared;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.engine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.module.group.QGroupActivity;
import com.elretor.module.organize.OrganizeActivity;
import com.elretor.module.selectperson.SelectOrgContactActivity;
import com.elretor.module.session.SessionActivity;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.NetworkUtil;
import com.elretor.view.NavigationBar;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.Objects;

public class IMOSharedMainActivity extends AbsBaseActivity implements
        NavigationBar.OnTabClickListener {

    SearchBarView searchBar;
    private NavigationBar navigationBar;
    private String logTag = "sharedActivity";
    private ListView recentList;
    SharedRecentAdapter adapter;

    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        switch (msg.what) {
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_forward_contact);
        searchBar = (SearchBarView) findViewById(R.id.view_searchbar);
        navigationBar = (NavigationBar) findViewById(R.id.view_navigationbar);
        recentList = (ListView) findViewById(R.id.lv_recent);
        mTitleBar.init(getResources().getString(R.string.shared_to), getResources().getString(R.string.cancel), true);
        mTitleBar.setBtnRightText(getResources().getString(R.string.cancel));
        // Loads recent contacts before the adapter takes the manager's recent list.
        IMOApp.getInstance().getSelectContactManager().loadRecent(4);
        adapter = new SharedRecentAdapter(this, IMOApp.getInstance().getSelectContactManager().getRecentList());
        recentList.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        // Runs on every resume and always rereads the same launch intent. Returning to this screen
        // therefore hands its content to the shared manager again.
        super.onResume();
        checkConnection();
        TaskScheduler.resume();
        handleShareIntent();
    }

    private void checkConnection() {
        // Reconnects only when the engine reports DISCONNECTED and some network is up. The false
        // argument is passed through to reconnect unchanged.
        if (DataEngine.getInstance().getLogicStatus() == DataEngine.ConnectionStatus.DISCONNECTED) {
            if (NetworkUtil.isAnyNetworkConnected(this)) {
                IMOApp.getInstance().getConnectLogic().reconnect(false);
            }
        }
    }

    @Override
    protected void registerEvents() {
        navigationBar.setOnTabClickListener(this);
        // requireNonNull throws at once if the layout has no search bar, rather than failing later
        // inside the listener.
        searchBar.setOnSearchBarClickListener(new SharedSearchBarListener(
                this, Objects.requireNonNull(searchBar)));
        mTitleBar.setRightBtnListener(new SharedCancelClickListener(this));
        recentList.setOnItemClickListener(new SharedRecentItemClickListener(this));
    }



    public void onTab(int index, View childView) {
        openTab(index, childView);
    }

    private void openTab(int index, View childView) {
        // Every target gets intentType 2 in its bundle. Tab 0 opens contact selection only while
        // sharing and otherwise opens the plain organization screen. Any other index does nothing.
        switch (index) {
            case 0:
                if (isShared()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intentType", 2);
                    SelectOrgContactActivity.launch(IMOSharedMainActivity.this, bundle);
                } else {
                    OrganizeActivity.start(mContext);
                }
                break;
            case 1:
                Bundle bundle = new Bundle();
                bundle.putInt("intentType", 2);
                QGroupActivity.start(mContext, bundle);
                break;
            case 2:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("intentType", 2);
                SessionActivity.start(mContext, bundle2);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Both finish and startActivity first cancel the activity transition animation.
        cancleActivityAnimation();
        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        cancleActivityAnimation();
        super.startActivity(intent);
    }


    public void onGetRecentlyContactUser(Integer loadWhat) {
        // Forwards the load code as the message's what value to the UI handler.
        getMyUIHandler().obtainMessage(loadWhat).sendToTarget();
    }

    /**
     * Called by name through the integerCallbacks binding in bindEvents, so renaming it breaks
     * that binding. Any id closes the screen.
     */
    public void OnShared(Integer id) {
        finish();
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        IMOApp.getInstance().getSharedManager().integerCallbacks.bind(this, "OnShared");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        // Unbinds so a closed activity does not receive OnShared.
        IMOApp.getInstance().getSharedManager().integerCallbacks.unbind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        // While sharing, a first back press cancels the share through the manager rather than just
        // closing. Otherwise normal key handling applies.
        if (0 == event.getRepeatCount() && keyCode == KeyEvent.KEYCODE_BACK && isShared()) {
            IMOApp.getInstance().getSharedManager().cancelShare(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleShareIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        AppLog.debug(logTag, "action=" + action + " type=" + type);
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                // Empty or missing text returns before setIntentType, so nothing is marked as
                // shared.
                if(TextUtils.isEmpty(text)){
                    return;
                }
                setIntentType(2);
                IMOApp.getInstance().getSharedManager().shareText(text,this);
            } else {
                Uri mUri = (Uri) intent
                        .getParcelableExtra(Intent.EXTRA_STREAM);
                // A SEND without a stream URI is ignored.
                if (mUri != null) {
                    ArrayList imageUris = new ArrayList();
                    imageUris.add(mUri);
                    setIntentType(2);
                    if(type.startsWith("image/")){
                        IMOApp.getInstance().getSharedManager().shareUris(imageUris,this, true);
                    }else{
                        IMOApp.getInstance().getSharedManager().shareUris(imageUris,this, false);
                    }
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
                && type != null) {
            ArrayList imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            setIntentType(2);
            if(type.startsWith("image/")){
                IMOApp.getInstance().getSharedManager().shareUris(imageUris,this, true);
            }else{
                IMOApp.getInstance().getSharedManager().shareUris(imageUris,this, false);
            }
        }
    }

}
