/*
 * Lets the user type an organization name, lists matching organizations with join buttons, and
 * sends a create request through the corp business manager. createCorp shows a waiting dialog,
 * marks the screen as creating and tags the request with a fresh id. onCreateCorp then either
 * schedules a relogin with the new organization as pending or hands the error code to
 * CorpCreateErrorRunnable. The dialog helpers post to the UI thread so that callbacks can call
 * them directly.
 */
package com.elretor.module.join;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.settings.MuteSettings;
import com.elretor.corp.HRManager;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.search.SearchHighlighter;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.LoginUtil;
import com.elretor.util.ToastUtil;
import com.elretor.view.WaitingDialog2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Screen for naming and creating a new organization, with search results listed through
 * CorpListAdapter. The create result arrives through createCorpResult, which is bound in
 * bindEvents.
 */
public class CreateCorpActivity extends AbsBaseActivity {
    final public int kind = 1;
    /**
     * Set when a create request starts and cleared only on failure; onDispatchEvn copies it into
     * mode-0 MuteSettings. Being volatile, a write from one thread is seen by the others.
     */
    private volatile boolean creating;
    /**
     * Id of the latest create request, taken from IdGenerator.nextCounter.
     */
    private int requestId;
    EditText corpNameEdit;
    LinearLayout loadingView;
    LinearLayout netErrorView;
    ListView queryList;
    CorpListAdapter adapter;
    Button deleteButton;
    HRManager corpManager=new HRManager();
    WeakReference<CreateCorpActivity> activityRef;
    int count;
    /**
     * Backing list for CorpListAdapter. It is never null, because it starts empty and setCorpList
     * replaces a null argument with an empty list.
     */
    private ArrayList corpList=new ArrayList(1);
    WaitingDialog2 waitingDialog;
    TextView queryTip;
    /**
     * A null search result becomes an empty list, so the adapter's getCount returns zero instead
     * of failing.
     */
    void setCorpList(ArrayList corpList) {

        this.corpList.clear();
        this.corpList = corpList;
        if (this.corpList==null){
            this.corpList=new ArrayList(1);
        }
    }
    private ArrayList getCorpList() {
        return corpList;
    }

    /**
     * Starts an organization search for keyword with a CorpQueryResultCallback and returns
     * whatever searchCorp gives back.
     */
    int queryCorp(String keyword) {

        return corpManager.searchCorp(NetworkConstants.CORP_SEARCH, keyword, new CorpQueryResultCallback(this));
    }


    @Override
    protected void installViews() {
        setContentView(R.layout.create_corp);
        corpNameEdit = (EditText) findViewById(R.id.edit_orga);
        queryTip = (TextView) findViewById(R.id.org_query_tip);
        netErrorView = (LinearLayout)findViewById(R.id.ll_net_error);
        loadingView =(LinearLayout)findViewById(R.id.lv_loading);
        activityRef =new WeakReference(this);
        queryList = (ListView) findViewById(R.id.query_list);
        // The result list starts hidden; resetSearchView hides it again when the name is cleared.
        queryList.setVisibility(View.GONE);
        adapter = new CorpListAdapter(this);

        queryList.setAdapter(adapter);

        mTitleBar.setTitle(getResources().getString(R.string.create_orga));
        mTitleBar.setRightContent(getResources().getString(R.string.create_corp));
        mTitleBar.setBtnRightTextColorSelector(R.color.task_create_text_selector);
        mTitleBar.setRightRes(R.color.title_bar_bg);
        mTitleBar.setLeftBtnVisible(true);
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        // onCreateCorp sends what 1 with arg1 1 after a successful create, which shows the
        // operate_suc toast here; other messages are ignored.
        switch(msg.what){
            case 1:
                if (msg.arg1==1){
                    ToastUtil.showCustomToastView(this, getResources().getString(R.string.operate_suc), "", 0,true);
                }
                break;
        }
    }

    private boolean hasSession(){
        return LocalCacheHelper.getInstance().getLoginCache().hasSession();
    }

    void createCorp(String corpName) {

        // The click event is reported first, so it is counted even when the request fails.
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_contact_tab_in_plus_sign_build_an_organization_build_click));
        showWaitingDialog();
        // creating becomes true before the request is sent, so a mute-settings dispatch arriving
        // during the request already sees it.
        creating=true;
        requestId = IdGenerator.nextCounter();
        AppLog.logError("CreateCorpActivity","Begin to create a corp,name="+corpName+" reqid="+requestId);
        // hasSession tells the manager whether a login session exists; the outcome comes back
        // through onCreateCorp.
        IMOApp.getInstance().getCorpBizManager().createCorp(corpName, requestId,hasSession());
    }


    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    public void showWaitingDialog() {

        this.runOnUiThread(new CreateCorpShowWaitingRunnable(this));
    }


    public void showError(int resourceId) {

        this.runOnUiThread(new CreateCorpShowMessageRunnable(this, resourceId));
    }


    /**
     * Also posted to the UI thread, because onCreateCorp calls it directly from its callback.
     */
    public void HideWaitingDialog() {

        this.runOnUiThread(new CreateCorpDismissWaitingRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The create button is enabled only when the name has non-whitespace text; for example "
        // " trims to length 0 and leaves the button disabled.
        if(corpNameEdit.getText().toString().trim().length() > 0){
            mTitleBar.setRightBtnEnabled(true);
        }else{
            mTitleBar.setRightBtnEnabled(false);
        }
    }


    @Override
    protected void registerEvents() {

      mTitleBar.setLeftBtnListener(new CreateCorpFinishClickListener(this));
      mTitleBar.setRightBtnListener(new CreateCorpConfirmClickListener(this));
        // The delete button is looked up here rather than in installViews, before its listener is
        // attached.
        deleteButton = (Button)findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new CreateCorpClearClickListener(this));
        corpNameEdit.addTextChangedListener(new CorpNameTextWatcher(this));
    }


    /**
     * When the trimmed name is empty, this restores the empty state. The delete button is hidden
     * and the create button disabled. The tip, the result list and the network-error view are also
     * hidden.
     */
    final void resetSearchView(){
        if (corpNameEdit.getText().toString().trim().length() > 0) {


        } else {
            // The trimmed length is 0 in this branch, so the caret moves to position 0.
            corpNameEdit.setSelection(corpNameEdit.getText().toString().trim().length());
            deleteButton.setVisibility(View.GONE);
            mTitleBar.setRightBtnEnabled(false);
            if (queryTip.getVisibility() == View.VISIBLE) {
                queryTip.setVisibility(View.GONE);
            }
            if (queryList.getVisibility() == View.VISIBLE) {
                queryList.setVisibility(View.GONE);
            }
            if(netErrorView.getVisibility()==View.VISIBLE){
                netErrorView.setVisibility(View.GONE);

            }

        }
    }






    /**
     * An rc of 0 means success, and any other value is passed on as the error code. On success, id
     * becomes the pending organization for the relogin.
     */
    public void onCreateCorp(Integer rc, Integer id, Integer realRc, String resp, Integer requestId) {
        // The waiting dialog is hidden first for both outcomes.
        this.HideWaitingDialog();

        AppLog.logError("CreateCorpActivity","onCreateCorp,retCode="+rc+",errMsg="+resp);
        if (rc.intValue() == 0) {

            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 1;
            getMyUIHandler().sendMessage(msg);
            // Before the relogin, the init ids are saved and the cached login info is reset. The
            // corp manager is also told the login follows a create, with id as the pending
            // organization.
            LoginUtil.saveInitIds();
            LocalCacheHelper.getInstance().getLoginCache().resetLoginInfo();
            IMOApp.getInstance().getCorpManager().setLoginAction("create");
            IMOApp.getInstance().getCorpManager().setPendingCid(id);


            // The relogin runs 1500 ms later; the success message was queued before it on the same
            // handler.
            getMyUIHandler().postDelayed(new CreateCorpReloginRunnable(this), 1500);
        } else {
            // Only a failure clears creating, so after a successful create it stays true.
            creating=false;


            int closedCommandYo = rc.intValue();
            this.runOnUiThread(new CorpCreateErrorRunnable(this, closedCommandYo));
        }
    }

    /**
     * Reached through the dispatchEvent binding. Only mode-0 settings are changed, and they are
     * enabled exactly when creating is true.
     */
    public void onDispatchEvn(MuteSettings muteSettings) {

        if (muteSettings.getMode() == 0) {

            muteSettings.setEnabled(creating);
        }
    }

    /**
     * Reads the activity's list on every call, so setCorpList followed by notifyDataSetChanged is
     * enough to show new results.
     */
    class CorpListAdapter extends BaseAdapter {
        final CreateCorpActivity activity = CreateCorpActivity.this;
        Context context;
        /**
         * Search text that is highlighted inside each organization name.
         */
        private String keyword;
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
        private class ViewHolder {
            TextView sizeText;
            TextView nameText;
            TextView idText;
            Button joinButton;

        }

        public CorpListAdapter(Context context) {
            this.context = context;

        }

        public int getViewTypeCount() {

            return 1;
        }

        public int getCount() {
            return getCorpList().size();
        }

        public Object getItem(int position) {

            return getCorpList().get(position);
        }

        public long getItemId(int position) {

            // Row ids are simply the positions.
            return position;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated and its views are cached in a ViewHolder
            // tag, while a reused row takes the holder back from its tag.
            if (view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.apply_query_list_item, null);
                holder.nameText = ((TextView) view.findViewById(R.id.tv_corp_name));
                holder.sizeText = ((TextView) view.findViewById(R.id.tv_corp_size));
                holder.idText = ((TextView) view.findViewById(R.id.tv_corpid));
                holder.joinButton = ((Button)view.findViewById(R.id.btn_join));
                view.setTag(holder);
            } else{
                holder = (ViewHolder) view.getTag();
            }
            final HRManager.CorpInfo corp = ((HRManager.CorpInfo) getItem(position));
            // Flag 1 shows the org_apply_checking label on a transparent, gray button with no
            // click listener.
            if (1 == corp.getFlag()) {
                holder.joinButton.setText(R.string.org_apply_checking);
                holder.joinButton.getBackground().setAlpha(0);
                holder.joinButton.setTextColor(getResources().getColor(R.color.gray_normal_color));
                // The listener is cleared because a recycled row may still carry one bound to an
                // earlier corp.
                holder.joinButton.setOnClickListener(null);
            } else {
                // Alpha goes back to 255 because a recycled row may have been made transparent by
                // the flag-1 branch.
                holder.joinButton.getBackground().setAlpha(255);
                holder.joinButton.setText(R.string.join);
                holder.joinButton.setTextColor(getResources().getColor(R.color.white));
                holder.joinButton.setOnClickListener(new ApplyCorpClickListener(this, corp));
            }
            try {
                // Matches of keyword are wrapped in the highlight font tag. If this or a later
                // step throws, the catch shows the plain name instead.
                holder.nameText.setText(SearchHighlighter.highlightWithSuffix(corp.getCorpName(),keyword, "", "<FONT COLOR='#FDB030'>" ));
                // The member count, such as "(12人)", is shown only when it is non-zero.
                if (corp.getNumber() != 0) {
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.sizeText.setText("(" + corp.getNumber() + "人)");
                } else {
                    holder.sizeText.setVisibility(View.GONE);
                }
                holder.idText.setText(corp.getAccount());
            } catch (Exception e) {
                holder.nameText.setText(corp.getCorpName());
            }
            return view;
        }
    }
    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Each binding names its target method by string, so renaming onCreateCorp,
        // OnLilteLoginResult or onDispatchEvn means changing the matching string too.
        IMOApp.getInstance().getCorpBizManager().createCorpResult.bind(this, "onCreateCorp");
        CallbackRegistry.getInstance().intSignature.bind(this,"OnLilteLoginResult");
        CallbackRegistry.getInstance().dispatchEvent.bind(this,"onDispatchEvn");
    }
    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        // Releases every binding made in bindEvents.
        IMOApp.getInstance().getCorpBizManager().createCorpResult.unbind(this);
        CallbackRegistry.getInstance().intSignature.unbind(this);
        CallbackRegistry.getInstance().dispatchEvent.unbind(this);
    }
    public void OnLilteLoginResult(Integer result) {
        // Only -1 is acted on: the wait dialog is hidden and ReloginFailToastRunnable is posted to
        // the UI handler.
        if (result.intValue() == -1) {
            this.HideWaitDialog();
            this.getMyUIHandler().post(new ReloginFailToastRunnable(this));
        }
    }
    @Override
    protected void dispose() {
        super.dispose();
        corpNameEdit=null;
        deleteButton=null;

    }




}
