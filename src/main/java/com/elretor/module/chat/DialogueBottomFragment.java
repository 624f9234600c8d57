/*
 * Runs the input bar at the bottom of a chat screen: text entry whose send and more buttons swap
 * with the text, an emotion and bus pager, a grid of action entries, hold-to-talk voice recording,
 * @-mention insertion and removal, and the launching and result handling of pickers that send
 * images, photos, locations and meetings. The chat's identity is not stored here; each
 * ChatItemHost getter asks the hosting activity again and yields -1 or null once the fragment is
 * detached. A voice clip goes from ACTION_DOWN to startRecord, which schedules a 100 ms Timer
 * whose ticks reach onRecordTick, then from ACTION_UP to onRecordAudioStop, which discards,
 * cancels or finishes it. A finished clip comes back through onAudioFileChanged as handler message
 * 2 and is sent by handleConvertResult, while picker results return to onActivityResult keyed by
 * request codes 0, 1, 2, 4, 5 and 8.
 */
package com.elretor.module.chat;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.corp.ObjectStore;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LocalCache;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.module.chat.widget.ChatItemHost;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.module.dialogue.PhotoPreviewActivity;
import com.elretor.module.dialogue.ViewPagerAdapter;
import com.elretor.module.group.SelectQGroupAtUserActivity;
import com.elretor.module.group.SelectSessionAtUserActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AudioHelper;
import com.elretor.util.DeviceInfo;
import com.elretor.util.DialogUtils;
import com.elretor.util.DisplayUtil;
import com.elretor.util.FileStorage;
import com.elretor.util.InputMethodUtil;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.util.TaskManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmTitleDialog;
import com.elretor.view.KeyboardPanelSwitchView.KeyboardPanelView;
import com.elretor.view.KeyboardPanelSwitchView.util.KeyboardPanelBinder;
import com.elretor.view.KeyboardPanelSwitchView.util.KeyboardPanelHelper;
import com.elretor.view.KeyboardPanelSwitchView.widget.KPSwitchPanelLinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

/**
 * The fragment registers itself as the pager, text, click, focus, key and touch listener of its
 * own views, so most callbacks below switch on the view id. Its ChatItemHost methods only forward
 * to the activity, which must therefore implement ChatItemHost for the casts to succeed.
 */
public class DialogueBottomFragment extends Fragment implements ViewPager.OnPageChangeListener,
        TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        View.OnKeyListener,View.OnTouchListener,ChatItemHost {
    ImageView speakButton;
    ImageView emotionSwitch;
    protected String imagePath;
    //最多录制时长
    private final int maxRecordMillis = 60 * 1000;
    /**
     * Length of the final countdown: 60000 - 49000 = 11000 ms, so onRecordTick starts showing
     * countdown tips once 60000 - 11000 = 49000 ms have been recorded.
     */
    private final int recordWarnMillis = maxRecordMillis - 49 * 1000;
    /**
     * Timer period and counter step. Because recordTimeMillis starts at 0 and grows only by this
     * step, the exact equality checks in onRecordTick against 60000 and against whole seconds are
     * reachable.
     */
    private final int recordTickMillis = 100;
    /**
     * Path of the clip being recorded, set by startRecord and read by the tick, stop and discard
     * paths to check its size or delete it.
     */
    String audioFilePath;
    Button audioHolderButton;
    EditText inputEditText;
    TextView redTipView;
    private Button moreButton, sendButton;
    ConfirmTitleDialog panelHelper;
    View panelView;
    GridView panelGrid;
    RelativeLayout emotionLayout;
    private ViewStub panelStub;
    private View bottomLayout;
    private SlidingDrawer taskDrawer;
    private Button handleButton;
    private TextView bottomBgView;
    /**
     * Taken from the launching intent's ringType extra, falling back to "0" when that extra is
     * absent or empty.
     */
    String ringType;
    KPSwitchPanelLinearLayout panelRoot;
    /**
     * Read from the showBtnMoreRed preference when the view is created. A value of 0 means the red
     * tip beside the more button is shown, and onTextChanged brings the tip back only while this
     * stays 0.
     */
    private int btnMoreRedState;
    /**
     * While this is 0, every work ring entry built by initPanelItems gets the recent_task_badge
     * red point.
     */
    int workRingRedState;
    /**
     * Text handed to setInputText; it is cleared when the input becomes empty or when an @ name is
     * inserted.
     */
    private CharSequence pendingInput;
    private boolean isBusPage;
    private boolean faceMode;
    private ImageView busButton, emotionButton;
    private ViewPager emotionPager;
    /**
     * 表情切分页的数量
     */
    private int emotionPageCount;
    private List pageViews;
    /**
     * Four page dots shared by the emotion and bus sections of the pager.
     */
    private ImageView[] pointViews = new ImageView[4];
    /**
     * Daemon timer of the current recording. It is non-null only between startRecord and
     * resetRecordingUi, which is how onRecordAudioStop and onRecordTick tell whether a recording
     * is running.
     */
    private Timer recordTimer;
    /**
     * Milliseconds recorded so far, counted from timer ticks rather than read from the recorder.
     */
    private int recordTimeMillis;
    private ImageView audioTipsImage;
    private AudioHelper audioRecorder;

    PopupWindow audioTipsPopup;
    PopupWindow recentPicPopup;


    /**
     * Resource currently shown in the tips popup. setAudioTip skips repeats, and the value also
     * acts as state: audio_tips11 marks a slide-up cancel gesture and audio_tips12 a discarded
     * clip.
     */
    int audioTipsRes = 0;
    private String photoName;
    /**
     * Results of compressing the last camera photo; request code 4 reads its first two entries as
     * Integers.
     */
    private Vector compressResults;
    /**
     * Gates the @ detection in onTextChanged. onKey sets it false while a delete key is down and
     * true on other key events, so deleting back to an @ does not reopen the selector.
     */
    private boolean mentionPending = false;
    private SimpleDraweeView recentPicView;
    public DialogueBottomFragment() {
    }
    /**
     * Handler for the messages posted in this class: 1 after a discard, 2 carrying a finished
     * clip, and 3 scheduled by showRecentPic and removed on pause.
     */
    Handler handler = new DialogueMessageHandler(this);
    /**
     * Id of the submitted RecentPictureTask. Only startAudioTask assigns it, so the task is
     * submitted at most once per fragment instance.
     */
    int audioTaskId = -1;
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container passed in is not used for its
        // layout params.
        View rootView = inflater.inflate(R.layout.dialogue_bottom, null);
        speakButton = (ImageView) rootView.findViewById(R.id.iv_speak);
        moreButton = (Button) rootView.findViewById(R.id.btn_more);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        redTipView = (TextView)rootView.findViewById(R.id.tv_red_tip);
        btnMoreRedState = (Integer)PrefsUtil.getPref(LocalCache.cacheFileName,new Object[]{"showBtnMoreRed",0});
        if(btnMoreRedState == 0){
            redTipView.setVisibility(View.VISIBLE);
        }
        emotionSwitch = (ImageView) rootView.findViewById(R.id.iv_emotion);
        inputEditText = (EditText) rootView
                .findViewById(R.id.et_msg_input);
        bottomLayout = rootView.findViewById(R.id.rl_msg_bottom);

        audioHolderButton = (Button) rootView
                .findViewById(R.id.btn_audio_holder);

        panelStub = (ViewStub)rootView.findViewById(R.id.vs_panel);

        bottomBgView = (TextView)rootView.findViewById(R.id.tv_bottom_bg);
        handleButton = (Button)rootView.findViewById(R.id.handle);
        taskDrawer = (SlidingDrawer)rootView.findViewById(R.id.slidingDrawer_task);
        panelRoot = (KPSwitchPanelLinearLayout) rootView.findViewById(R.id.panel_root);

        // The emotion switch and the more button are bound to the same panel root and input field,
        // each with its own listener object holding this fragment.
        KeyboardPanelHelper.attach(getActivity(),panelRoot);
        KeyboardPanelBinder.bind(panelRoot,emotionSwitch,inputEditText,new FaceSwitchListener(this));
        KeyboardPanelBinder.bind(panelRoot,moreButton,inputEditText,new AudioSwitchListener(this));

        // The drawer is toggled once at creation; onResume closes it whenever it is found open.
        taskDrawer.toggle();

        speakButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);



        inputEditText.addTextChangedListener(this);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnFocusChangeListener(this);
        // Only the hold-to-talk button gets the touch listener; onTouch's default branch passes
        // any other view on to performClick.
        audioHolderButton.setOnTouchListener(this);
        ringType = getActivity().getIntent().getStringExtra("ringType");
        if(TextUtils.isEmpty(ringType)){
            ringType = "0";
        }
        taskDrawer.setOnDrawerOpenListener(new TaskBanzaiDrawerListener(this));
        return rootView;
    }

    /**
     * Submits the RecentPictureTask with its priority flag as the single argument. The audioTaskId
     * check keeps repeated onResume calls from submitting it again.
     */
    private void startAudioTask(boolean highPriority) {
        if (audioTaskId < 0) {
            TaskManager taskManager = TaskManager.getInstance();
            RecentPictureTask task = new RecentPictureTask(this, taskManager);
            task.setArguments(new Boolean[]{highPriority});
            audioTaskId = taskManager.submitTask(task);
        }
    }

    /**
     * Shows the given picture in a small popup just above the input bar and any open panel, then
     * schedules handler message 3.
     */
    void showRecentPic(String imgPath) {

        // Nothing is shown while the fragment is being removed.
        if (isRemoving()) {
            return;
        }

        // The popup is built on first use only and reused afterwards; later calls change only the
        // image and the position.
        if (recentPicPopup == null) {
            View contentView = View.inflate(getActivity(), R.layout.recent_pic_view, null);
            // Measuring with no constraints gives the content its natural size, which becomes the
            // popup's fixed width and height.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int height = contentView.getMeasuredHeight();
            int width = contentView.getMeasuredWidth();

            recentPicView = (SimpleDraweeView)contentView.findViewById(R.id.iv_recent_pic);
            recentPicPopup = new PopupWindow(contentView, width, height);
            // A background drawable is set so that outside touches can dismiss the popup; being
            // focusable, it also takes the back key.
            recentPicPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            recentPicPopup.setOutsideTouchable(true);
            recentPicPopup.setFocusable(true);

            contentView.setOnClickListener(new RecentPicClickListener(this,imgPath));
        }


        panelRoot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The path is turned into a file URI for the drawee, and center crop fills the measured
        // frame.
        recentPicView.setImageURI("file://" + imgPath);

        GenericDraweeHierarchy hierarchy = recentPicView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        recentPicPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int panelH = panelRoot.getHeight();
        int bottomH = bottomLayout.getHeight();

        // Right-aligns the popup 3 dp from the screen edge and puts its bottom 5 dp above the
        // input bar and the panel. For example, screen height 1920, panel 600, bar 120, popup 200
        // and 5 dp of 10 px give y = 1920 - 600 - 120 - 200 - 10 = 990.
        int x = DeviceInfo.screenWidth - recentPicPopup.getWidth() - DisplayUtil.dpToPx(IMOApp.getInstance(), 3.0F);
        int y = DeviceInfo.screenHeight - panelH - bottomH - recentPicPopup.getHeight() - DisplayUtil.dpToPx(IMOApp.getInstance(), 5.0F);
        recentPicPopup.showAtLocation(moreButton, Gravity.NO_GRAVITY,
                x, y);

        // Any message 3 still pending is dropped before the new one is scheduled, so only one is
        // ever waiting.
        handler.removeMessages(3);
        long now = System.currentTimeMillis();
        Long latestTime = (Long) ObjectStore.getInstance().get("recentPicPopTime");
        // The delay counts 10 s from the time stored under recentPicPopTime. A time stored 4000 ms
        // ago gives latest + 10000 - now = 6000 ms; a missing or expired time gives a full 10000
        // ms.
        long delay = 10000;
        if (latestTime != null) {
            delay = latestTime + 10 * 1000 - now;
            if (delay <= 0) {
                delay = 10000;
            }
        }

        handler.sendEmptyMessageDelayed(3, delay);
    }

    /**
     * Applies only to the chat whose getType() is the user's own uid or a special user. It hides
     * the red tip and the task drawer and gives the bar equal top and bottom padding.
     */
    public void hideBottomTools(){
        if(getType() == NetworkConstants.myUid || IMOApp.getInstance().getUserManager().isSpecialUser(getType())){
            redTipView.setVisibility(View.GONE);
            taskDrawer.setVisibility(View.GONE);
            int padding = getResources().getDimensionPixelSize(R.dimen.dialogue_view_bottom_padding);
            bottomLayout.setPadding(0,padding,0,padding);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The key listener that removes whole @ mentions on delete is attached only when
        // getHeight() is not 1.
        if (getHeight() != 1) {
            inputEditText.setOnKeyListener(this);
        }
    }


    /**
     * 创建右下表情和公交布局
     */
    void initPanel(boolean focusInput) {
        // Inflates the panel stub on the first call only. A ViewStub can be inflated just once, so
        // the null checks keep later calls from touching it again.
        if (panelGrid == null || emotionLayout == null) {
            panelView = panelStub.inflate();
            panelGrid = (GridView)panelView.findViewById(R.id.gv_panel);
            panelGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
            emotionLayout = (RelativeLayout)panelView.findViewById(R.id.rl_bottom_emotion);
            initPanelItems();
            initEmotionPager();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the task drawer closed whenever the screen comes back.
        if (taskDrawer.isOpened()) {
            taskDrawer.toggle();
        }

        startAudioTask(false);
    }

    /**
     * The text is stored even before the view exists. When the view exists it is shown at once,
     * with the cursor placed after its last character.
     */
    public void setInputText(CharSequence content) {
        pendingInput = content;
        if (content != null && inputEditText != null) {
            inputEditText.setText(content);
            inputEditText.setSelection(content.length());
        }
    }

    /**
     * Builds one pager holding the emotion pages followed by the bus pages. emotionPageCount is
     * then the index of the first bus page and the boundary that onPageSelected tests.
     */
    private void initEmotionPager() {
        pointViews[0] = (ImageView) emotionLayout.findViewById(
                R.id.bottom_point1);
        pointViews[1] = (ImageView) emotionLayout.findViewById(
                R.id.bottom_point2);
        pointViews[2] = (ImageView) emotionLayout.findViewById(
                R.id.bottom_point3);
        pointViews[3] = (ImageView) emotionLayout.findViewById(
                R.id.bottom_point4);
        emotionButton = (ImageView) emotionLayout.findViewById(
                R.id.imagebtn_emotion);
        busButton = (ImageView) emotionLayout.findViewById(R.id.imagebtn_bus);
        emotionButton.setOnClickListener(this);
        busButton.setOnClickListener(this);
        emotionPager = (ViewPager) emotionLayout.findViewById(R.id.viewpager);
        pageViews = DialogueUtils.createEmotionPages(inputEditText,
                getActivity());
        emotionPageCount = pageViews.size();
        pageViews.addAll(DialogueUtils.createBusPages(getActivity()));

        ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter(
                pageViews);
        emotionPager.setAdapter(mPagerAdapter);
        emotionPager.setOnPageChangeListener(this);
        emotionPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onPageSelected(int position) {
        // In the bus section only its first page restyles the tabs, greys the input text and hides
        // the last two dots. The dot index is then taken relative to the section, so with 4
        // emotion pages, position 5 lights dot 1.
        if (position >= emotionPageCount) {
            if (position == emotionPageCount) {
                isBusPage = true;
                inputEditText.setTextColor(Color.GRAY);
                // These indices assume 2 to 4 emotion pages, the range in which both fall inside
                // the four dots.
                pointViews[emotionPageCount - 1].setVisibility(View.GONE);
                pointViews[emotionPageCount - 2].setVisibility(View.GONE);
                emotionButton.setBackgroundColor(Color.WHITE);
                busButton.setBackgroundResource(R.drawable.face_bj);
            }
            position = position - emotionPageCount;
            updatePointState(position);
        } else {
            // Page 0 and the last emotion page are where the user lands coming back from the bus
            // section, by the emotion tab or by swiping. So only these pages restore the emotion
            // styling, the black text and all four dots.
            if (position == emotionPageCount - 1 || position == 0) {
                isBusPage = false;
                emotionButton.setBackgroundResource(R.drawable.face_bj);
                busButton.setBackgroundColor(Color.WHITE);
                inputEditText.setTextColor(Color.BLACK);
                pointViews[emotionPageCount - 2].setVisibility(View.VISIBLE);
                pointViews[emotionPageCount - 1].setVisibility(View.VISIBLE);
            }
            updatePointState(position);
        }
    }

    /**
     * Highlights the dot whose index equals page and resets the rest; a page of 4 or more leaves
     * all four dots unhighlighted.
     */
    public void updatePointState(int page) {
        for (int i = 0; i < pointViews.length; i++) {
            if (i == page) {
                pointViews[i]
                        .setBackgroundResource(R.drawable.face_bottom_over);
            } else {
                pointViews[i]
                        .setBackgroundResource(R.drawable.face_bottom_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Builds the more-panel grid. Each entry is a map with a title, an icon, a numeric typeItem
     * code and, for badged entries, a redPointItem; SimpleAdapter binds the three display keys to
     * the item layout.
     */
    private void initPanelItems() {
        int[] imageIds = new int[]{R.drawable.image, R.drawable.photo,
                R.drawable.open_location_selector, R.drawable.creater_task_selector
        };

        //文本资源
        int[] titles = new int[]{R.string.image, R.string.photo, R.string.location, R.string.creater_task};

        int[] types = new int[]{0, 1, 2, 3};
        List<Map<String, Object>> gridItemList = new ArrayList<Map<String, Object>>();
        Map<String, Object> bubbleItem;
        // The base entries are image, photo, location and task, with types 0 to 3. isMySelfChat
        // drops the task entry, and a special user keeps only image and photo whatever the chat
        // is.
        int itemCount = isMySelfChat() ? imageIds.length - 1 : imageIds.length;
        if(IMOApp.getInstance().getUserManager().isSpecialUser(getType())){
            itemCount = imageIds.length - 2;
        }
        for (int i = 0; i < itemCount; i++) {
            bubbleItem = new HashMap<String, Object>();
            bubbleItem.put("textItem", getString(titles[i]));
            bubbleItem.put("imageItem", imageIds[i]);
            bubbleItem.put("typeItem", types[i]);
            gridItemList.add(bubbleItem);
        }

        switch (getHeight()) {
            case 1:
                // The approve entry (type 6) appears only when getPosition() equals the user's own
                // cid, getType() is not the user's own uid, and the login cache reports admin
                // rights.
                if(getPosition() == NetworkConstants.myCid && getType() != NetworkConstants.myUid
                        && LocalCacheHelper.getInstance().getLoginCache().isAdmin()){
                    bubbleItem = new HashMap<String, Object>();
                    bubbleItem.put("textItem", getString(R.string.lite_approve));
                    bubbleItem.put("imageItem", R.drawable.create_approve);
                    bubbleItem.put("typeItem", 6);
                    gridItemList.add(bubbleItem);
                }

                // The user's own chat and special users get none of the entries below.
                if(getType() == NetworkConstants.myUid || IMOApp.getInstance().getUserManager().isSpecialUser(getType())){
                    break;
                }


                if (IMOApp.getEventDispatcher().isAvEnabled() &&
                        !FeatureFlags.isVideoChatDisabled()) {
                    bubbleItem = new HashMap<String, Object>();
                    bubbleItem.put("textItem", getString(R.string.startAV));
                    bubbleItem.put("imageItem", R.drawable.video_chat);
                    bubbleItem.put("typeItem", 7);
                    gridItemList.add(bubbleItem);
                }

                // Past this point the work ring entry (type 8) is always added; only its badge
                // depends on workRingRedState.
                bubbleItem = new HashMap<>();
                bubbleItem.put("textItem", getString(R.string.work_ring));
                bubbleItem.put("imageItem", R.drawable.work_ring);
                bubbleItem.put("typeItem", 8);
                if(workRingRedState == 0){
                    bubbleItem.put("redPointItem",R.drawable.recent_task_badge);
                }
                gridItemList.add(bubbleItem);

                // The voice meeting entry (type 10) needs a connection that is not type 1, a
                // position other than Integer.MAX_VALUE, the feature enabled and server
                // authorization.
                if(!ServerConfig.isConnType1() && getPosition() != Integer.MAX_VALUE &&
                        !FeatureFlags.isVoiceMeetingDisabled() &&
                        IMOApp.getInstance().getServerAuthManager().isAuthorized()){
                    bubbleItem = new HashMap<String,Object>();
                    bubbleItem.put("textItem",this.getActivity().getString(R.string.voice_meeting_item_name));
                    bubbleItem.put("imageItem",R.drawable.icon_voice_meeting);
                    bubbleItem.put("typeItem",10);
                    gridItemList.add(bubbleItem);
                }
                break;

            case 2:
            case 3:
                bubbleItem = new HashMap<String, Object>();
                bubbleItem.put("textItem", getString(R.string.at_notice));
                bubbleItem.put("imageItem", R.drawable.open_at_selector);
                bubbleItem.put("typeItem", 5);
                // The @ entry goes at index 2, between photo and location; with a special user the
                // list holds only 2 entries, so index 2 appends it at the end. For an ordinary
                // getHeight() 2 chat that is not forwarding, the order is image, photo, @,
                // location, task, work meeting, work ring.
                gridItemList.add(2, bubbleItem);
                // While the controller is forwarding, the work meeting and work ring entries are
                // left out.
                if (!((ChatActivity) getActivity()).getController()
                        .isForwarding()) {
                    bubbleItem = new HashMap<String, Object>();
                    bubbleItem.put("textItem", getString(R.string.work_meeting));
                    bubbleItem.put("imageItem", R.drawable.work_meeting);
                    bubbleItem.put("typeItem", 9);
                    gridItemList.add(bubbleItem);
                    bubbleItem = new HashMap<>();
                    bubbleItem.put("textItem", getString(R.string.work_ring));
                    bubbleItem.put("imageItem", R.drawable.work_ring);
                    bubbleItem.put("typeItem", 8);
                    if(workRingRedState == 0){
                        bubbleItem.put("redPointItem",R.drawable.recent_task_badge);
                    }
                    gridItemList.add(bubbleItem);
                }
                break;
        }

        SimpleAdapter gridItemAdapter = new SimpleAdapter(getActivity(),
                gridItemList, R.layout.dialogue_panel_item,
                new String[]{"imageItem", "textItem","redPointItem"}, new int[]{
                R.id.image_item, R.id.text_item,R.id.img_red_point});


        panelGrid.setColumnWidth((int) IMOApp.getInstance().getResources()
                .getDimension(R.dimen.dialogue_gv_add_setColumnWidth));
        panelGrid.setFocusableInTouchMode(true);
        // The column count is the entry count capped at 4: 7 entries give 4 columns in two rows,
        // and 3 entries give 3 columns.
        panelGrid.setNumColumns(gridItemList.size() > 4 ? 4 : gridItemList
                .size());
        panelGrid.setAdapter(gridItemAdapter);
        panelGrid.setOnItemClickListener(new DialogueItemClickListener(this));
    }


    /**
     * A connection is needed: without one a toast is shown and nothing else happens. Otherwise a
     * waiting dialog is shown where the activity supports it, and the balance check runs with the
     * intent handed to CallResultCallback.
     */
    void sendIntentData(Intent data){
        if (!ConnectionChangeReceiver.isConnected(IMOApp.getInstance())) {
            ToastUtil.showCustomToastView(getActivity(), "出错了", "当前网络不佳", 0,false);
            return;
        }

        if(getActivity() instanceof  AbsBaseActivity){
            ((AbsBaseActivity) getActivity()).ShowWaitingDialog("");
        }
        IMOApp.getInstance().getVoiceMeetingManager().checkAccountBalance(new CallResultCallback(this,data));
    }



    /**
     * True only for a getHeight() 1 chat whose getType() is the user's own uid.
     */
    private boolean isMySelfChat() {
        return getHeight() == 1
                && getType() == NetworkConstants.myUid;
    }

    /**
     * 创建群会议
     */
    void createMeetingConversation(String title) {
        // Creates a meeting conversation with a single member, using the chat's getPosition() as
        // cid and getType() as uid and the given title. It then registers the returned id with the
        // activity and reports a tracking event.
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        Map<String, Object> mMap = new HashMap<String, Object>();
        mMap.put("cid", getPosition());
        mMap.put("uid", getType());
        mList.add(mMap);

        int convId = IMOApp.getInstance().getWorkMeetingManager()
                .createConversation(1,
                        NetworkConstants.myUid,
                        1,
                        0L, title, mList, false, 0);
        // The activity may be gone by the time the conversation is created; in that case the id is
        // not registered.
        if (getActivity() != null) {
            ((ChatActivity) getActivity()).addRingedUser(convId);
        }

        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.single_conversation_the_meeting_of_workchat_click));
    }

    /** Whether the input holds no draft; a draft to restore follows with setInputText */
    /** Which panel is open: true the emotion faces, false the more panel */
    void setFaceMode(boolean faceMode) {
        this.faceMode = faceMode;
    }

    /** Rebuilds the more panel's items (their red points read the stored state) */
    void showMorePanel(boolean show) {
        if (show) {
            initPanelItems();
        }
    }

    /**
     * Clearing the text triggers onTextChanged, which drops the stored draft and the mention name
     * mappings.
     */
    public void clearInput() {
        inputEditText.setText("");
    }

    /**
     * Opens the recent-contact picker for multi-selection, excluding the user. The
     * SelectPersonAction with its limit and mode is put in ObjectStore, and only its key travels
     * in the intent as cmd. The result returns with request code 8, where the chosen users start a
     * meeting conversation.
     */
    void openContactSelector(int limit,int selected){
        String curContent = inputEditText.getText().toString();
        SelectPersonAction action = new SelectPersonAction();
        action.setLimit(limit);
        action.setMode(selected);
        Intent intent = new Intent(getActivity(), SelectRecentlyContactActivity.class);
        intent.putExtra("title", getResources().getString(R.string.select_member));
        intent.putExtra("multiSelect", true);//是否支持多选
        intent.putExtra("SecEntryMask", 0);
        intent.putExtra("listData1Cat", true);
        intent.putExtra("listItemWithCheckBox", true);
        intent.putExtra("cmd",
                ObjectStore.getInstance().store(action));

        intent.putExtra("excludeSelf", true);
        intent.putExtra("searchSource", true);
        intent.putExtra("showAddWordTip",true);
        startActivityForResult(intent, 8);
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.group_conversation_the_bell_of_workchat_click));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendTextMessage();
                break;
            case R.id.iv_speak:
                // The speak button's tag records the mode: "0" for text input and "1" for
                // hold-to-talk. The tag must be set before the first click, because it is read
                // with toString. Entering voice mode also resets the emotion switch to its face
                // icon and tag "0".
                if("0".equals(v.getTag().toString())){
                    speakButton.setImageResource(R.drawable.get_keyboard);
                    speakButton.setTag("1");
                    audioHolderButton.setVisibility(View.VISIBLE);
                    inputEditText.setVisibility(View.GONE);
                    emotionSwitch.setTag("0");
                    emotionSwitch.setImageResource(R.drawable.get_face);

                }else{
                    speakButton.setImageResource(R.drawable.get_audio);
                    speakButton.setTag("0");
                    inputEditText.setVisibility(View.VISIBLE);
                    audioHolderButton.setVisibility(View.GONE);
                    inputEditText.requestFocus();
                }
                break;
            case R.id.et_msg_input:
                // Tapping the input resets the emotion switch to the face icon and tag "0".
                emotionSwitch.setImageResource(R.drawable.get_face);
                emotionSwitch.setTag("0");
                break;
            case R.id.imagebtn_emotion:
                // The two tabs jump to the first emotion page or to the first bus page, which sits
                // at index emotionPageCount.
                emotionPager.setCurrentItem(0);
                break;
            case R.id.imagebtn_bus:
                emotionPager.setCurrentItem(emotionPageCount);
                break;
        }
    }


    /**
     * A blank text only shows a dialog. Otherwise the input is cleared only when sendText reports
     * success, so a failed send keeps the text. The stored draft for the session is emptied in
     * both cases.
     */
    private void sendTextMessage() {
        String text = inputEditText.getText().toString();
        if (AppUtils.isBlank(text)) {
            DialogUtils.showSureDialog(getActivity(),
                    getResources().getString(R.string.imo_dialog_notnull));
        } else {
            if (getController().sendText(text)) {
                // Clearing fires onTextChanged, which swaps the send button back to the more
                // button.
                inputEditText.setText("");
                emotionSwitch.setTag("0");
                emotionSwitch.setImageResource(R.drawable.get_face);
            }
        }
        ChatDataManager.getInstance().saveDraft(getController().getSessionId(), "");
    }


    /**
     * Hands the message to the messageSignature listeners. A listener's exception is printed and
     * not rethrown.
     */
    private void sendChatMessage(ChatMessage chatMessage) {
        try {
            CallbackRegistry.getInstance().messageSignature
                    .dispatch(chatMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates and sends the audio card, then announces it on messageSentSignature with its id, the
     * recorder's send index and its duration. Only after that is the message itself dispatched on
     * messageSignature.
     */
    private void sendAudioMessage(String fileName,long timeMillis) {

        ChatMessage rc = getController().createAndSendCard(fileName,timeMillis);

        try {
            CallbackRegistry.getInstance().messageSentSignature
                    .dispatch(rc.getMsgId(), getRecorder().getSendIndex(),
                            rc.getAudioMsg().getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendChatMessage(rc);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text swaps more for send and hides the red tip. Empty text swaps them back and
        // shows the tip again only while btnMoreRedState is 0 and the other party is not a special
        // user.
        if (s.length() > 0) {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            if(redTipView.getVisibility() == View.VISIBLE){
                redTipView.setVisibility(View.GONE);
            }
        } else {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            if(redTipView.getVisibility() == View.GONE && btnMoreRedState == 0 &&
                    !IMOApp.getInstance().getUserManager().isSpecialUser(getType())){
                redTipView.setVisibility(View.VISIBLE);
            }
        }
        // Once the input is empty, the remembered draft and the controller's name-to-uid mappings
        // from inserted mentions are dropped.
        if (TextUtils.isEmpty(s)) {
            pendingInput = null;
            BaseChatSender sender = getController();
            if (sender != null) {
                sender.clearNameMappings();
            }
        }


        // @ detection runs only for getHeight() 2 or 3 and while mentionPending is set. It opens
        // the selector when the character before the cursor is @ and is either the first character
        // or follows one that is not a digit, lower-case letter or &. For example, "hi @" opens
        // it, "abc@" does not, and "A@" does, since upper case is not in the class.
        if (mentionPending && (getHeight() == 3 || getHeight() == 2)) {
            String content = s.toString();
            if (!TextUtils.isEmpty(content)) {
                boolean shouldOpenAt = false;
                int selectedIndex = inputEditText.getSelectionStart();
                String curChar = "";
                if (selectedIndex >= 1)
                    curChar = content.substring(selectedIndex - 1, selectedIndex);

                if (selectedIndex == 1) {
                    if (!TextUtils.isEmpty(curChar) && curChar.equals("@")) {
                        shouldOpenAt = true;
                    }
                } else if ((!TextUtils.isEmpty(curChar)) && curChar.equals("@") && selectedIndex >= 2) {
                    String pre = content.substring(selectedIndex - 2, selectedIndex - 1);
                    boolean legal = pre.matches("[0-9&a-z]");
                    shouldOpenAt = !legal;
                }
                if (shouldOpenAt) {
                    openAtSelector(false);
                }
            }

        }
    }
    @Override
    public void afterTextChanged(Editable editable) {
        // Switches the input between two fixed heights: dialogue_input_max2 for more than 2 lines
        // and dialogue_input_default2 otherwise. Layout params change only when the current height
        // differs, so typing within the same range causes no new layout.
        if (inputEditText.getLineCount() > 2) {
            int maxH = (int) getResources().getDimension(
                    R.dimen.dialogue_input_max2);
            if (maxH != inputEditText.getHeight()) {
                ViewGroup.LayoutParams params = inputEditText
                        .getLayoutParams();
                params.height = maxH;
                inputEditText.setLayoutParams(params);
                inputEditText.postInvalidate();
            }
        } else {
            int defH = (int) getResources().getDimension(
                    R.dimen.dialogue_input_default2);
            if (defH != inputEditText.getHeight()) {
                ViewGroup.LayoutParams params = inputEditText
                        .getLayoutParams();
                params.height = defH;
                inputEditText.setLayoutParams(params);
                inputEditText.postInvalidate();
            }
        }
    }




    /**
     * Skipped while the fragment is being removed. Otherwise it hides the soft keyboard when an
     * activity is attached, resets the emotion switch, and tells the panel root the keyboard is no
     * longer showing.
     */
    public void hideKeyboard() {
        if (!isRemoving()) {
            if (getActivity() != null) {
                InputMethodUtil.hideSoftInput(getActivity(),
                        inputEditText);
            }
            emotionSwitch.setImageResource(R.drawable.get_face);
            emotionSwitch.setTag("0");
            if (panelRoot != null) {
                panelRoot.onKeyboardShowing(false);
            }
        }
    }


    /**
     * Does nothing without a controller or for getHeight() values other than 2 and 3. getState()
     * is sent as groupId along with the members list, which must be an ArrayList for the cast to
     * succeed. from_panel is false when the call comes from a typed @, and the answer returns with
     * request code 5.
     */
    void openAtSelector(boolean fromPanel) {
        if (getController() != null) {
            switch (getHeight()) {
                case 2:
                    Intent qIntent = new Intent(getActivity(), SelectQGroupAtUserActivity.class);
                    qIntent.putExtra("groupId", getState());
                    qIntent.putExtra("enter_from", "qgroup");
                    qIntent.putExtra("from_panel", fromPanel);
                    qIntent.putExtra("wr_uids", (ArrayList)getController().getMembers());
                    startActivityForResult(qIntent, 5);
                    break;
                case 3:
                    Intent sIntent = new Intent(getActivity(), SelectSessionAtUserActivity.class);
                    sIntent.putExtra("groupId", getState());
                    sIntent.putExtra("enter_from", "session");
                    sIntent.putExtra("from_panel", fromPanel);
                    sIntent.putExtra("wr_uids", (ArrayList)getController().getMembers());
                    startActivityForResult(sIntent, 5);
                    break;
            }
        }

    }
    /**
     * Runs once per 100 ms tick. At exactly 60000 ms the recording finishes. Before that, a clip
     * still under 200 bytes after 2000 ms is deleted and cancelled; from 49000 ms each whole
     * second shows a countdown tip; otherwise the volume tip is refreshed.
     */
    final void onRecordTick(){
        recordTimeMillis += recordTickMillis;
        if (recordTimeMillis == maxRecordMillis) { // 时间到了，录音完毕
            // Auto-finish recording on reaching record limit.
            if (recordTimer != null) {
                finishRecording();
            }
        } else {
            File file = new File(audioFilePath);
            if (getRecorder() != null
                    && (recordTimeMillis > 2000)
                    && (file.length() < 200)) {// 录不到音频
                file.delete();
                // ** 还没录音 **
                if (recordTimer == null) {
                    cancelRecording();
                } else {
                    // Only a running timer gets the failure toast; both branches cancel.
                    cancelRecording();
                    Toast.makeText(getActivity(),getString(R.string.record_audio_failure_toast),Toast.LENGTH_SHORT).show();

                }
            } else if (recordTimeMillis >= maxRecordMillis
                    - recordWarnMillis) {
                // the countdown reaches 0 one second before the limit
                int remSec = (maxRecordMillis - 1000 - recordTimeMillis) / 1000;
                // Only whole-second ticks show a tip. At 52000 ms, remSec = (59000 - 52000) / 1000
                // = 7 and 7000 matches, giving audio_time7; at 52100 ms, remSec is 6 but 6000
                // differs from 6900, so the tick returns. Past 59000 ms the remainder is negative
                // and never matches.
                if (remSec * 1000 != maxRecordMillis - 1000
                        - recordTimeMillis) {
                    return;
                }
                onRecordSecond(remSec);
            } else {
                // The volume tip does not overwrite the slide-up cancel tip (audio_tips11) or the
                // discard tip (audio_tips12).
                if (audioTipsRes != R.drawable.audio_tips11
                        && audioTipsRes != R.drawable.audio_tips12 && getRecorder() != null) {
                    updateVolumeTip();
                }
            }
        }
    }

    /**
     * At 10 seconds left, the first countdown second, the recorder's vibrate(1) is called before
     * the tip changes.
     */
    private void onRecordSecond(int remSec) {
        if (remSec == 10 && getRecorder() != null) {
            getRecorder().vibrate(1);
        }
        updateRecordTimeTip(remSec);
    }

    /**
     * Maps 0 to 10 remaining seconds to the matching audio_time drawable; any other value leaves
     * the tip unchanged.
     */
    private void updateRecordTimeTip(int remSec) {
        switch (remSec) {
            case 0:
                setAudioTip(R.drawable.audio_time0);
                break;
            case 1:
                setAudioTip(R.drawable.audio_time1);
                break;
            case 2:
                setAudioTip(R.drawable.audio_time2);
                break;
            case 3:
                setAudioTip(R.drawable.audio_time3);
                break;
            case 4:
                setAudioTip(R.drawable.audio_time4);
                break;
            case 5:
                setAudioTip(R.drawable.audio_time5);
                break;
            case 6:
                setAudioTip(R.drawable.audio_time6);
                break;
            case 7:
                setAudioTip(R.drawable.audio_time7);
                break;
            case 8:
                setAudioTip(R.drawable.audio_time8);
                break;
            case 9:
                setAudioTip(R.drawable.audio_time9);
                break;
            case 10:
                setAudioTip(R.drawable.audio_time10);
                break;
        }
    }



    /**
     * Builds the tips popup with both sides taken from the record_audio_tips_popup dimension.
     * onTouch calls this before any touch on the hold button is handled, so startRecord finds the
     * popup ready.
     */
    private void initAudioTipsPopup() {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.record_audio_tips, null);
        audioTipsImage = (ImageView) layout.findViewById(R.id.tips);
        audioTipsPopup = new PopupWindow(layout, (int) IMOApp.getInstance().getResources()
                .getDimension(R.dimen.record_audio_tips_popup), (int) IMOApp.getInstance().getResources()
                .getDimension(R.dimen.record_audio_tips_popup));
    }


    /**
     * Without mounted external storage a toast is shown and nothing starts. Any previous timer is
     * cancelled before the new one is created, so only one tick stream runs, and its first tick
     * comes 100 ms after the start. Then the popup appears centred over the dialogue layout,
     * playback stops if the helper is in call mode, and a new file is created and recorded into.
     */
    public void startRecord() throws IOException {


        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // no external sdcard
            ToastUtil.showLongToastRes(getActivity(), R.string.sd_card_removed);
            return;
        }

        MessageTimerTask task = new MessageTimerTask(this);


        // ** 立即开始录音 **
        recordTimeMillis = 0;
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer.purge();
            recordTimer = null;
        }
        recordTimer = new Timer(true);
        recordTimer.schedule(task, recordTickMillis, recordTickMillis);
        audioHolderButton.setText(R.string.record_audio_pressed);


        audioTipsPopup.showAtLocation(getActivity().<View>findViewById(
                R.id.ll_dialogue), Gravity.CENTER, 0, 0);
        setAudioTip(R.drawable.audio_tips1);

        if (AudioHelper.inCallMode) {
            getRecorder().stopPlayback(true);
        }

        // ** 开始录音并记录目标 **
        int height = getHeight();
        // The file is marked compressible for every getHeight() other than 1. The record offset is
        // the user's own uid for 1 and getState() otherwise.
        boolean isCompressible = (height != 1);
        audioFilePath = FileStorage.newAudioFile(getViewType(),
                isCompressible);
        int offset = (height == 1 ? NetworkConstants.myUid : getState());
        getRecorder().setRecordOffset(offset);
        File file = FileStorage.ensureFile(audioFilePath);

        getRecorder().startRecording(file);
    }

    /**
     * finishRecording passes this method's name as a string to registerListener, so the two must
     * stay in step. A successful change is posted as handler message 2, with the duration as arg1
     * and the source file as obj, but only while the activity and fragment are still alive.
     */
    public void onAudioFileChanged(String fromAudioFile, String toAudioFile, Integer sendIndex, Integer type, Boolean result){
        //语音发送
        if (result && getActivity() != null
                && !getActivity().isFinishing()
                && !isRemoving() && getRecorder() != null) {
            handler.obtainMessage(2, (int)getRecorder().getRecordDuration(), 0, fromAudioFile)
                    .sendToTarget();
        }
    }

    /**
     * Registers for the file result before resetRecordingUi stops the recorder, then dismisses the
     * popup. cancelRecording differs only in skipping that registration.
     */
    public void finishRecording() {
        getRecorder().fileSender.registerListener(this, "onAudioFileChanged");//监听音频文件的状态
        resetRecordingUi();
        audioTipsPopup.dismiss();
    }

    public void cancelRecording() {
        resetRecordingUi();
        audioTipsPopup.dismiss();
    }

    /**
     * Deletes the clip and stops recording, but leaves the popup up showing audio_tips12; handler
     * message 1 follows 1000 ms later.
     */
    public void discardRecording(){
        new File(audioFilePath).delete();
        resetRecordingUi();
        setAudioTip(R.drawable.audio_tips12);
        handler.sendEmptyMessageDelayed(1, 1000);
    }


    /**
     * False when no recorder has been created yet; unlike getRecorder, this never creates one.
     */
    public boolean isRecorderActive() {
        return audioRecorder != null && audioRecorder.isRecording();
    }

    public void initRecorder() {
        audioRecorder = new AudioHelper(getActivity(), null);
    }

    /**
     * Stops the recorder, restores the button label and tears down the timer. Nulling recordTimer
     * is what later makes onRecordAudioStop and onRecordTick treat the recording as over.
     */
    public void resetRecordingUi() {
        if (getRecorder() != null) {
            getRecorder().stopRecording();
        }
        audioHolderButton.setText(R.string.record_audio_nomal);
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer.purge();
            recordTimer = null;
        }
    }

    /**
     * Skips the drawable change when that resource is already showing. audioTipsImage must exist,
     * which initAudioTipsPopup ensures.
     */
    private void setAudioTip(int rid) {
        if (rid != audioTipsRes) {
            audioTipsRes = rid;
            audioTipsImage.setBackgroundResource(rid);
        }
    }


    void updateVolumeTip() {
            // Levels 2 to 5 from getVolumeLevel(8) map to audio_tips2 to audio_tips5; any other
            // level shows audio_tips1.
            switch (getRecorder().getVolumeLevel(8)) {
                case 5:
                    setAudioTip(R.drawable.audio_tips5);
                    break;
                case 4:
                    setAudioTip(R.drawable.audio_tips4);
                    break;
                case 3:
                    setAudioTip(R.drawable.audio_tips3);
                    break;
                case 2:
                    setAudioTip(R.drawable.audio_tips2);
                    break;
                case 1:
                    setAudioTip(R.drawable.audio_tips1);
                    break;
                default:
                    setAudioTip(R.drawable.audio_tips1);
                    break;
            }
    }



    /**
     * Creates the recorder on first use, so callers never get null from it.
     */
    private AudioHelper getRecorder() {
        if (audioRecorder == null) {
            initRecorder();
        }
        return audioRecorder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (v.getId()) {
            case R.id.btn_audio_holder:
                // The tips popup is built lazily on the first touch of the hold button.
                if (audioTipsImage == null || audioTipsPopup == null) {
                    initAudioTipsPopup();
                }
                result = handleAudioTouch(event);
                break;
            default:
                v.performClick();
                break;
        }
        return result;
    }

    private boolean handleAudioTouch(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {

            // Pressing scrolls the msgs fragment, which must be present under that tag, to its
            // last message, or to 0 when it has none, and then starts recording. A failed start is
            // only printed, and the touch is still consumed.
            case MotionEvent.ACTION_DOWN:
                result = true;
                MsgListFragment listFragment = (MsgListFragment) getFragmentManager().findFragmentByTag("msgs");
                int position = listFragment.getMessageCount() - 1;
                // Move to  latest history
                if(position<0){
                    position = 0;
                }

                listFragment.moveToPosition(position);

                try {
                    startRecord();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                result = true;
                float moveY = event.getY();
                // Sliding more than 20 px above the button's top shows the cancel tip
                // audio_tips11, which is removed only once the finger is back at or below the top
                // edge. For example, y = -25 shows it, y = -10 keeps whichever tip is showing, and
                // y = 5 clears it.
                if (audioTipsRes == R.drawable.audio_tips11) {
                    if (moveY >= 0) {
                        setAudioTip(R.drawable.audio_tips1);
                    }
                } else {
                    if (moveY < 0 && Math.abs(moveY) > 20) {
                        setAudioTip(R.drawable.audio_tips11);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Release and cancel both end the recording the same way.
            case MotionEvent.ACTION_UP:
                onRecordAudioStop();
                result = true;
                break;
        }
        return result;
    }


    /**
     * No timer means no recording is running, so it only cancels. A clip shorter than 1000 ms or a
     * file under 200 bytes is logged and discarded, so a button released at 800 ms discards the
     * clip. A longer clip is sent unless the cancel tip was showing at release.
     */
    public void onRecordAudioStop() {
        if (recordTimer != null) {
            if ((recordTimeMillis < 1000) || (new File(audioFilePath).length() < 200)) {
                AppLog.logError("DialogueBottomFragment", "recordTimeMillis: " + recordTimeMillis + ","
                    + " duration: " + getRecorder().getRecordDuration());
                discardRecording();
            } else {
                if (audioTipsRes != R.drawable.audio_tips11) {
                    finishRecording();
                } else {
                    cancelRecording();
                }
            }
        } else {
            cancelRecording();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8:
                    // Request code 8 comes from openContactSelector. Only UserBaseInfo entries
                    // count, and an empty selection does nothing. The chosen users become cid/uid
                    // member maps, the work meeting manager's pending token is the conversation
                    // content, and the token is reset to "" once the conversation exists.
                    ArrayList<Parcelable> selectedUser = data.getParcelableArrayListExtra("selectData");
                    ArrayList<UserBaseInfo> userList = new ArrayList<>();
                    for(Parcelable p: selectedUser){
                        if(p instanceof UserBaseInfo){
                            userList.add((UserBaseInfo)p);
                        }

                    }
                    if(userList == null || userList.isEmpty()){
                        break;
                    }
                    List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
                    for(UserBaseInfo info : userList){
                        Map<String, Object> mMap = new HashMap<String, Object>();
                        mMap.put("cid", info.getCid());
                        mMap.put("uid", info.getUid());
                        mList.add(mMap);
                    }
                    String content = IMOApp.getInstance().getWorkMeetingManager().getPendingToken();
                    int convId = IMOApp.getInstance().getWorkMeetingManager()
                            .createConversation(getHeight(),
                                    getState(),
                                    1,
                                    0L, content, mList, false, 0);
                    ((ChatActivity) getActivity()).addRingedUser(convId);
                    IMOApp.getInstance().getWorkMeetingManager().setPendingToken("");
                    break;
                case 5:
                    // Request code 5 comes from openAtSelector; a missing type extra defaults to
                    // 1, which means an @ insertion.
                    int uid = data.getIntExtra("uid", 0);
                    String userName = data.getStringExtra("name");
                    int isAt = data.getIntExtra("type", 1);
                    onSelectAt(uid, userName, isAt);
                    break;
                case 0:
                    // Request code 0 carries the picked image URLs and whether the originals are
                    // wanted.
                    String urls = data.getStringExtra("urls");
                    boolean isOri = data.getBooleanExtra("need_ori_img", false);
                    sendImage(urls, isOri);
                    break;
                case 1:// 拍照获取图片
                    // Request code 1 is the camera. The photo at imagePath is compressed, with its
                    // EXIF rotation, into a new file named for the chat target, and the original
                    // is deleted. If compression returned results and the file exists, a preview
                    // opens with request code 4; photoName and compressResults are kept in fields
                    // for that step.
                    if (imagePath != null) {
                        int angle = getImageRotation(imagePath);
                        int sessionId = getChatTargetId();
                        photoName = FileStorage.newImageFile((long) sessionId, true);
                        try {
                            compressResults = ImageCompressor.compressImage(imagePath, FileStorage.ensureFile(photoName), angle);
                            FileStorage.deleteRecursively(new File(imagePath));
                            if (compressResults != null) {
                                File picFile = new File(photoName);
                                if (picFile != null && picFile.isFile()) {
                                    Intent toPhotoPreview = new Intent(getActivity(), PhotoPreviewActivity.class);
                                    toPhotoPreview.setData(Uri.fromFile(picFile));
                                    toPhotoPreview.putExtra("photoSize", AppUtils.getPhotoSizeText(Uri.fromFile(picFile).getPath()));
                                    startActivityForResult(toPhotoPreview, 4);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 2:
                    if (getController() == null) {
                        return;
                    }
                    // Request code 2 turns a location's name, address, coordinates and coordinate
                    // type into a queued message and dispatches it.
                    String name = data.getStringExtra("name");
                    String address = data.getStringExtra("address");
                    String location = data.getStringExtra("location");
                    String coorType = data.getStringExtra("coorType");
                    ToastUtil.enabled = true;
                    ChatMessage message = getController().createAndQueueMessage(name, address, location, coorType);
                    sendChatMessage(message);
                    break;

                case 4:
                    if (getController() == null) {
                        return;
                    }
                    // Request code 4 returns from the preview. It sends the compressed photo named
                    // in case 1, passing the first two compression results as Integers.
                    ChatMessage chatMessage = getController().createAndSendMedia(photoName, (Integer) compressResults.get(0), (Integer) compressResults.get(1));
                    try {
                        CallbackRegistry.getInstance().messageSignature
                                .dispatch(chatMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
        // The super call runs for every result, cancelled ones included, except after the early
        // returns taken when there is no controller.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Blank or null URLs and a missing controller send nothing. For getHeight() 1 the split task
     * gets getType() and getPosition() with 1 as its fourth argument; for 2 and 3 it gets
     * getState(), the user's own cid and getHeight(). Other getHeight() values send nothing,
     * though the own-uid event below is still reported.
     */
    void sendImage(String urls, boolean isOriginal){
        if (getController() == null || urls == null || "".equals(urls.trim())) {
            return;
        }

        switch (getHeight()) {
            case 1:
                TaskScheduler.startSplitThread(urls,
                        getType(), getPosition(), 1,
                        isOriginal, getController().getSessionId(), getController().getSessionType(),
                        getController().getMembers(), getController().isForwarding());
                break;
            case 2:
            case 3:
                TaskScheduler.startSplitThread(urls,
                        getState(), NetworkConstants.myCid, getHeight(),
                        isOriginal, getController().getSessionId(), getController().getSessionType(),
                        getController().getMembers(), getController().isForwarding());
                break;
        }

        if (getType() == NetworkConstants.myUid) {
            IMOApp.getInstance().reportEvent("client_event", getString(R.string.send_image_in_mydevice));
        }
    }

    public void hideKeyboardPanel(){
        if(panelRoot != null){
            KeyboardPanelBinder.hidePanel(panelRoot);
        }
    }

    /**
     * Inserts the name, with a leading @ when isAt is 1, and posts InputFocusRunnable 300 ms
     * later.
     */
    public void onSelectAt(Integer uid, String name, Integer isAt) {
        Integer atU = uid;
        insertAtUser(atU, name, isAt == 1);
        handler.postDelayed(new InputFocusRunnable(this), 300);
    }

    /**
     * If the bar is in voice mode (speak tag "1"), it switches back to text first. The name is
     * inserted at the cursor followed by a space, with a leading @ when isAt is true, and the uid
     * is recorded under that name so that onKey can later remove the whole mention through
     * removeUidByName.
     */
    public void insertAtUser(int uid, String name, boolean isAt) {
        if (inputEditText != null) {
            if(speakButton.getTag() != null && speakButton.getTag().toString().equals("1")){
                speakButton.setImageResource(R.drawable.get_audio);
                speakButton.setTag("0");
                inputEditText.setVisibility(View.VISIBLE);
                audioHolderButton.setVisibility(View.GONE);
                inputEditText.requestFocus();
            }
            pendingInput = null;
            int currentIndex = inputEditText.getSelectionStart();
            Editable editable = inputEditText.getText();
            if (isAt) {
                editable.insert(currentIndex, "@" + name + " ");
            } else {
                editable.insert(currentIndex, name + " ");
            }
            if (getController() != null) {
                getController().putUidByName(uid, name);
            }
        }
    }

    // 选择聊天对象类型并返回其id
    private int getChatTargetId() {
        // Returns getType() for getHeight() 1, getState() for 2 or 3, and -1 otherwise; the result
        // names the compressed photo file.
        int sessionId = -1;
        switch (getHeight()) {
            case 1:
                sessionId = getType();
                break;

            case 2:
            case 3:
                sessionId = getState();
                break;

            default:
                break;
        }
        return sessionId;
    }

    /**
     * Converts the EXIF orientation into degrees: ROTATE_90, ROTATE_180 and ROTATE_270 give 90,
     * 180 and 270. Any other tag, including a flip or a missing tag, or a read failure gives 0.
     */
    private int getImageRotation(String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change on a watched view first hides the work ring count popup; the activity
        // must be a ChatActivity for this cast.
        ChatActivity activity = (ChatActivity) getActivity();
        if(activity != null && activity.isWorkRingShowing()){
            activity.hideWorkRingCountPop();
        }

        switch (v.getId()) {
            case R.id.et_msg_input:
                if (hasFocus) {
                    emotionSwitch.setImageResource(R.drawable.get_face);
                    emotionSwitch.setTag("0");
                }
                break;
            default:
                break;
        }
    }



    /*
     * The chat's parties, as the panel's helpers ask for them.
     */

    public int getTargetUid() {
        // Each of these casts the activity to ChatActivity on every call, so they require that
        // host to be attached.
        return ((ChatActivity) getActivity()).getTargetUid();
    }

    public int getTargetCid() {
        return ((ChatActivity) getActivity()).getChatCid();
    }

    public int getChatType() {
        return ((ChatActivity) getActivity()).getChatType();
    }

    public int getGroupId() {
        return ((ChatActivity) getActivity()).getGroupId();
    }

    /** A tick of the recording timer (handler message 0) */
    void refreshRecordState() {
        onRecordTick();
    }

    /** A finished recording (handler message 2: its file and its duration) is sent */
    void handleConvertResult(String audioFile, int durationMillis) {
        sendAudioMessage(audioFile, durationMillis);
    }

    public boolean isRecording() {
        return isRecorderActive();
    }

    public void showRecentPicture(String imgPath) {
        showRecentPic(imgPath);
    }

    public String getInputText() {
        // Returns null before the view exists.
        return inputEditText != null ? inputEditText.getText().toString() : null;
    }

    public EditText getInputView() {
        return inputEditText;
    }


    public void setMentionPending(boolean mentionPending) {
        this.mentionPending = mentionPending;
    }

    @Override
    public void onPause() {
        // Leaving the screen stops call-mode playback, cancels any recording in progress and drops
        // a pending handler message 3.
        super.onPause();

        if (AudioHelper.inCallMode) {
            getRecorder().stopPlayback(true);
        }

        if (AudioHelper.recordingInProgress) {
            cancelRecording();
        }

        handler.removeMessages(3);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean needResume = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // Cleared before any edit, so the text change below cannot open the @
                        // selector; it is set true again only after setText, or on key up.
                        mentionPending = false;
                        String content = inputEditText.getText().toString();
                        if (content == null || content.length() <= 1)
                            break;
                        int selectionStart = inputEditText.getSelectionStart();
                        if (selectionStart == 0)
                            break;
                        String lastChar = content.substring(selectionStart - 1, selectionStart);
                        if (lastChar == null || !lastChar.equals(" ")) {
                            break;
                        }
                        int startIndex = content.lastIndexOf("@", selectionStart - 1);
                        if (startIndex != -1) {
                            String name = content.substring(startIndex + 1, selectionStart - 1);
                            if (getController() != null) {
                                if (getController().removeUidByName(name)) {
                                    String pre = content.substring(0, startIndex);
                                    String post = "";
                                    // Text after the cursor is kept, starting past the @, the name
                                    // and its space, so "hi @Ann xyz" with the cursor at 8 keeps
                                    // "xyz".
                                    if (selectionStart < content.length()) {
                                        post = content.substring(startIndex + 1 + name.length() + 1, content.length());
                                    }
                                    inputEditText.setText(pre + post);
                                    Editable etext = inputEditText.getText();
                                    if (etext instanceof Spannable) {
                                        Spannable sp = (Spannable) etext;
                                        Selection.setSelection(sp, pre.length());
                                    }
                                    mentionPending = true;
                                    // Returning true consumes the key, so the field does not also
                                    // delete a character.
                                    needResume = true;
                                }
                            }
                        } else {
                            // With no @ before the cursor, the ordinary delete goes ahead.
                            mentionPending = true;
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        mentionPending = true;
                        break;
                }
                break;
            default:
                // Any other key turns the @ detection back on.
                mentionPending = true;
                break;
        }
        return needResume;
    }

    public void getInputLocation(int[] location) {
        bottomLayout.getLocationOnScreen(location);
    }

    @Override
    public int getType() {
        // These forward to the activity as ChatItemHost and fall back to -1, or to null for the
        // controller, once the fragment is detached.
        return getActivity() == null ? -1 : ((ChatItemHost)getActivity()).getType();
    }

    @Override
    public int getPosition() {
        return getActivity() == null ? -1 : ((ChatItemHost)getActivity()).getPosition();
    }

    @Override
    public int getState() {
        return getActivity() == null ? -1 : ((ChatItemHost)getActivity()).getState();
    }

    @Override
    public int getHeight() {
        return getActivity() == null ? -1 : ((ChatItemHost)getActivity()).getHeight();
    }

    @Override
    public BaseChatSender getController() {
        return getActivity() == null ? null : ((ChatItemHost)getActivity()).getController();
    }

    @Override
    public void bind(CancelableTask task) {
        // Forwarded only while attached; once detached, the call is dropped.
        if (getActivity() != null) {
            ((ChatItemHost)getActivity()).bind(task);
        }
    }

    @Override
    public void setMode(int mode) {
        if (getActivity() != null) {
            ((ChatItemHost)getActivity()).setMode(mode);
        }
    }

    @Override
    public long getTimeMillis() {
        return getActivity() != null ? ((ChatItemHost)getActivity()).getTimeMillis() : -1;
    }

    @Override
    public int getViewType() {
        return getActivity() != null ? ((ChatItemHost)getActivity()).getViewType() : -1;
    }

    @Override
    public int getChatId() {
        return getActivity() != null ? ((ChatItemHost)getActivity()).getChatId() : -1;
    }

    public KeyboardPanelView getPanelLayout() {
        return panelRoot;
    }

    public boolean isPanelShowing() {
        return panelRoot != null ? panelRoot.isShowing() : false;
    }

    @Override
    public void onDetach() {
        // Detaching unregisters this fragment from the recorder's file sender, releases and drops
        // the recorder, and dismisses the recent-picture popup if it is showing.
        super.onDetach();

        if (audioRecorder != null) {
            getRecorder().fileSender.unregisterListener(this);
            audioRecorder.release();
            audioRecorder = null;
        }

        if (recentPicPopup != null) {
            if (recentPicPopup.isShowing())
                recentPicPopup.dismiss();
            recentPicPopup = null;
        }
    }
}
