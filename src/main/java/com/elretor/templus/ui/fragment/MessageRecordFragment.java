/*
 * Provides the compose bar for a task chat: text entry with an emotion pager, a hold-to-record
 * audio button, and an attachment panel. Each send path builds a TaskBackground through the
 * TeamplusManager, prepares it, reports it to the host activity through onTaskChanged and
 * onRefresh2, and then saves it, so the host activity must implement TaskListCallback. Recording
 * runs on a Timer task plus a RecordMessageHandler made in the constructor, with popups for volume
 * and remaining time. Picture results arrive in onActivityResult, where images are compressed into
 * the task folder, the camera image is previewed first, and files are renamed to a path built from
 * the task timestamp and the file's MD5 before sending.
 */
package com.elretor.templus.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.ImageCompressor;
import com.elretor.corp.TeamplusManager;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.module.dialogue.MyGridView;
import com.elretor.module.dialogue.PhotoPreviewActivity;
import com.elretor.module.dialogue.ViewPagerAdapter;
import com.elretor.templus.task.TaskBackground;
import com.elretor.templus.ui.TaskListCallback;
import com.elretor.util.AudioHelper;
import com.elretor.util.FileStorage;
import com.elretor.util.Md5Util;
import com.elretor.util.MyUtil;
import com.elretor.util.ToastUtil;
import com.elretor.view.MyButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

public class MessageRecordFragment extends Fragment implements TaskListCallback {
    /**
     * Reset to 0 by startRecording before the 100 ms timer is scheduled.
     */
    int elapsedTicks = 0;
    View rootView;
    private Button switchAudioButton;
    Button sendButton;
    Button panelButton;
    Button openPhotoButton;
    Button faceButton;
    EditText messageEdit;
    private Button recordButton;
    FrameLayout panelLayout;
    GridView panelGrid;
    RelativeLayout emotionLayout;
    private ViewPager emotionPager;
    ImageView pointImage1;
    ImageView pointImage2;
    ImageView pointImage3;
    ImageView pointImage4;
    TextView bottomBgText;
    PopupWindow audioTipsPopup;
    private ImageView tipsImage;
    PopupWindow remainTimePopup;
    private TextView remainTimeText;
    TeamplusManager msgManager;
    /**
     * Task timestamp read by every file path and media message built here; set through
     * setTimestamp.
     */
    long timestamp;
    AudioHelper audioRecorder;
    Timer recordTimer = null;
    private View bottomBar;
    /**
     * Holds the result of compressing the camera image. Entries 0 and 1 are passed as the two
     * Integer arguments of sendRenamedFile. It is kept while the preview activity runs so that
     * request code 4 can use it.
     */
    private Vector photoInfo;
    String audioPath;
    String cameraPath;
    /**
     * Path of the compressed camera image, kept across the preview activity for request code 4.
     */
    private String tempPath;
    private TextView photoOption;
    private TextView imageOption;
    private TextView cancelOption;
    SlidingDrawer taskDrawer;
    private Dialog pictureDialog;
    private MyButton drawerHandle;
    private final int maxDuration = 60000;
    private final int warnDuration = 11000;
    private final int timerPeriod = 100;
    /**
     * Created in the constructor, so it exists before any view or callback; other threads post to
     * it rather than touching views.
     */
    final Handler handler;
    /**
     * Last drawable applied to tipsImage. Starting at 0, which matches no resource id, makes the
     * first setTipImage call always apply.
     */
    int currentTipRes;
    DrawerFinishListener drawerListener;
    ClickListener clickListener;

    public MessageRecordFragment() {
        currentTipRes = 0;
        handler = new RecordMessageHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: msgManager must exist before registerListener, views before their
        // listeners, and initFromIntent runs last because setInputMode changes views.
        rootView = inflater.inflate(R.layout.message_record_view, null);
        msgManager = IMOApp.getInstance().getTeamplusManager();
        registerListener();
        initViews();
        initListeners();
        initFromIntent();

        return rootView;
    }

    private void initFromIntent() {
        // The host activity must be started with extras, or bundle is null and the next line
        // throws. A missing "inputMode" reads as false.
        Bundle bundle = getActivity().getIntent().getExtras();
        setInputMode(bundle.getBoolean("inputMode"));

        String text = bundle.getString("inputText");
        if (text != null) {
            messageEdit.setText(text);
            // Places the caret after the restored text.
            messageEdit.setSelection(text.length());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerListener so the dispatcher stops holding this fragment once its view
        // is gone.
        unregisterListener();
    }

    private void registerListener() {
        // Registers by method name, so onSendTaskChatMultiImgs must stay public with this exact
        // name.
        msgManager.taskEventDispatcher.register(this, "onSendTaskChatMultiImgs");
    }

    private void unregisterListener() {
        msgManager.taskEventDispatcher.unregister(this);
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onTaskChanged(TaskBackground item) {
        // Throws ClassCastException if the host activity does not implement TaskListCallback; the
        // same holds in onRefresh2.
        TaskListCallback changed = (TaskListCallback) getActivity();
        changed.onTaskChanged(item);
    }

    @Override
    public void onRefresh2() {
        TaskListCallback changed = (TaskListCallback) getActivity();
        changed.onRefresh2();
    }

    public AudioHelper getRecorder() {
        return audioRecorder;
    }

    public void setRecorder(AudioHelper recorder) {
        audioRecorder = recorder;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    private void initViews() {
        switchAudioButton = (Button) findViewById(R.id.btn_switch_audio_keyboard);
        sendButton = (Button) findViewById(R.id.btn_send);
        panelButton = (Button) findViewById(R.id.btn_panel);
        openPhotoButton = (Button) findViewById(R.id.btn_open_photo);
        faceButton = (Button) findViewById(R.id.btn_face);
        messageEdit = (EditText) findViewById(R.id.et_message);
        recordButton = (Button) findViewById(R.id.btn_record_audio);
        panelLayout = (FrameLayout) findViewById(R.id.panel_layout);
        panelGrid = (GridView) findViewById(R.id.gv_panel);
        bottomBar = findViewById(R.id.send_msg_bottom);

        // The three arrays are parallel and read by the same index. Their length, 3, also sets the
        // grid's column count below.
        int[] icons = {R.drawable.image, R.drawable.photo,
                R.drawable.open_location_selector};
        int[] strings = {R.string.image, R.string.photo, R.string.location};
        int[] intents = {0, 1, 5};

        List<Map<String, Object>> list = new ArrayList();
        for (int i = 0; i < icons.length; i++) {
            Map<String, Object> map = new HashMap();
            map.put("textItem", getString(strings[i]));
            map.put("imageItem", icons[i]);
            // SimpleAdapter binds only imageItem and textItem, so typeItem is not shown. It stays
            // in the item's map as 0, 1 or 5.
            map.put("typeItem", intents[i]);
            list.add(map);
        }

        SimpleAdapter gridAdapter = new SimpleAdapter(getActivity(), list,
                R.layout.dialogue_panel_item, new String[]{"imageItem",
                "textItem"}, new int[]{R.id.image_item, R.id.text_item});

        panelGrid.setColumnWidth((int) IMOApp
                .getInstance()
                .getResources()
                .getDimension(R.dimen.dialogue_gv_add_setColumnWidth));
        panelGrid.setFocusableInTouchMode(true);
        panelGrid.setNumColumns(strings.length);
        panelGrid.setAdapter(gridAdapter);
        emotionLayout = (RelativeLayout) findViewById(R.id.rl_bottom_emotion);
        emotionPager = (ViewPager) findViewById(R.id.viewpager);

        ArrayList<View> pageViews = new ArrayList<View>();
        // Pages hold icons 0–26, 27–53, 54–80 and 81 to the end. getEmotionIcons adds a delete key
        // to each, so the first three pages have 28 cells. Each MyGridView gets the same start
        // index as its slice.
        int[] pageIcons1 = getEmotionIcons(0, 27);
        int[] pageIcons2 = getEmotionIcons(27, 54);
        int[] pageIcons3 = getEmotionIcons(54, 81);
        int[] pageIcons4 = getEmotionIcons(81, -1);
        View pageView1 = new MyGridView(messageEdit, getActivity(), pageIcons1,
                0);
        View pageView2 = new MyGridView(messageEdit, getActivity(), pageIcons2,
                27);
        View pageView3 = new MyGridView(messageEdit, getActivity(), pageIcons3,
                54);
        View pageView4 = new MyGridView(messageEdit, getActivity(), pageIcons4,
                81);
        pageViews.add(pageView1);
        pageViews.add(pageView2);
        pageViews.add(pageView3);
        pageViews.add(pageView4);

        emotionPager.setAdapter(new ViewPagerAdapter(pageViews));
        pointImage1 = (ImageView) findViewById(R.id.bottom_point1);
        pointImage2 = (ImageView) findViewById(R.id.bottom_point2);
        pointImage3 = (ImageView) findViewById(R.id.bottom_point3);
        pointImage4 = (ImageView) findViewById(R.id.bottom_point4);

        audioRecorder = createRecorder();
        View tipsView = getActivity().getLayoutInflater().inflate(
                R.layout.record_audio_tips, null);
        tipsImage = (ImageView) tipsView.findViewById(R.id.tips);
        audioTipsPopup = new PopupWindow(tipsView, (int) IMOApp.getInstance()
                .getResources()
                .getDimension(R.dimen.record_audio_tips_popup),
                (int) IMOApp.getInstance().getResources()
                        .getDimension(R.dimen.record_audio_tips_popup));
        View remainTimeView = (View) getActivity().getLayoutInflater().inflate(
                R.layout.remaind_time_tips, null);
        remainTimeText = (TextView) remainTimeView.findViewById(R.id.tips);
        remainTimePopup = new PopupWindow(remainTimeView, (int) IMOApp
                .getInstance()
                .getResources()
                .getDimension(R.dimen.remaind_time_tips_popup_width),
                (int) IMOApp
                        .getInstance()
                        .getResources()
                        .getDimension(R.dimen.remaind_time_tips_popup_height));
        taskDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer_task);
        // The drawer is toggled and then hidden, so it starts invisible in its toggled state.
        taskDrawer.toggle();
        bottomBgText = (TextView) findViewById(R.id.tv_bottom_bg);
        drawerHandle = (MyButton) findViewById(R.id.handle);
        taskDrawer.setVisibility(View.GONE);
        int padding = getResources().getDimensionPixelSize(
                R.dimen.dialogue_view_bottom_padding);
        bottomBar.setPadding(0, padding, 0, padding);
    }

    private void initListeners() {
        switchAudioButton.setOnClickListener(new InputToggleClickListener(this));
        sendButton.setOnClickListener(new SendTextClickListener(this));
        panelButton.setOnClickListener(new FacePanelShowClickListener(this));
        messageEdit.setOnClickListener(new FacePanelHideClickListener(this));
        messageEdit.addTextChangedListener(new InputTextWatcher(this));
        recordButton.setOnTouchListener(new RecordTouchListener(this));
        recordButton.setOnClickListener(new NoOpClickListener(this));
        emotionPager.setOnPageChangeListener(new FacePageChangeListener(this));
        panelGrid.setOnItemClickListener(new AttachItemClickListener(this));
        taskDrawer.setOnDrawerOpenListener(new RecordDrawerOpenListener(this));
        taskDrawer
                .setOnDrawerCloseListener(new RecordDrawerCloseListener(this));
        openPhotoButton.setOnClickListener(new RecordActionClickListener(this));
        drawerHandle.setOnDrawListener(new SlideButtonDrawListener(this));
        taskDrawer.setOnDrawerScrollListener(new RecordDrawerScrollListener(this));
        rootView.setOnClickListener(new ExtraClickListener(this));
    }

    /**
     * Text longer than 840 characters is refused with a long toast and left in the field; exactly
     * 840 is sent. On success the field is cleared first, and the message is saved only after the
     * host activity has been notified and refreshed.
     */
    protected void sendText(String text) {
        if (text.length() > 840) {
            ToastUtil.showLongToast(getActivity(), "发送消息内容过长，请分条发送。");
        } else {
            messageEdit.setText("");
            TaskBackground task = msgManager.createTextMessage(text, 0L);
            msgManager.prepareMessage(task);
            onTaskChanged(task);
            onRefresh2();
            msgManager.saveMessage(task);
        }
    }

    void sendAudio(String filename, long duration) {
        // The long duration is narrowed to int for the message.
        TaskBackground task = msgManager.createMediaMessage(filename,
                timestamp, (int) duration);
        msgManager.prepareMessage(task);
        onTaskChanged(task);
        onRefresh2();
        msgManager.saveMessage(task);
    }

    /**
     * Renames a compressed image to its MD5-based task path and sends it as a file message. The
     * width and height arguments are not read here.
     */
    private void sendRenamedFile(String fileName, Integer width, Integer height) {
        File f = new File(fileName);
        String md5 = Md5Util.md5OfFile(f);
        // Takes the suffix with its dot, e.g. "/x/a.jpg" gives ".jpg". fileName must contain a
        // dot, or substring(-1) throws.
        String suffix = fileName.substring(fileName.lastIndexOf("."));
        String newPath = FileStorage.getTaskFilePath(timestamp, md5, suffix);

        // The rename is tried only when newPath is non-empty and differs from fileName. If the
        // rename fails, nothing is sent and the file stays at its old path.
        if (TextUtils.isEmpty(newPath) || newPath.equals(fileName)
                || f.renameTo(new File(newPath))) {
            TaskBackground task = msgManager.createFileMessage(newPath,
                    timestamp);
            msgManager.prepareMessage(task);
            onTaskChanged(task);
            onRefresh2();
            msgManager.saveMessage(task);
        }
    }

    final void hidePanel() {
        if (panelLayout.getVisibility() != View.GONE) {
            panelLayout.setVisibility(View.GONE);
        }
    }

    final boolean isInputVisible() {
        return messageEdit.getVisibility() == View.VISIBLE;
    }

    public void setInputMode(boolean flag) {
        updateInputMode(flag, false);
    }

    /**
     * A true flag shows the text field and hides the record button; false does the reverse. The
     * send button shows only when the flag is true and the field has text. The panel button is
     * hidden when there is text and left as it is otherwise. The second argument is not read.
     */
    public void updateInputMode(boolean voiceMode, boolean unused) {
        switchAudioButton.setBackgroundResource(voiceMode ? R.drawable.get_audio
                : R.drawable.get_keyboard);

        int recordMode = voiceMode ? View.GONE : View.VISIBLE;
        recordButton.setVisibility(recordMode);

        int textMode = voiceMode ? View.VISIBLE : View.GONE;
        messageEdit.setVisibility(textMode);

        if (messageEdit.getEditableText().toString().length() > 0) {
            sendButton.setVisibility(View.VISIBLE);
            panelButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);
        }

        if (!voiceMode) {
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns icons start to end-1 plus a trailing delete key. Example: (0, 27) gives 28 entries,
     * keys[0..26] in slots 0–26 and the delete selector in slot 27.
     */
    public int[] getEmotionIcons(int start, int end) {
        MyUtil.getInstance();
        int[] keys = DialogueUtils.emotionIcons;

        // -1 means "to the end of DialogueUtils.emotionIcons", which is how the last page takes
        // whatever icons remain after index 81.
        if (end == -1) {
            end = keys.length;
        }

        // The extra slot holds the delete key added after the loop.
        int[] icons = new int[end - start + 1];
        for (int i = start; i < end; i++) {
            icons[i - start] = keys[i];
        }

        icons[end - start] = R.drawable.emotion_delete_selector;
        return icons;
    }

    /**
     * Stops the recorder, restores the idle button, and cancels the timer. It handles recordTimer
     * being null, so it can be called when no recording is running.
     */
    final void resetRecordButton() {
        audioRecorder.stopRecording();
        recordButton.setText(R.string.record_audio_nomal);
        recordButton.setBackgroundResource(R.drawable.btn_audio_selector_bg);
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer.purge();
            recordTimer = null;
        }
    }

    public void onAudioFileChanged(String dstName, String srcName, Integer recordedLength,
                                   Integer type, Boolean completing) {
        // A null completing value would throw on unboxing. Only dstName and completing are read.
        if (completing) {
            // Ignores completions that arrive after the activity is finishing or this fragment is
            // being removed, so no message reaches a dead UI.
            if (getActivity() != null && !getActivity().isFinishing()
                    && !isRemoving()) {
                if (getRecorder() != null) {
                    int duration = (int) getRecorder().getRecordDuration();
                    // Posts message 3 with the recorded duration as arg1 and the destination file
                    // name as obj, moving the work onto the handler's thread.
                    handler.obtainMessage(3, duration, 0, dstName)
                            .sendToTarget();
                }
            }
        }
    }

    /**
     * Registers for onAudioFileChanged before resetRecordButton stops the recorder, so a
     * completion the recorder reports while stopping can reach this fragment. Both popups are
     * closed.
     */
    final void releaseAudio() {
        getRecorder().fileSender.register(this, "onAudioFileChanged");
        resetRecordButton();
        audioTipsPopup.dismiss();
        remainTimePopup.dismiss();
    }

    /**
     * Same reset as releaseAudio but without registering for the file callback, so no completion
     * message is posted.
     */
    final void cancelRecord() {
        resetRecordButton();
        audioTipsPopup.dismiss();
        if (remainTimePopup != null) {
            remainTimePopup.dismiss();
        }
    }

    private AudioHelper createRecorder() {
        AudioHelper recorder = new AudioHelper(getActivity(),
                null);
        recorder.setRecordMode(1);
        return recorder;
    }

    /**
     * Deletes the partial audio file, shows the audio_tips12 image, and posts message 1 one second
     * later. The recorder may already be null after onDetach, which is why it is checked.
     */
    final void discardRecording() {
        if (audioPath != null) {
            new File(audioPath).delete();
        }
        setTipImage(R.drawable.audio_tips12);
        handler.sendEmptyMessageDelayed(1, 1000L);
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
        }
    }

    final void startRecording() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted external storage,
        // only a toast is shown.
        if (Environment.getExternalStorageState().equals("mounted")) {
            RecordTimerTask timerTask = new RecordTimerTask(this);
            elapsedTicks = 0;
            // Any earlier timer is cancelled, so two timer tasks never run against the same
            // elapsedTicks.
            if (recordTimer != null) {
                recordTimer.cancel();
                recordTimer.purge();
                recordTimer = null;
            }

            recordTimer = new Timer(true);
            // A daemon timer whose first tick comes after 100 ms, then every 100 ms, so 10 ticks
            // are one second.
            recordTimer.schedule(timerTask, 100L, 100L);
            recordButton.setText(R.string.record_audio_pressed);
            recordButton
                    .setBackgroundResource(R.drawable.btn_audio_selector_bg);
            audioTipsPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            setTipImage(R.drawable.audio_tips1);
            // Stops playback in call mode before the recorder starts.
            if (AudioHelper.inCallMode) {
                audioRecorder.stopPlayback(true);
            }
            try {
                audioPath = FileStorage.newAudioTaskFile(timestamp);
                audioRecorder.startRecording(FileStorage.ensureFile(audioPath));
            } catch (Exception e) {
                e.printStackTrace();
                cancelRecord();
                ToastUtil.showLongToastRes(getActivity(), R.string.record_audio_failure_toast);
            }

        } else {
            ToastUtil.showLongToastRes(getActivity(), R.string.sd_card_removed);
        }
    }

    void setTipImage(int res) {
        // Skips resetting the background when the drawable is unchanged, which happens on most
        // timer ticks.
        if (res != currentTipRes) {
            currentTipRes = res;
            tipsImage.setBackgroundResource(res);
        }
    }

    void updateVolumeTip() {
        // Levels 1 to 5 each map to their own image. Any other value, including 0, falls back to
        // audio_tips1.
        switch (audioRecorder.getVolumeLevel(8)) {
            case 1:
                setTipImage(R.drawable.audio_tips1);
                break;
            case 2:
                setTipImage(R.drawable.audio_tips2);
                break;
            case 3:
                setTipImage(R.drawable.audio_tips3);
                break;
            case 4:
                setTipImage(R.drawable.audio_tips4);
                break;
            case 5:
                setTipImage(R.drawable.audio_tips5);
                break;
            default:
                setTipImage(R.drawable.audio_tips1);
                break;
        }
    }

    final void showRemainTime(int remainTime) {
        // Fills the format string's placeholder with remainTime as an Integer.
        String content = String.format(getResources().getString(
                R.string.record_audio_remaind_time), Integer
                .valueOf(remainTime));
        remainTimeText.setText(content);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode,
                                 Intent data) {
        String picPath = null;
        getActivity();

        // Only RESULT_OK results are handled; super.onActivityResult runs in every case.
        if (resultCode == Activity.RESULT_OK) {
            // Handle camera result
            if (requestCode == 1) {
                if (!Environment.getExternalStorageState().equals("mounted")) {
                    ToastUtil.showLongToastRes(getActivity(), R.string.sd_card_removed);
                    return;
                }
                if (data != null) {
                    String filePath = data.getData().getPath();
                    File file = new File(filePath);
                    // 1024 * 1024 * 20 = 20971520 bytes. A file above that is refused with a toast
                    // before anything is compressed.
                    if (file != null && file.length() > 1024 * 1024 * 20) { //20M
                        ToastUtil.showLongToastRes(getActivity(), R.string.selected_large_file);
                        return;
                    }
                }

                // Handle gallery result
                String path = null;
                if (requestCode == 0) {
                    if (data != null) {
                        Uri uri = data.getData();
                        ContentResolver cursor = getActivity().getContentResolver();
                        try {
                            String dst = FileStorage.newTaskImagePath(timestamp);
                            File dest = FileStorage.ensureFile(dst);
                            InputStream src = cursor.openInputStream(uri);
                            FileOutputStream out = new FileOutputStream(dest);
                            byte[] datas = new byte[src.available()];
                            src.read(datas);
                            out.write(datas);
                            src.close();
                            out.close();
                            path = dst;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (requestCode == 1) {
                    // The camera image path comes from cameraPath.
                    path = cameraPath;
                }

                if (path != null) {
                    // Stays 0 unless EXIF reports a 90, 180 or 270 degree rotation; flips and
                    // undefined values leave it at 0.
                    int orientation = 0;
                    // rotate picture angle
                    try {
                        ExifInterface exif = new ExifInterface(path);
                        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                        if (ori == ExifInterface.ORIENTATION_ROTATE_90) {
                            orientation = 90;
                        } else if (ori == ExifInterface.ORIENTATION_ROTATE_180) {
                            orientation = 180;
                        } else if (ori == ExifInterface.ORIENTATION_ROTATE_270) {
                            orientation = 270;
                        }
                        // picPath is set only when the EXIF read succeeds.
                        picPath = path;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A fresh path receives the compressed copy. The source is deleted after
                    // compression, and the preview is started with request code 4 plus a size
                    // label.
                    tempPath = FileStorage.newTaskImagePath(timestamp);
                    try {
                        photoInfo = ImageCompressor.compressImage(picPath,
                                FileStorage.ensureFile(tempPath), orientation);
                        FileStorage.deleteRecursively(new File(picPath));
                        if (photoInfo != null) {
                            File file = new File(tempPath);
                            if (file != null && file.isFile()) {
                                Intent intent = new Intent(getActivity(),
                                        PhotoPreviewActivity.class);
                                intent.setData(Uri.fromFile(file));
                                intent.putExtra("photoSize",
                                        formatPhotoSize(Uri.fromFile(file).getPath()));
                                startActivityForResult(intent, 4);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 0) {
                // PictureListActivity returns the picked paths as "urls", joined with ';'. Each is
                // compressed into the task's image folder and sent like a previewed photo.
                String urls = data.getStringExtra("urls");
                if (urls != null && !"".equals(urls.trim())) {
                    for (String url : urls.split(";")) {
                        try {
                            String dst = FileStorage.newTaskImagePath(timestamp);
                            Vector info = ImageCompressor.compressImage(url, FileStorage.ensureFile(dst),
                                    ImageCompressor.getExifRotationDegrees(url));
                            if (info != null) {
                                sendRenamedFile(dst, (Integer) info.get(0), (Integer) info.get(1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestCode == 4) {
                // Runs when the preview returns OK. It relies on tempPath and photoInfo still
                // holding the values from the camera result that opened the preview.
                sendRenamedFile(tempPath, (Integer) photoInfo.get(0),
                        (Integer) photoInfo.get(1));
            } else if (requestCode == 5) {
            } else if (requestCode == 2) {
            } else if (requestCode == 6) {
                String path_msg_check = data.getStringExtra("filePath");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected String formatPhotoSize(String filePath) {
        File photoFile = new File(filePath);
        float photoSize = 0;
        if (photoFile.exists()) {
            photoSize = photoFile.length();
        }

        // Converts bytes to KB truncated to one decimal. Example: 2000 bytes gives 1.953 KB, times
        // 10 is 19.53, truncated to 19, and 19 / 10.0 gives 1.9. A missing file gives 0.0.
        photoSize = (float) (((int) (photoSize / (float) 1024 * 10)) / 10.0);

        String size = getResources().getString(R.string.photo_size) + " "
                + photoSize + "KB";
        return size;

    }

    public void onSendTaskChatMultiImgs(TaskBackground task) {
        // Posts message 2 with the task, so the dispatcher's thread never touches views directly.
        handler.obtainMessage(2, task).sendToTarget();
    }

    final void dismissPictureDialog() {
        if (pictureDialog != null && pictureDialog.isShowing()) {
            pictureDialog.dismiss();
        }
    }

    public interface DrawerFinishListener {
        public void onFinsh(SlidingDrawer s);
    }

    public interface ClickListener {
        public void onClick(View v);
    }

    @SuppressLint("InflateParams")
    final void showPictureDialog() {
        // The dialog is built once and reused on later calls, keeping its listeners.
        if (pictureDialog == null) {
            pictureDialog = new Dialog(getActivity(),
                    R.style.NewRequestDialogStyle);
            WindowManager.LayoutParams dlgWinParams = pictureDialog
                    .getWindow().getAttributes();
            dlgWinParams.x = 0;
            dlgWinParams.y = -1000;
            // Anchors the dialog to the bottom of the window.
            dlgWinParams.gravity = android.view.Gravity.BOTTOM;
            pictureDialog.onWindowAttributesChanged(dlgWinParams);
            pictureDialog.setCanceledOnTouchOutside(true);
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout pictureLayout = (LinearLayout) inflater.inflate(
                    R.layout.select_task_dialog_pic, null);
            // Asks for a width larger than the screen so the content stretches across the dialog.
            pictureLayout.setMinimumWidth(10000);

            pictureDialog.setContentView(pictureLayout);
            photoOption = (TextView) pictureLayout.findViewById(R.id.tv_photo);
            imageOption = (TextView) pictureLayout.findViewById(R.id.tv_image);
            cancelOption = (TextView) pictureLayout
                    .findViewById(R.id.tv_cancel);

            photoOption
                    .setOnClickListener(new CameraCaptureClickListener(this));
            imageOption
                    .setOnClickListener(new PictureSelectClickListener(this));
            cancelOption.setOnClickListener(new PanelHideClickListener(this));
        }

        pictureDialog.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters from the file callback and releases the recorder. getRecorder then returns
        // null, which onAudioFileChanged checks for.
        if (audioRecorder != null) {
            getRecorder().fileSender.unregister(this);
            audioRecorder.release();
            audioRecorder = null;
        }
    }
}
