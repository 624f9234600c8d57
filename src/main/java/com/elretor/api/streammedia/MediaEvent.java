/*
 * Callback contract for stream-media events: login, heartbeat, room lifecycle, membership, mic and
 * forbid control, invitations, and incoming RTP frames. Every method returns int. Audio implements
 * it to relay each call to its bound listeners and returns 0. Most callbacks carry nHandle and
 * nSeq, but the room status, mic change and RTP callbacks have no nSeq. ERRORCODE gathers the
 * numeric result codes.
 */
package com.elretor.api.streammedia;

public interface MediaEvent {

	
	public int OnError(int nHandle, int nError, int nSeq);
	
	public int OnLogin(int nHandle, int nSeq, int nRet);
	public int OnLogout(int nHandle, int nSeq);
	
	public int OnRecvHeartBeat(int nHandle, int nSeq, long lSrvTime);
		
	//创建房间
	public int OnCreateRoom(int nHandle, int nSeq, long lRoomId, int nRet);
	public int OnQueryRoomInfo(int nHandle, int nSeq, long lRoomId, 
						int nRet, int nRoomType, 
						int nCreatorCid, int nCreatorUid,
						int nMicKeeperCid, int nMicKeeperUid);
	
	public int OnJoinRoom(int nHandle, int nSeq, long lRoomId, int nRet, int nCid, int nUid);
	public int OnQuitRoom(int nHandle, int nSeq, long lRoomId, int nRet );
	
	public int OnGetRoomUserList(int nHandle, int nSeq, long lRoomId, 
								RoomUserStatus[] aRoomUserStatus, int nCnt);
	
	public int OnKickRoomUser(int nHandle, int nSeq, long lRoomId, 
								int nRet, int nCid, int nUid);
	
	/**
	 * Distinct from OnUserForbidden: this one reports nRet, and that one has no nRet.
	 */
	public int OnForbidUser(int nHandle, int nSeq, long lRoomId, 
							int nRet, int nCid, int nUid, byte cControl);
	
	public int OnApplyMic(int nHandle, int nSeq, long lRoomId, int nRet, byte cControl);
	
	public int OnDestroyRoom(int nHandle, int nSeq, long lRoomId, int nRet );
	
	//房间状态改变：0 加入 1 退出 ,2 提出 , 3 销毁 ,4 logout.
	public int OnRoomStatusChange(int nHandle, long lRoomId, int nType, int nCid, int nUid, int nStatus);
	
	
	public int OnRoomUserMicChange(int nHandle, long lRoomId, int nCid, int nUid, byte cStatus, byte cDevType);

	public int OnUserForbidden(int nHandle, int nSeq, long lRoomId , int nCid, int nUid, byte cControl);
	
	
	public int OnInviteUsers(int nHandle, int nSeq, long lRoomId, int nRet, int nCnt, RoomUser[] aRoomUsers);
	public int OnUsersInvitedNotify(int nHandle, int nSeq, long lRoomId, int nCnt, RoomUser[] aRoomUsers );
	
	/**
	 * Frames arrive as an STFrame array with a separate count nCnt. Each frame holds its own copy
	 * of its bytes.
	 */
	public int OnRecvRtpData(int nHandle, long lRoomId, int nType, long lTimeStamp,
			STFrame[] byFrame, int nCnt);
	
	
	/**
	 * Codes fall into ranges. SUCCESS is 0, room errors run from 1 to 10, and three codes sit at
	 * 10000 to 10002, with 10001 listed after 10002. All later codes are BUSINESS_ERROR_LAST plus
	 * an offset.
	 */
	public class ERRORCODE {

		public static final int SUCCESS					= 0;
		public static final int ROOM_NOEXIST			= ( 0 + 1);
		public static final int ROOM_EXHAUST			= ( 0 + 2);
		public static final int ROOM_EXIST_USER			= ( 0 + 3);
		public static final int ROOM_USER_FULL			= ( 0 + 4);
		public static final int ROOM_USER_NO_EXIST		= ( 0 + 5);
		public static final int HAVE_CONTROL			= ( 0 + 6);
		public static final int INTERNAL_ERROR			= ( 0 + 7);
		public static final int ROOM_EMPTY				= ( 0 + 8);
		public static final int INVITE_USER_OVERFLOW	= ( 0 + 9);
		public static final int ROOM_BIZID_REPEAT		= ( 0 + 10);
		public static final int HEARTBEAT_TIMEOUT		= (10000);
		public static final int REQUEST_TIME_OUT		= (10002);
		public static final int CAN_NOT_CREATE_UDP_PEER = (10001);
		public static final int BUSINESS_ERROR_LAST		= (20000);
		/**
		 * These are offsets from 20000: for example, DATA_TOO_OLD is 20000 + 5 = 20005 and
		 * SEQ_ID_REPEAT_ is 20012.
		 */
		public static final int INVALID_HANDLE			= ( BUSINESS_ERROR_LAST + 1);
		public static final int NULL_POINTER			= ( BUSINESS_ERROR_LAST + 2);
		public static final int ENTITY_NOT_FOUND		= ( BUSINESS_ERROR_LAST + 3);
		public static final int ALREADY_EXIST			= ( BUSINESS_ERROR_LAST + 4);
		public static final int DATA_TOO_OLD			= ( BUSINESS_ERROR_LAST + 5);
		public static final int DATA_PACK_DUPLICATED	= ( BUSINESS_ERROR_LAST + 6);
		public static final int INVALID_SUB_INDEX		= ( BUSINESS_ERROR_LAST + 7);
		public static final int NO_INTEGRIT_FRAME		= ( BUSINESS_ERROR_LAST + 8);
		public static final int ROOM_FRAMES_NOT_READY	= ( BUSINESS_ERROR_LAST + 9);
		public static final int SEND_QUEUE_FULL_		= (BUSINESS_ERROR_LAST + 10);
		public static final int PACKET_TIME_OUT_		=(BUSINESS_ERROR_LAST + 11);
		public static final int SEQ_ID_REPEAT_		=	(BUSINESS_ERROR_LAST + 12);
	}
}
