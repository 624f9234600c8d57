/*
 * Keeps one shared set of CCommonDelegate event channels that other code reaches through GetInst()
 * and then uses by field name. Each public field is a delegate built from an ordered array of
 * Class objects giving the argument types of that event, from none up to eleven. The instance is
 * created on the first GetInst() call and replaced by clearAndreStart(). That method first runs
 * clear() on the old instance, which empties and nulls the delegates it names, and then installs a
 * new instance with fresh delegates. Because the cleared fields of the old instance become null,
 * callers must not keep the container across a restart; they should call GetInst() again.
 */
package com.elretor.base.Task;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CUserId;
import com.elretor.common.CFileUploadData;
import com.elretor.common.CUploadFileHelper;
import com.elretor.common.CommonConst;
import com.elretor.common.dipatch.DispathEvnInfo;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.common.organize.UpdateOrganizeResult;
import com.elretor.common.token.GetTokenRet;
import com.elretor.db.entity.ActionMsg;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.entity.QGroupInfoDbItem;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.db.entity.SessionMessageDBItem;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.SessionUserDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.module.chat.MsgListAdapter;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.module.group.QGroupUserDto;
import com.elretor.module.outercontact.OuterContactBasicInfo;
import com.elretor.module.outercontact.entity.OuterGroupInfo;
import com.elretor.module.outercontact.model.OuterUserInfo;
import com.elretor.module.phonebook.NewContactNotice;
import com.elretor.module.picture.PictureListAdapter;
import com.elretor.network.packages.OfflineExternalInvitionInItem;
import com.elretor.network.offline.QgroupOffline;

import java.io.File;
import java.util.ArrayList;

/**
 * Has no logic beyond its lifecycle: every event channel is a public field initialised when an
 * instance is constructed, so a new instance always starts with newly built delegate objects.
 */
public class CLogicEvtContainer {

    /**
     * Current shared instance. It is null until the first GetInst() call and is swapped for a new
     * object by clearAndreStart().
     */
    private static CLogicEvtContainer ms_Inst = null;

    /**
     * Lazy accessor. The first call constructs the container, which builds all its delegate
     * fields; later calls return that same object until clearAndreStart() installs another one.
     */
    public static CLogicEvtContainer GetInst() {
        if (ms_Inst == null) {
            ms_Inst = new CLogicEvtContainer();
        }
        return ms_Inst;
    }

    /**
     * Resets the event system. If an old instance exists, its delegates are emptied and nulled,
     * and then a new instance replaces it. Any code still holding the old reference will find null
     * in the cleared fields.
     */
    public static void clearAndreStart() {
        // This check keeps a restart before any GetInst() call from invoking clear() on null. In
        // that case only the new instance is created.
        if (null != ms_Inst) {
            ms_Inst.clear();
        }

        // The assignment runs even when there was no previous instance, so GetInst() returns this
        // object afterwards without constructing another.
        ms_Inst = new CLogicEvtContainer();
    }

    /**
     * Private and called only from clearAndreStart(). For each delegate it calls the delegate's
     * own clear() and then sets the field to null, which drops this instance's reference to it. A
     * second run on the same instance would throw NullPointerException at the first field, which
     * is already null, so the instance is discarded right after.
     */
    private void clear() {
        // The delegate's clear() must run before the assignment, because once the field is null
        // this instance can no longer reach the delegate. Code holding its own reference to the
        // delegate object still sees the result of that clear().
        evt_OnGetToken.clear();
        evt_OnGetToken = null;

        evt_OnLilteLoginResult.clear();
        evt_OnLilteLoginResult = null;

        evt_OnHeadPicLoad.clear();
        evt_OnHeadPicLoad = null;

        evt_OnUpdateDeptUsers.clear();
        evt_OnUpdateDeptUsers = null;

        evt_OnUpdateSessionUserList.clear();
        evt_OnUpdateSessionUserList = null;

        evt_OnUpdateQGroupUserList.clear();
        evt_OnUpdateQGroupUserList = null;

        evt_OnGetOfflineMsg.clear();
        evt_OnGetOfflineMsg = null;

        evt_OnGetAddOuterGroup.clear();
        evt_OnGetAddOuterGroup = null;

        evt_OnGetChangeOuterGroup.clear();
        evt_OnGetChangeOuterGroup = null;

        evt_OnGetAddOuterUer.clear();
        evt_OnGetAddOuterUer = null;

        evt_OnGetChangeOuterUser.clear();
        evt_OnGetChangeOuterUser = null;

        evt_OnUpdateOuterGroupFromDB.clear();
        evt_OnUpdateOuterGroupFromDB = null;

        evt_OnUpdateGroupList.clear();
        evt_OnUpdateGroupList = null;

        evt_OnGetSessionList.clear();
        evt_OnGetSessionList = null;

        evt_OnGetUsersStatus.clear();
        evt_OnGetUsersStatus = null;

        evt_OnGetUsersInfo.clear();
        evt_OnGetUsersInfo = null;

        evt_OnGetUsersBaseInfo.clear();
        evt_OnGetUsersBaseInfo = null;

        evt_OnLoadDbCorpStructFinish.clear();
        evt_OnLoadDbCorpStructFinish = null;

        evt_OnLoadDbQGroupFinish.clear();
        evt_OnLoadDbQGroupFinish = null;

        evt_OnLoadDbSessionFinish.clear();
        evt_OnLoadDbSessionFinish = null;

        evt_OnLoadDbFrequentFinish.clear();
        evt_OnLoadDbFrequentFinish = null;

        evt_OnLoadDbOuterContactFinish.clear();
        evt_OnLoadDbOuterContactFinish = null;

        evt_OnGetOuterContactor.clear();
        evt_OnGetOuterContactor = null;

        evt_OnSendAddOuterContactor.clear();
        evt_OnSendAddOuterContactor = null;

        evt_OnGetOuterProfileFinish.clear();
        evt_OnGetOuterProfileFinish = null;

        evt_OnFileUploadProgress.clear();
        evt_OnFileUploadProgress = null;

        evt_OnFileUploadResult.clear();
        evt_OnFileUploadResult = null;

        evt_OnFileDownloadProgress.clear();
        evt_OnFileDownloadProgress = null;

        evt_OnFileDownloadResult.clear();
        evt_OnFileDownloadResult = null;

        evt_OnFileDownloadOnceResult.clear();
        evt_OnFileDownloadOnceResult = null;

        evt_OnUpdateUserBaseInfoFromDB.clear();
        evt_OnUpdateUserBaseInfoFromDB = null;

        evt_OnGetAllActionMsgFromDB.clear();
        evt_OnGetAllActionMsgFromDB = null;

        evt_OuterContactMsg.clear();
        evt_OuterContactMsg = null;

        evt_OnUpdateNewRequestUserinfo.clear();
        evt_OnUpdateNewRequestUserinfo = null;

        evt_QGroupOffLineMsg.clear();
        evt_QGroupOffLineMsg = null;

        evt_OnCalFileMd5.clear();
        evt_OnCalFileMd5 = null;

        evt_refreshRecenMsg.clear();
        evt_refreshRecenMsg = null;

        evt_refreshExtData.clear();
        evt_refreshExtData = null;

        evt_receiveBannerShareImg.clear();
        evt_receiveBannerShareImg = null;

        evt_refreshRecenList.clear();
        evt_refreshRecenList = null;

        evt_OnAddItemUnReadCnt.clear();
        evt_OnAddItemUnReadCnt = null;

        evt_OnMsgStatusChange.clear();
        evt_OnMsgStatusChange = null;

        evt_OnDownloadImageFile.clear();
        evt_OnDownloadImageFile = null;

        evt_OnDownloadAudioFile.clear();
        evt_OnDownloadAudioFile = null;

        evt_OnRefreshList.clear();
        evt_OnRefreshList = null;

        evt_OnRefreshLists.clear();
        evt_OnRefreshLists = null;

        evt_OnNewMsgShowPop.clear();
        evt_OnNewMsgShowPop = null;

        evt_OnUpdateMsgSendFlag.clear();
        evt_OnUpdateMsgSendFlag = null;


        // The media, image-sending and message-list delegates that follow use the same two steps,
        // clear() on the delegate and then null, in the same order as above.
        evt_onLoadImg.clear();
        evt_onLoadImg = null;

        evt_onExitAck.clear();
        evt_onExitAck = null;

        evt_onSendMultiImgs.clear();
        evt_onSendMultiImgs = null;

        evt_onSendSingleChatMultiImgs.clear();
        evt_onSendSingleChatMultiImgs = null;

        evt_onSendNGroupChatMultiImgs.clear();
        evt_onSendNGroupChatMultiImgs = null;

        evt_onSendQGroupChatMultiImgs.clear();
        evt_onSendQGroupChatMultiImgs = null;

        evt_onCloseActivityByKey.clear();
        evt_onCloseActivityByKey = null;

        evt_onAudioFileChanged.clear();
        evt_onAudioFileChanged = null;

        evt_OnItemRefresh.clear();
        evt_OnItemRefresh = null;

        evt_onAudioMsgSent.clear();
        evt_onAudioMsgSent = null;

        evt_onAudioUploaded.clear();
        evt_onAudioUploaded = null;


        evt_onMsgListItem.clear();
        evt_onMsgListItem = null;

        evt_onImgLoaded.clear();
        evt_onImgLoaded = null;

        evt_onHttpPostGetResult.clear();
        evt_onHttpPostGetResult = null;

        evt_OnNewComeSessionMsgItem.clear();
        evt_OnNewComeSessionMsgItem = null;

        evt_OnNewComeQgroupMsgItem.clear();
        evt_OnNewComeQgroupMsgItem = null;

        evt_OnGetOfflineNotice.clear();
        evt_OnGetOfflineNotice = null;

        evt_onVerionChange.clear();
        evt_onVerionChange = null;

        evt_onNewContactNotice.clear();
        evt_onNewContactNotice = null;

        evt_onDoSearchLocal.clear();
        evt_onDoSearchLocal = null;

        evt_onNewRecomment.clear();
        evt_onNewRecomment = null;

        evt_onNewRecommentNotice.clear();
        evt_onNewRecommentNotice = null;

        evt_onVideoCalling.clear();
        evt_onVideoCalling = null;

        evt_onWorkring.clear();
        evt_onWorkring = null;

        evt_startChatFileManage.clear();
        evt_startChatFileManage = null;

        evt_chatFileMgOnEditMode.clear();
        evt_chatFileMgOnEditMode = null;

        evt_chatFileDeleteNotify.clear();
        evt_chatFileDeleteNotify = null;

        evt_chatFileIfShowOutOfDate.clear();
        evt_chatFileIfShowOutOfDate = null;
    }


//     1.---------------------------------------通用委托----------------------------

    public CCommonDelegate evt_OnGetToken = new CCommonDelegate(new Class[]{GetTokenRet.class});
    /**
     * Each Class array lists one event's argument types in order. Primitive values appear as
     * wrapper classes such as Integer and Long, and collections appear as array classes or as a
     * raw ArrayList.
     */
    public CCommonDelegate evt_OnLilteLoginResult = new CCommonDelegate(new Class[]{Integer.class});
    public CCommonDelegate evt_refreshRecenMsg = new CCommonDelegate(new Class[]{RecentContactInfo.class});
    /**
     * ArrayList.class is raw, so the list's element type is not recorded and sender and receiver
     * must agree on it. The same holds for every ArrayList slot in this class.
     */
    public CCommonDelegate evt_refreshExtData = new CCommonDelegate(new Class[]{Integer.class, ArrayList.class});
    /**
     * Pairs an Integer with an android.graphics.Bitmap, so the image object itself travels with
     * the event.
     */
    public CCommonDelegate evt_receiveBannerShareImg = new CCommonDelegate(new Class[]{Integer.class, Bitmap.class});
    public CCommonDelegate evt_refreshRecenList = new CCommonDelegate(new Class[]{Integer.class});

    /**
     * Five slots: two Integers, the ImageView, the Bitmap, then a trailing Integer. The sender
     * must supply values in exactly this order; for example, the Bitmap goes fourth, after the
     * ImageView.
     */
    public CCommonDelegate evt_OnHeadPicLoad = new CCommonDelegate(new Class[]{Integer.class, Integer.class, ImageView.class, Bitmap.class, Integer.class});
    /**
     * Typed by the nested CommonConst.MsgStatus class, so the event carries a single value of that
     * type.
     */
    public CCommonDelegate evt_OnMsgStatusChange = new CCommonDelegate(new Class[]{CommonConst.MsgStatus.class});
    /**
     * A Long first and an Integer second, two slots.
     */
    public CCommonDelegate evt_OnAddItemUnReadCnt = new CCommonDelegate(new Class[]{Long.class, Integer.class});

    public CCommonDelegate evt_onNewContactNotice = new CCommonDelegate(new Class[]{NewContactNotice.class});
    /**
     * Shaped like evt_onNewContactNotice, but it carries a raw ArrayList instead of a single
     * NewContactNotice.
     */
    public CCommonDelegate evt_onNewContactsNotice = new CCommonDelegate(new Class[]{ArrayList.class});
    public CCommonDelegate evt_onSynContact = new CCommonDelegate(new Class[]{Integer.class, ArrayList.class});
    public CCommonDelegate evt_onOperateContact = new CCommonDelegate(new Class[]{Integer.class, Integer.class});

    /**
     * Two Integer slots, the same shape as evt_onOperateContact above.
     */
    public CCommonDelegate evt_onVerionChange = new CCommonDelegate(new Class[]{Integer.class, Integer.class});

    public CCommonDelegate evt_OnUpdateDeptUsers = new CCommonDelegate(new Class[]{UpdateOrganizeResult.class});
    /**
     * Two arrays of the same type sit between a leading and a trailing Integer. The QGroupUserDto
     * version below has the same shape plus one more trailing Integer, five slots instead of four.
     */
    public CCommonDelegate evt_OnUpdateSessionUserList = new CCommonDelegate(new Class[]{Integer.class, SessionUserDto[].class, SessionUserDto[].class, Integer.class});
    public CCommonDelegate evt_OnUpdateQGroupUserList = new CCommonDelegate(new Class[]{Integer.class, QGroupUserDto[].class, QGroupUserDto[].class, Integer.class, Integer.class});
    public CCommonDelegate evt_OnGetOfflineMsg = new CCommonDelegate(new Class[]{Integer.class});
    /**
     * Add events carry one array plus an Integer. The change events for groups and users carry two
     * arrays of the same type plus an Integer.
     */
    public CCommonDelegate evt_OnGetAddOuterGroup = new CCommonDelegate(new Class[]{OuterGroupInfo[].class, Integer.class});
    public CCommonDelegate evt_OnGetChangeOuterGroup = new CCommonDelegate(new Class[]{OuterGroupInfo[].class, OuterGroupInfo[].class, Integer.class});

    public CCommonDelegate evt_OnGetAddOuterUer = new CCommonDelegate(new Class[]{OuterUserInfo[].class, Integer.class});
    public CCommonDelegate evt_OnGetChangeOuterUser = new CCommonDelegate(new Class[]{OuterUserInfo[].class, OuterUserInfo[].class, Integer.class});

    /**
     * Two arrays of different element types and no Integer, unlike the neighbouring outer-contact
     * events.
     */
    public CCommonDelegate evt_OnUpdateOuterGroupFromDB = new CCommonDelegate(new Class[]{OuterGroupInfo[].class, OuterUserInfo[].class});
    public CCommonDelegate evt_OnUpdateGroupList = new CCommonDelegate(new Class[]{Integer.class, QGroupInfoDbItem[].class, QGroupInfoDbItem[].class});
    /**
     * Two Integers come before two SessionInfoDto arrays, whereas the group-list delegate above
     * has one Integer before its two arrays.
     */
    public CCommonDelegate evt_OnGetSessionList = new CCommonDelegate(new Class[]{Integer.class, Integer.class, SessionInfoDto[].class, SessionInfoDto[].class});

    /**
     * This delegate and the two user-info delegates below share the shape "one array, then two
     * Integers" and differ only in element type.
     */
    public CCommonDelegate evt_OnGetUsersStatus = new CCommonDelegate(new Class[]{UserStatusInfo[].class, Integer.class, Integer.class});

    public CCommonDelegate evt_OnGetUsersInfo = new CCommonDelegate(new Class[]{UserProfileItem[].class, Integer.class, Integer.class});
    public CCommonDelegate evt_OnGetUsersBaseInfo = new CCommonDelegate(new Class[]{UserBaseInfo[].class, Integer.class, Integer.class});

    /**
     * Five load-finished delegates follow, each with a single Integer argument.
     */
    public CCommonDelegate evt_OnLoadDbCorpStructFinish = new CCommonDelegate(new Class[]{Integer.class});
    public CCommonDelegate evt_OnLoadDbQGroupFinish = new CCommonDelegate(new Class[]{Integer.class});
    public CCommonDelegate evt_OnLoadDbSessionFinish = new CCommonDelegate(new Class[]{Integer.class});
    public CCommonDelegate evt_OnLoadDbFrequentFinish = new CCommonDelegate(new Class[]{Integer.class});
    public CCommonDelegate evt_OnLoadDbOuterContactFinish = new CCommonDelegate(new Class[]{Integer.class});

    public CCommonDelegate evt_OnGetOuterContactor = new CCommonDelegate(new Class[]{OuterContactBasicInfo.class, Integer.class});
    public CCommonDelegate evt_OnSendAddOuterContactor = new CCommonDelegate(new Class[]{Integer.class});

    public CCommonDelegate evt_OnGetOuterProfileFinish = new CCommonDelegate(new Class[]{UserProfileItem.class, Integer.class});
    /**
     * Integer, two Strings, a Float and two Integers; the download-progress delegate declares the
     * identical list.
     */
    public CCommonDelegate evt_OnFileUploadProgress = new CCommonDelegate(new Class[]{Integer.class, String.class, String.class, Float.class, Integer.class, Integer.class});
    /**
     * Seven slots ending with CFileUploadData and the nested CUploadFileHelper.UploadResultData.
     * The once-result delegate on the next line declares the same list.
     */
    public CCommonDelegate evt_OnFileUploadResult = new CCommonDelegate(new Class[]{Integer.class, String.class, String.class, Integer.class, Integer.class, CFileUploadData.class, CUploadFileHelper.UploadResultData.class});
    public CCommonDelegate evt_OnFileUploadOnceResult = new CCommonDelegate(new Class[]{Integer.class, String.class, String.class, Integer.class, Integer.class, CFileUploadData.class, CUploadFileHelper.UploadResultData.class});
    /**
     * The largest signature here: an Integer, a Boolean, eight Strings and a closing Integer. That
     * is eleven values, which senders must supply in this order.
     */
    public CCommonDelegate evt_OnURLParseResult = new CCommonDelegate(new Class[]{Integer.class, Boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, Integer.class});
    public CCommonDelegate evt_OnFileDownloadProgress = new CCommonDelegate(new Class[]{Integer.class, String.class, String.class, Float.class, Integer.class, Integer.class});
    /**
     * Unlike the upload result, this has five slots with a Long in the second position. The
     * once-result variant below instead has an Integer, two Strings and two Integers.
     */
    public CCommonDelegate evt_OnFileDownloadResult = new CCommonDelegate(new Class[]{Integer.class, Long.class, String.class, String.class, Integer.class});
    public CCommonDelegate evt_OnFileDownloadOnceResult = new CCommonDelegate(new Class[]{Integer.class, String.class, String.class, Integer.class, Integer.class});
    public CCommonDelegate evt_OnUpdateUserBaseInfoFromDB = new CCommonDelegate(new Class[]{UserBaseInfo[].class, Integer.class});
    public CCommonDelegate evt_OnGetAllActionMsgFromDB = new CCommonDelegate(new Class[]{ActionMsg[].class, Integer.class});
    /**
     * An array of OfflineExternalInvitionInItem plus an Integer, the same two-slot layout as the
     * DB-loaded user and action-message events.
     */
    public CCommonDelegate evt_OuterContactMsg = new CCommonDelegate(new Class[]{OfflineExternalInvitionInItem[].class, Integer.class});

    /**
     * An array of CUserId followed by an Integer.
     */
    public CCommonDelegate evt_OnUpdateNewRequestUserinfo = new CCommonDelegate(new Class[]{CUserId[].class, Integer.class});

    public CCommonDelegate evt_QGroupOffLineMsg = new CCommonDelegate(new Class[]{QgroupOffline.class});

    /**
     * Carries two Integers, a java.io.File and a String, four slots.
     */
    public CCommonDelegate evt_OnCalFileMd5 = new CCommonDelegate(new Class[]{Integer.class, Integer.class, File.class, String.class});

    public CCommonDelegate evt_OnUpldLogFile = new CCommonDelegate(new Class[]{Integer.class, String.class, Integer.class});
    /**
     * Nine slots split over two lines: four Integers, two Longs, a String and two Integers.
     */
    public CCommonDelegate evt_OnSendChatMsgResult = new CCommonDelegate(new Class[]{Integer.class, Integer.class, Integer.class, Integer.class,
            Long.class, Long.class, String.class, Integer.class, Integer.class});
    /**
     * Nine slots: three Strings, a Long and five Integers. The audio variant below has seven: two
     * Strings, a Long and four Integers.
     */
    public CCommonDelegate evt_OnDownloadImageFile = new CCommonDelegate(new Class[]{String.class, String.class, String.class, Long.class,
            Integer.class, Integer.class, Integer.class, Integer.class, Integer.class});
    public CCommonDelegate evt_OnDownloadAudioFile = new CCommonDelegate(new Class[]{String.class, String.class, Long.class, Integer.class,
            Integer.class, Integer.class, Integer.class});
    public CCommonDelegate evt_OnRefreshList = new CCommonDelegate(new Class[]{Integer.class});
    /**
     * This delegate and evt_OnUpdateMsgSendFlag share Integer, Long, Integer, while
     * evt_OnNewMsgShowPop begins with a String instead.
     */
    public CCommonDelegate evt_OnRefreshLists = new CCommonDelegate(new Class[]{Integer.class, Long.class, Integer.class});
    public CCommonDelegate evt_OnNewMsgShowPop = new CCommonDelegate(new Class[]{String.class, Integer.class, Integer.class});
    public CCommonDelegate evt_OnUpdateMsgSendFlag = new CCommonDelegate(new Class[]{Integer.class, Long.class, Integer.class});
    public CCommonDelegate evt_OnScrollHideUnreadPop = new CCommonDelegate(new Class[]{Integer.class});

    /**
     * Passes a PictureListAdapter.PictureViewHolder and a Bitmap as event arguments.
     */
    public CCommonDelegate evt_onLoadImg = new CCommonDelegate(new Class[]{Boolean.class, PictureListAdapter.PictureViewHolder.class, String.class, Boolean.class, Integer.class, Bitmap.class});
    /**
     * A single String argument.
     */
    public CCommonDelegate evt_onExitAck = new CCommonDelegate(new Class[]{String.class});
    public CCommonDelegate evt_onSendMultiImgs = new CCommonDelegate(new Class[]{String.class, Integer.class, Integer.class});
    /**
     * This delegate and the next two each take one message object, of a different class for each
     * chat kind.
     */
    public CCommonDelegate evt_onSendSingleChatMultiImgs = new CCommonDelegate(new Class[]{MessageInfo.class});
    public CCommonDelegate evt_onSendNGroupChatMultiImgs = new CCommonDelegate(new Class[]{SessionMessageDBItem.class});
    public CCommonDelegate evt_onSendQGroupChatMultiImgs = new CCommonDelegate(new Class[]{QGroupMessageDBItem.class});
    /**
     * A single Long argument, the same type used by evt_OnItemRefresh.
     */
    public CCommonDelegate evt_onCloseActivityByKey = new CCommonDelegate(new Class[]{Long.class});
    public CCommonDelegate evt_onAudioFileChanged = new CCommonDelegate(new Class[]{Integer.class, Integer.class, Integer.class});
    public CCommonDelegate evt_OnItemRefresh = new CCommonDelegate(new Class[]{Long.class});
    /**
     * This delegate and the uploaded variant below declare the identical Long, Integer, Integer
     * list.
     */
    public CCommonDelegate evt_onAudioMsgSent = new CCommonDelegate(new Class[]{Long.class, Integer.class, Integer.class});
    public CCommonDelegate evt_onAudioUploaded = new CCommonDelegate(new Class[]{Long.class, Integer.class, Integer.class});

    public CCommonDelegate evt_onMsgListItem = new CCommonDelegate(new Class[]{MsgListItem.class});
    /**
     * A MsgListAdapter.MsgViewHolder sits between a String and an Integer, so a view-holder object
     * travels with the event, as with the picture holder in evt_onLoadImg.
     */
    public CCommonDelegate evt_onImgLoaded = new CCommonDelegate(new Class[]{String.class, MsgListAdapter.MsgViewHolder.class, Integer.class});
    /**
     * A byte[] slot passes raw bytes after three Integers.
     */
    public CCommonDelegate evt_onHttpPostGetResult = new CCommonDelegate(new Class[]{Integer.class, Integer.class, Integer.class, byte[].class});
    public CCommonDelegate evt_OnNewComeSessionMsgItem = new CCommonDelegate(new Class[]{SessionMessageDBItem.class});
    public CCommonDelegate evt_OnNewComeQgroupMsgItem = new CCommonDelegate(new Class[]{QGroupMessageDBItem.class});
    public CCommonDelegate evt_OnGetOfflineNotice = new CCommonDelegate(new Class[]{Integer.class, ArrayList.class});
    /**
     * An empty Class array means the event takes no arguments; evt_onWorkring, evt_onNewRecomment
     * and evt_startChatFileManage are declared the same way.
     */
    public CCommonDelegate evt_onVideoCalling = new CCommonDelegate(new Class[]{});
    public CCommonDelegate evt_onWorkring = new CCommonDelegate(new Class[]{});
    public CCommonDelegate evt_onDoSearchLocal = new CCommonDelegate(new Class[]{Integer.class, ArrayList.class});
    /**
     * A single DispathEvnInfo argument.
     */
    public CCommonDelegate evt_onDispatchEvn = new CCommonDelegate(new Class[]{DispathEvnInfo.class});
    public CCommonDelegate evt_onNewRecomment = new CCommonDelegate(new Class[]{});
    public CCommonDelegate evt_onNewRecommentNotice = new CCommonDelegate(new Class[]{ArrayList.class});
    public CCommonDelegate evt_startChatFileManage = new CCommonDelegate(new Class[]{});
    /**
     * A single Boolean argument, the same shape as evt_chatFileIfShowOutOfDate.
     */
    public CCommonDelegate evt_chatFileMgOnEditMode = new CCommonDelegate(new Class[]{Boolean.class});
    /**
     * A single raw ArrayList whose element type is not declared.
     */
    public CCommonDelegate evt_chatFileDeleteNotify = new CCommonDelegate(new Class[]{ArrayList.class});
    public CCommonDelegate evt_chatFileIfShowOutOfDate = new CCommonDelegate(new Class[]{Boolean.class});
}
