/*
 * A short-lived screen that shows a quick-add menu over a background tinted by a score from the
 * launching intent, then hands off to approval, schedule, task or group-chat creation.
 * installViews binds the views, reads the score and posts message 1 to the UI handler; 300 ms
 * later MyHandleMsg enables the menu and animates it in. registerEvents attaches
 * AddMenuClickListener, which calls back into the open methods. Each open method reports a
 * tracking event, starts its target with slide-up transitions and finishes this screen. The static
 * moreLayout field is shared across instances and cleared on destroy only while it still holds
 * this instance's view.
 */
package com.elretor.module.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.app.AppInfo;
import com.elretor.corp.ObjectStore;
import com.elretor.global.IMOApp;
import com.elretor.module.schedule.CCalendarActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.ChatGroupRequest;
import com.elretor.module.workbench.CreateApproveActivity;
import com.elretor.templus.ui.TasKCreaterFragmentActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.LoginUtil;
import com.elretor.view.ripple.ImportMenuView;
import com.elretor.view.ripple.RippleLayout;

public class AddTransactionActivity extends AbsBaseActivity {


    int screenWidth;
    int screenHeight;
    float screenDensity;
    ImportMenuView importMenu;
    /**
     * Static, so it outlives any one instance; onDestroy nulls it only when it still points at
     * this instance's view, which leaves a newer instance's reference intact.
     */
    public static RippleLayout moreLayout;
    private ImageButton addButton;
    private View rootView;
    /**
     * Score from the launching intent, 0 when the extra is absent; it selects the background and
     * is reapplied on every resume.
     */
    private int score = 0;




    @Override
    protected void installViews() {

        setContentView(R.layout.activity_add_transaction);

        rootView = findViewById(R.id.root);
        addButton = (ImageButton) findViewById(R.id.add);
        moreLayout = (RippleLayout) findViewById(R.id.more2);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;

        importMenu = (ImportMenuView) findViewById(R.id.main_activity_import_menu);

        // Kept disabled until message 1 arrives, so taps during the entry transition are ignored.
        importMenu.setEnabled(false);

        moreLayout.setVisibility(View.GONE);

        score = getIntent().getIntExtra("score",0);
        applyBackground(score);

        // show the menu once the transition has settled
        getMyUIHandler().sendEmptyMessageDelayed(1,300) ;
    }

    private void applyBackground(int score) {

        // Three bands: below 40 red, 40 to 79 orange, 80 and above green; e.g. 39 gives red, 40
        // and 79 give orange, 80 gives green.
        final int drawableId = score < 40 ? R.drawable.gaussian_blur_red_bg : (score < 80 ? R.drawable.gaussian_blur_orange_bg : R.drawable.gaussian_blur_green_bg);

        rootView.setBackgroundResource(drawableId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied here because onTrimMemory drops the root background; resuming restores it from
        // the stored score.
        applyBackground(score);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }



    @Override
    protected void registerEvents() {

        importMenu.setOnItemClickListener(new AddMenuClickListener(this));

    }

    /**
     * Opens the contact picker set up for multi-select group-chat creation. The ChatGroupRequest
     * is not put in the intent itself; it goes into ObjectStore, and only the value returned by
     * store travels as the cmd extra.
     */
    protected void openGroupChat() {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.business_center_plus_dialogue_click));

        Intent i = new Intent(this, SelectRecentlyContactActivity.class);
        ChatGroupRequest chatGroupRequest = new ChatGroupRequest();
        i.putExtra("cmd", ObjectStore.getInstance().store(chatGroupRequest));
        i.putExtra("finish_enterAnim", R.anim.fade_in);
        i.putExtra("finish_exitAnim", R.anim.push_down_out);
        i.putExtra("title", "发起群聊");
        i.putExtra("multiSelect", true);
        i.putExtra("SecEntryMask", 0x2);
        i.putExtra("listItemWithCheckBox", true);
        i.putExtra("excludeSelf", true);
        // 第一数据组不需要分类
        boolean listData1Cat = false;
        i.putExtra("listData1Cat", listData1Cat);

        i.putExtra("listData2Cat", true);

        String catTitle = getResources().getString(R.string.contacts);
        i.putExtra("catTitle", catTitle);

        // The transition override has to follow startActivity to apply to that launch, and finish
        // removes this menu so going back from the target does not return to it.
        startActivity(i);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        finish();
    }

    //审批
    protected void openApproval() {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.business_center_plus_approval_process_click));

        Intent approval_search = new Intent(getApplicationContext(), CreateApproveActivity.class);
        approval_search.putExtra("enter_from", "from_transaction");
        approval_search.putExtra("finish_enterAnim", R.anim.fade_in);
        approval_search.putExtra("finish_exitAnim", R.anim.push_down_out);

        startActivity(approval_search);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        finish();
    }

    //日程
    protected void openSchedule() {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.business_center_plus_schedule_click));

        // Schedule creation looks up the workbench app marked approval; when it is missing nothing
        // is launched and this screen stays open with the menu showing.
        AppInfo app = IMOApp.getInstance().getWorkBenchManager().getApp("approval");
        if (null != app) {
            Intent intent = new Intent(this, CCalendarActivity.class);
            // The token extra is a login query built from that app's key.
            intent.putExtra("token", LoginUtil.buildLoginQuery(app.getAppKey()));
            intent.putExtra("app_mark", "approval");
            intent.putExtra("finish_enterAnim", R.anim.fade_in);
            intent.putExtra("finish_exitAnim", R.anim.push_down_out);
            startActivity(intent);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            finish();
        }


    }

    protected void openTask() {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.business_center_plus_task_click));

        Intent i = new Intent(mContext, TasKCreaterFragmentActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("chatType", -1);
        i.putExtras(bundle);

        i.putExtra("finish_enterAnim", R.anim.fade_in);
        i.putExtra("finish_exitAnim", R.anim.push_down_out);
        startActivity(i);

        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        finish();
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);

        // Only message 1 is handled: it makes the menu visible, enabled and focusable, rotates its
        // close icon, plays the show animation and raises the menu above its siblings.
        switch (msg.what) {

            case 1:
                importMenu.setVisibility(View.VISIBLE);
                importMenu.setEnabled(true);
                importMenu.setFocusable(true);

                importMenu.rotateCloseIcon();

                importMenu.showMenu(this);//现实出菜单

                importMenu.bringToFront();
                break;
        }
    }

    @Override
    public void startActivity(Intent i) {
        super.startActivity(i);
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    public boolean isAcivityAnima() {

        return false;
    }

    @Override
    protected void onDestroy() {

        // Clears the shared static only if it still refers to this instance's view.
        if (moreLayout == findViewById(R.id.more2)) {
            moreLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);

        // Frees the background under memory pressure; onResume sets it again through
        // applyBackground.
        rootView.setBackgroundDrawable(null);
    }
}
