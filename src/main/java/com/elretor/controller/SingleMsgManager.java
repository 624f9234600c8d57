/*
 * Processes one-to-one chat messages in both directions. On the way in, it handles messages from
 * other users, copies of messages the user sent from another device, and messages the user sent to
 * their own account. On the way out, it builds, stores and sends image, video, forwarded and
 * shared messages. Every incoming path acknowledges the packet, drops repeats by server message id
 * through the shared Globe.customList, works out the message type, writes rows through IMOStorage,
 * and raises evt_OnNewSingleChatMsgCome; most paths then refresh the recent-contact list through
 * updateRecentMap. Type 11 payloads take a separate recall branch that flags an earlier row and
 * raises evt_OnMsgStatusChange instead of storing a new message. The open dialog's uid is kept in
 * dialogUid, which the incoming handlers read to decide read state and ring tone.
 */
package com.elretor.controller;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserIsReadMsg;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.FileForWardItem;
import com.elretor.common.IMOMessage;
import com.elretor.common.videorecorder.VideoParams;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.dialogue.Emotion;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.brandnewPackages.inpak.ChatMsgNoticeInPacket;
import com.elretor.network.brandnewPackages.inpak.SendChatMsgToMySelfDevNoticeInPacket;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.SendMessageMutiDevicesInPacket;
import com.elretor.util.FileUtil;
import com.elretor.util.Functions;
import com.elretor.util.IOUtil;
import com.elretor.util.ImageUtil;
import com.elretor.util.JsonUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.NoticeManager;
import com.elretor.util.SoundPoolUtil;
import com.elretor.util.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleMsgManager {
	/**
	 * 当前msgManager处于等待新消息状态的会话ID
	 */
	private int dialogUid;
    /**
     * Company id of the open dialog, paired with dialogUid and guarded by the same monitor.
     */
    private int dialogCid;
	private static final String TAG = "SingleMsgManager";
	/**
	 * 新消息返回和发送消息返回成功后的提示
	 */
	public CCommonDelegate evt_OnNewSingleChatMsgCome = new CCommonDelegate(new Class[]{MessageInfo.class});

	/**
	 * 更新会话列表消息
	 */
	public CCommonDelegate evt_OnRefreshSingleChatList = new CCommonDelegate(new Class[]{Long.class,Integer.class});

	/**
	 * 语音下载完成后的消息提示
	 */
	public CCommonDelegate evt_OnDownloadAudioFile = new CCommonDelegate(new Class[]{String.class,String.class,Long.class,Integer.class,Integer.class,Integer.class});

	/**
	 * 图片下载完成后的消息提示
	 */
	public CCommonDelegate evt_OnDownloadImageFile = new CCommonDelegate(new Class[]{String.class,String.class,String.class,Long.class,Integer.class,Integer.class,Integer.class,Integer.class});

	public CCommonDelegate evt_OnResendMessage = new CCommonDelegate(new Class[]{Long.class});

    /**
     * Millisecond time stamp that onChatMsgNotice compares with the current time; it is public and
     * is never assigned inside this class.
     */
    public long CommonSuccessTime;

	private boolean singleDialogOnResume = false;

	/**
	 * Construction binds the three public handlers to CEventContainer, so every instance created
	 * receives every packet of those kinds.
	 */
	public SingleMsgManager() {
		bindEvents();
	}

    private void bindEvents() {
        // Handlers are bound by method name, so renaming onChatMsgNotice, onSendMultiDeviceMsg or
        // onMySelfDevNotice, or changing their parameters, stops them from being called.
        CEventContainer.GetInst().evt_onChatMsgNotice.Bind(this, "onChatMsgNotice");
        CEventContainer.GetInst().evt_OnSendMultiDeviceMsg.Bind(this,"onSendMultiDeviceMsg");
        CEventContainer.GetInst().evt_onMySelfDevNotice.Bind(this,"onMySelfDevNotice");
    }

    private void unBindEvents(){
        CEventContainer.GetInst().evt_onChatMsgNotice.UnBind(this);
        CEventContainer.GetInst().evt_OnSendMultiDeviceMsg.UnBind(this);
        CEventContainer.GetInst().evt_onMySelfDevNotice.UnBind(this);
    }

    public boolean isSingleDialogOnResume() {
        return singleDialogOnResume;
    }


    public void setSingleDialogOnResume(boolean singleDialogOnResume) {
        this.singleDialogOnResume = singleDialogOnResume;
    }


    public int getDialogUid() {
        // The lock on this keeps dialogUid reads and writes consistent across threads; dialogCid
        // uses the same monitor.
        synchronized (this) {
            return dialogUid;
        }
    }

    public void setDialogUid(int dialogUid) {
        synchronized (this) {
            this.dialogUid = dialogUid;
        }
    }

    public int getDialogCid() {
        synchronized (this) {
            return dialogCid;
        }
    }

    public void setDialogCid(int dialogCid) {
        synchronized (this){
            this.dialogCid = dialogCid;
        }
    }

    public int sendNewSingleMessage(int cId,int uId,String msg,long recordid){
        // Passes 0 as the final argument and returns whatever CNetFacade reports for the send.
        return CNetFacade.GetInst().sendNewSingleChatMsg(cId, uId, msg, recordid,0);
    }

    /**
     * 单人聊天消息到来
     * @param msgInPacket
     */
    public void onChatMsgNotice(ChatMsgNoticeInPacket msgInPacket) {
		// A null packet is ignored without acknowledgement.
		if (msgInPacket!= null){
			int fromCid = msgInPacket.getFromcid();
			int fromUid = msgInPacket.getFromuid();
			int server_msg_id = msgInPacket.getServerMsgId();
			String message = msgInPacket.getMsg();
			LogFactory.e(TAG," 来了新消息：server_msg_id ="+server_msg_id+"，长度："+message.length());
			// The acknowledgement is sent before the duplicate check, so a repeated delivery is
			// still acknowledged even though it is then dropped.
			sendACK(fromCid, fromUid, msgInPacket.get_header_seq());
			// Globe.customList is shared with onSendMultiDeviceMsg and onMySelfDevNotice, so a
			// server id already seen on any of the three paths is dropped on the others.
			if (Globe.customList.contains(server_msg_id)) {
				LogFactory.e(TAG, "来了重复消息");
				return;
			} else {
				Globe.customList.add((server_msg_id));
			}

			// A type below 10 from the first parse is re-derived by traversing the whole payload.
			int nMessageType = Functions.getMessageType(message);
			if (nMessageType < 10) {
				nMessageType = Functions
						.getMsgTypeByTranversing(message);
			}
			handleGetChatMessage(fromCid, fromUid, nMessageType, server_msg_id, (short) msgInPacket.getCommand(), message);
			// The read-id query runs only when the elapsed time is strictly between 0 and 31000
			// ms. For example, 5000 ms triggers it, while exactly 0 or 31000 ms does not. A
			// CommonSuccessTime in the future gives a negative difference and is skipped.
			long reTime = System.currentTimeMillis() - CommonSuccessTime;
			if( reTime > 0 && reTime < 31 * 1000){
				CUserIsReadMsg object = new CUserIsReadMsg(fromCid,fromUid,0L);
				List<CUserIsReadMsg> cUserIsReadMsgs = new ArrayList<CUserIsReadMsg>();
				cUserIsReadMsgs.add(object);
				CLogicApi.getSingleMsgMaxReadId(cUserIsReadMsgs);
			}
		}
    }

	/**
	 * Turns one received payload into stored rows, listener events, an optional pop-up, a ring and
	 * a recent-list entry. Read state becomes 1 only in two cases: the top activity is a
	 * ChatActivity of chat type 1 whose dialogUid equals fromUid, or the sender is the local user.
	 * Type 14 skips the activity check and keeps isAudoPaly at 0. Any exception from storage or
	 * listeners is caught at the end, so the remaining steps are skipped silently.
	 */
	private void handleGetChatMessage(int fromCid, int fromUid, int type, int server_msg_id,
                                      short command, String message) {
        boolean currDialogue = false;
		int isRead = 0;
		int isAudoPaly = 0;
        int flag = 2;
		switch (type) {
            case 14:
				break;
            default:

                isAudoPaly = 1;
				if ((IMOApp.getApp()).getLastActivity() instanceof ChatActivity){
					ChatActivity activity = (ChatActivity) (IMOApp.getApp()).getLastActivity();
					if (activity.getChatType() == 1) {
						//如果是当前单人聊天会话界面
						if (getDialogUid() != fromUid) {
							//不是当前聊天对象的消息，未读状态
							isRead = 0;
						} else {
							//当前聊天对象的消息，已读
                            currDialogue = true;
							isRead = 1;
						}
					}
				}
				break;
		}

		// Following the inline comments, type 14 and images whose file is missing locally start in
		// state 3; every other type starts in state 0.
		int nState;
		switch (type) {
            case 14:
				//语音消息，状态为接收其他方_处理中
				nState = 3;
				break;
            case 13:
				//图片消息，判断本地是否已存在文件
				if (ImageUtil.checkImgFileExist(fromUid, message, false)) {
					//本地已存在图片文件，则消息状态为接收其他方_成功
					nState = 0;
				}
				else {
					//本地不存在图片文件，则消息状态为接收其他方_处理中
					nState = 3;
				}
				break;
            case 11:
                flag = 1;
				nState = 0;
				break;
			default:
				nState = 0;
				break;
		}

		//假如是自己的消息，则为发送方向且已读
		int direction = 2;
		// A message whose sender is the local user is stored as outgoing (direction 1) and marked
		// read, overriding the activity check above.
		if (fromUid == EngineConst.uId) {
			direction = 1;
			isRead = 1;
		}

		String msgGuid = JsonUtil.getMessageGuid(message);

		try {
			MessageInfo msg = new MessageInfo(fromUid, fromCid,
					Functions.getSerDate(), Functions.getSerTime(),
					message, type, server_msg_id, isRead,
					nState, isAudoPaly, msgGuid, flag, "", "", direction);
			// In the recall branch, the payload's recall guid names the earlier message. Its
			// notification is removed and its stored recall flag updated, and listeners receive a
			// MessageInfo carrying that guid with recall flag 1 rather than a new row.
			if (type == 11) {
                String sGuid = JsonUtil.getRecallMsgGuid(message);
                NoticeManager.removeNoticeByMsgGuid(sGuid);

                CommonConst.MsgStatus st = IMOStorage.getInstance().updateSingleMessageRecallFalg(fromUid, sGuid);
                //更新撤销flag
                msg.setMsgGuid(sGuid);
                msg.setReCallFlag(1);
                evt_OnNewSingleChatMsgCome.invoke(msg);

				// No status-change event is raised when the storage update returns null.
				if (st != null) {
				st.nRecallStatus = 11;
                st.lKey = 1L;
                // The key puts 1 in the upper 32 bits and the uid in the lower 32; for example,
                // fromUid 5 gives 4294967301 (0x100000005).
                st.lKey = st.lKey << 32 | fromUid;
                CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
				}
            }
			else {
                // addMessageRows can return several rows for one payload; a null result skips
                // every later step, including the recent-list update.
                List<MessageInfo> list = IMOStorage.getInstance().addMessageRows(msg);
                LogFactory.e(TAG,"存入数据库的新消息长度："+msg.getText().length());
                if (list != null) {
					boolean savedb = true;
					long clientMsgId = 0;
					int msgType = type;
                    // The row with the largest client id supplies the id and type shown in the
                    // recent list. For example, rows with ids 7 and 9 give clientMsgId 9 and that
                    // row's type. With an empty list, clientMsgId stays 0 and msgType keeps the
                    // incoming type.
                    for (MessageInfo info : list) {
                        if (info.getClentMsgId() > clientMsgId) {
                            clientMsgId = info.getClentMsgId();
							msgType = info.getType();
                        }
                    }
					if(savedb){
						UserBaseInfo ub = IMOApp.getApp()
								.getUserManager()
								.getLocalUserBaseInfo(fromUid);
						// Only msg receives the sender name, not the rows in list. An unknown
						// sender triggers getSingleUserBaseInfo, and the name stays empty for this
						// message.
						if (ub != null){
							msg.setFromName(ub.getName());
						}else{
							LogFactory.d("未知用户\t" ,  "fromUid = " + fromUid +" fromCid = " + fromCid);
							IMOApp.getApp().getUserManager().getSingleUserBaseInfo(fromCid, fromUid);
						}
						// Each row passes through saveRecentWrToDb before listeners see it. A
						// JSONException there ends the loop and skips the pop-up, ring and recent
						// update through the outer catch.
						for (MessageInfo info : list) {
							saveRecentWrToDb(info);
							evt_OnNewSingleChatMsgCome.invoke(info);
						}
						CLogicEvtContainer.GetInst().evt_onWorkring.invoke();
						// 收到对方消息且当前位于聊天界面时，显示上方通知
						if (direction == 2
								&& type != 11
								&& IMOApp.getApp().getLastActivity() instanceof ChatActivity) {

							String plaintTxt = "";
							// A single row's plain text is fetched by its client id; with several
							// rows, it is fetched by the first row's server id.
							if(list.size() == 1){
								plaintTxt = IMOStorage.getInstance().getSingleMsgPlainTextByCliendId(fromUid, list.get(0).getClentMsgId());
							}else{
								plaintTxt = IMOStorage.getInstance().getSingleMsgPlainTextBySrvId(fromUid, list.get(0).getSrvMsgId());
							}
							if(!TextUtils.isEmpty(plaintTxt)){
								// Without a known name, the pop-up shows only the loading string
								// and drops the text; a sender named X with text hi gives X:hi.
								String name = msg.getFromName();
								if(TextUtils.isEmpty(name)){
									name = IMOApp.getApp().getResources().getString(R.string.being_loaded);
								}else{
									name += ":" + plaintTxt;
								}
								try {
									CLogicEvtContainer.GetInst().evt_OnNewMsgShowPop.invoke(name, list.get(0).getCid(), list.get(0).getUid());
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
						//播放收到消息的振铃
                        if (type != 11
                                && type != 21
                                && type != 22 ) {
                            // A message from the sender of the open dialog uses the current-dialog
                            // ring type; any other message uses the other-dialog ring type.
                            if (currDialogue) {
                                Functions.ringByType(IMOApp.getApp()
                                        .getUserStatusManager()
                                        .getOurselfUserStatus(), SoundPoolUtil.currRingType);
                            } else {
                                Functions.ringByType(IMOApp.getApp()
                                        .getUserStatusManager()
                                        .getOurselfUserStatus(), SoundPoolUtil.otherRingType);
                            }
                        }
						// The recent entry is always added as received (direction 2, isUserself
						// false), using the read state and recall flag computed above.
						updateRecentMap(fromCid, fromUid, 0, 2, message, msg.getDate(), msg.getTime(), isRead,clientMsgId, false, msgType,2,flag);
					}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Only type 22 rows are handled; any other type returns with no effect. The payload is parsed
	 * by getWorkMeetingTip into a map, and the result is written to the work-ring recent table.
	 * Malformed JSON throws JSONException, and non-numeric ids or timestamps throw
	 * NumberFormatException; both propagate to the caller.
	 */
	public void saveRecentWrToDb(MessageInfo info) throws JSONException {
		switch (info.getType()){
            case 22:
				Map<String,Object> wmMap = MessageDataFilter.getWorkMeetingTip(new JSONObject(info.getText()));
				//全部的成员中有这个新工作圈的成员(包括自己)，如果没有就直接返回，不做处理，不缓存进recent表
				Map<String,String> sender = (Map<String, String>) wmMap.get("sender");
				boolean isSelf = false;
				// When someone else sent the item, it is skipped unless the local uid appears in
				// receiveruids; a missing receiver list also counts as not a receiver.
				if(EngineConst.uId != Integer.valueOf(sender.get("uid"))){
					List<Map<String,Integer>> receivers =  (List<Map<String,Integer>>) wmMap.get("receiveruids");
					boolean notReceiver = true;
					if(receivers!=null){
						for(Map<String,Integer> r : receivers){
							if(EngineConst.uId == r.get("uid")){
								notReceiver = false;
								break;
							}
						}
					}
					if(notReceiver){
						return;
					}
				}else{
					isSelf = true;
				}

				// action, rid, type and timeStamp are read with toString, so a missing key throws
				// NullPointerException out of this method.
				int action = Integer.valueOf(wmMap.get("action").toString());
				LogFactory.e("xwrecent","action is "+action);
				String rid = wmMap.get("rid").toString();
				//recent表中查找是否有这条工作圈推送，有的话就更新缺失状态
				WorkRingRecentItem wri = IMOStorage.getInstance().getRecentWorkringByRid(rid);
				if(wri!=null){
					// For an existing record, actions 6 and 4 mark it missing (1) only when
					// another user sent it. Any other action clears the missing state (0). Own 6
					// or 4 items leave the record unchanged.
					if(action == 6||action==4){
						if(!isSelf){
							IMOStorage.getInstance().updateWrMissingStatus(wri.getRid(), 1);
						}
					}else{
						IMOStorage.getInstance().updateWrMissingStatus(wri.getRid(),0);
					}
				}else{
					// A new record is created only for actions 1, 2, 4 and 6; other actions with
					// no existing record write nothing.
					if(action==1||action==2||action==6||action==4){
						WorkRingRecentItem newRecord = new WorkRingRecentItem();
						newRecord.setRid(rid);
						newRecord.setMsgId(info.getClentMsgId());
						newRecord.setChatType(1);
						newRecord.setChatId(info.getUid());
						newRecord.setSenderCid(Integer.valueOf(sender.get("cid")));
						newRecord.setSenderUid(Integer.valueOf(sender.get("uid")));
						// The local user's own items are never marked missing.
						if(newRecord.getSenderUid() == EngineConst.uId){
							//自己为创建者这条信息只做展示，不更新和缺失状态
							newRecord.setIsMissing(0);
						}else{
							newRecord.setIsMissing(1);
						}
						// Direction is 0 when the local user sent the item and 1 otherwise; the
						// title choice below depends on it.
						newRecord.setDirection(newRecord.getSenderUid() == EngineConst.uId ? 0 : 1);

						List<Map<String,String>> recs = (List<Map<String,String>>)wmMap.get("receivers");
						String wrType = wmMap.get("type").toString();
						// The type is 0 for workmeeting, compared case-insensitively, and 1 for
						// anything else.
						newRecord.setType("workmeeting".equalsIgnoreCase(wrType) ? 0 : 1);
						if("workmeeting".equalsIgnoreCase(wrType)){
							newRecord.setWorkringTitle(wmMap.get("topical").toString());
						}else{
							if( newRecord.getDirection() == 0){
								if(recs != null){
									// For an item the user sent, the title joins receiver names.
									// For example, receivers A and B build ", A, B", and
									// replaceFirst removes only the first comma, giving " A, B"
									// with its leading space. A null receiver list leaves the
									// title unset.
									String tpcl = "";
									for(Map<String,String> m : recs){
										LogFactory.e(TAG,"receiver name is : "+m.get("name"));
										tpcl = tpcl + ", " +  m.get("name");
									}
									tpcl = tpcl.replaceFirst(",", "");
									newRecord.setWorkringTitle(tpcl);
								}
							}else{
								newRecord.setWorkringTitle(sender.get("name"));
							}
						}
						// A zero timestamp is replaced by the current server time in milliseconds.
						// A non-zero value is taken as seconds and multiplied by 1000, so 12
						// becomes 12000.
						long timestamp = Long.valueOf(wmMap.get("timeStamp").toString());
						boolean isNeedSave = true;
						if(timestamp == 0){
							timestamp = Functions.getSerGurTime();
						}else {
							// Actions 1 and 2 carrying a non-zero server timestamp build the
							// record but do not save it.
							if(action == 1 || action ==2){
								isNeedSave = false;
							}
							timestamp = timestamp * 1000;
						}
						newRecord.setTimestamp(timestamp);
						if(isNeedSave)
						{
							long inres = IMOStorage.getInstance().saveRecentWorkring(newRecord);
							LogFactory.d(TAG,"saveRecentWorkring() return " + inres);
						}
					}
				}
				break;
		}
	}


	/**
	 * Builds a chat-type-1 recent entry and hands it to the recent-contact manager: direction 1
	 * goes to the multi-device-send path, and anything else to the receive path. The entry is then
	 * adjusted and broadcast on evt_refreshRecenMsg. Here, data carries the date string. Failures
	 * in the manager or the broadcast are printed and do not stop the method.
	 */
	private void updateRecentMap(int fromCid,int fromUid,int nTargetId,int direction,String message ,
                                 String data, String time ,int isRead ,long clientMsgId,
                                 boolean isUserself,int contentType,int draftFlag,int recallFlag){
		RecentContactInfo info = new RecentContactInfo(1, fromCid, fromUid, 0,
				direction, message, data, time, contentType, draftFlag,recallFlag,clientMsgId);
        try{
			if (direction == 1) {
				IMOApp.getApp()
						.getRecentContactManager()
						.addRecentChatMsgFromMultiDeviceSend(info);
			}
			else{
				IMOApp.getApp()
						.getRecentContactManager()
						.addRecentChatMsgFromRecv(info);
			}
		}
        catch(Exception e)
        {
			e.printStackTrace();
        }

		// The unread count is reset to 0 in three cases: the local user's own message with
		// isUserself set, any outgoing entry, or a sender whose dialog is currently open. This
		// happens after the manager call, so only the later broadcast is guaranteed to see it.
		if ((fromUid == EngineConst.uId && isUserself)
				|| direction == 1
				|| fromUid == getDialogUid()) {
			info.setCount(0);
		}

		// A received type 14 message carries a MessageInfo with played state 0 so the list can
		// show it as unplayed.
		if (contentType == 14 && direction == 2) {
			MessageInfo obj = new MessageInfo();
			// 0表示没播放
			obj.setIsPlayed(0);
			obj.setType(contentType);
			info.setObj(obj);
		}

		try {
			CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(info);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 接收多设备同步发送的消息
	public void onSendMultiDeviceMsg(SendMessageMutiDevicesInPacket sendMsgMuDeInPacket) {
		// Receives copies of messages the user sent from another device; direction is fixed at 1
		// for every row stored here.
		if(sendMsgMuDeInPacket!=null){
			int fromCid = sendMsgMuDeInPacket.getFromcid();
			int fromUid = sendMsgMuDeInPacket.getFromuid();
			int server_msg_id = sendMsgMuDeInPacket.getServer_msg_id();
			String message = sendMsgMuDeInPacket.getMsg();
			sendACK(fromCid, fromUid, sendMsgMuDeInPacket.get_header_seq());
			if (Globe.customList.contains(server_msg_id)) {
				return;
			} else {
				Globe.customList.add(server_msg_id);
			}

			int nMessageType = Functions.getMessageType(message);
			if (nMessageType < 10) {
				nMessageType = Functions
						.getMsgTypeByTranversing(message);
			}
			int direction = 1;
			// A type of -1, even after traversal, is dropped without storing anything, although it
			// was already acknowledged and recorded in Globe.customList.
			if (nMessageType != -1) {
				handleGetChatMessageMutiDevices(fromCid, fromUid, nMessageType,
						server_msg_id, message, direction);
			}
		}
	}

	/**
	 * Mirrors handleGetChatMessage for multi-device copies, with four differences: every row is
	 * read, the state is always 0, and work-ring rows are saved before the sender-name lookup. The
	 * recent list is refreshed only when the sender is not the local user. Exceptions are caught
	 * and printed at the end.
	 */
	private void handleGetChatMessageMutiDevices(int fromCid, int fromUid,
                                                 int type, int server_msg_id, String message, int direction) {
		int isRead = 0;
		int isAudoPaly = 0;
		int flag = 2;
		switch (type) {
            case 14:
				//设置为未播放
				break;
            default:
				isAudoPaly = 1;
				if ((IMOApp.getApp()).getLastActivity() instanceof ChatActivity){
					ChatActivity activity = (ChatActivity) (IMOApp.getApp()).getLastActivity();
					if (activity.getChatType() == 1) {
						//如果是当前单人聊天会话界面
						if (getDialogUid() != fromUid) {
							//不是当前聊天对象的消息
							isRead = 1;
						} else {
							//当前聊天对象的消息，已读
							isRead = 1;
						}
					}
				}
				break;
		}

		//多设备同步的消息均为已读
		isRead = 1;
		if (type == 11) {
			flag = 1;
		}
		String msgGuid = JsonUtil.getMessageGuid(message);

		try {
			MessageInfo msg = new MessageInfo(fromUid, fromCid,
					Functions.getSerDate(), Functions.getSerTime(),
					message, type, server_msg_id, isRead,
					0, isAudoPaly, msgGuid, flag, "", "", direction);

			// The recall guid is parsed from the payload three times here; each parse must give
			// the same guid for the storage update, notice removal and listener message to match.
			if (type == 11) {
				NoticeManager.removeNoticeByMsgGuid(JsonUtil.getRecallMsgGuid(message));
				// 更新消息状态
				CommonConst.MsgStatus st = IMOStorage.getInstance().updateSingleMessageRecallFalg(fromUid, JsonUtil.getRecallMsgGuid(message));
                msg.setMsgGuid(JsonUtil.getRecallMsgGuid(message));
                msg.setReCallFlag(1);
                evt_OnNewSingleChatMsgCome.invoke(msg);

                if (st != null) {
					st.nRecallStatus = 11;
                st.lKey = 1L;
                st.lKey = st.lKey << 32 | fromUid;
                // 添加接口 用来更新ui
                CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
                }
            }
			else {
                List<MessageInfo> list = IMOStorage.getInstance().addMessageRows(msg);
                if (list != null) {
					boolean savedb = true;
					long clientMsgId = 0;
					int msgType = type;
					// Here saveRecentWrToDb runs in the same loop that finds the largest client
					// id, and evt_onWorkring fires before any name lookup.
					for (MessageInfo info : list) {
						saveRecentWrToDb(info);
						if (info.getClentMsgId() > clientMsgId) {
							clientMsgId = info.getClentMsgId();
							msgType = info.getType();
						}
					}
					CLogicEvtContainer.GetInst().evt_onWorkring.invoke();
					if(savedb){
						UserBaseInfo ub = IMOApp.getApp()
								.getUserManager()
								.getLocalUserBaseInfo(fromUid);
						if (ub != null){
							msg.setFromName(ub.getName());
						}else{
							LogFactory.d("未知用户\t" ,  "fromUid = " + fromUid +" fromCid = " + fromCid);
							IMOApp.getApp().getUserManager().getSingleUserBaseInfo(fromCid, fromUid);
						}
						for (MessageInfo info : list) {
							evt_OnNewSingleChatMsgCome.invoke(info);
						}
						//是别人的消息然后再刷新会话列表
						if(fromUid != EngineConst.uId){
							updateRecentMap(fromCid, fromUid, 0, 1, message, msg.getDate(), msg.getTime(), isRead, clientMsgId, true, msgType,2,flag);
						}
					}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Builds a MessageInfo for a message the user sent to their own account. Sender uid and cid
	 * are both the local user's, the direction is 2, isAudoPaly is 0 and flag is 2, and the state
	 * rules match handleGetChatMessage. Image existence is checked under the local uid.
	 */
	private MessageInfo getMySelfDevMessage(String message,int server_msg_id){
		int msgType = Functions.getMessageType(message);
		if (msgType < 10) {
			msgType = Functions.getMsgTypeByTranversing(message);
		}

		int nState;

		switch (msgType) {
			case 14:
				//语音消息，状态为接收其他方_处理中
				nState = 3;
				break;
			case 13:
				//图片消息，判断本地是否已存在文件
				if (ImageUtil.checkImgFileExist(EngineConst.uId, message, false)) {
					//本地已存在图片文件，则消息状态为接收其他方_成功
					nState = 0;
				}
				else {
					//本地不存在图片文件，则消息状态为接收其他方_处理中
					nState = 3;
				}
				break;
			default:
				nState = 0;
				break;
		}

		String msgGuid = JsonUtil.getMessageGuid(message);

		int readedStatus = 0;
		// The row is read only when the open dialog is the user's own account and the top activity
		// is a single-chat ChatActivity.
		if (getDialogUid() == EngineConst.uId ) {
			if ((IMOApp.getApp()).getLastActivity() instanceof ChatActivity){
				ChatActivity activity = (ChatActivity) (IMOApp.getApp()).getLastActivity();
				if (activity.getChatType() == 1) {
					//如果是当前单人聊天会话界面
					readedStatus = 1;
				}
			}
		}
		MessageInfo msg = new MessageInfo(EngineConst.uId, EngineConst.cId,
				Functions.getSerDate(), Functions.getSerTime(),
				message, msgType, server_msg_id, readedStatus,
				nState, 0, msgGuid, 2, "", "", 2);
		return msg;
	}

	/**
	 * Recall messages (type 11) never reach the recent list. Every other type is added as a
	 * received entry using the stored text, date, time, read state and client id.
	 */
	private void addMySelfDevMsgToRecent(int msgType,MessageInfo info){
		boolean canUpdate = true;
		int recentMsgRecallFlag = 2;
		if (msgType == 11) {
			canUpdate = false;
			recentMsgRecallFlag = 1;
		}
		if(canUpdate) {
			updateRecentMap(EngineConst.cId, EngineConst.uId, 0, 2, info.getText(),
					info.getDate(), info.getTime(), info.getIsRead(), info.getClentMsgId(), false, msgType, 2, recentMsgRecallFlag);
		}
	}

	/**
	 * 顶层更新UI
	 */
	private void newMsgNoticeToUi(List<MessageInfo> list){
		// Raises evt_OnNewSingleChatMsgCome for each row in order; an empty list raises nothing.
		for(MessageInfo info : list){
			evt_OnNewSingleChatMsgCome.invoke(info);
		}
	}

	/**
	 * Handles a message the user sent to their own account. The packet is acknowledged by sequence
	 * and command, deduplicated through Globe.customList, stored, and any recall rows are
	 * processed. Listeners are then notified and the recent list updated. A null packet throws
	 * before anything is acknowledged.
	 */
	public void onMySelfDevNotice(SendChatMsgToMySelfDevNoticeInPacket inPacket){
		sendMsgACK(inPacket.get_header_seq(), inPacket.getCommand());
		if(Globe.customList.contains(inPacket.getServerMsgId())){
			return;
		}else{
			Globe.customList.add(inPacket.getServerMsgId());
		}

		MessageInfo tem_info = getMySelfDevMessage(inPacket.getMsg(),inPacket.getServerMsgId());
		try {
            List<MessageInfo> list = IMOStorage.getInstance().addMessageRows(tem_info);
            if (list != null) {
                //判断是否是撤销消息
                for (MessageInfo info : list) {
                    if (info.getType() == 11) {
                        //删除通知（类似正在上传取消等)
						NoticeManager.removeNoticeByMsgGuid(JsonUtil.getRecallMsgGuid(info.getText()));
                        CommonConst.MsgStatus st = IMOStorage.getInstance().
								updateSingleMessageRecallFalg(EngineConst.uId, JsonUtil.getRecallMsgGuid(info.getText()));
                        try {
	                        if (st != null) {
		                        st.nRecallStatus = 11;
                            st.lKey = 1L;
                            st.lKey = st.lKey << 32 | EngineConst.uId;
                            CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
				// Listeners receive every returned row, including recall rows.
				newMsgNoticeToUi(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		// This runs outside the try, so the recent list is updated even when storage returned null
		// or threw.
		addMySelfDevMsgToRecent(tem_info.getType(),tem_info);
	}

	/**
	 * Acknowledges one packet: the count is 1 and the sequence and command are wrapped as
	 * single-element arrays.
	 */
	private void sendMsgACK(int unRecvSeqID,int unRecvCmd){

		CNetFacade.GetInst().sentClentAck(1,
				new int[] { unRecvSeqID }, new int[] { unRecvCmd });
	}



	/**
	 * Chat-message acknowledgement, keyed by the sender's cid and uid plus the packet's header
	 * sequence.
	 */
	private void sendACK(int fromCid, int fromUid, int seq) {
		CNetFacade.GetInst().SendChatMsgAck(fromCid, fromUid, seq);
	}

	/**
	 * 获取本地发送消息的默认设定
	 */
	public MessageInfo getSendDefultMessageInfo(String json,int msgType,String guid,int uid,int cid){
		// Builds the local record for an outgoing message. It uses the current server date and
		// time, read state 1, state 4, isAudoPaly 1, flag 2 and direction 1, with
		// MessageInfo_MsgId as the initial server id.
		String date = Functions.getSerDate();
		String time = Functions.getSerTime();

        int isFailed = 4;
        MessageInfo msg = new MessageInfo(uid, cid, date,
                time, json, msgType, MessageInfo.MessageInfo_MsgId, 1,
                isFailed, 1,guid, 2, "", "", 1);
        // The server id is overwritten with the client id, so the new row's two ids are equal.
        msg.setSrvMsgId(msg.getClentMsgId());
        return msg;
	}

	/**
	 * Builds an outgoing record for a forwarded or shared message under a fresh random guid, with
	 * server id 0 then replaced by the client id; text is not used.
	 */
	private MessageInfo getForWardMessageInfo(String json,String text,int fromUid,int fromCid,int msgType){
		String guid = UUID.randomUUID().toString();
		MessageInfo msg = new MessageInfo(fromUid, fromCid,
				Functions.getSerDate(), Functions.getSerTime(), json, msgType,
				0L, 1, 4,
				1, guid ,2, "", "", 1);
		long clientMsgId = msg.getClentMsgId();
		msg.setSrvMsgId(clientMsgId);
		return msg;
	}

	/**
	 * Forwards an existing message to a single chat. It creates a new record and guid, rewrites
	 * the payload for the message type, and builds and queues an IMOMessage. The record and a
	 * failed-message entry are then stored, the recent list updated and listeners told. Only types
	 * 12, 13, 15 and 16 build a message; for any other type msg stays null, and the common block
	 * below throws into its catch.
	 */
	public  void forWardMsg(int uid,int cid,final FileForWardItem forWardItem){
		//对应一个MessageInfo
		MessageInfo messageInfo = getForWardMessageInfo(forWardItem.getFullMsg(),"",uid,cid,forWardItem.getMsgType());
		//一个IMOMessage队列，msgGuid从MessageInfo得到
		IMOMessage msg = null;
		// The stored guid is written into the payload so the sent message and the local row share
		// one guid.
		String forWordMsg = MessageDataFilter.changeMsgGuid(forWardItem.getFullMsg(),messageInfo.getMsgGuid());
		//在这里根据不同消息类型作出不同处理
		switch (forWardItem.getMsgType()){
            case 12:
				msg = new IMOMessage();
				msg.createTxtExtData();
				msg.getTxtExtData().setGid(uid);
				msg.getTxtExtData().setChatType(1);
                msg.setMsgType(12);
				try {
					JSONObject json = null;
					// For non-big-emotion text, the message is rebuilt from its text when it has
					// no URL. With a URL and isNeedPaserUrl, it is marked for URL parsing but
					// keeps the original payload. With a URL and no parsing, the original payload
					// is also kept.
					if(Emotion.isBigEmotion(forWordMsg) < 0)
					{
						String text = MessageDataFilter.getTextContent(forWordMsg, IMOApp.getApp());
						String url = MessageDataFilter.getURLURL(MessageDataFilter.toJsonObj(forWordMsg));
						if( true == TextUtils.isEmpty(url)){
							json = MessageDataFilter.buildMessage(
									text, messageInfo.getMsgGuid());
						} else if (forWardItem.isNeedPaserUrl()){
							msg.getTxtExtData().setIsURL(true);
							msg.getTxtExtData().setUrlToBeParsed(url);
						}
					}
					// When nothing was rebuilt, the original rewritten payload is sent; otherwise
					// the rebuilt JSON also becomes the stored text.
					if (null == json)
					{
						//直接发送原消息内容
						json = new JSONObject(forWordMsg);
					} else
						forWordMsg = json.toString();
					msg.setJsonMessage(json);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
            case 13:
				String imgSrc = JsonUtil.getImageType(forWardItem.getFullMsg());
				// The HD copy goes under the recipient uid, named by file md5 plus _hd, with the
				// image type taken from the original payload.
				String bmpPath = IOUtil.getImageFileFullPath(uid,forWardItem.getFileMd5()+"_hd",false,imgSrc);

				// A new image guid keeps uploads of the forwarded copy apart from the original
				// message's.
				forWordMsg = MessageDataFilter.changeImgGuid(forWordMsg, UUID.randomUUID().toString());
				// replace guid
				messageInfo.setText(forWordMsg);

				// copyImg does nothing when the source is missing or the target already exists, so
				// an existing HD file is reused as is.
				copyImg(forWardItem.getFilePath(), bmpPath);

				if(true == forWardItem.getOriginFlag()) {
					String prePath = forWardItem.getPreFilePath();
					if(FileUtil.fileIsExists(prePath)){
						String bmpPrePath = IOUtil.getImageFileFullPath(uid, forWardItem.getPreFileMd5(), false, imgSrc);
						copyImg(forWardItem.getPreFilePath(), bmpPrePath);
					}
				}

				// The forwarding source fields are set from the item, and the sender fields are
				// then replaced with the local user's ids.
				forWordMsg = MessageDataFilter.changeImgMsgToForWard(forWordMsg,
						forWardItem.getUid(), forWardItem.getCid(),
						forWardItem.getGroupId(), forWardItem.getChatType());
				forWordMsg = MessageDataFilter.changeToSendMsgUidAndCid(
						forWordMsg, EngineConst.uId, EngineConst.cId,
						EngineConst.uId);
				// 生成发送的消息
				msg = MessageDataFilter.buildSingleSendImgFileIMOMessage(
						forWordMsg, cid, uid, 1);
				msg.getExtData().setForWard(true);
				msg.getImgExtData().setLocalFilePath(bmpPath);
				// With the origin flag, both the HD and preview md5 are sent; without it, the
				// preview md5 is cleared.
				if(true == forWardItem.getOriginFlag()) {
					msg.setOriginFlag(true);
					msg.getImgExtData().setMd5(forWardItem.getFileMd5());
					msg.getImgExtData().setPreMd5(forWardItem.getPreFileMd5());
				}
				else{
					msg.setOriginFlag(false);
					msg.getImgExtData().setMd5(forWardItem.getFileMd5());
					msg.getImgExtData().setPreMd5(null);
				}

                // The upload is registered twice, once under the image guid and once under the
                // local file path.
                UploadManager.GetInstance().AddUpload(msg.getImgExtData().getGuid());
				UploadManager.GetInstance().AddUpload(msg.getImgExtData().getLocalFilePath());

				break;
			case 15:
				forWordMsg = MessageDataFilter.changeFileMsgToForWard(forWordMsg, forWardItem.getUid(),
						forWardItem.getCid(), forWardItem.getGroupId(),
						forWardItem.getChatType());
				forWordMsg = MessageDataFilter.changeToSendMsgUidAndCid(
						forWordMsg, EngineConst.uId, EngineConst.cId,
						EngineConst.uId);
				// A file forward also gets a new file guid, which is the key registered with
				// UploadManager.
				forWordMsg = MessageDataFilter.changeFileGuid(forWordMsg, UUID.randomUUID().toString());
				msg = MessageDataFilter.buildSingleSendFileIMOMessage(forWordMsg, cid, uid, 1);
				UploadManager.GetInstance().AddUpload(msg.getFileExtData().getGuid());
				break;
			case 16:
                msg = new IMOMessage();
                msg.createLocationExtData();
                msg.getLocationExtData().setCid(cid);
                msg.getLocationExtData().setChatType(1);
                msg.setMsgType(16);
                try {
                    JSONObject json = new JSONObject(forWordMsg);
                    msg.setJsonMessage(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
				break;
            default:
                break;
		}
		//构造IMOMessage消息队列信息扩展
		try
		{
			// The extension data links the queued message to the local row through its client id;
			// gid is set to the local user's uid.
			msg.getExtData().setRecdId(messageInfo.getClentMsgId());
			msg.getExtData().setUid(uid);
			msg.getExtData().setCid(cid);
			msg.getExtData().setGid(EngineConst.uId);

			messageInfo.setText(forWordMsg);
			UploadManager.GetInstance().addSingleDialogue(uid, messageInfo.getClentMsgId());

			// File messages (type 15) go to the low-priority reliable queue; all others go to the
			// normal reliable queue.
			if(msg.getMsgType() == 15){
				CLogicApi.sendLowMessageRelible(msg);
			}else{
				CLogicApi.sendMessageRelible(msg);
			}

			// The message is queued before its row and failed-message entry are stored.
			IMOApp.imoStorage.addMessageBeforeSend(messageInfo);
			IMOApp.imoStorage.addToFailedMsg(1, uid,
					messageInfo.getClentMsgId(), 0);

			updateRecentMap(cid, uid, 0, 1,
					messageInfo.getText(), messageInfo.getDate(), messageInfo.getTime(), 1, messageInfo.getClentMsgId(), false ,forWardItem.getMsgType(),2,2);

		}catch (Exception e){
			e.printStackTrace();
		}

		// Listeners are told even when the block above threw, so the UI can show a row that was
		// not stored or sent.
		evt_OnNewSingleChatMsgCome.invoke(messageInfo);
	}

	/**
	 * Shares text into a single chat, following the same storing and sending steps as forWardMsg
	 * but handling only type 12. For any other type msg stays null, and the common block throws
	 * into its catch.
	 */
	public  void ShareTextMsg(int uid,int cid,final FileForWardItem forWardItem) {
		//对应一个MessageInfo
		MessageInfo messageInfo = getForWardMessageInfo(forWardItem.getFullMsg(),"",uid,cid,forWardItem.getMsgType());
		//一个IMOMessage队列，msgGuid从MessageInfo得到
		IMOMessage msg = null;
		String sharedMsg = MessageDataFilter.changeMsgGuid(forWardItem.getFullMsg(),messageInfo.getMsgGuid());

		switch (forWardItem.getMsgType())
		{
            case 12:
				msg = new IMOMessage();
				msg.createTxtExtData();
				msg.getTxtExtData().setGid(uid);
				msg.getTxtExtData().setChatType(1);
                msg.setMsgType(12);
				try {
					JSONObject json = null;
					if (Emotion.isBigEmotion(sharedMsg) < 0)
					{
						String text = MessageDataFilter.getTextContent(sharedMsg, IMOApp.getApp());
						// If the whole text is a URL, it is used directly. If the text only
						// contains a URL, the first URL and optional title from
						// getFirstUrlAndTitle are used. Either way, the message is built with a
						// URL part and marked for parsing.
						boolean isValidURL = Functions.checkURL(text);
						if (isValidURL || MessageDataFilter.hasUrlInString(text))
						{
							JSONArray jsonData = MessageDataFilter.AnalyseStr2Json(text);

							ArrayList<String> textInfo = MessageDataFilter.getFirstUrlAndTitle(sharedMsg);
							String webPath = "",
									title = "",
									realUrlToWeb;
							// A one-element result holds only the URL; otherwise element 0 is the
							// title and element 1 the URL, and an empty list throws into the
							// JSONException catch only if that exception type is raised.
							if( textInfo.size() == 1 )
								realUrlToWeb = textInfo.get(0);
							else{
								title = textInfo.get(0);
								realUrlToWeb= textInfo.get(1);
							}

							json = MessageDataFilter.buildMessageWithURL(isValidURL?text:realUrlToWeb, title, webPath, 5,
									jsonData, 12, messageInfo.getMsgGuid());
							msg.getTxtExtData().setIsURL(true);
							msg.getTxtExtData().setUrlToBeParsed(isValidURL?text:realUrlToWeb);
						} else
							json = MessageDataFilter.buildMessage(text, messageInfo.getMsgGuid());
					}

					if (null == json)
					{
						//直接发送原消息内容
						json = new JSONObject(sharedMsg);
					} else
						sharedMsg = json.toString();
					msg.setJsonMessage(json);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}

		try
		{
			msg.getExtData().setRecdId(messageInfo.getClentMsgId());
			msg.getExtData().setUid(uid);
			msg.getExtData().setCid(cid);
			msg.getExtData().setGid(EngineConst.uId);

			messageInfo.setText(sharedMsg);
			UploadManager.GetInstance().addSingleDialogue(uid, messageInfo.getClentMsgId());
			if(msg.getMsgType() == 15){
				CLogicApi.sendLowMessageRelible(msg);
			}else{
				CLogicApi.sendMessageRelible(msg);
			}

			IMOApp.imoStorage.addMessageBeforeSend(messageInfo);
			IMOApp.imoStorage.addToFailedMsg(1, uid,
					messageInfo.getClentMsgId(), 0);

			updateRecentMap(cid, uid, 0, 1,
					messageInfo.getText(), messageInfo.getDate(), messageInfo.getTime(), 1,messageInfo.getClentMsgId(), false, forWardItem.getMsgType(),2,2);

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 拷贝图片
	 */
	private void copyImg(String from, String to){
		// Copies only when the source exists and the target does not, so an existing target is
		// never overwritten. A failure creating the target is printed, and the copy is still
		// attempted.
		File toFile = new File(to);
		File srcFile = new File(from);
		if (srcFile.exists() && !toFile.exists()){
			try {
				toFile = IOUtil.createFile(toFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			IOUtil.copyFile(srcFile, toFile);
		}
	}



	/**
	 * 发送原图片或缩略图消息
	 */
	public MessageInfo sendImgMsg(String path,int cid,int uid,boolean isFromShare,boolean needOrigin){
		// Sends a local image as a new message. The payload is built from the path under the local
		// uid, and the row, failed-message entry and recent entry are stored first. The IMOMessage
		// is then queued and listeners notified. Any exception makes it return null, even if the
		// row was already stored.
		MessageInfo sendDefultMessageInfo = null;

        try {
	        JSONObject obj = MessageDataFilter.buildSendImgFileJsonObj(path, EngineConst.uId, needOrigin);
	        sendDefultMessageInfo = getSendDefultMessageInfo(obj.toString(),
			        13, obj.getString("guid"), uid, cid);

        IMOApp.imoStorage.addMessageBeforeSend(sendDefultMessageInfo);
        IMOApp.imoStorage.addToFailedMsg(1, uid,
				        sendDefultMessageInfo.getClentMsgId(), 0);
                updateRecentMap(sendDefultMessageInfo.getCid(),
                        sendDefultMessageInfo.getUid(), 0, 1, sendDefultMessageInfo.getText(),
                        sendDefultMessageInfo.getDate(), sendDefultMessageInfo.getTime(), 1,
                        sendDefultMessageInfo.getClentMsgId(), isFromShare, sendDefultMessageInfo.getType(),2,2);
		
		// 发送消息
		IMOMessage msg = MessageDataFilter
				.buildSingleSendImgFileIMOMessage(
                        sendDefultMessageInfo.getText(),
                        sendDefultMessageInfo.getClentMsgId(),
                        sendDefultMessageInfo.getUid(),
                        sendDefultMessageInfo.getCid());
		msg.getExtData().setRecdId(sendDefultMessageInfo.getClentMsgId());
		msg.getExtData().setUid(sendDefultMessageInfo.getUid());
		msg.getExtData().setCid(sendDefultMessageInfo.getCid());
		msg.getExtData().setGid(EngineConst.uId);
		// needOrigin chooses between sending the original image and a thumbnail, and the local
		// path tells the sender where to read the file.
		msg.setOriginFlag(needOrigin);
		msg.getImgExtData().setLocalFilePath(path);
        CLogicApi.sendMessageRelible(msg);

        evt_OnNewSingleChatMsgCome.invoke(sendDefultMessageInfo);
        } catch (Exception e) {
            e.printStackTrace();
            sendDefultMessageInfo = null;
        }
		return sendDefultMessageInfo;
	}


	/**
	 * Prepares a video message (type 18) by storing its row and recent entry without sending;
	 * sendVideoMsg must be called afterwards to queue it. A JSON failure returns whatever was
	 * built so far, possibly null.
	 */
	public MessageInfo buildMessageInfo(String videoPath,long dur,int cid,int uid){
		JSONObject obj = MessageDataFilter.buildSendVideoFileJsonObj(videoPath,dur,EngineConst.uId);
		MessageInfo messageInfo = null;
        try {
	        messageInfo = getSendDefultMessageInfo(obj.toString(), 18, obj.getString("guid"),uid, cid);
        IMOApp.imoStorage.addMessageBeforeSend(messageInfo);

	        updateRecentMap(messageInfo.getCid(), messageInfo.getUid(), 0, 1, messageInfo.getText(),
                messageInfo.getDate(), messageInfo.getTime(), 1, messageInfo.getClentMsgId(),false,messageInfo.getType(),2,2);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return messageInfo;
	}

	/**
	 *  重发视频文件
	 */
	public void reSendVideoMsg(int uid, long clientMsgId) {

		// Reloads the stored row, sets it back to state 4 (the initial send state), and queues it
		// again; a missing row throws NullPointerException.
		MessageInfo msgInfo = IMOStorage.getInstance().getSingleMsgByClientMsgId(uid, clientMsgId);
		IMOStorage.getInstance().updateMessageFailed(msgInfo.getUid(), clientMsgId, 4);
		sendVideoMsg(msgInfo);
	}

	/**
	 * Queues a stored video row for sending, linking it by client id. The local file is located
	 * from the local uid and the extension in the payload's video parameters.
	 */
	public void sendVideoMsg(MessageInfo messageInfo){
		// 发送视频
		IMOMessage msg = MessageDataFilter
				.buildSingleSendVideoFileIMOMessage(
                        messageInfo.getText(),
                        messageInfo.getClentMsgId(),
                        messageInfo.getUid(),
                        messageInfo.getCid());
		msg.getExtData().setRecdId(messageInfo.getClentMsgId());
		msg.getExtData().setUid(messageInfo.getUid());
		msg.getExtData().setCid(messageInfo.getCid());
		msg.getExtData().setGid(EngineConst.uId);

		JSONObject message = MessageDataFilter.toJsonObj(messageInfo.getText());
		VideoParams p = MessageDataFilter.getVideoParams(message);
		String path = IOUtil.getVideoFileFullPath(EngineConst.uId,p.getExt(), false);
		msg.getVideoExtData().setLocalFilePath(path);

		CLogicApi.sendMessageRelible(msg);
	}

}
