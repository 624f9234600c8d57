/*
 * Shows a group's QR code. It reads the chat type and group id from the intent, fills in the
 * avatar and group name, and starts the animation drawable held by the QR image view. It then
 * sends a QR code request whose callback receives this activity. While bound, it listens to
 * session and qgroup events, and when one matches this group it runs a text task on the UI thread.
 */
package com.elretor.module.session;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.group.GroupQrCodeRequest;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.templus.task.TaskCounts;
import com.elretor.util.AvatarUtil;

public class GroupQrCodeActivity extends AbsBaseActivity {
    private int chatType;
    private ImageView headView;
    /**
     * Package-visible so other classes in this package can reach them.
     */
    ImageView qrCodeView;
    TextView  groupNameView;
    private int groupId;

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_qr_code);
        mTitleBar.initTitle("", "群二维码");

       this.headView = (ImageView) findViewById(R.id.iv_head);
       this.qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
       this.groupNameView = (TextView)findViewById(R.id.tv_group_name);

        Bitmap headBitmap = AvatarUtil.getResourceAvatar(R.drawable.group_open);
        headView.setImageBitmap(headBitmap);

        // Extras must be read before getGroupName and getSourceType, which both depend on chatType
        // and groupId.
        readIntentExtras();
        startQrAnimation(qrCodeView);
        groupNameView.setText(getGroupName());
        GroupQrCodeRequest request = new GroupQrCodeRequest();
        request.setType(getSourceType());
        request.setGroupId(groupId);
        request.setListener(new QrCodeCallback(this));
        request.send();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        chatType = intent.getIntExtra("chatType", -1);
        groupId = intent.getIntExtra("groupId", -1);
    }

    private void startQrAnimation(ImageView imageView) {
        GroupQrCodeAnimationTask task = new GroupQrCodeAnimationTask(this);
        // The cast assumes the layout gives iv_qr_code an AnimationDrawable, or it throws. The
        // task is posted to the UI handler with a 100 ms delay.
        task.animation = (AnimationDrawable) imageView.getDrawable();
        getMyUIHandler().postDelayed(task, 100);
    }


    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(new GroupQrCodeBackClick(this));
    }

    /**
     * Chat type 2 reads the name from the qgroup manager, and any other type reads it from the
     * session manager. If no DTO is found, the name stays empty.
     */
    final String getGroupName() {
        String name = "";

        if (chatType == 2) {
            QGroupInfoDto dto = IMOApp.getInstance().getQGroupManager().getQGroupInfo(groupId);
            if (dto != null) {
                name = dto.getName();
            }
        } else {
            SessionInfoDto dto = IMOApp.getInstance().getSessionManager().getSessionInfo(groupId);
            if (dto != null) {
                name = dto.getName();
            }
        }
        return name;
    }

    public int getSourceType() {
        // Maps chat type 2 to source type 1, and any other value, including the -1 default, to 2.
        return chatType == 2 ? 1 : 2;
    }


    @Override
    protected void bindEvents() {
        super.bindEvents();

        // These strings name the handler methods below, so they must stay in step if those methods
        // are renamed.
        IMOApp.getInstance().getSessionManager().sessionBizEvent.bind(this, "onSessionBiz");
        IMOApp.getInstance().getQGroupManager().qGroupIdEvent.bind(this, "onQgroupIdBiz");
    }


    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getSessionManager().sessionBizEvent.unbind(this);
        IMOApp.getInstance().getQGroupManager().qGroupIdEvent.unbind(this);
    }


    public void onSessionBiz(TaskCounts task) {

        // Reacts only for chat type 3, when task.done equals the group id and task.pending is 13.
        if (this.chatType == 3) {
            if (this.groupId == task.done) {
                if (task.pending == 13) {
                    runOnUiThread(new GroupQrCodeUpdateTextTask(this));
                }
            }
        }
    }


    public void onQgroupIdBiz(Integer bizType, Integer changedGroupId) {

        // Reacts only for chat type 2, when the changed group id matches and the biz type is 26.
        if (this.chatType == 2) {
            if (this.groupId == changedGroupId) {
                if (bizType == 26) {
                    runOnUiThread(new GroupQrCodeRefreshTextTask(this));
                }
            }
        }
    }

}
