/*
 * Detail screen for joining a group from a scanned QR code. The extras supply the uid, cid, type
 * and group id, and the name comes from the qgroup or session manager. The join button sends a
 * JoinGroupRequest while a waiting dialog shows. Matching session or qgroup events trigger a text
 * task on the UI thread.
 */
package com.elretor.module.session;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.group.JoinGroupRequest;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.templus.task.TaskCounts;
import com.elretor.util.AvatarUtil;

public class QrCodeJoinGroupActivity extends AbsBaseActivity {
    private ImageView headView;
    private int qrCodeUid;
    private int qrCodeCid;
    private int type;
    private int groupId;
    TextView groupNameView;
    Button joinButton;
    TextView addGroupTextView;
    @Override
    protected void installViews() {
       setContentView(R.layout.activity_qrcode_joingroup);
        // Must be read before getGroupName below, which depends on type and groupId; missing keys
        // default to 0.
        readExtras();

       this.headView = (ImageView) findViewById(R.id.iv_head);
        this.groupNameView = (TextView)findViewById(R.id.tv_group_name);
        addGroupTextView = (TextView)findViewById(R.id.tv_add_group_text);
        groupNameView.setText(getGroupName());

        joinButton = (Button)findViewById(R.id.btn_join);

        mTitleBar.initTitleWithBack("","详细资料");

        Bitmap headBitmap = AvatarUtil.getResourceAvatar(R.drawable.group_open);
        headView.setImageBitmap(headBitmap);
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        qrCodeUid = bundle.getInt("qrCodeUid", 0);
        qrCodeCid = bundle.getInt("qrCodeCid", 0);
        type = bundle.getInt("type", 0);
        groupId = bundle.getInt("groupId", 0);
    }

    @Override
    protected void registerEvents() {
       // joinButton is assigned in installViews, so this must run after it.
       mTitleBar.setLeftBtnListener(new QrJoinBackClick(this));
       joinButton.setOnClickListener(new QrJoinButtonClick(this));
    }

    final void sendJoinRequest() {
       // The waiting dialog is shown before the request is sent; the callback receives this
       // activity.
       ShowWaitingDialog("申请中");
        JoinGroupRequest request = new JoinGroupRequest();
        request.setListener(new QrJoinGroupCallback(this));
        request.requestJoin(groupId, type, qrCodeUid, qrCodeCid);
    }

   final String getGroupName() {
       // This initial string is returned when no DTO is found for the group.
       String name = "加载中";
       // Type 1 looks up a qgroup, and any other type looks up a session.
       if (this.type == 1) {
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

    @Override
    protected void bindEvents() {
        super.bindEvents();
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

        // Reacts only for type 2, when task.done equals the group id and task.pending is 13.
        if (this.type == 2) {
            if (this.groupId == task.done) {
                if (task.pending == 13) {
                    runOnUiThread(new QrJoinUpdateTextTask(this));
                }
            }
        }
    }


    public void onQgroupIdBiz(Integer bizType, Integer changedGroupId) {

        // Reacts only for type 1, when the changed group id matches and the biz type is 26.
        if (this.type == 1) {
            if (this.groupId == changedGroupId) {
                if (bizType == 26) {
                    runOnUiThread(new QrJoinRefreshTextTask(this));
                }
            }
        }
    }
}
