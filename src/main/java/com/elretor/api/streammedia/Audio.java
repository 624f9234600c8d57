/*
 * Wraps a native stream-media library in one shared object. Its native methods send login, room,
 * mic, channel and RTP requests. It also implements MediaEvent and relays every callback to each
 * listener bound through BindMediaEvent, in bind order. getAudioInstance loads the library on
 * first use and creates the instance, so native calls should go through that instance. Every relay
 * returns 0 whatever the listeners return. finalize calls DeInitEnv when the instance is
 * collected.
 */
package com.elretor.api.streammedia;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Audio implements MediaEvent {
	
	/**
	 * Room status codes 0 to 4, numbered the same way as the list on
	 * MediaEvent.OnRoomStatusChange: join, exit, kicked, destroyed, logout.
	 */
	public static final int ROOM_USER_JOIN		= 0;
	public static final int ROOM_USER_EXIT		= 1;
	public static final int ROOM_USER_KICKED	= 2;
	public static final int ROOM_DESTROYED		= 3;
	public static final int ROOM_USER_LOGOUT	= 4;

	
	
	
	public static int eRTChat = 1;
	public static int eMultiAudio = 2;
	
	public static int eApplyMic = 0;
	public static int eReleaseMic = 1;
	
	/**
	 * Holds the single instance; it stays null until getAudioInstance first runs.
	 */
	protected static Audio _instance = null;
	/**
	 * The first call loads the imoStreamMedia library before constructing, so the native methods
	 * can link. Later calls return the same object without loading the library again.
	 */
	public static Audio getAudioInstance() {
		if(_instance == null) {
			System.loadLibrary("imoStreamMedia");
			_instance = new Audio();
		}
		return _instance;
	}
	
	/**
	 * Releases the native environment when the garbage collector finalizes this object. While
	 * _instance still refers to it, it is not collected.
	 */
	@Override
	protected void finalize() {
		DeInitEnv();
	}
	
	
	/**
	 * Bound listeners in bind order; every relay method walks this list.
	 */
	protected List <MediaEvent> lstMediaEvent = new ArrayList<MediaEvent>();
	/**
	 * Adds the listener unless that same object is already present. The check uses ==, so an equal
	 * but distinct object is still added.
	 */
	public void BindMediaEvent(MediaEvent e) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++ ) {
			if(lstMediaEvent.get(nLoop) == e) {
				return;
			}
		}
		lstMediaEvent.add(e);
	}
	
	/**
	 * Removes the entry that is the same object. Does nothing if e was never bound.
	 */
	public void UnBindMediaEvent(MediaEvent e) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++ ) {
			if(lstMediaEvent.get(nLoop) == e) {
				lstMediaEvent.remove(nLoop);
				break;
			}
		}
	}

	@Override
	public int OnError(int nHandle, int nError, int nSeq) {
		// The parts are joined without separators, so handle 5, error 3 and seq 1 log as "OnError
		// Handle:5Error:3Seq:1".
		Log.d("com.elretor.api.streammedia.Audio", "OnError Handle:" + nHandle +
													"Error:" + nError + 
													"Seq:" + nSeq );
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++ ) {
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnError(nHandle, nError, nSeq);
		}
		// Listener return values are ignored.
		return 0;
	}

	@Override
	public int OnLogin(int nHandle, int nSeq, int nRet) {
    	Log.d("com.elretor.api.streammedia.Audio", "OnLogin Handle:" + nHandle +
    												"Seq:" + nSeq + 
    												"Ret:" + nRet);
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++ ) {
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnLogin(nHandle, nSeq, nRet);
		}
		return 0;
	}

	@Override
	public int OnLogout(int nHandle, int nSeq) {
    	Log.d("com.elretor.api.streammedia.Audio", "OnLogout Handle:" + nHandle +
    						   "Seq:" + nSeq);
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++ ) {
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnLogout(nHandle, nSeq);
		}
		return 0;
	}

	@Override
	public int OnRecvHeartBeat(int nHandle, int nSeq, long lSrvTime) {

    	Log.d("com.elretor.api.streammedia.Audio",  "OnRecvHeartBeat Handle:" + nHandle +
    							"Seq:" + nSeq + 
    							"SrvTime:" + lSrvTime);
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++ ) {
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnRecvHeartBeat(nHandle, nSeq, lSrvTime);
		}
		
		return 0;
	}
	
	/**
	 * From here on, relays pass their arguments through unchanged, without logging.
	 */
	@Override
	public int OnCreateRoom(int nHandle, int nSeq, long lRoomId, int nRet) {
		int nSize = lstMediaEvent.size();
		for( int nLoop = 0 ; nLoop < nSize ; nLoop++ ) {
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnCreateRoom(nHandle, nSeq, lRoomId, nRet );
		}
		return 0;
	}
	
	@Override
	public int OnQueryRoomInfo(int nHandle, int nSeq, long lRoomId, 
			int nRet, int nRoomType, 
			int nCreatorCid, int nCreatorUid, 
			int nMicKeeperCid, int nMicKeeperUid) {
		int nSize = lstMediaEvent.size();
		for( int nLoop = 0 ; nLoop < nSize ; nLoop++ ) {
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnQueryRoomInfo(nHandle, nSeq, lRoomId, nRet, 
									nRoomType, 
									nCreatorCid, nCreatorUid, 
									nMicKeeperCid, nMicKeeperUid); 
		}
		
		return 0;
	}
	
	@Override
	public int OnJoinRoom(int nHandle, int nSeq, long lRoomId, int nRet, int nCid, int nUid) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {	
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnJoinRoom(nHandle, nSeq, lRoomId, nRet, nCid, nUid);
		}

		return 0;
	}
	
	@Override
	public int OnQuitRoom(int nHandle, int nSeq, long lRoomId, int nRet) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnQuitRoom(nHandle, nSeq, lRoomId, nRet);
		}
		return 0;
	}
	
	/**
	 * Each listener gets the same aRoomUserStatus array object, so a change one listener makes is
	 * seen by the next. nCnt is passed alongside and is not checked against the array length.
	 */
	@Override
	public int OnGetRoomUserList(int nHandle, int nSeq,
			long lRoomId, RoomUserStatus[] aRoomUserStatus, int nCnt) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnGetRoomUserList(nHandle, nSeq, lRoomId, 
					aRoomUserStatus, nCnt);
		}	
		return 0;
	}
	
	
	@Override
	public int OnKickRoomUser(int nHandle, int nSeq, long lRoomId, int nRet,
			int nCid, int nUid) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnKickRoomUser(nHandle, nSeq, lRoomId, nRet, nCid, nUid);
		}
		return 0;
	}
	

	@Override
	public int OnForbidUser(int nHandle, int nSeq, long lRoomId, int nRet,
			int nCid, int nUid, byte cControl) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnForbidUser(nHandle, nSeq, lRoomId, nRet, nCid, nUid, cControl);
		}
		return 0;
	}

	@Override
	public int OnApplyMic(int nHandle, int nSeq, long lRoomId, int nRet,
			byte cControl) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnApplyMic(nHandle, nSeq, lRoomId, nRet, cControl);
		}
		return 0;
	}

	@Override
	public int OnDestroyRoom(int nHandle, int nSeq, long lRoomId, int nRet) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnDestroyRoom(nHandle, nSeq, lRoomId, nRet);
		}
		return 0;
	}

	@Override
	public int OnRoomStatusChange(int nHandle, long lRoomId, int nType, int nCid,
								int nUid, int nStatus) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnRoomStatusChange(nHandle, lRoomId, nType, nCid, nUid, nStatus);
		}
		return 0;
	}

	@Override
	public int OnRoomUserMicChange(int nHandle, long lRoomId, int nCid, int nUid,
			byte cStatus, byte cDevType) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnRoomUserMicChange(nHandle, lRoomId, nCid, nUid, cStatus, cDevType);
		}
		return 0;
	}

	@Override
	public int OnUserForbidden(int nHandle, int nSeq, long lRoomId, int nCid,
			int nUid, byte cControl) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnUserForbidden(nHandle, nSeq, lRoomId, nCid, nUid, cControl);
		}
		return 0;
	}

	/**
	 * As with OnGetRoomUserList, every listener shares the same RoomUser array.
	 */
	@Override
	public int OnInviteUsers(int nHandle, int nSeq, long lRoomId, int nRet,
			int nCnt, RoomUser[] aRoomUsers) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnInviteUsers(nHandle, nSeq, lRoomId, nRet, nCnt, aRoomUsers);
		}
		return 0;
	}

	@Override
	public int OnUsersInvitedNotify(int nHandle, int nSeq, long lRoomId,
			int nCnt, RoomUser[] aRoomUsers) {
		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnUsersInvitedNotify(nHandle, nSeq, lRoomId, nCnt, aRoomUsers);
		}
		return 0;
	}

	
    /**
     * Set up and tear down the native environment; DeInitEnv also runs from finalize.
     */
    public native int InitEnv();
    public native int DeInitEnv();
	
    
	public native int Login(int nHandle, int nSeq, int nAppId, byte cDevType);
    public native int Logout(int nHandle);

    
	public native int CreateRoom(int nHandle, int nSeq, long lRoomId);
    /**
     * Unlike CreateRoom, JoinRoom takes the room id before the sequence number. QuitRoom and the
     * room calls after it take no sequence number at all.
     */
    public native int JoinRoom(int nHandle, long lRoomId, int nSeq);
    public native int QuitRoom(int nHandle, long lRoomId);
    public native int QueryRoomInfo(int nHandle, long lRoomId);
    public native int GetRoomUserList(int nHandle, long lRoomId);
    public native int KickRoomUser(int nHandle, long lRoomId, int nCid, int nUid);
    public native int ForbidRoomUser(int nHandle, long lRoomId, int nCid, int nUid, byte cControl);
    public native int ApplyForMic(int nHandle, long lRoomId, byte cControl);
    public native int DestroyRoom(int nHandle, long lRoomId);
    
	public native int CreateChannel(int nHandle, int nSeq, String strIP, int nPort, int nPlayType, int nCid);
	public native int ReleaseChannel(int nHandle);
    
	/**
	 * The byte count is passed separately from the array. Nothing on the Java side checks it
	 * against byData.length.
	 */
	public native int SendRtpPackage(int nHandle, long lRoomId, byte cType, byte[] byData, int nLen);
	
	/**
	 * nCnt is passed as a separate count with the array, matching the invite callbacks.
	 */
	public native int InviteUsers(int nHandle, long lRoomId, int nCnt, RoomUser[] aRoomUsers);
    
    
    public native int GetLastError();
		
	/**
	 * Logs the handle, room id and type but not the timestamp or frames, then relays the STFrame
	 * array, which all listeners share.
	 */
	@Override
	public int OnRecvRtpData(int nHandle, long lRoomId, int nType,
			long lTimeStamp, STFrame[] byFrame, int nCnt) {

    	Log.d("com.elretor.api.streammedia.Audio",  "OnRecvRtpData Handle:" + nHandle +
    							   "RoomId:" + lRoomId +
    							   "Type:" + nType);

		int nSize = lstMediaEvent.size();
		for(int nLoop = 0 ; nLoop < nSize ; nLoop++) {		
			MediaEvent e = lstMediaEvent.get(nLoop);
			e.OnRecvRtpData(nHandle, lRoomId, nType, lTimeStamp, byFrame, nCnt);
		}
		return 0;
		
	}
}
