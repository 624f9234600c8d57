/*
 * Collects one pending share, either text or a list of file paths, and delivers it to a person, a
 * group or a session once the user confirms in a dialog. handleShareText or handleShareFile fills
 * the shared state, picks share type 12, 13 or 15 and turns shared mode on. startSharedActivity
 * then opens the contact picker, and the picker's side calls shareSingleDialogue,
 * shareQGroupDialogue or shareSessionDialogue; each reads mShareType to decide what its confirm
 * click sends. For type 15, PrepareMsgForSend builds a file message, stores it through the DB
 * helpers and updates the recent-contact list before the dialog hands it to CLogicApi. The
 * evt_OnSetMod delegate, bound in the constructor, lets other code switch shared mode.
 */
package com.elretor.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.base.CCommonDelegate;
import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.FileForWardItem;
import com.elretor.common.IMOMessage;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.db.entity.SessionMessageDBItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.commands.executor.CmdShare;
import com.elretor.network.Encrypt.DigestUtils;
import com.elretor.network.net.EngineConst;
import com.elretor.util.DialogFactory;
import com.elretor.util.FileUtil;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.IOUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.ToastUtil;
import com.elretor.util.VersionHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享管理器
 */
public class SharedManager
{
    /**
     * Delegate carrying one Integer argument; in the code shown, only cancelAndBackForWord fires
     * it, passing 1.
     */
    public CCommonDelegate evt_OnShared = new CCommonDelegate(new Class<?>[]{Integer.class});
    
    /**
     * Delegate carrying one Boolean; bindEvents routes it to OnSetMod, so invoking it with true or
     * false sets isSharedMode.
     */
    public CCommonDelegate evt_OnSetMod = new CCommonDelegate(new Class<?>[]{Boolean.class});
    
    /**
     * Set to true by handleShareText and handleShareFile once their state is filled, and set back
     * to false by dispose.
     */
    private boolean isSharedMode;
    
    /**
     * Text payload for share type 12; every type 12 branch checks it through checkSharedItem and
     * shows no dialog when it is null.
     */
    private FileForWardItem sharedItem = null;
    
    /**
     * Resolved file paths for share types 13 and 15. Entries can be null when getRealFilePath
     * could not resolve a Uri; type 13 skips null entries and type 15 skips null or empty ones.
     * dispose sets the list to null, and addUrlToMgr recreates it.
     */
    private ArrayList<String> fileUris = new ArrayList<String>();
    
    private ArrayList<IMOMessage> sharedFileItems = new ArrayList<IMOMessage>();
    
    //分享类型
    private int mShareType = -1;
    
    /**
     * Tag passed to LogFactory by PrepareJSONMsg.
     */
    private String TAG = "SharedManager";
    
    /**
     * Upper bound on the character length of the built JSON text in PrepareJSONMsg; a length of
     * 2000 is accepted and 2001 is rejected.
     */
    private final int MAX_JSON_MSG_LENGTH = 2000;
    
    /**
     * Passed to Functions.showToast on each toast; it is updated only after the message-too-long
     * toast.
     */
    private long sendToastLastTime = 0;
    
    /**
     * Last confirmation dialog created by any share*Dialogue method. The click handlers dismiss
     * through this field rather than a local, so each handler dismisses whichever dialog was
     * assigned here most recently.
     */
    AlertDialog dialog = null;

    //分享文件来自的应用
    String shareFrom = null;
    
    /**
     * Binds evt_OnSetMod at construction so the delegate works from the start; dispose undoes this
     * binding.
     */
    public SharedManager() {
        bindEvents();
    }
    
    public String getShareFromApp() {
        return shareFrom;
    }
    
    public void setShareFromApp(String app) {
        this.shareFrom = app;
    }
    
    public void setSharedMode(boolean mode)
    {
        this.isSharedMode = mode;
    }
    
    public boolean getSharedMode()
    {
        return isSharedMode;
    }
    
    public void setShareType(int type)
    {
        this.mShareType = type;
    }
    
    public int getShareType()
    {
        return mShareType;
    }
    
    /**
     * Recreates the list if dispose nulled it; a null path is stored as is, and later branches
     * filter it out.
     */
    public void addUrlToMgr(String path)
    {
        if (fileUris == null)
        {
            fileUris = new ArrayList<String>();
        }
        fileUris.add(path);
    }
    
    public void clearUrls()
    {
        // Tolerates a list already nulled by dispose.
        if (fileUris != null) fileUris.clear();
    }
    
    public void OnSetMod(Boolean mode)
    {
        setSharedMode(mode);
    }
    
    public void bindEvents()
    {
        // The target method is named by a string here, so renaming OnSetMod also requires changing
        // this literal.
        evt_OnSetMod.Bind(this, "OnSetMod");
    }
    
    public void unBindEvents()
    {
        evt_OnSetMod.UnBind(this);
    }
    
    public void dispose()
    {
        // Unbinds first, then drops the file list and the text item, and finally leaves shared
        // mode; mShareType and shareFrom keep their values.
        unBindEvents();
        if (fileUris != null)
        {
            fileUris.clear();
            fileUris = null;
        }
        sharedItem = null;
        setSharedMode(false);
    }
    
    public void setSharedItem(FileForWardItem item)
    {
        sharedItem = item;
    }
    
    public boolean checkSharedItem()
    {
        return sharedItem != null;
    }
    
    /**
     * 启动分享Activity
     * 
     * @param ac      : 外部传入
     */
    public void startSharedActivity(Activity ac)
    {
        // Builds the extras for the single-select contact picker and attaches a CmdShare command.
        // SecEntryMask is 7 for a public build whose user is in a corp, 5 for a public build
        // otherwise, and 0 for any non-public build.
        Intent intent = new Intent(ac, SelectRecentlyContactActivity.class);
        CmdShare cmd = new CmdShare();
        intent.putExtra("title", ac.getResources().getString(R.string.shared_to));
        intent.putExtra("multiSelect", false);
        //允许显示自己，并且显示为我的电脑
        intent.putExtra("showSelfAsMyComputer", true);
        if (VersionHelper.isPublic()) {
            if (IMOApp.getApp().getCorpManager().isUserInCorp()) {
                intent.putExtra("SecEntryMask", 7);
            }else {
                intent.putExtra("SecEntryMask", 5);
            }
        }else {
            intent.putExtra("SecEntryMask", 0);
        }
        intent.putExtra("nonCatTitle","最近联系人");
        intent.putExtra("listItemWithCheckBox",false);
        intent.putExtra("showBotList",false);
        intent.putExtra("searchGroup", true);
        
        intent.putExtra("cmd", cmd);
        
        // Bundle extras are merged into the same intent, so the picker reads intentType 2
        // alongside the extras set above.
        Bundle bundle = new Bundle();
        bundle.putInt("intentType", 2);
        intent.putExtras(bundle);
        ac.startActivity(intent);
    }
    
    /**
     * 弹出分享到讨论组的确认对话框
     * 
     * @param sessionId
     * @param sessionname
     * @param ctx
     */
    public void shareSessionDialogue(final int sessionId, String sessionname, final Activity ctx)
    {
        // Only share types 12, 13 and 15 produce a dialog; any other value, including the initial
        // -1, silently shows nothing. In every branch the confirm click toasts, relaunches the
        // main screen, dismisses the dialog and finishes ctx, in that order.
        switch (mShareType)
        {
            case 12: //文本分享流程
                if (checkSharedItem())
                {
                    // The target session and chat type 3 are written into the shared item before
                    // the dialog shows, so the item keeps them even if the user never confirms.
                    sharedItem.setGroupId(sessionId);
                    sharedItem.setChatType(3);
                    final Bitmap bm =
                        IMOApp.getApp().getBitmapByResId(R.drawable.group_open);
                    dialog = DialogFactory.createSharedDialog(ctx, bm, sessionname, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Delivery of the text item is left to the session message manager.
                            IMOApp.getApp().getSessionMsgManager().ShareTextMsg(sessionId, sharedItem);
                            ToastUtil.designToast(IMOApp.getApp(), null,
                                IMOApp.getApp().getResources().getString(R.string.shared_finished), 0, true);
                            MainActivityGroup.launch(ctx);
                            dialog.dismiss();
                            ctx.finish();
                        }
                    });
                    dialog.show();
                }
                break;
            case 13: //原生界面分享流程
                final Bitmap bm =
                    IMOApp.getApp().getBitmapByResId(R.drawable.group_open);
                dialog = DialogFactory.createSharedDialog(ctx, bm, sessionname, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Each non-null path is handed to copyFileAndShare with the session id,
                        // this user's cId and chat type 3.
                        for (String uri : fileUris)
                        {
                            if (uri != null)
                            {
                                CLogicApi.copyFileAndShare(uri, sessionId, EngineConst.cId, 3);
                            }
                        }
                        ToastUtil.designToast(IMOApp.getApp(), null,
                            IMOApp.getApp().getResources().getString(R.string.shared_finished), 0, true);
                        MainActivityGroup.launch(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });
                dialog.show();
                break;
            
            case 15: //发送流文件流程
                final Bitmap streamBm =
                    IMOApp.getApp().getBitmapByResId(R.drawable.group_open);
                dialog = DialogFactory.createSharedDialog(ctx, streamBm, sessionname, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        for (String uri : fileUris)
                        {
                            if (!TextUtils.isEmpty(uri))
                            {
                                // PrepareMsgForSend already writes the database record and the
                                // recent-contact entry; a null result means the file is missing,
                                // and that path is skipped.
                                IMOMessage msg = PrepareMsgForSend(uri, sessionId, -1, 3);
                                if (null == msg)
                                {
                                    continue;
                                }
                                // The record id produced by PrepareMsgForSend is registered under
                                // chat type 3 before the send call.
                                IMOApp.imoStorage.addToFailedMsg(3,sessionId,
                                msg.getExtData().getRecdId(), 0);
                                CLogicApi.sendLowMessageRelible(msg);
                            }
                        }
                        ToastUtil.designToast(IMOApp.getApp(), null,
                            IMOApp.getApp().getResources().getString(R.string.shared_finished), 0, true);
                        MainActivityGroup.launch(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }
    
    /**
     * 弹出分享到群组的确认对话框
     * 
     * @param qGroupId
     * @param qGroupName
     * @param ctx
     */
    public void shareQGroupDialogue(final int qGroupId, String qGroupName, final Activity ctx)
    {
        // Mirrors shareSessionDialogue, using chat type 2 and the group message manager; share
        // types other than 12, 13 and 15 show nothing.
        switch (mShareType)
        {
            case 12: //文本分享流程
                if (checkSharedItem())
                {
                    // The group id and chat type 2 are stored on the shared item before the dialog
                    // is shown.
                    sharedItem.setGroupId(qGroupId);
                    sharedItem.setChatType(2);
                    final Bitmap bm =
                        IMOApp.getApp().getBitmapByResId(R.drawable.group_open);
                    dialog = DialogFactory.createSharedDialog(ctx, bm, qGroupName, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            IMOApp.getApp().getQGroupMsgManager().ShareTextMsg(qGroupId, sharedItem);
                            ToastUtil.designToast(IMOApp.getApp(), null,
                                IMOApp.getApp().getResources().getString(R.string.shared_finished), 0, true);
                            MainActivityGroup.launch(ctx);
                            dialog.dismiss();
                            ctx.finish();
                        }
                    });
                    dialog.show();
                }
                break;
            case 13: //原生界面分享流程
                final Bitmap bm =
                    IMOApp.getApp().getBitmapByResId(R.drawable.group_open);
                dialog = DialogFactory.createSharedDialog(ctx, bm, qGroupName, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        for (String uri : fileUris)
                        {
                            if (uri != null)
                            {
                                // Group files use the same argument order as sessions: target id,
                                // own cId, then chat type 2.
                                CLogicApi.copyFileAndShare(uri, qGroupId, EngineConst.cId, 2);
                            }
                        }
                        ToastUtil.designToast(IMOApp.getApp(), null,
                            IMOApp.getApp().getResources().getString(R.string.shared_finished), 0, true);
                        MainActivityGroup.launch(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });
                dialog.show();
                break;
            
            case 15: //发送流文件流程
                final Bitmap streamBm =
                    IMOApp.getApp().getBitmapByResId(R.drawable.group_open);
                dialog = DialogFactory.createSharedDialog(ctx, streamBm, qGroupName, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        for (String uri : fileUris)
                        {
                            if (!TextUtils.isEmpty(uri))
                            {
                                // Builds, stores and records the file message for chat type 2; a
                                // null result means the file no longer exists.
                                IMOMessage msg = PrepareMsgForSend(uri, qGroupId, -1, 2);
                                if (null == msg)
                                {
                                    continue;
                                }
                                // The failure entry is keyed by chat type 2, the group id and the
                                // stored record id, which is -1 if the DB write failed.
                                IMOApp.imoStorage.addToFailedMsg(2,qGroupId,
                                msg.getExtData().getRecdId(),0);
                                CLogicApi.sendLowMessageRelible(msg);
                            }
                        }
                        ToastUtil.designToast(IMOApp.getApp(), null,
                            IMOApp.getApp().getResources().getString(R.string.shared_finished), 0, true);
                        MainActivityGroup.launch(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }
    
    /**
     * 添加单聊消息到数据库（返回这条消息，失败时返回null）
     * @param chatType 消息类型
     * @param state 消息状态
     * @param date 消息日期
     * @param time 消息时间
     * @param Message 消息内容
     * @param msg_guid 消息GUID
     * @param extra_id 撤回标志
     * @param extra_content 附加内容
     * @param plain_text 文字内容
     * @param msg_flag 消息方向
     * @param fromUid 对方UID
     * @param chatId 对方CID
     * @return MessageInfo
     */
    private MessageInfo addSingleMessageToDB(int chatType, int state, String date, String time,
        JSONObject Message, String msg_guid, int extra_id, String extra_content, String plain_text, int msg_flag,
        int fromUid, int chatId)
    {
        // The MessageInfo is built from Message.toString(), so a null Message throws inside the
        // try, and the method then returns null. The date and time arguments are used as given.
        MessageInfo msgInfo = null;
        try
        {
            msgInfo =
                new MessageInfo(fromUid, chatId, date, time, Message.toString(), chatType,
                    MessageInfo.MessageInfo_MsgId, 1, state, 1, msg_guid, extra_id, extra_content, plain_text, msg_flag);
            // The server message id starts out equal to the client id that the MessageInfo
            // produced.
            msgInfo.setSrvMsgId(msgInfo.getClentMsgId());
            IMOApp.imoStorage.addMessageBeforeSend(msgInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            msgInfo = null;
        }
        return msgInfo;
    }
    
    /**
     * 添加群组消息到数据库（返回消息的ID，失败时返回-1）
     * @param chatType 消息类型
     * @param state 消息状态
     * @param date 消息日期
     * @param time 消息时间
     * @param Message 消息内容
     * @param msg_guid 消息GUID
     * @param plain_text 文字内容
     * @param msg_flag 消息方向
     * @param qGroupId 群ID
     * @return long 消息的ID
     */
    private long addQGroupMessageToDB(int chatType, int state, String date, String time, JSONObject Message,
        String msg_guid, String plain_text, int msg_flag, int qGroupId)
    {
        try
        {
            // The date and time parameters are not used; the item takes fresh values from
            // Functions.getSerDate and getSerTime. Any exception, including a null Message, makes
            // the method return -1.
            QGroupMessageDBItem qGroupMessageDBItem =
                new QGroupMessageDBItem(qGroupId, EngineConst.cId, EngineConst.uId, Message.toString(),
                    Functions.getSerDate(), Functions.getSerTime(), chatType, 1, state, 1,
                    MessageInfo.MessageInfo_MsgId, 0, msg_guid, 2, "", plain_text, msg_flag, EngineConst.ser_time);
            // The server id is seeded with the client id before saving, just as in the single-chat
            // helper.
            qGroupMessageDBItem.setSrvMsgId(qGroupMessageDBItem.getClientMsgId());
            IMOApp.imoStorage.SaveQGroupMsgToDbBeforeSend(qGroupMessageDBItem);
            Message.toString();
            return qGroupMessageDBItem.getClientMsgId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }
    
    /**
     * 保存讨论组消息到数据库，并返回客户端的消息ID（失败时返回-1）
     * @param chatType 消息类型
     * @param state 状态
     * @param date 日期
     * @param time 时间
     * @param Message 内容
     * @param msg_guid 消息GUID
     * @param plain_text 消息内容
     * @param msg_flag 消息方向
     * @param sessionId 讨论组ID
     * @return long 消息ID
     */
    private long addSessionMessageToDB(int chatType, int state, String date, String time, JSONObject Message,
        String msg_guid, String plain_text, int msg_flag, int sessionId)
    {
        try
        {
            // Same construction as the group helper but with SessionMessageDBItem; the date and
            // time parameters are likewise unused, and any exception yields -1.
            SessionMessageDBItem qGroupMessageDBItem =
                new SessionMessageDBItem(sessionId, EngineConst.cId, EngineConst.uId, Message.toString(),
                    Functions.getSerDate(), Functions.getSerTime(), chatType, 1, state, 1,
                    MessageInfo.MessageInfo_MsgId, 0, msg_guid, 2, "", plain_text, msg_flag, EngineConst.ser_time);
            qGroupMessageDBItem.setSrvMsgId(qGroupMessageDBItem.getClientMsgId());
            IMOApp.imoStorage.SaveSessionMsgToDbBeforeSend(qGroupMessageDBItem);
            Message.toString();
            return qGroupMessageDBItem.getClientMsgId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }
    
    /**
     * 更新最近联系人的信息
     * @param cid 发送者CID
     * @param uid 发送者UID
     * @param message 消息内容
     * @param time 日期和时间（以空格分隔）
     * @param unReadCount 已读标志
     * @param extra_id 消息类型
     * @param off_set 草稿标志
     * @param type 撤回标志
     * @param id 客户端消息ID
     * @param groupId 群ID
     * @param chatType 聊天类型
     */
    private void updateRecentMap(int cid, int uid, String message, String time, int unReadCount, int extra_id,
        int off_set, int type, long id, int groupId, int chatType)
    {
        // 群组为3，其余为5
        int contact_type = (chatType == 2) ? 3 : 5;
        
        // The time string must contain a space; "D T" yields date D and time T. A string without a
        // space throws ArrayIndexOutOfBoundsException here, outside both try blocks.
        RecentContactInfo rcInfo =
            new RecentContactInfo(contact_type, cid, uid, groupId, 1, message, time.split(" ")[0], time.split(" ")[1],
                extra_id, off_set, type, id);
        rcInfo.setCount(0);
        rcInfo.isFromMyDevice = true;
        // Storage and the refresh event are in separate try blocks, so a failed store still fires
        // evt_refreshRecenMsg.
        try
        {
            IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(rcInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        try
        {
            CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(rcInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void addRecentContact(String strMessage, int nExtraId, int off_set, int type, long id, int cid, int uid)
    {
        try
        {
            // Uses contact type 1, group id 0 and the local Functions date and time; one try block
            // covers both steps, so a failure while adding skips the refresh event.
            RecentContactInfo info =
                new RecentContactInfo(1, cid, uid, 0, 1, strMessage, Functions.getDate(), Functions.getTime(),
                    nExtraId, off_set, type, id);
            info.setCount(0);
            IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(info);
            
            // 通知最近联系人
            info.isFromMyDevice = true;
            CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(info);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 弹出分享给个人的确认对话框
     * @param uid
     * @param cid
     * @param ctx
     */
    public void shareSingleDialogue(final int uid, final int cid, final Activity ctx)
    {
        // The display name falls back to getShowNameByUid. The label is appended only when base
        // info exists and its uid is this user, which matches the showSelfAsMyComputer option in
        // the picker.
        UserBaseInfo ub = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(cid, uid);
        String uname = IMOApp.getApp().getUserManager().getShowNameByUid(uid);
        // Without base info the sex stays 1, so the head picture request receives true.
        int sex = 1; // 默认男
        if (ub != null)
        {
            if (ub.getUid() == EngineConst.uId)
                uname += "（我的电脑）";
            sex = ub.getSex();
        }
        Bitmap bm =
            IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(uid, IMOApp.getApp(), uname, sex == 1);
        
        switch (mShareType)
        {
            case 12: //文本分享流程
                if (checkSharedItem())
                {
                    // Only the chat type is stored on the item; uid and cid go straight to
                    // ShareTextMsg at click time.
                    sharedItem.setChatType(1);
                    dialog = DialogFactory.createSharedDialog(ctx, bm, uname, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            IMOApp.getApp().getSingleMsgManager().ShareTextMsg(uid, cid, sharedItem);
                            ToastUtil.designToast(IMOApp.getApp(), null,
                                IMOApp.getApp().getResources().getString(R.string.shared_finished), 0, true);
                            MainActivityGroup.launch(ctx);
                            dialog.dismiss();
                            ctx.finish();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                        }
                    });
                    dialog.show();
                }
                break;
            case 13: //原生界面分享流程
                dialog = DialogFactory.createSharedDialog(ctx, bm, uname, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        for (String uri : fileUris)
                        {
                            if (uri != null)
                            {
                                // Single-chat files pass the peer uid and cid, not the own cId
                                // used by the group and session branches.
                                CLogicApi.copyFileAndShare(uri, uid, cid, 1);
                                
                            }
                        }
                        ToastUtil.designToast(IMOApp.getApp(), null,
                            IMOApp.getApp().getResources().getString(R.string.shared_finished), 0, true);
                        MainActivityGroup.launch(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                    }
                });
                dialog.show();
                break;
            
            case 15: //发送流文件流程
                dialog = DialogFactory.createSharedDialog(ctx, bm, uname, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        for (String uri : fileUris)
                        {
                            if (!TextUtils.isEmpty(uri))
                            {
                                // For chat type 1, PrepareMsgForSend takes the peer uid in its
                                // groupId parameter and the peer cid in aboutCid.
                                IMOMessage msg = PrepareMsgForSend(uri, uid, cid, 1);
                                if (null == msg)
                                {
                                    continue;
                                }
                                // The failure entry is keyed by chat type 1 and the peer uid.
                                IMOApp.imoStorage.addToFailedMsg(1,uid,
                                msg.getExtData().getRecdId(),0);
                                // Unlike the group and session branches, the single-chat send
                                // takes a fresh id from CIdGenerator and calls the three-argument
                                // overload with false.
                                int nTaskId = CIdGenerator.GetNextId();
                                CLogicApi.sendLowMessageRelible(nTaskId, msg, false);
                            }
                        }
                        ToastUtil.designToast(IMOApp.getApp(), null,
                            IMOApp.getApp().getResources().getString(R.string.shared_finished), 0, true);
                        MainActivityGroup.launch(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }
    
    /**
     * 取消分享 并退回上一界面
     */
    public void cancelAndBackForWord(Activity ac)
    {
        // The activity is finished before evt_OnShared fires with 1, and an exception thrown by a
        // listener is caught and only printed.
        ac.finish();
        
        try
        {
            evt_OnShared.invoke(1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void handleShareFile(ArrayList<Uri> imageUris, Context context, Boolean isImage)
    {
        // Earlier paths are cleared, so each call replaces the file list. sharedItem is left
        // untouched.
        this.clearUrls();
        for (Uri u : imageUris)
        {
            // A Uri that cannot be resolved, or that points inside the app data directory, is
            // added as null and filtered out at send time.
            String ur = getRealFilePath(context, u);
            this.addUrlToMgr(ur);
        }
        
        // isImage is unboxed here, so passing null throws NullPointerException after the list has
        // already been refilled.
        if (isImage)
        { // 原生界面流程
            this.setShareType(13);
        }
        else
        { // 发送流文件流程
            this.setShareType(15);
        }
        this.setSharedMode(true);
    }
    
    private IMOMessage PrepareMsgForSend(String filePath, int groupId, int aboutCid, int chatType)
    {
        // Builds a type 15 file message for one path. A missing file makes it return null without
        // touching storage; otherwise it saves the message for chatType 1, 2 or 3 and returns it
        // with the record id set.
        String msg_guid = UUID.randomUUID().toString();
        IMOMessage msg = new IMOMessage();
        msg.setMsgType(15);
        msg.createFileExtData();
        File file = new File(filePath);
        // The MD5 is computed before the existence check, so it also runs for a file that has
        // gone.
        String fileMd5 = DigestUtils.getFileMD5(file);
        if (!file.exists())
        { // 存储卡已拔出，锁定发送语音、图片、文件功能
            Toast.makeText(IMOApp.getApp(),
                "存储卡已拔出，语音、图片功能将暂时不可用", Toast.LENGTH_SHORT).show();
            msg = null;
        }
        else
        {
            // 设置MD5
            msg.getFileExtData().setMd5(fileMd5);
            // 文件的大小
            int filesize = (int)file.length();
            // 后缀
            String fileext = FileUtil.getExtFromFilename(filePath);
            // 生成GUID
            String zipGuid = IOUtil.getFileGuid();
            // 文件名称
            String strNameNoExt = "";
            strNameNoExt = FileUtil.getFileNameFromFilepathNoExt2(filePath);
            
            // 设置MD5
            msg.getFileExtData().setMd5(fileMd5);
            msg.getFileExtData().setLocalFilePath(filePath);
            msg.getFileExtData().setSize(filesize);
            msg.getFileExtData().setExt(fileext);
            msg.getFileExtData().setGuid(zipGuid);
            // For chat type 1, the file data takes this user's uId as gid and the peer ids as cid
            // and uid; other chat types take the group id as gid and this user's cId and uId.
            if (chatType == 1)
            {
                msg.getFileExtData().setGid(EngineConst.uId);
                msg.getFileExtData().setCid(aboutCid);
                msg.getFileExtData().setUid(groupId);
            }
            else
            {
                msg.getFileExtData().setGid(groupId);
                msg.getFileExtData().setCid(EngineConst.cId);
                msg.getFileExtData().setUid(EngineConst.uId);
            }
            msg.getFileExtData().setChatType(chatType);
            
            ArrayList<JSONObject> jsonCollection = new ArrayList<JSONObject>();
            JSONObject midJsonObj = new JSONObject();
            JSONObject subMidJsonObj = new JSONObject();
            
            JSONObject jsonMessage = null;
            try
            {
                subMidJsonObj.put("ext", fileext);
                subMidJsonObj.put("fver", 1);
                // The JSON copy differs from the file data above: for chat type 1, gid, cid and
                // uid are all this user's ids.
                if (chatType == 1)
                {
                    subMidJsonObj.put("gid", EngineConst.uId);
                    subMidJsonObj.put("cid", EngineConst.cId);
                    subMidJsonObj.put("uid", EngineConst.uId);
                }
                else
                {
                    subMidJsonObj.put("gid", groupId);
                    subMidJsonObj.put("cid", EngineConst.cId);
                    subMidJsonObj.put("uid", EngineConst.uId);
                }
                subMidJsonObj.put("id", zipGuid);
                // 设置MD5
                subMidJsonObj.put("md5", fileMd5);
                subMidJsonObj.put("nm", strNameNoExt);
                subMidJsonObj.put("recv", "1");
                subMidJsonObj.put("rsv", "");
                subMidJsonObj.put("src", filePath);
                subMidJsonObj.put("s", filesize);
                subMidJsonObj.put("stm", Functions.getSrvTime());
                subMidJsonObj.put("t", "user");
                
                // 最外层
                midJsonObj.put("file", subMidJsonObj);
                
                // 获取兼容消息
                JSONObject compatMsgJsonObj = MessageDataFilter.getCompatibleFileMsg();
                // The payload is an array of two objects, the {"file": ...} wrapper followed by
                // the compatible message from MessageDataFilter, which buildMessage wraps with
                // type 15 and the GUID.
                jsonCollection.add(midJsonObj);
                jsonCollection.add(compatMsgJsonObj);
                
                jsonMessage =
                    MessageDataFilter.buildMessage(new JSONArray(jsonCollection), 15,
                        msg_guid);
                msg.setJsonMessage(jsonMessage);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            
            String date = Functions.getSerDate();
            String time = Functions.getSerTime();
            long recordId;
            
            StringBuffer fileStrBuffer = new StringBuffer();
            // The preview text is "[文件]" alone when the name is empty; otherwise ":" is added,
            // followed by the name and extension with no separator added here.
            if (TextUtils.isEmpty(strNameNoExt))
            {
                fileStrBuffer.append("[文件]");
            }
            else
            {
                fileStrBuffer.append("[文件]").append(":");
                fileStrBuffer.append(strNameNoExt).append(fileext);
            }
            
            // Storage and the recent-list update depend on chatType. For 1, groupId and aboutCid
            // are passed as the peer uid and cid, and a failed insert gives record id -1. A
            // chatType other than 1, 2 or 3 stores nothing and leaves the record id unset.
            if (chatType == 1)
            {
                MessageInfo msgInfo =
                    addSingleMessageToDB(15, 4, date, time, jsonMessage, msg_guid, 2,
                        "", fileStrBuffer.toString(), 1, groupId, aboutCid);
                recordId = (msgInfo != null) ? msgInfo.getClentMsgId() : -1;
                msg.getFileExtData().setRecdId(recordId);
                addRecentContact(
                    jsonMessage.toString(),
                    15,
                    2,
                    2,
                    -1L, aboutCid, groupId);
            }
            else if (chatType == 2)
            {
                recordId =
                    addQGroupMessageToDB(15, 4, date, time, jsonMessage, msg_guid,
                        fileStrBuffer.toString(), 1, groupId);
                msg.getFileExtData().setRecdId(recordId);
                // Groups and sessions both use Functions.getSerFullTime, which updateRecentMap
                // splits on its space, and recent id -1L.
                updateRecentMap(EngineConst.cId, EngineConst.uId, jsonMessage.toString(), Functions.getSerFullTime(),
                    1, 15, 2, 2,
                    -1L, groupId, chatType);
            }
            else if (chatType == 3)
            {
                recordId =
                    addSessionMessageToDB(15, 4, date, time, jsonMessage, msg_guid,
                        fileStrBuffer.toString(), 1, groupId);
                msg.getFileExtData().setRecdId(recordId);
                updateRecentMap(EngineConst.cId, EngineConst.uId, jsonMessage.toString(), Functions.getSerFullTime(),
                    1, 15, 2, 2,
                    -1L, groupId, chatType);
            }
        }
        return msg;
    }
    
    /**
     * 分享文本处理
     * @param sharedText 分享的文本
     * @param context 上下文
     */
    public void handleShareText(String sharedText, Context context)
    {
        // A fresh GUID is used for each shared text.
        String msg_guid = UUID.randomUUID().toString();
        
        JSONObject jsonMessage = null;
        try
        {
            // PrepareJSONMsg returns null on a parse failure or oversized text; in that case, as
            // on a JSONException, the previous share state is left unchanged.
            jsonMessage = PrepareJSONMsg(sharedText, msg_guid, context);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        if (jsonMessage != null)
        {
            FileForWardItem itmeFW = null;
            
            // The item takes a new client message id, message type 12 and this user's cid and uid;
            // the targets are filled in later by the share*Dialogue methods.
            itmeFW =
                new FileForWardItem(jsonMessage.toString(), CIdGenerator.GetNextClientMsgId(), 2,
                    12, "");
            itmeFW.setCid(EngineConst.cId);
            itmeFW.setUid(EngineConst.uId);
            
            //设置分享信息
            this.setShareType(12);
            this.setSharedMode(true);
            this.setSharedItem(itmeFW);
        }
    }
    
    private JSONObject PrepareJSONMsg(String message, String msgGuid, Context context)
        throws JSONException
    {
        // Emoticons are filtered before the text is converted into a JSON array; a null array
        // produces an error toast and a null result.
        JSONArray jsonData = MessageDataFilter.AnalyseStr2Json(MessageDataFilter.emotionFilter(message));
        if (jsonData == null)
        {
            Functions.showToast(context, "系统出错。。。", sendToastLastTime);
            return null;
        }
        int msgType = 12;
        JSONObject jsonMessage = MessageDataFilter.buildMessage(jsonData, msgType, msgGuid);
        
        LogFactory.d(TAG, "PrepareJSONMsg,JSON LENGTH="+jsonMessage.toString().length());
        
        // The limit applies to the whole built message, including the envelope added by
        // buildMessage, not just the user's text.
        if (jsonMessage.toString().length() > MAX_JSON_MSG_LENGTH)
        {//如果JSON的长度大于了最大消息内容长度
            
            String hotMsg = "发送消息内容过长，请分条发送。";
            Functions.showToast(context, hotMsg, sendToastLastTime);
            
            // Recorded after the toast, so the next call to showToast receives this time.
            sendToastLastTime = System.currentTimeMillis();
            
            return null;
        }
        
        return jsonMessage;
    }
    
    public String getRealFilePath(final Context context, final Uri uri)
    {
        // Resolves a Uri to a filesystem path. A missing scheme or a file scheme uses the path
        // directly, and a content scheme reads the media DATA column of the first row. Any other
        // scheme, or an empty cursor, yields null.
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme))
        {
            data = uri.getPath();
        }
        else if (ContentResolver.SCHEME_CONTENT.equals(scheme))
        {
            Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.ImageColumns.DATA},
                null, null, null);
            if (null != cursor)
            {
                if (cursor.moveToFirst())
                {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1)
                    {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whenever the query returned one, whether or not a row was
                // found.
                cursor.close();
            }
        }
        // Paths that resolve inside this app's private data directory are rejected as null, so
        // they never enter fileUris.
        if (data != null && isInsideAppDataDir(context, data))
        {
            return null;
        }
        return data;
    }
    
    private boolean isInsideAppDataDir(Context context, String path)
    {
        try
        {
            // Both paths are made canonical, so ".." segments and symlinks are resolved before the
            // comparison.
            String base = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator prevents a sibling such as base + "2/x" from matching base;
            // the base directory itself also counts as inside.
            return target.equals(base) || target.startsWith(base + File.separator);
        }
        catch (IOException e)
        {
            // If either path cannot be made canonical, the path is treated as inside, so
            // getRealFilePath returns null.
            return true;
        }
    }

}
