/*
 * Shows people the user may know and adds the checked ones as contacts. fetchPossibleKnown sends
 * the phone number in a ContactRequestTask, and people lists arrive in onMayKnowNotice.
 * MyHandleMsg then merges them on the UI thread, up to nine unique uids, and marks new ones
 * checked in searchedMap. A ProgressTimer fills a bar over about ten seconds and ends early once
 * nine are listed or the last batch arrives. The add button sends the checked people, and the
 * contact result either leaves for the main screen or re-arms the button.
 */
package com.elretor.module.personal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.task2.CallbackRegistry;
import com.elretor.common.CommonConfig;
import com.elretor.common.contact.ContactMapResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.common.mayknow.MayKnowInfo;
import com.elretor.common.mayknow.MayKnowList;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.DeviceInfo;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 根据本地电话号码请求可能认识的人
 */
public class SearchPossibleKnownPersonActivity extends AbsBaseActivity {
    private final String logTag = "SearchPossibleKnownPersonActivity";
    /**
     * Message codes handled in MyHandleMsg. AddContactsClickListener posts the literal 3, so
     * MSG_RESET must keep that value.
     */
    final private int MSG_MAY_KNOW = 0;
    final private int MSG_CONTACT_NOTIFY = 1;
    final private int MSG_FINISH = 2;
    final private int MSG_RESET = 3;
    TextView headPlaceText;
    private LinearLayout cancelLayout;
    TextView addContactsText;
    private TextView processNumText;
    GridView personGrid;
    /**
     * Persons to add, keyed by uid, so each uid appears at most once. cacheResults puts each
     * newly listed person here, so new results start checked. A checkbox removes or re-adds its entry,
     * and collectPersons reads only this map.
     */
    Map<Integer, MayKnowInfo> searchedMap = new HashMap<Integer, MayKnowInfo>();
    /**
     * People shown in the grid, in arrival order. addPerson keeps it to at most maxResults entries
     * with distinct uids. dispose sets it to null, which ProgressTimer and NetworkReceiver check
     * for.
     */
    List<MayKnowInfo> searchedPersons;
    PersonAdapter adapter;
    /**
     * 显示从服务器获得推荐可能认识的同事的个数，这里定义一个最大值
     */
    private final int maxResults = 9;
    private ProgressBar progressBar;
    /**
     * Replaced by MSG_RESET, and cancelled on back, on skip, on finish and when the network is
     * lost with nobody listed.
     */
    ProgressTimer progressTimer;
    ProgressBar addingProgressBar;
    private ImageView checkedIcon;
    private RelativeLayout addContactsLayout;
    private ImageView resultImage;
    private GifImageView banzaiGif;
    private View dividerLine;
    /**
     * addingInProgress 初始为true，添加状态为false，重试后状态为true；
     */
    boolean addingInProgress = true;
    /**
     * 网络广播接收器
     */
    private NetworkReceiver networkReceiver;

    /**
     * Reports the pop-up event, then builds the screen and starts the first search.
     */
    @Override
    protected void installViews() {
        IMOApp.getApp().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_someone_may_know_pop_up));
        initViews();
    }

    @Override
    protected void registerEvents() {
        // Both listeners keep this activity and use its package-visible fields rather than copies.
        this.cancelLayout.setOnClickListener(new SkipClickListener(this));
        this.addContactsLayout.setOnClickListener(new AddContactsClickListener(this));
    }

    private void initViews() {
        // The list is created before the adapter is attached, because getCount reads it whenever
        // the grid asks.
        this.searchedPersons = new ArrayList<MayKnowInfo>();
        // Reset to true so the first tap on the add button sends a request.
        addingInProgress = true;
        setContentView(R.layout.search_poss_person_layout);
        this.cancelLayout = (LinearLayout) this
                .findViewById(R.id.ll_search_poss_cancle);
        this.addContactsText = (TextView) this.findViewById(R.id.tv_add_contacts);
        this.personGrid = (GridView) this.findViewById(R.id.gv_searched_persons);
        this.headPlaceText = (TextView) this.findViewById(R.id.tv_head_place);
        this.adapter = new PersonAdapter();
        this.personGrid.setAdapter(adapter);
        this.addingProgressBar = (ProgressBar) this
                .findViewById(R.id.probar_search_adding);
        this.checkedIcon = (ImageView) findViewById(R.id.iv_search_checked);
        this.progressBar = (ProgressBar) findViewById(R.id.pb_search_progress);
        this.processNumText = (TextView) findViewById(R.id.tv_search_process_num);
        this.addContactsLayout = (RelativeLayout) findViewById(R.id.rl_add_contacts);
        this.resultImage = (ImageView) findViewById(R.id.iv_search_poss_person_result);
        this.banzaiGif = (GifImageView) findViewById(R.id.gif_search_banzai);
        this.dividerLine = findViewById(R.id.view_line);
        // The adding spinner and the done tick stay hidden until a request is sent or succeeds.
        addingProgressBar.setVisibility(View.INVISIBLE);
        checkedIcon.setVisibility(View.INVISIBLE);
        addContactsText.setText(getResources().getString(R.string.add_banliao_contacts));
        // The timer must exist before fetchPossibleKnown runs. MSG_MAY_KNOW, the network
        // receiver and the skip dialog all call into progressTimer.
        startProgress();
        fetchPossibleKnown();
        // Starts with the placeholder text, and keeps the grid and the add button hidden until the
        // first batch reaches MSG_MAY_KNOW.
        showInitialState();
        // Registered after the views exist, because the receiver touches progressBar and the error
        // view. dispose unregisters it.
        registerNetworkReceiver();
    }

    /**
     * 开始进度条动画
     */
    private void startProgress() {
        // The bar runs from 0 to 100. Each one-second tick of the ten-second countdown adds 10,
        // and onFinish sets it to 100.
        progressBar.setMax(Integer.valueOf(100));
        progressBar.setProgress(Integer.valueOf(0));
        progressTimer = new ProgressTimer(10 * 1000, 1000);
        progressTimer.start();
    }

    /**
     * 收集需要被添加的人
     *
     * @return 添加人员列表
     */
    final List<MayKnowInfo> collectPersons() {
        // Returns a new list built from the map's values, in HashMap order rather than grid order,
        // so later checkbox changes do not alter a request already built.
        List<MayKnowInfo> result = new ArrayList<MayKnowInfo>();
        result.addAll(searchedMap.values());
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops the timer so its ticks and onFinish no longer touch the views once back is
            // pressed.
            progressTimer.cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        int what = msg.what;
        switch (what) {
            case MSG_MAY_KNOW:
                // 合并服务器返回的可能认识的人
                int knownCount = this.searchedPersons.size();
                if (this.searchedPersons.size() < maxResults) {
                    ArrayList<MayKnowInfo> nowResults = (ArrayList<MayKnowInfo>) msg.obj;
                    for (MayKnowInfo result : nowResults) {
                        addPerson(result);
                    }
                }
                cacheResults(this.searchedPersons.subList(knownCount, this.searchedPersons.size()));
                showResults();
                this.adapter.notifyDataSetChanged();
                // 搜索完成,停止 进度条
                if (this.searchedPersons.size() >= maxResults || msg.arg1 == 1) {
                    // onFinish is called by hand to fill the bar and choose the finished or error
                    // view now. cancel then stops the pending ticks and the timer's own later
                    // onFinish.
                    this.progressTimer.onFinish();
                    this.progressTimer.cancel();// 停止进度条
                }
                break;
            case MSG_CONTACT_NOTIFY:
                // Result of an add request, forwarded by onContactNotify.
                ContactMapResult mapResult = (ContactMapResult) msg.obj;
                // Success shows the tick and posts MSG_FINISH to leave. Failure sets
                // addingInProgress back to true and restores the button text, so the next tap
                // sends again.
                if (mapResult.isSuccess()) {
                    Map<Integer, String> relationship2 = mapResult.getExtras();

                    AppLog.logError(logTag, "" + relationship2.size() + relationship2.values());
                    this.addingProgressBar.setVisibility(View.INVISIBLE);
                    this.checkedIcon.setVisibility(View.VISIBLE);
                    getMyUIHandler().obtainMessage(MSG_FINISH).sendToTarget();
                } else {
                    // 重试
                    addingInProgress = true;
                    this.addingProgressBar.setVisibility(View.INVISIBLE);
                    this.addContactsText.setText(getResources().getString(
                            R.string.add_banliao_contacts));
                }
                break;
            case MSG_FINISH:
                progressTimer.cancel();// 停止进度条
                // Reached only after a successful add. It opens the main group and closes this
                // screen.
                MainActivityGroup.launch(mContext);
                finish();
                break;
            case MSG_RESET:
                // Posted by AddContactsClickListener when nobody was listed. It starts a fresh
                // ten-second timer and a new fetch, and shows the grid, label and animated image
                // again in place of the result image.
                progressTimer.cancel();// 停止进度条
                progressTimer = null;
                startProgress();
                fetchPossibleKnown();
                this.headPlaceText.setVisibility(View.GONE);
                this.personGrid.setVisibility(View.VISIBLE);
                this.addContactsText.setText(getResources().getString(
                        R.string.add_banliao_contacts));
                this.addingProgressBar.setVisibility(View.INVISIBLE);
                this.banzaiGif.setVisibility(View.VISIBLE);
                this.resultImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 往人员列表中添加一个授权联系人
     *
     * @param person 需要添加的联系人
     */
    private void addPerson(MayKnowInfo person) {
        // 已经到达结果上限
        if ((this.searchedPersons.size()) >= maxResults) {
            return;
        }
        // A uid already listed is skipped, so repeated or overlapping batches cannot list a person
        // twice.
        MayKnowInfo temp = findPersonById(person.getUid());
        if (temp != null) {
            return;
        }
        this.searchedPersons.add(person);
    }

    /**
     * 在searchedPersons中查找id为test的联系人
     *
     * @param test 需要测试的用户id
     * @return 用户对应的授权联系人
     */
    public MayKnowInfo findPersonById(int test) {
        // Linear scan by uid that returns the first match, or null.
        for (MayKnowInfo person : this.searchedPersons) {
            if (person.getUid() == test) {
                return person;
            }
        }
        return null;
    }

    /**
     * 缓存服务器返回的授权联系人
     *
     * @param persons 服务器返回的授权联系人
     */
    private void cacheResults(List<MayKnowInfo> persons) {
        // Keyed by uid, so an existing entry is replaced and every person passed in becomes
        // checked.
        for (MayKnowInfo person : persons) {
            searchedMap.put(person.getUid(), person);
        }
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        // Releases the same four bindings made in bindEvents.
        IMOApp.getApp().getMsgMultiFuncManager().contactListEvent.unbind(this);
        IMOApp.getApp().getContactManager().contactEvent.unbind(this);
        CallbackRegistry.getInstance().intSignature.unbind(this);
        IMOApp.getApp().getUserInfoManager().userBaseInfoCallback.unbind(this);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Each binding names a method of this class as a string. Renaming one of those methods
        // means changing its string here too.
        IMOApp.getApp().getMsgMultiFuncManager().contactListEvent.bind(this, "onMayKnowNotice");
        IMOApp.getApp().getContactManager().contactEvent.bind(this, "onContactNotify");
        CallbackRegistry.getInstance().intSignature.bind(this, "onLilteLoginResult");
        IMOApp.getApp().getUserInfoManager().userBaseInfoCallback.bind(this, "onGetUsersInfo");
    }

    public void onGetUsersInfo(UserBaseInfo[] retInfo, Integer resultCode, Integer seq) {
        // Only the first entry is checked. When it is the current user, the fetch is retried,
        // because getPhoneNumber can now read that user's info.
        if (resultCode == 0 && retInfo != null) {
            if (retInfo[0].getUid() == NetworkConstants.currentUid) {
                fetchPossibleKnown();
            }
        }
    }

    public void onMayKnowNotice(MayKnowList retList) {
        // Items and the end flag are passed to the UI thread through the handler. Several notices
        // may arrive, each one merged as a batch.
        getMyUIHandler().obtainMessage(MSG_MAY_KNOW, retList.isComplete() ? 1 : 0, 0, retList.getItems()).sendToTarget();
    }

    public void onContactNotify(ContactResult response) {
        // Only type 4 results are forwarded. The result object goes to the UI thread as
        // MSG_CONTACT_NOTIFY.
        if (response.getType() == 4) {
            getMyUIHandler().obtainMessage(MSG_CONTACT_NOTIFY, response.getResult())
                    .sendToTarget();
        }
    }

    /**
     * 登录结果回调，展示推荐联系人
     *
     * @param lastSvnVer 为0时发起请求
     */
    public void onLilteLoginResult(Integer lastSvnVer) {
        // Any other value does nothing.
        if (lastSvnVer == 0)
            this.fetchPossibleKnown();
    }

    /**
     * 请求添加授权联系人到通讯录
     *
     * @param persons 需要添加的授权联系人
     */
    public void requestAddContacts(List<MayKnowInfo> persons) {
        // Each uid maps to an empty string, so duplicate uids collapse into one entry. Nothing is
        // returned here, and this activity reacts to contact events in onContactNotify.
        Map<Integer, String> contentsCid = new HashMap<Integer, String>();
        for (MayKnowInfo contact : persons) {
            contentsCid.put(contact.getUid(), "");
        }
        IMOApp.getApp().getContactManager().addContacts(contentsCid);
    }

    /**
     * 发送自动找朋友HTTP请求
     */
    public void fetchPossibleKnown() {
        // With no phone number nothing is sent, and the bar just runs out. onFinish then shows the
        // network-error view if nobody was listed.
        if (!TextUtils.isEmpty(getPhoneNumber()))
            new ContactRequestTask(this).execute();
    }

    /**
     * 获得网络类型
     *
     * @return 网络类型
     */
    final int getNetEnv() {
        return NetworkUtils.getConnectionKind(this);
    }

    /**
     * 获取缓存中的手机号码
     *
     * @return 手机号码
     */
    final String getPhoneNumber() {
        // Falls back in order to the login cache, the user's mobile account, the user's mobile,
        // then DeviceInfo.phoneNumber. The later steps run only when the current user's info is
        // found; otherwise the login cache value is returned even if it is empty or null.
        String phone = LocalCacheHelper.getInstance().getLoginCache().getMobile();
        if (TextUtils.isEmpty(phone)) {
            UserBaseInfo userInfo = IMOApp.getApp().getUserInfoManager().getUserBaseInfo(NetworkConstants.currentUid);
            if (userInfo != null) {
                phone = userInfo.getMobileAccount();
                if (TextUtils.isEmpty(phone)) {
                    phone = userInfo.getMobile();
                    if (TextUtils.isEmpty(phone)) {
                        phone = DeviceInfo.phoneNumber;
                    }
                }
            }
        }

        return phone;
    }

    /**
     * 注册网络状态广播接收器
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver keeps listening until dispose unregisters it.
        localIntentFilter.setPriority(1000);
        registerReceiver(networkReceiver, localIntentFilter);
    }

    final boolean isNetworkAvailable() {
        if (NetworkUtils.isAnyNetworkConnected(SearchPossibleKnownPersonActivity.this)) {
            return true;
        }
        return false;
    }

    /**
     * 显示加载失败状态
     */
    private void showNetworkError() {
        // Also serves as the retry state. The button label becomes the retry text, and because the
        // list is empty, a tap posts MSG_RESET.
        this.addContactsLayout.setVisibility(View.VISIBLE);
        this.resultImage.setImageResource(R.drawable.banzai_search_wrong_network);
        this.banzaiGif.setVisibility(View.GONE);
        this.resultImage.setVisibility(View.VISIBLE);
        this.addContactsText.setText(getResources().getString(R.string.retry));
        this.personGrid.setVisibility(View.GONE);
        this.headPlaceText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示搜索完成状态
     */
    private void showSearchFinished() {
        // Swaps the animated image for the static finished image and leaves the grid as shown.
        this.resultImage.setImageResource(R.drawable.banzai_sousuo_finished);
        this.banzaiGif.setVisibility(View.GONE);
        this.resultImage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示进行时状态
     */
    private void showInitialState() {
        this.headPlaceText.setVisibility(View.VISIBLE);
        this.dividerLine.setVisibility(View.GONE);
        this.personGrid.setVisibility(View.GONE);
        this.addContactsLayout.setVisibility(View.GONE);
    }

    /**
     * 显示搜索结果
     */
    private void showResults() {
        this.headPlaceText.setVisibility(View.GONE);
        this.dividerLine.setVisibility(View.VISIBLE);
        this.personGrid.setVisibility(View.VISIBLE);
        this.addContactsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dispose() {
        super.dispose();
        // Unregisters only if registerNetworkReceiver has run.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        this.cancelLayout = null;
        this.addContactsText = null;
        this.processNumText = null;
        this.personGrid = null;
        this.progressBar = null;
        this.addingProgressBar = null;
        this.checkedIcon = null;
        this.addContactsLayout = null;
        if (adapter != null)
            adapter = null;
        // searchedPersons becomes null here, and onFinish and NetworkReceiver check for that
        // before reading it.
        if (this.searchedPersons != null) {
            this.searchedPersons.clear();
            this.searchedPersons = null;
        }
    }

    class PersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the list, not the map, so unchecked people stay in the grid.
            return searchedPersons.size();
        }

        @Override
        public Object getItem(int position) {
            return searchedPersons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated once and its views are kept in the tag. A recycled row reuses
            // them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SearchPossibleKnownPersonActivity.this)
                        .inflate(R.layout.search_poss_person_item_layout, null);
                holder.headImage = (ImageView) convertView
                        .findViewById(R.id.iv_head_image);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_searched_person_name);
                holder.orgaText = (TextView) convertView.findViewById(R.id.tv_orga_name);
                holder.headLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_head);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MayKnowInfo personInfo = searchedPersons.get(position);

            int uid = personInfo.getUid();
            // Listeners are cleared before setChecked, so restoring a recycled row's state does
            // not fire the previous person's listener and change searchedMap.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.headLayout.setOnClickListener(null);

            // The check state comes from searchedMap membership, so it survives scrolling and row
            // recycling.
            holder.checkBox.setChecked(isChecked(uid));

            // Tapping the head opens this person's detail with uid, cid and name.
            holder.headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent localIntent = new Intent(SearchPossibleKnownPersonActivity.this, ContactDetailActivity.class);
                    localIntent.putExtra("uid", personInfo.getUid());
                    localIntent.putExtra("cid", personInfo.getCid());
                    localIntent.putExtra("name", personInfo.getName());
                    SearchPossibleKnownPersonActivity.this.startActivity(localIntent);
                }
            });
            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Checking puts the person back into searchedMap and unchecking
                            // removes them, which is all collectPersons reads.
                            if (isChecked) {
                                // 往授权联系人集合添加用户
                                searchedMap.put(personInfo.getUid(), personInfo);
                            } else {
                                // 去掉授权联系人
                                searchedMap.remove(personInfo.getUid());
                            }
                        }
                    });

            holder.nameText.setText(personInfo.getName());
            Bitmap header = HeadPicLoader.getInstance().loadBitmap(uid,
                    SearchPossibleKnownPersonActivity.this,
                    personInfo.getName(),
                    personInfo.isMale());
            holder.headImage.setImageBitmap(header);
            // Organisation names longer than 6 characters are cut to 6 plus '...'. For example, a
            // 9-character name shows its first 6 characters followed by '...'. An empty name shows
            // the not-in-corp string.
            String orga = personInfo.getCorpName();
            if (!TextUtils.isEmpty(orga)) {
                if (orga.length() <= 6) {
                    holder.orgaText.setText(orga);
                } else {
                    String temp = orga.substring(0, 6);
                    holder.orgaText.setText(temp + "...");
                }
            } else {
                holder.orgaText.setText(resources.getString(R.string.not_in_corp));
            }

            return convertView;
        }

        public boolean isChecked(int uid) {
            MayKnowInfo person = searchedMap.get(uid);
            if (person != null)
                return true;
            else
                return false;
        }
    }

    class ViewHolder {

        ImageView headImage;
        CheckBox checkBox;
        TextView nameText;
        TextView orgaText;
        RelativeLayout headLayout;
    }

    /**
     * 进度条控制器
     */
    class ProgressTimer extends CountDownTimer {

        /**
         * Starts at 1 and sets both the percent label and the label's x position.
         */
        int tickCount = 1;

        /**
         * @param millisInFuture    持续时长，单位：毫秒
         * @param countDownInterval 回调间隔，单位：毫秒
         */
        public ProgressTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            tickCount = 1;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick adds 10 points. The label shows tickCount times 10 percent and moves to
            // tickCount tenths of the bar width. Example: on a 500-pixel bar the third tick shows
            // 30% at x = 150. Integer division of the width drops any remainder.
            progressBar.incrementProgressBy(10);
            processNumText.setText(tickCount * 10 + "%");
            processNumText.setX(tickCount * (progressBar.getWidth() / 10));
            tickCount++;
        }

        @Override
        public void onFinish() {
            // Fills the bar and moves the label to its end. It then shows the finished image if
            // anyone was listed, or the network-error view with retry if not. MyHandleMsg also
            // calls this directly to end the search early.
            progressBar.setProgress(Integer.valueOf(100));
            processNumText.setText("100%");
            processNumText.setX(progressBar.getWidth());
            if (searchedPersons != null) {
                if (searchedPersons.size() > 0)
                    showSearchFinished();
                else
                    showNetworkError();
            }
        }
    }

    /**
     * 网络监听类
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a lost connection matters, and only while nobody is listed. The timer stops
            // with the bar where it is, and the error view with retry appears. A returning
            // connection does nothing here.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 获取手机的连接服务管理器，这里是连接管理器类
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork == null) {
                    if ((SearchPossibleKnownPersonActivity.this.searchedPersons != null) && (SearchPossibleKnownPersonActivity.this.searchedPersons.size() == 0)) {
                        int now = SearchPossibleKnownPersonActivity.this.progressBar.getProgress();
                        SearchPossibleKnownPersonActivity.this.progressBar.setProgress(now);
                        SearchPossibleKnownPersonActivity.this.progressTimer.cancel();
                        SearchPossibleKnownPersonActivity.this.showNetworkError();
                    }
                }
            }
        }
    }
}
