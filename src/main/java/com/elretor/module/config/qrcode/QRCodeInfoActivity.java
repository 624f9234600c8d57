/*
 * Shows the QR code of an organization or of a person's card. start2 passes an id, and
 * installViews uses it to look up an object in ObjectStore. setData sorts that object into type 0,
 * 1 or -1, which picks both the title bar and the content layout. The two valid layouts bind a cut
 * view and start loadQrCode, which spins the image until QrCodeResultCallback delivers a bitmap.
 * saveQrImage draws the cut view into a bitmap on the calling thread and writes it as a PNG on a
 * new thread; the callback is then notified on the UI thread.
 */
package com.elretor.module.config.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.util.AppLog;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.QrCodeLoader;
import com.elretor.view.MoreActionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

public class QRCodeInfoActivity extends AbsBaseActivity {

    /**
     * Only the id string goes into the intent. The object must already be in ObjectStore under
     * that id, or the screen shows the error layout.
     */
    public static void start2(Context context, String id) {
        Intent intent = new Intent(context, QRCodeInfoActivity.class);
        intent.putExtra("QRCODE_ID", id);
        context.startActivity(intent);
    }

    //数据引用
    CorpMaskItem organizeInfo;
    /**
     * setData assigns only the field that matches the object's class; the other one stays null.
     */
    UserProfileItem personInfo;
    /**
     * 0 for organization, 1 for personal card, -1 otherwise. It is also passed to QrCodeLoader as
     * the data type.
     */
    int dataType;
    private String qrId;

    MoreActionDialog loadingView;


    // 0: organization, 1: personal card, others: error
    void applyTitleBar(int type) {
        if (type == 0) {
            mTitleBar.showTitles("", getString(R.string.qrcode_organize));
        } else if (type == 1) {
            mTitleBar.showTitles("", getString(R.string.qrcode_visiting_card));
        } else {
            mTitleBar.showTitles("", getString(R.string.qrcode_error_title));
        }

        // The right button's drawable and size are always set, but the button is shown only for
        // the two valid types.
        mTitleBar.setTitleBarRightBtnDrawable(R.drawable.group_setting_selector);
        mTitleBar.setRightButtonSize(getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_height),
                getResources().getDimensionPixelSize(R.dimen.titlebar_right_new_width));

        if(type==0||type == 1){
            mTitleBar.showRightButton();
        }else{
            mTitleBar.hideRightButton();
        }
    }

    /**
     * The error layout never calls setCutView, so cutView stays null and saveQrImage does nothing
     * on that screen.
     */
    void showContent(int type) {
        if (type == 0) {
            showOrganizeLayout();
        } else if (type == 1) {
            showPersonLayout();
        } else {
            setContentView(R.layout.qrcode_info_activity_error_layout);
        }
    }

    /**
     * Assigned by showPersonLayout or showOrganizeLayout and drawn into a bitmap by saveQrImage.
     */
    View cutView;

    /**
     * Fills the person card. The label is always bound, the department line needs a non-null name
     * set, and the head picture and QR code need a base info object.
     */
    void showPersonLayout() {
        setContentView(R.layout.qrcode_info_activity_person_layout);

        ImageView headImage = (ImageView) findViewById(R.id.imageview_head);
        TextView lableText = (TextView) findViewById(R.id.textview_lable);
        TextView detailText = (TextView) findViewById(R.id.textview_detail);
        ImageView qrImage = (ImageView) findViewById(R.id.imageview_qr_code);
        // The cut view is bound before the null check, so saving still works when personInfo is
        // null.
        setCutView(findViewById(R.id.fragment_cut_view));

        if (null != personInfo) {
            lableText.setText(truncateName(personInfo.getName()));

            // Department text is filled only when getAllHasChildHideDepts() returns a set; null or empty names become
            // "".
            Set names = IMOApp.getInstance().getCorpTreeManager().getAllHasChildHideDepts();
            if (null != names) {
                String deptNames = personInfo.filterDeptNames(names);
                detailText.setText(TextUtils.isEmpty(deptNames) ? "" : deptNames);
            }

            if (null != personInfo.getBaseInfo()) {
                // getLevel() is passed as the head-picture uid and as the QR id, and getVersion()
                // as the version and as the second loader argument.
                showHeadImage(headImage, personInfo.getBaseInfo().getName(), personInfo.getLevel(), personInfo.getVersion());
                loadQrCode(qrImage, personInfo.getLevel(), personInfo.getVersion());
            }
        }
    }

    /**
     * Names longer than 10 characters keep their first 10 and get "...": "ABCDEFGHIJKL" (12)
     * becomes "ABCDEFGHIJ...". A name of exactly 10 is kept as is, and null or empty gives "".
     */
    public String truncateName(String name){
        String result="";
        if (!TextUtils.isEmpty(name)) {
            if(name.length()>10){
                result = name.substring(0,10)+"...";
            }else{
                result = name;
            }
        }
        return result;
    }

    /**
     * The organization layout has no head picture. Its QR code uses NetworkConstants.qrCodeId as
     * the id and the organization's flag as the second argument.
     */
    void showOrganizeLayout() {
        setContentView(R.layout.qrcode_info_activity_organize_layout);

        TextView lableText = (TextView) findViewById(R.id.textview_lable);
        ImageView qrImage = (ImageView) findViewById(R.id.imageview_qr_code);
        setCutView(findViewById(R.id.fragment_cut_view));

        if (null != organizeInfo) {
            lableText.setText(organizeInfo.getCnName());
            loadQrCode(qrImage, NetworkConstants.qrCodeId, organizeInfo.getFlag());
        }
    }

    private void setCutView(View cutView) {
        this.cutView = cutView;
    }


    //---------------------------------------------------------------------------------------------基础生命周期-----------

    @Override
    protected void installViews() {
        qrId = getIntent().getStringExtra("QRCODE_ID");
        // A missing extra becomes "", so the ObjectStore key is never null. setData classifies
        // whatever the store returns.
        qrId = TextUtils.isEmpty(qrId) ? "" : qrId;
        setData(ObjectStore.getInstance().get(qrId));

        //设置标题栏
        applyTitleBar(dataType);
        //设置主内容
        showContent(dataType);
    }

    /**
     * instanceof is false for null, so null or any unknown object falls through to -1 and the
     * error layout.
     */
    protected void setData(Object data) {
        try {
            if (data instanceof CorpMaskItem) {
                this.organizeInfo = (CorpMaskItem) data;
                dataType = 0;
            } else if (data instanceof UserProfileItem) {
                this.personInfo = (UserProfileItem) data;
                dataType = 1;
            }else {
                dataType = -1;
            }
        } catch (Exception e) {
            dataType=-1;
            e.printStackTrace();
            AppLog.logError("QRCodeInfoActivity", "传入数据异常");
        }

    }

    @Override
    protected void registerEvents() {

        // The title bar may be null here, so the listeners are attached only when it exists.
        if (null != mTitleBar) {
            mTitleBar.setLeftBtnListener(new ItemClickListener(this));
            mTitleBar.setRightBtnListener(new RightBtnClickListener(this));
        }

    }

    private void dismissDialog(Dialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //-----------------------------------------------------------------------------------------监听接口------
    interface QrBitmapSaveCallback {
        /**
         * Receives the saved file's path on the UI thread, and only while the activity is not
         * finishing.
         */
        void onFinish(String path);

        /**
         * Receives the exception from a failed write, on the UI thread and under the same
         * finishing check.
         */
        void onError(Exception e);
    }

    /**
     * First sets a bitmap built from the name and the user-enabled state, then asks
     * loadHeadPicInto for the picture matching uid and version in the same view.
     */
    private void showHeadImage(ImageView imageItem,String name, int uid, int version) {
        String tempName = TextUtils.isEmpty(name) ? "" : name;

        Bitmap bitmap = HeadPicLoader.getInstance().loadBitmap(uid,
                this, tempName, IMOApp.getInstance().isUserEnabled(uid));

        imageItem.setImageBitmap(bitmap);
        HeadPicLoader.getInstance().loadHeadPicInto(imageItem, uid, version);
    }


    //---------------------------------------加载二维码

    private void loadQrCode(ImageView view, int id, int qrType) {
        int rotates = 360;
        // One full turn around the view's centre, every 2000 ms at constant speed, repeated
        // without end (-1). Only SetQrBitmapTask clears it.
        RotateAnimation rotate = new RotateAnimation(0, rotates, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(-1);
        view.startAnimation(rotate);

        // The result comes back through QrCodeResultCallback, which posts each outcome to the UI
        // handler.
        QrCodeLoader.getInstance().loadQrCode(id, qrType, dataType, new QrCodeResultCallback(this, view));
    }


    //------------------------------------------保存图片-------------------
    public Bitmap captureView(View fragmentCutView) {
        // The bitmap matches the view's current size. If the view has zero width or height,
        // createBitmap throws IllegalArgumentException.
        Bitmap drawingCache = Bitmap.createBitmap(fragmentCutView.getWidth(),fragmentCutView.getHeight(),Bitmap.Config.ARGB_8888);
        fragmentCutView.draw(new Canvas(drawingCache));
        return drawingCache;
    }

    /**
     * Capture happens on the calling thread so the view is drawn where it lives; only the file
     * write moves to the new thread.
     */
    public void saveQrImage(QrBitmapSaveCallback callback) {
        if (null != cutView) {
            Bitmap bitmap = captureView(cutView);
            Thread saveThread = new Thread(new SaveQrBitmapTask(bitmap,callback));
            saveThread.start();
        }
    }

    /**
     * Inner class so it can call runOnUiThread on the outer activity. Each save runs on its own
     * thread with its own bitmap.
     */
    class SaveQrBitmapTask implements Runnable {
        // outer activity, checked by the result notifiers
        final QRCodeInfoActivity activity = QRCodeInfoActivity.this;
        Bitmap bitmap;
        QrBitmapSaveCallback callback;

        public SaveQrBitmapTask(Bitmap bitmap,QrBitmapSaveCallback callback) {
            this.bitmap = bitmap;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Saves to external storage under imo/IMO_Image, named "imo_" plus the current
            // millisecond count and ".png".
            String folderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo" + File.separator + "IMO_Image";
            String fileName = "imo_" + System.currentTimeMillis() + ".png";

            //--------------------------------------1-创建文件夹
            File fileDir = new File(folderPath);
            // The result of mkdirs is not checked. If the folder is still missing, opening the
            // stream throws and the fail notifier runs.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            //--------------------------------------2-创建文件
            File saveFile = new File(folderPath, fileName);
            // A file with the same name is removed first, so the write starts from an empty file.
            if (saveFile.exists()) {
                saveFile.delete();
            }

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(saveFile);
                // PNG is lossless, so compress ignores the quality value of 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);

                fileOutputStream.flush();
                // The finally block closes the stream again; a second close on an already closed
                // FileOutputStream has no effect.
                fileOutputStream.close();

                // With a null callback the save still happens, but nobody is told the result.
                if (null != callback) {
                    runOnUiThread(new SaveSuccessNotifier(this,saveFile));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != callback) {
                    runOnUiThread(new SaveFailNotifier(this,e));
                }
            } finally {
                if (null != fileOutputStream) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // Clears the reference once the write is done, whether it succeeded or not.
            bitmap = null;
        }
    }
}
