/*
 * Hosts a two-page ViewPager for inviting contacts, with the phone-contacts page first and the
 * page for other ways second. Tapping a tab label moves the pager, and the page-change listener
 * then reports an analytics event, recolors the two labels and slides the underline image between
 * the left and right halves of the screen. currIndex keeps the selected page so the listener knows
 * which way to slide. Public methods let callers hide the tab strip or title bar and show or hide
 * an animated loading image.
 */
package com.elretor.module.join;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.util.Functions;

import java.util.ArrayList;

public class InviteContactsActivity extends AbsBaseActivity {
    private static final String TAG = "InviteContactsActivity";

    private ViewPager mPager;
    private ImageView ivBottomLine;
    private TextView tvTabPhone, tvTabOthers;
    private RelativeLayout mTitleBarView;
    /**
     * Selected page, 0 or 1; compared in onPageSelected to pick the slide direction.
     */
    private int currIndex = 0;
    private int offset = 0;
    /**
     * X offset of the second tab, equal to half the screen width; offset is the x of the first
     * tab, 0.
     */
    private int position_one;
    private ArrayList<Fragment> fragmentsList; // Tab页面列表
    private ImageView loadingImg; // 数据加载等待的默认图片
    private LinearLayout tabLayout;

    /**
     * Static, so all instances share it; it posts to the looper of the thread that loads the
     * class.
     */
    private static final Handler animationHandler = new Handler();

    @Override
    protected void installViews() {
        setContentView(R.layout.invite_contacts);

        mPager = (ViewPager) findViewById(R.id.vPager);
        tvTabPhone = (TextView) findViewById(R.id.tv_tab_phone);
        tvTabOthers = (TextView) findViewById(R.id.tv_tab_groups);
        tabLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        mTitleBarView = (RelativeLayout) findViewById(R.id.titleBar);
        // InitWidth sets ivBottomLine and position_one, which the page-change listener later
        // reads.
        InitWidth(); //初始化角标位置
        InitViewPager(); // 初始化要切换的view
        loadingImg = (ImageView) findViewById(R.id.loading_img);

        InitUIHandler();
    }

    public void showTwoTab(boolean show) {
        if (show) {
            tabLayout.setVisibility(View.VISIBLE);
            ivBottomLine.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
            ivBottomLine.setVisibility(View.GONE);
        }
    }

    public void showTitleBar(boolean show) {
        if (show) {
            mTitleBarView.setVisibility(View.VISIBLE);
        } else {
            mTitleBarView.setVisibility(View.GONE);
        }
    }

    public void ShowWaitingImgView() {
        loadingImg.setVisibility(View.VISIBLE);
        startAnimation(loadingImg);
    }

    private void startAnimation(ImageView view) {
        class AnimationRunnable implements Runnable {
            private AnimationDrawable animation;

            @Override
            public void run() {
                animation.start();
            }
        }
        AnimationRunnable runnable = new AnimationRunnable();
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        runnable.animation = (AnimationDrawable) view.getDrawable();
        // The start is posted 100 ms later rather than called at once, so the frame animation
        // begins after the image has been made visible.
        animationHandler.postDelayed(runnable, 100);
    }

    public void HideWaitingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only hides the image; the frame animation itself is not stopped.
                loadingImg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
    }

    /**
     * 初始化
     */
    private void InitWidth() {
        ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = 0;
        // The underline is half the screen wide and 3 px tall; on a 1080 px screen it is 540 px,
        // and position_one is also 540.
        ivBottomLine.setLayoutParams(new LinearLayout.LayoutParams(screenW / 2, 3));
        //角标移动时的位置
        position_one = (int) (screenW / 2.0);
    }


    private void InitViewPager() {
        fragmentsList = new ArrayList<Fragment>();
        getLayoutInflater();

        Fragment activityfragment = InvitePhoneFragment.newInstance();
        Fragment groupFragment = InviteOthersFragment.newInstance();

        fragmentsList.add(activityfragment);
        fragmentsList.add(groupFragment);

        // List order fixes page indexes: 0 is the phone page and 1 the other page, which
        // MyOnClickListener and the switch in onPageSelected rely on.
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        mPager.setCurrentItem(0);
        tvTabOthers.setTextColor(Color.rgb(60, 60, 60));
        // Page 0 starts selected, so the phone label is orange and the other label gray.
        tvTabPhone.setTextColor(Color.rgb(253, 118, 23));

        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    @Override
    protected void registerEvents() {
        tvTabPhone.setOnClickListener(new MyOnClickListener(0));
        tvTabOthers.setOnClickListener(new MyOnClickListener(1));

        Button btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void dispose() {
        super.dispose();
        mTitleBarView = null;
        loadingImg = null;
        tvTabPhone = null;
        tvTabOthers = null;
        tabLayout = null;
        ivBottomLine = null;
        if (fragmentsList != null) {
            fragmentsList.clear();
            fragmentsList = null;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.addressbook_list_invite_button_click));
                    // Coming from page 1, the line slides from position_one back to 0, e.g. from
                    // 540 to 0 on a 1080 px screen, and the other label turns gray.
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        tvTabOthers.setTextColor(Color.rgb(60, 60, 60));
                    }
                    tvTabPhone.setTextColor(Color.rgb(253, 118, 23));
                    break;
                case 1:
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.otherway_invite_button_click));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        tvTabPhone.setTextColor(Color.rgb(60, 60, 60));
                    }
                    tvTabOthers.setTextColor(Color.rgb(253, 118, 23));
                    break;
            }
            currIndex = position;
            // TranslateAnimation does not move the view itself, so fill-after keeps the underline
            // drawn at its end position.
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        /**
         * Index is fixed at construction: 0 for the phone label and 1 for the other label.
         */
        public MyOnClickListener(int position) {
            index = position;

        }

        @Override
        public void onClick(View v) {
            // Changing the page fires onPageSelected, which recolors the labels and moves the
            // underline.
            mPager.setCurrentItem(index);
        }
    }
}
