/*
 * Dispatches taps in DialogueBottomFragment's grid of extra chat functions. Each grid item is a
 * map whose "typeItem" value selects the action: picking a picture, taking a photo, picking a
 * location, creating a task, approval or meeting, mentioning someone, placing a video call or a
 * phone call. Most actions start an activity or a dialog through the fragment. Item 8 in chat type
 * 1 builds a text dialog whose buttons are ApproveSendClickListener and
 * ApproveCancelClickListener. Whatever the item, the panel is hidden and the input text colour is
 * reset at the end.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.corp.CyvabexSoLoader;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.contact.Contact;
import com.elretor.module.location.PickLocationActivity;
import com.elretor.module.picture.PictureListActivity;
import com.elretor.module.voicemeeting.CallActivity;
import com.elretor.module.workbench.CreateApproveActivity;
import com.elretor.module.workmeeting.WorkMetCreaterActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.PrefsUtil;
import com.elretor.view.EditConfirmDialog;
import com.cyvabex.cloud.juscall.FloatWindowService;
import com.cyvabex.cloud.juscall.MtcCallDelegate;

import java.util.ArrayList;
import java.util.Map;

class DialogueItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The fragment supplies the views, ids, handler and activity for every action, and it receives
     * the results of the activities started for a result.
     */
    final DialogueBottomFragment fragment;

    DialogueItemClickListener(DialogueBottomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        // Item maps come from the grid's adapter. "typeItem" is parsed with Integer.parseInt, so a
        // missing key or a non-numeric value throws before any action runs and before the panel is
        // hidden at the end.
        Object obj = parent.getAdapter().getItem(postion);
        Map item = (Map) obj;
        int itemID = Integer.parseInt(item.get("typeItem").toString());
        // An id with no case here, such as 4, does nothing except hide the panel.
        switch (itemID) {
            case 0: {
                // Here and in cases 1 and 2 the request code equals the item id, so each result
                // comes back with the code of the item that started it.
                Intent intent = new Intent(fragment.getActivity(), PictureListActivity.class);
                fragment.startActivityForResult(intent, 0);
                break;
            }
            case 1: {
                int uid = fragment.getTargetUid();
                // The photo path is stored on the fragment before the camera starts, because the
                // camera writes to that path through EXTRA_OUTPUT and the path must still be known
                // when the result returns.
                fragment.imagePath = FileStorage.newImageFile(uid, false);
                // If creating the file or starting the camera fails, imagePath is cleared and the
                // user is told.
                try {
                    Uri imageUri = Uri.fromFile(FileStorage.ensureFile(fragment.imagePath));
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //指定图片输出地址
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    fragment.startActivityForResult(openCameraIntent, 1);

                    // The event is reported only when the target uid equals NetworkConstants.n.
                    if (uid == NetworkConstants.n) {
                        IMOApp.p().reportEvent("client_event", fragment.getString(R.string.photograph_in_mydevice));
                    }
                } catch (Exception e) {
                    fragment.imagePath = null;
                    Toast.makeText(fragment.getActivity(), "无法打开相机！",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                Intent intent = new Intent(fragment.getActivity(), PickLocationActivity.class);
                fragment.startActivityForResult(intent, 2);
                break;
            }
            // Cases 3 and 101 both open the task creator and both do nothing when there is no
            // controller or the fragment is detached.
            case 3:
                if (fragment.getController() != null && fragment.getActivity() != null) {
                    fragment.getController().openTaskCreator(fragment.getActivity(), null,
                            fragment.ringType);
                }
                break;
            case 101: {
                if (fragment.getController() != null && fragment.getActivity() != null) {
                    fragment.getController().openTaskCreator(fragment.getActivity(), null,
                            fragment.ringType);
                }
            }
            break;
            case 5: {
                fragment.setMentionPending(true);
                fragment.openAtSelector(true);
                break;
            }
            case 6: {
                //创建审批
                Intent intent = new Intent(fragment.getActivity(), CreateApproveActivity.class);
                // These casts assume the fragment is hosted by a ChatActivity; any other host
                // throws ClassCastException here.
                int cid = ((ChatActivity) fragment.getActivity()).getChatCid();
                int chatUid = ((ChatActivity) fragment.getActivity()).getChatUid();
                intent.putExtra("chat_cid", cid);
                intent.putExtra("chat_uid", chatUid);
                intent.putExtra("enter_from", "from_dialog");
                fragment.startActivity(intent);

                IMOApp.p().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_create_from_dialog));
                break;
            }
            case 7: {
                // While CyvaBex is not ready, a connect is started only if the native library is
                // neither loaded nor downloaded. A toast then shows the library URL and no call is
                // placed.
                if (!IMOApp.p().shouldInitCyvaBex()) {
                    if (!CyvabexSoLoader.initCpuInfo().isSoLoaded() && !CyvabexSoLoader.initCpuInfo().isSoDownloaded()) {
                        IMOApp.p().getConnectLogic().getSessionManager().loadOrDownload();
                    }

                    Toast.makeText(fragment.getActivity(),
                            "正在初始化视频组件 (" + CyvabexSoLoader.initCpuInfo().getSoUrl() + ") !",
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                // The call target is the fragment's target uid as a string, and the caller is the
                // current account.
                String callerId = Integer.toString(fragment.getTargetUid());
                String caller = IMOApp.p().getUserManager().getCurrentAccount();
                Contact contact = IMOApp.p().getContactManager()
                        .getContact(fragment.getTargetUid());
                String callerName;
                // The display name is the contact's remark name when it is non-empty. Otherwise it
                // comes from user info looked up by uid alone when the target cid is 0 or less, or
                // by cid and uid when it is greater.
                if ((contact != null)
                        && (contact.getRemarkName() != null)
                        && !"".equals(contact.getRemarkName())) {
                    callerName = contact.getRemarkName();
                } else {
                    UserBaseInfo userInfo;
                    if (fragment.getTargetCid() <= 0) {
                        userInfo = IMOApp.p().getUserManager()
                                .getUserInfo(fragment.getTargetUid());
                    } else {
                        userInfo = IMOApp
                                .p()
                                .getUserManager()
                                .getUserInfoByCid(fragment.getTargetCid(),
                                        fragment.getTargetUid());
                    }
                    if (userInfo != null) {
                        callerName = userInfo.getName();
                    } else {
                        // With no name available the call is skipped. This break only leaves the
                        // switch, so the panel is still hidden below.
                        break;
                    }
                }
                // When the target uid equals NetworkConstants.n, no call is placed and no message
                // is shown.
                if (NetworkConstants.n != fragment.getTargetUid()) {
                    // While FloatWindowService.sIsShow is set, a toast refuses the call instead of
                    // starting a second one.
                    if (FloatWindowService.sIsShow) {
                        Toast.makeText(fragment.getActivity(), "正在视频聊天，无法再发起！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // A failing call attempt is caught and reported with a toast, so the code
                        // after the switch still runs.
                        try {
                            MtcCallDelegate.call(callerId, caller, callerName, true, null);
                        } catch (Exception e) {
                            Toast.makeText(fragment.getActivity(), "视频聊天意外终止！",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 8: {
                // The more-button red dot is cleared, and showBtnMoreRed is saved as 1, only when
                // that dot is visible. The tapped item's own dot is hidden and showRingRedpoint is
                // saved as 1 on every tap.
                if (fragment.redTipView.getVisibility() == View.VISIBLE) {
                    fragment.redTipView.setVisibility(View.GONE);
                    PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"showBtnMoreRed", 1});
                }
                View child = view.findViewById(R.id.img_red_point);
                child.setVisibility(View.GONE);
                PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"showRingRedpoint", 1});

                // Chat type 1 gets a short text dialog, and types 2 and 3 open the contact
                // selector for the group with the type passed on. Any other type opens nothing.
                switch (fragment.getChatType()) {
                    case 1:
                        final EditConfirmDialog dialog = new EditConfirmDialog(
                                fragment.getActivity(), fragment.getActivity().getResources()
                                .getString(com.elretor.R.string.cancel));
                        dialog.setMessage(fragment.getActivity().getResources().getString(com.elretor.R.string.add_one_word));
                        dialog.setSureText(fragment.getActivity().getResources().getString(com.elretor.R.string.send));
                        dialog.setHint(fragment.getActivity().getResources().getString(com.elretor.R.string.add_one_word_tip));
                        dialog.setMaxLength(20);
                        dialog.setSureListener(new ApproveSendClickListener(this, dialog));
                        dialog.setCancelListener(new ApproveCancelClickListener(this, dialog));
                        dialog.show();
                        // Focus moves to the input 300 ms after show, through FocusRequestRunnable
                        // posted on the fragment's handler.
                        fragment.handler.postDelayed(new FocusRequestRunnable(this, dialog), 300L);
                        break;
                    case 2:
                        fragment.openContactSelector(fragment.getGroupId(), 2);
                        break;
                    case 3:
                        fragment.openContactSelector(fragment.getGroupId(), 3);
                        break;
                }
                break;
            }
            case 9: {
                // The event is reported for every chat type, including those other than 2 and 3,
                // which open nothing.
                IMOApp.p().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.group_conversation_the_meeting_of_workchat_click));

                switch (fragment.getChatType()) {
                    case 2:
                        Intent workChatIntent = new Intent(fragment.getActivity(), WorkMetCreaterActivity.class);
                        workChatIntent.putExtra("chatType", 2);
                        workChatIntent.putExtra("groupId",
                                fragment.getGroupId());
                        // The recent users of ChatActivity are cast to ArrayList so that they go
                        // into the intent as a Serializable extra.
                        workChatIntent.putExtra("default_persons",
                                (ArrayList) ((ChatActivity) fragment.getActivity()).collectRecentUsers());
                        fragment.startActivity(workChatIntent);
                        break;
                    case 3:
                        Intent taskIntent = new Intent(fragment.getActivity(), WorkMetCreaterActivity.class);
                        taskIntent.putExtra("chatType", 3);
                        taskIntent.putExtra("groupId",
                                fragment.getGroupId());
                        taskIntent.putExtra("default_persons",
                                (ArrayList) ((ChatActivity) fragment.getActivity()).collectRecentUsers());
                        fragment.startActivity(taskIntent);
                        break;
                }
                break;
            }
            case 10: {
                // Nothing happens when the target has no user info. A target without a display
                // mobile number gets a toast; otherwise a single, non-multi call intent for the
                // target uid is handed to fragment.sendIntentData.
                UserBaseInfo user = IMOApp.p().getUserManager().getUserInfo(fragment.getTargetUid());
                if (user != null) {
                    if (TextUtils.isEmpty(user.getDisplayMobile())) {
                        Toast.makeText(
                                fragment.getActivity(),
                                IMOApp.p().getResources()
                                        .getString(R.string.error_not_bindphone),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(fragment.getActivity(), CallActivity.class);
                        intent.putExtra("callType", 0);
                        intent.putExtra("isImo", true);
                        intent.putExtra("multiCall", false);
                        intent.putExtra("uid", fragment.getTargetUid());
                        fragment.sendIntentData(intent);
                    }
                }
            }
            break;
        }

        // This is reached after every break of the outer switch, including the early exits in case
        // 7, so the panel closes whatever the item did.
        fragment.panelRoot.setVisibility(View.GONE);
        fragment.inputEditText.setTextColor(Color.BLACK);
    }

}
