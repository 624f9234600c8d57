/*
 * Workbench tab with a banner carousel above a grid of apps. initView builds the grid from the
 * manager's sorted apps, starts icon downloads, requests banners and fills the carousel from
 * cached banner data; manager events then trigger banner reloads and unread-count refreshes. Taps
 * are routed by app mark, and in personage mode the built-in apps show a create-organization
 * dialog instead. BannerHandler advances the carousel every 5 seconds while the fragment is
 * resumed.
 */
package com.elretor.module.workbench;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.app.AppInfo;
import com.elretor.corp.WorkBenchManager;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.WorkbenchItem;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.AbsBaseFragment;
import com.elretor.module.schedule.SchedulesActivity;
import com.elretor.module.signwork.SignWorkActivity;
import com.elretor.network.conn.HttpFileTransfer;
import com.elretor.receiver.ShakeReceiver;
import com.elretor.task.IdGenerator;
import com.elretor.util.AppUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.LoginUtil;
import com.elretor.util.Md5Util;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.view.CreateCorpDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkBenchFragment extends AbsBaseFragment{
    /**
     * Marks matched against each app's mark to pick its icon and click handler; the static ones
     * and the instance ones are used the same way.
     */
    public static String attendanceMark="attendance";
    public static String reminderMark="reminder";
    public String noticeMark="notice";
    public String approvalMark="approval";

    private ImageView defaultBanner;
    private WorkBenchBannerViewPager bannerPager;
    private RelativeLayout bannerLayout;
    private LinearLayout indicatorLayout;
    private GridView gridView;
    private BannerPagerAdapter bannerAdapter;

    /**
     * A pager position, not a list index: each automatic slide adds one and the adapter reduces it
     * by modulo, so the value keeps growing rather than wrapping.
     */
    private int currentBannerIndex = 0;
    ImageView[] indicators;
    /**
     * The same list object the banner adapter holds. refreshBanner clears and refills it in place,
     * so replacing the reference would leave the adapter showing the old list.
     */
    private List bannerItems = new ArrayList();
    /**
     * Looks the fragment up through a weak reference and ignores messages once the fragment or its
     * activity is gone.
     */
    final BannerHandler bannerHandler = new BannerHandler(new WeakReference(this));

    WorkbenchAppAdapter gridAdapter;

    /**
     * personage_mode when ServerConfig.isConnType1() holds, corp_mode otherwise. In personage
     * mode, attendance, notice and approval show the create-organization dialog instead of
     * opening.
     */
    enum WorkBenchMode{
        corp_mode,
        personage_mode,
    }

    /**
     * The mode the grid was last built for; onFragmentResume compares it with currentMode and
     * rebuilds the grid when the server config has switched.
     */
    private WorkBenchMode mode = WorkBenchMode.corp_mode;

    // Lets listeners in this package open the notice app
    static void openNotice(WorkBenchFragment fragment, AppInfo app){
        fragment.handleNoticeClick(app);
    }

    /**
     * Order matters: the grid adapter must exist before reloadApps fills it, and the banner
     * adapter before refreshBanner notifies it.
     */
    @Override
    protected void initView() {
        setContentLayout(R.layout.workbench_fragment_layout);
        defaultBanner = (ImageView) findViewById(R.id.iv_banner_default);
        defaultBanner.setImageResource(R.drawable.banner_default);
        // 显示新手引导图
        if((!ServerConfig.isOverseasEnv()) && PrefsUtil.getPref("Globe", new Object[]{"isShowGuideAtWorkBench", Integer.valueOf(0)}).equals(0)
                && ChatDataManager.getInstance().isFlagSet("show_guide_at_work_bench_flag")){
            // The pref is set to 1 before the tip is shown, so the tip appears only once for as
            // long as that pref stays stored.
            PrefsUtil.savePref("Globe", new Object[]{"isShowGuideAtWorkBench", Integer.valueOf(1)});
            AppUtils.showNewVersionTip(activity, R.drawable.chuangkou2);
        }

        TextView title = (TextView) findViewById(R.id.workbench_title);
        title.setText(getString(R.string.work_bench));

        // Listeners are added before the banner request below, so its onGetBannerImgUrl callback
        // has a receiver.
        registerListeners();
        bannerLayout = (RelativeLayout)findViewById(R.id.rl_banner);
        bannerPager = (WorkBenchBannerViewPager) findViewById(R.id.vp_workbench_banner);
        indicatorLayout = (LinearLayout) findViewById(R.id.guide_group);

        gridView = (GridView) findViewById(R.id.gv_apps);

        int cbId = IdGenerator.nextCounter();

        IMOApp.getInstance().getWorkBenchManager().loadBannerImg(cbId);

        //配置应用Grid
        initGridView();
        reloadApps();
        //加载icon的本地缓存
        loadAppIcons();

        // Shows whatever valid banners are already cached, without waiting for the request above.
        setupBanner();
        refreshBanner();
    }

    @Override
    protected void initData() {

    }

    private void initGridView(){
        gridAdapter = new WorkbenchAppAdapter(getActivity());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AppItemClickListener(this));
    }

    /**
     * Each resume re-adds the shake listener and restarts the shake detection that onPause
     * removed, then refreshes counts. If the mode changed since last time, it clears all counts
     * and rebuilds the grid.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        IMOApp.getInstance().getBottomBarManager().refreshNoticeCount();
        ShakeReceiver.GetInst().startDetectShaking();
        IMOApp.getInstance().evt_onShake.addListener(this, "onShake");

        refreshAppList();

        WorkBenchMode newMode = currentMode();
        if (mode != newMode) {
            IMOApp.getInstance().getWorkBenchManager().clearAllCounts();
            mode = newMode;
            reloadApps();
        }

        // Restarts the auto-slide that onPause cancelled with message 2; a single banner never
        // slides. bannerHandler is final and never null here.
        if (bannerHandler != null && bannerItems.size() > 1) {
            bannerHandler.scheduleNextSlide();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Personage mode reports its event and shows the create-organization dialog with the
     * attendance background; corp mode opens SignWorkActivity.
     */
    final void onAttendanceClick(){
        if(mode == WorkBenchMode.personage_mode){
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_light_applications_tab_schedule_click));
            showCreateCorpDialog(R.drawable.bg_kaoqin_normal);
        }else{
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_attendance));
            Intent inApp2 = new Intent(getActivity(), SignWorkActivity.class);
            startActivity(inApp2);
        }

    }

    /**
     * Corp mode opens the notice app in OpennewappActivity with a login query built from the app's
     * key. Any exception on that path, such as a null app, shows a toast instead.
     */
    private void handleNoticeClick(AppInfo ai){
        if(mode == WorkBenchMode.personage_mode){
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_light_applications_tab_announcement_click));
            showCreateCorpDialog(R.drawable.bg_gonggao_normal);
        }else{
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_notice));
            try{
                Intent inApp2 = new Intent(getActivity(), OpennewappActivity.class);

                String appKey = ai.getAppKey();
                String token = LoginUtil.buildLoginQuery(appKey);
                inApp2.putExtra("token", token);
                inApp2.putExtra("appName", noticeMark);
                startActivity(inApp2);
            }catch(Exception e){
                Toast.makeText(getActivity(), "不存在该应用程序！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The approval app is looked up from the manager by its mark on every click rather than taken
     * from the tapped item; its key builds the login token, which is passed with the mark to
     * ApproveListActivity.
     */
    final void onApproveClick(){
        if(mode == WorkBenchMode.personage_mode){
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_light_applications_tab_approval_click));
            showCreateCorpDialog(R.drawable.bg_shengpi_normal);
        }else{
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve));
            Intent app2Approve = new Intent(getActivity(), ApproveListActivity.class);
            String token = LoginUtil.buildLoginQuery(IMOApp.getInstance().getWorkBenchManager().getApp(this.approvalMark).getAppKey());
            app2Approve.putExtra("token", token);
            app2Approve.putExtra("app_mark", this.approvalMark);
            startActivity(app2Approve);
        }

    }

    /**
     * Unlike the other built-in apps, the schedule opens SchedulesActivity in both modes; only the
     * reported event differs.
     */
    final void onScheduleClick(){
        if(mode == WorkBenchMode.personage_mode){
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_light_applications_tab_build_an_organization_pop_up));
        }else{
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_function_entry));
        }
        Intent inApp2 = new Intent(getActivity(), SchedulesActivity.class);
        startActivity(inApp2);
    }

    /**
     * One dialog serves every personage-mode block, differing only in background; its confirm
     * button goes to CreateCorpClickListener.
     */
    private void showCreateCorpDialog(int background) {
        CreateCorpDialog schedulestartdia = new CreateCorpDialog(getActivity());
        schedulestartdia.setBackgroundResource(background);
        schedulestartdia.setSureText(getResources().getString(R.string.create_orga));
        schedulestartdia.setSureClickListener(new CreateCorpClickListener(this, schedulestartdia));
        schedulestartdia.show();
    }

    /**
     * Keeps the manager's sort order and drops apps marked "imotask". For example, [attendance,
     * imotask, other] yields two items, the second with the default icon.
     */
    private List buildAppItems(){
        List apps = IMOApp.getInstance().getWorkBenchManager().getSortedApps();
        List appItems = new ArrayList();
        for(Iterator it = apps.iterator(); it.hasNext();){
            AppInfo ai = (AppInfo)it.next();
            if(!"imotask".equals(ai.getAppMark())){
                WorkbenchItem item = new WorkbenchItem(ai);
                item.setIconRes(iconForApp(ai.getAppMark()));
                appItems.add(item);
            }
        }

        return appItems;
    }

    /**
     * Marks not among the four, including null, fall through every equals check to the default
     * icon.
     */
    private int iconForApp(String appMark){
        return attendanceMark.equals(appMark) ? R.drawable.workbench_attendance :
            noticeMark.equals(appMark) ? R.drawable.workbench_notice :
                approvalMark.equals(appMark) ? R.drawable.workbench_approval :
                    reminderMark.equals(appMark) ? R.drawable.workbench_reminder :
                            R.drawable.workbench_app_default_icon;
    }

    public void reloadApps(){
        List apps = buildAppItems();
        gridAdapter.setItems(apps);
        refreshAppList();
    }

    /**
     * The click listener calls this before it dispatches, so the badge clears even if the app
     * fails to open.
     */
    public void recordAppOpen(String appMark){
        IMOApp.getInstance().getWorkBenchManager().clearUnread(appMark);
    }

    /**
     * Pushes the manager's total count to the bottom bar, then redraws the grid.
     */
    public void refreshAppList(){
        WorkBenchManager manager = IMOApp.getInstance().getWorkBenchManager();
        IMOApp.getInstance().getBottomBarManager().setNoticeCount(manager.getTotalCount());
        gridAdapter.notifyDataSetChanged();
    }

    public WorkBenchMode currentMode(){
        return ServerConfig.isConnType1() ? WorkBenchMode.personage_mode : WorkBenchMode.corp_mode;
    }

    /**
     * Mirrors onFragmentResume: removes the shake listener, stops detection and sends message 2 to
     * cancel any pending slide.
     */
    @Override
    public void onPause() {
        super.onPause();

        IMOApp.getInstance().evt_onShake.removeListener(this);
        ShakeReceiver.GetInst().stopDetectShaking();

        //取消轮询
        bannerHandler.sendEmptyMessage(2);
    }

    /**
     * Parses the manager's app list JSON and downloads missing icons on an AsyncTask; malformed
     * JSON is logged and no download starts.
     */
    final void loadAppIcons(){
        try{
            String jsonStr = IMOApp.getInstance().getWorkBenchManager().getAppListJson();
            JSONArray appArray = new JSONArray(jsonStr);
            new AppIconDownloadTask().execute(new JSONArray[]{
                appArray
            });
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the download task's background thread, so the grid refresh is posted to the main
     * handler. The whole grid is redrawn, whichever icon arrived.
     */
    private void onIconDownloaded(String appMark, String localPath){
        IMOApp.getInstance().getMainHandler().post(new NotifyDataRunnable(this));
    }

    private void setupBanner(){
        bannerAdapter = new BannerPagerAdapter(getActivity(), bannerItems);

        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Reloads the list in place from cached data, keeping only active banners that have a local
     * image; any banner hides the default image. One banner disables swiping and cancels sliding.
     * Two or more rebuild the dots, enable swiping, restore the saved position and queue the next
     * slide. With no banners, neither branch runs.
     */
    private void refreshBanner(){

        bannerItems.clear();
        bannerItems.addAll(loadValidBanners());
        bannerAdapter.notifyDataSetChanged();
        if((bannerItems != null) && (bannerItems.size() > 0)){
            defaultBanner.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
        }else{
            defaultBanner.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        }

        if((bannerItems.size() > 0) && (bannerItems.size() == 1)){
            bannerPager.setScrollAble(false);
            bannerHandler.sendEmptyMessage(2);
        }else if(bannerItems.size() > 1){
            bannerLayout.setVisibility(View.VISIBLE);
            createIndicators(bannerItems.size());
            bannerPager.setScrollAble(true);

            // Restores the last pager position so a refresh does not jump back to the first
            // banner.
            bannerPager.setCurrentItem(currentBannerIndex);
            // Repeated calls may queue more than one slide message; handling message 1 removes the
            // others, so only one chain keeps running.
            bannerHandler.scheduleNextSlide();
        }
    }

    /**
     * Called through the manager's banner notifier. The work is posted to bannerHandler, so it
     * runs on the handler's looper rather than on the caller's thread.
     */
    public void onGetBannerImgUrl(){
        bannerHandler.post(new WorkBenchLoadRunnable(this));
    }

    private List loadValidBanners(){
        return loadBannerItems(true);
    }

    /**
     * Reads cached banner JSON from prefs (an empty string when none), then parses it and keeps
     * active banners through the manager. With validate set, banners whose local file does not
     * exist are removed through the iterator; BannerRefreshTask passes false because it downloads
     * those files itself.
     */
    private List loadBannerItems(boolean validate){
        String pref = (String)PrefsUtil.getPref(LocalCache.cacheFileName, new String[]{"bannerImgInfo", ""});
        ArrayList items = IMOApp.getInstance().getWorkBenchManager().parseBanners(pref);
        ArrayList filtered = IMOApp.getInstance().getWorkBenchManager().filterActiveBanners(items);
        if(validate){
            for(Iterator itr = filtered.iterator(); itr.hasNext();){
                BannerImgItem item = (BannerImgItem)itr.next();
                if(!new File(item.getLocalPath()).exists()){
                    itr.remove();
                }
            }
        }
        return filtered;
    }

    /**
     * Same MD5-of-URL naming as BannerPagerAdapter.localImagePath, so the files written by the
     * refresh task are the ones the adapter reads.
     */
    private String localImagePath(String url) {
        return FileStorage.getWorkBenchBannerPath(Md5Util.md5Hex(url));
    }

    /**
     * Skipped when the fragment is detached or its activity is finishing. Old dots are removed
     * first; each new dot wraps its content with 8-pixel margins, and only the first starts
     * selected.
     */
    private void createIndicators(int size){
        if((getActivity() != null) && !getActivity().isFinishing()){
            indicatorLayout.removeAllViews();
            indicators = new ImageView[size];
            for(int i = 0;i < indicators.length;i++){
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2, -2));
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(imageView.getLayoutParams());
                params.setMargins(8, 8, 8, 8);
                imageView.setLayoutParams(params);
                indicators[i] = imageView;
                if(i == 0){
                    imageView.setImageResource(R.drawable.oval_selected);
                }else{
                    imageView.setImageResource(R.drawable.oval_normal);
                }
                indicatorLayout.addView(imageView);
            }

        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterListeners();
        gridView = null;
    }

    private void registerListeners(){
        IMOApp.getInstance().getWorkBenchManager().bannerNotifier.addListener(this, "onGetBannerImgUrl");
        IMOApp.getInstance().getWorkBenchManager().countEvents.addListener(this, "onSetAppUnReadMsg");
    }

    private void unregisterListeners(){
        IMOApp.getInstance().getWorkBenchManager().bannerNotifier.removeListener(this);
        IMOApp.getInstance().getWorkBenchManager().countEvents.removeListener(this);
    }

    /**
     * Moves the refresh to the UI thread with runOnUiThread and skips it when the activity is null
     * or finishing. Only the type and total count are passed on, not the app mark.
     */
    public void onSetAppUnReadMsg(Integer type, String appMark, Integer totalCount){
        if((activity != null) && !activity.isFinishing()){
            activity.runOnUiThread(new WorkBenchRefreshRunnable(this, type, totalCount));
        }
    }

    @Override
    public void onShake() {
        super.onShake();
        if(ServerConfig.isConnType0()){
            shakeAttendance();
        }
    }

    /**
     * 摇一摇打开摇一摇考勤界面
     */
    protected void shakeAttendance(){
        // Shake check-in is on unless the is_shack pref is false. When it is on, the phone
        // vibrates for 300 ms before the event is reported and check-in opens.
        boolean isShack = (Boolean)PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"is_shack", Boolean.valueOf(true)});
        if(isShack){
            Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300L);

            //报表统计
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.use_shake_attendance));
            openShakeCheckIn();
        }
    }

    /**
     * Carousel timer. Message 1 with arg1 set to 1 advances one page and re-queues itself; 2
     * cancels the pending slide; 3 queues one; 4 stores arg1 as the current position.
     */
    class BannerHandler extends Handler {
        private WeakReference fragmentRef;

        protected BannerHandler(WeakReference fragmentRef) {
            this.fragmentRef = fragmentRef;
        }

        @Override
        public void handleMessage(Message msg) {
            WorkBenchFragment fragment = (WorkBenchFragment)fragmentRef.get();
            if(
                fragment == null ||
                (fragment.getActivity() == null) ||
                (fragment.getActivity().isFinishing())
            ){
                return;
            }

            switch(msg.what){
                case 1:
                    // Clears any other queued slide, so parallel chains collapse into one.
                    if(hasMessages(1)){
                        removeMessages(1);
                    }
                    if(msg.arg1 == 1){
                        currentBannerIndex++;
                        bannerPager.setCurrentItem(currentBannerIndex);
                        scheduleNextSlide();
                    }
                    break;
                case 3:
                    scheduleNextSlide();
                    break;
                case 2:
                    if(hasMessages(1)){
                        removeMessages(1);
                    }
                    break;
                case 4:
                    // Lets a sender record where the pager now is, so the next automatic slide
                    // continues from that page.
                    currentBannerIndex = msg.arg1;
                    break;
            }
        }

        /**
         * Queues the next slide 5 seconds out; callers rely on case 1 to remove duplicates.
         */
        final void scheduleNextSlide(){
            Message message = obtainMessage();
            message.what = 1;
            message.arg1 = 1;
            sendMessageDelayed(message, 5000L);
        }
    }

    /**
     * Background check of cached banner data against the banners shown, downloading missing
     * images; the carousel is rebuilt on the main thread only when something changed.
     */
    class BannerRefreshTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return checkBannerChanged((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleBannerResult((Boolean) result);
        }

        /**
         * A change is a different count, a different link at the same index, or a missing image
         * file; for example, two shown and three cached is a change. A missing file counts even if
         * its download fails. An exception stops the loop and returns what was found so far.
         */
        protected Boolean checkBannerChanged(Void... params) {
            boolean isChanged = false;
            try{
                List items = loadBannerItems(false);
                isChanged = items.size() != bannerItems.size();
                for(int i = 0;i < items.size();i++){
                    BannerImgItem item = (BannerImgItem)items.get(i);
                    String imageUrl = item.getImageUrl();
                    String localPath = localImagePath(imageUrl);
                    if(i < bannerItems.size()){
                        BannerImgItem oldItem = (BannerImgItem)bannerItems.get(i);
                        if(!item.getLinkUrl().equals(oldItem.getLinkUrl())){
                            isChanged = true;
                        }
                    }
                    File localFile = new File(localPath);
                    if(!localFile.exists()){
                        byte[] data = HttpFileTransfer.download(imageUrl, null);
                        if(data != null){
                            FileStorage.writeFileBytes(localFile, data);
                        }
                        isChanged = true;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return isChanged;
        }

        /**
         * Only a change triggers refreshBanner, which filters by file existence again, so a banner
         * whose download failed stays hidden.
         */
        protected void handleBannerResult(Boolean isChanged) {
            super.onPostExecute(isChanged);
            if (isChanged) {
                refreshBanner();
            }
        }
    }

    /**
     * Downloads each app's icon to its ico_local_url path when that file is absent, then asks for
     * a grid redraw; existing files are not fetched again.
     */
    public class AppIconDownloadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return downloadIcons((JSONArray[]) params);
        }

        protected Boolean downloadIcons(JSONArray... params) {
            try{
                JSONArray appArray = params[0];
                for(int i = 0;i < appArray.length();i++){
                    JSONObject app = (JSONObject)appArray.opt(i);
                    // A missing app_id, mobile_ico_url or ico_local_url throws and ends the whole
                    // loop, so later apps get no icon on this run; app_mark is optional.
                    String appId = app.getString("app_id");
                    String iconUrl = app.getString("mobile_ico_url");
                    String appMark = app.optString("app_mark");
                    String localPath = app.getString("ico_local_url");
                    JSONObject cachedInfo = new JSONObject();
                    File localFile = new File(localPath);
                    if(!localFile.exists()){
                        byte[] data = HttpFileTransfer.download(iconUrl, null);
                        if(data != null){
                            if(localFile.exists()){
                                localFile.delete();
                            }
                            FileStorage.writeFileBytes(localFile, data);
                            cachedInfo.put("appid", appId);
                            cachedInfo.put("img", localPath);
                            onIconDownloaded(appMark, localPath);
                        }
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
            return true;
        }
    }

}
