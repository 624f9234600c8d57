/*
 * Uploads an audio file to the server slice by slice in one of two modes. Mode 0 follows a file
 * still being recorded and queues the byte ranges announced to onAudioFileChanged. Mode 1 cuts a
 * finished file into Slice_Size pieces. DoWork reads one range through the shared
 * RandomAccessFile, sends it with MD5 checksums through NetFacade and clears readyToSend;
 * onUploadVoiceSlice then matches the reply and records the next offset. A timed-out slice is
 * resent at most twice in a row, and without network the slice index is saved to an "_idx" file
 * beside the audio so a later DoWork resumes there.
 */
package com.elretor.task2;

import com.elretor.global.IMOApp;
import com.elretor.network.inpacket.VoiceChatSliceInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.IdTracker;
import com.elretor.util.Md5Util;
import com.elretor.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class AudioSliceUploadTask extends BaseTask {

	/**
	 * Sequence ids of slice requests still awaiting a reply or timeout; a reply or timeout whose
	 * id is not in this set is ignored.
	 */
	private HashSet pendingMsgIds = new HashSet();
	/**
	 * Gate for sending the next slice: cleared when a slice is sent, and set again by a successful
	 * reply, a range correction, a retry or, in mode 0, the first announced range.
	 */
	private boolean readyToSend = false;
	private int sessionType;
	/**
	 * Used in mode 0 only: one HashMap per announced range, holding start, end and isEnd under the
	 * mapKeys names, read back by sliceIndex.
	 */
	private LinkedList sliceInfos = new LinkedList();
	private String chatKey;	
	private int uploadType= 0;
	/**
	 * Stays -1 until the total size is known, which is at construction in mode 1 or when the final
	 * range arrives in mode 0.
	 */
	private long fileLength = -1;	
	private boolean lastSliceReceived = false;
	/**
	 * audio file path
	 */
	private String audioPath;	
	/**
	 * Holds sliceIndex as decimal text while the network is down; for "/a/b/rec.amr" it is
	 * "/a/b/rec_idx".
	 */
	private File indexFile;	
	private File audioFile = null;
	private RandomAccessFile audioAccess;	
	private int retryCount = 0;
	private static final int Slice_Size = 1435;	private long sentMsgId = -1;
	/**
	 * Filled by onAudioMsgSent; while sentTaskId stays -1, finishUpload cannot report completion
	 * and only clears readyToSend.
	 */
	private int sentTaskId = -1;	
	/**
	 * nextOffset is the server's next expected byte; sliceIndex is the next sliceInfos entry to
	 * send in mode 0 and is the value the index file saves.
	 */
	private int nextOffset;	private int sliceIndex;	
	/**
	 * Only entries 1 to 3 (start, end, isEnd) are read or written by this class.
	 */
	private static final String[] mapKeys = new String[] {"slice", "start", "end", "isEnd", "fileId", "currCheckSum","totalCheckSum" }; 
	/**
	 * name of audio file without extension.
	 */
	private String fileName;
		/**
		 * The path must contain a '.' after the last '/', or substring throws; fileName is the
		 * text between them, so "/a/b/rec.amr" gives "rec", which onAudioFileChanged compares
		 * against. If the file cannot be opened, audioAccess stays null.
		 */
		public AudioSliceUploadTask(int uploadType,int sessionType, String chatKey, String filePath) {
		this.uploadType = uploadType;
		this.sessionType = sessionType;
		this.chatKey = chatKey;
		this.audioPath = filePath;
		String idxFilePath = 	this.audioPath.substring(0, this.audioPath.lastIndexOf(".")) + "_idx";
		this.indexFile = new File(idxFilePath);
		this.fileName = 	this.audioPath.substring(this.audioPath.lastIndexOf("/")+1, this.audioPath.lastIndexOf("."));
		this.audioFile = new File(audioPath);
		// Mode 1 may send at once, while mode 0 waits for the first range at offset 0.
		if(1==uploadType)
		{
			// the whole file is already there, its length is known
			fileLength = audioFile.length();		
			this.readyToSend = true;
				
		}
		try {
			audioAccess = new RandomAccessFile(audioFile, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();			
		}
	}
		
	/**
	 * Each run does one of three things. Offline, it saves progress. If the file is missing, it
	 * finishes with -1. Otherwise it loads any saved index, sends at most one slice and finishes
	 * once a completed recording has been acknowledged to its full length.
	 */
	@Override
	public int DoWork() {		
					
		if(!NetworkUtils.isNetworkAvailable(IMOApp.getInstance()))
		{
			// network can not be reached, save the index.
			saveIndexFile();
		}
		else{
			
			if(!audioFile.exists())
			{
				AppLog.logError("CTaskUploadAudioSlice", "DoWork, file not exists");
				int errCode = -1;
				
				setFinishFlag(true);
				finishUpload(errCode);				
			}
			else
			{
				// load from index file and try send next slice
				loadIndexFile();
				sendNextSlice();
				
				// Covers the case where the last acknowledgement came before the final range was
				// announced, since onUploadVoiceSlice only finishes once lastSliceReceived is set.
				if(fileLength != -1 && lastSliceReceived)
				{
					if(nextOffset == fileLength)
					{
						finishUpload(0);
						
					}
				}
			}			
		}
		
		return 0;
	}

	/**
	 * Sends at most one slice, and only while readyToSend is set. Mode 0 takes the range at
	 * sliceIndex and sends nothing until the recorder has announced it, while mode 1 computes the
	 * range from nextOffset.
	 */
	private void sendNextSlice()
	{
	
		switch(uploadType)
		{
		case 0:
			
			// In mode 0 the begin time and the 65-second timeout are reset on every call, whether
			// or not a slice goes out.
			setTaskBeginTime(System.currentTimeMillis() + 1000);
			setTimeOutInSeconds(1 * 60 + 5);					
			if(sliceInfos.size() > sliceIndex && readyToSend)
			{
				readyToSend = false;
				AppLog.logDebug("CTaskUploadAudioSlice", "dataSize:" + sliceInfos.size() + " , index:" + sliceIndex);
				HashMap map = (HashMap)sliceInfos.get(sliceIndex);
				int start = (Integer)map.get(mapKeys[1]);
				int end = (Integer)map.get(mapKeys[2]);
				int isEnd = (Integer)map.get(mapKeys[3]);				
				byte[] data = readBytes(start, end);							
				uploadSlice(start, end, isEnd, data);
			}
			break;
		case 1:
			if(readyToSend)
			{
				readyToSend = false;
				int start = nextOffset;
				int isEnd = 0;
				// With fileLength 3000, offset 0 gives [0,1435), 1435 gives [1435,2870) and 2870
				// gives [2870,3000) with isEnd 1, because 2870+1435 ≥ 3000.
				if(start + Slice_Size >= fileLength)
				{
					isEnd = 1;
				}
				int end = (int) (nextOffset + Slice_Size >= fileLength ? fileLength : nextOffset + Slice_Size);				
				byte[] data = readBytes(start, end);							
				uploadSlice(start, end, isEnd, data);
			}	
			break;
		default:
			break;
		}
		
	}

	/**
	 * Overwrites the index file with sliceIndex as text. In mode 1 it then always ends the task
	 * and releases the file and its IdTracker key, while in mode 0 it does so only once the final
	 * range has been announced. A mode 0 recording still in progress keeps running.
	 */
	private void saveIndexFile()
	{
		FileOutputStream fos = null;
		try {
			if(!indexFile.exists())
			{
				indexFile.createNewFile();
			}
			fos = new FileOutputStream(indexFile);
			fos.write((sliceIndex +"").getBytes());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			switch(uploadType)
			{
			case 0:
				if(lastSliceReceived)
				{
					setFinishFlag(true);					
					closeAudioAccess();
					IdTracker.getInstance().removeKey(audioPath);					
					AppLog.logError("CTaskUploadAudioSlice", "\u8bed\u97f3\u4e0a\u4f20\u4efb\u52a1\u56e0\u7f51\u7edc\u95ee\u9898\u9000\u51fa");
				}
				break;
			case 1:
				setFinishFlag(true);				
				closeAudioAccess();
				IdTracker.getInstance().removeKey(audioPath);				
				AppLog.logError("CTaskUploadAudioSlice", "\u8bed\u97f3\u4e0a\u4f20\u4efb\u52a1\u56e0\u7f51\u7edc\u95ee\u9898\u9000\u51fa");
				break;
			default:
				break;
			}		
			if(fos != null)
			{
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}
	}
	
	/**
	 * Restores sliceIndex from the index file and deletes the file so the value is applied only
	 * once; an empty file is just deleted.
	 */
	private void loadIndexFile()
	{
		if(null != indexFile)
		{
			if(indexFile.exists())
			{
				FileInputStream fIn = null;	
				
				try {
					fIn = new FileInputStream(indexFile);	
					
					
					int size = fIn.available();
					if(size > 0)
					{
						byte[] b = new byte[size];
						fIn.read(b);
						indexFile.delete();
						sliceIndex = 	Integer.valueOf(new String(b, "UTF-8").trim());
					}
					else
					{
						indexFile.delete();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				finally
				{
					if(fIn != null)
					{
						try {
							fIn.close();
						} catch (IOException e) {							
							e.printStackTrace();
						}
					}
				}
			}
			
		}
		
	}
	
	/**
	 * A null buffer, which readBytes returns after a read failure, sends nothing. The whole-file
	 * checksum goes only with the last slice. sliceIndex advances as soon as the request is sent,
	 * which is why a timeout retry steps it back.
	 */
	private void uploadSlice(int start, int end, int isEnd, byte[] fileContent)
	{
		if(fileContent == null)
		{
			return;
		}
		String currChecksum = Md5Util.md5Hex(fileContent);
		
		String totalChecksum = "";
		if(isEnd == 1)
		{
			// last block, calculate total checksum.
			File audioFile = new File(audioPath);
			totalChecksum = Md5Util.md5OfFile(audioFile);
		}
		
		int seqId = NetFacade.getInstance().sendLoginExtendedRequest(fileContent, sessionType, start, chatKey, end, isEnd, fileName, end, currChecksum, totalChecksum);
		sliceIndex ++;
		pendingMsgIds.add(seqId);
	}
	
	
	/**
	 * Returns the end-start bytes beginning at start; on an I/O error it finishes the upload with
	 * -1 and returns null.
	 */
	private byte[] readBytes(int start, int end)
	{
		byte[] data = new byte[end-start];
		try {			
			audioAccess.seek(start);
			audioAccess.read(data, 0, end-start);
			
		} catch (IOException e) {
			e.printStackTrace();
			// break task
			finishUpload(-1);
			return null;
		}
		
		return data;
	}
	
	/**
	 * Acts only if the reply's transaction id is pending, and then resets the retry count. Code 0
	 * accepts the slice, 1 finishes with success, 2 resyncs to the server's offset, and 3, 4 and 5
	 * finish with -1. Any other code leaves readyToSend cleared.
	 */
	public void onUploadVoiceSlice(VoiceChatSliceInPacket pak)
	{	
		
		int ret = pak.getRet();
		AppLog.logError("CTaskUploadAudioSlice", "onUploadVoiceSlice==> ret [ret:" + pak.getRet() + "]");
		if(pendingMsgIds.remove(pak.getTransId()))
		{
			retryCount = 0;
			switch(ret)
			{
			case 0:
				
				nextOffset = pak.getNextStart();
				AppLog.logError("CTaskUploadAudioSlice", "------fileLen:" + fileLength+", isLastSlice:"+lastSliceReceived +", nextStart:" + nextOffset + "-----");
				
				// Success requires the final range to be known and the server's next offset to
				// equal the file length; otherwise one more slice may be sent.
				if(fileLength != -1 && lastSliceReceived)
				{
					if(nextOffset == fileLength)
					{
						finishUpload(0);
						
					}
					else
					{
						readyToSend = true;
					}
					
				}
				else
				{
					readyToSend = true;
				}				
				
				break;
			case 1:
				finishUpload(0);
				break;
			case 2:
				nextOffset = pak.getNextStart();				
				// Turns the server offset back into an index assuming slices of Slice_Size bytes;
				// for example nextStart 2870 gives index 2.
				sliceIndex = nextOffset / Slice_Size;				
				readyToSend = true;
				AppLog.logError("CTaskUploadAudioSlice", "------fileLen:" + fileLength+", isLastSlice:"+lastSliceReceived +", nextStart:" + nextOffset + "-----");
				
				
				break;
			case 3:
				finishUpload(-1);			
				break;
			case 4:
				finishUpload(-1);				
				break;
				
			case 5:
				finishUpload(-1);				
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Only after onAudioMsgSent has supplied a task id does it end the task and report errCode
	 * with the message and task ids through audioUploadedSignature. In either case the file handle
	 * is closed and the queued ranges are dropped.
	 */
	private void finishUpload(int errCode)
	{
		try {
			if(sentTaskId != -1)
			{
				this.setFinishFlag(true);
				IdTracker.getInstance().removeKey(audioPath);
				AppLog.logError("CTaskUploadAudioSlice", "evt_onAudioUploaded.invoke(msgId="+sentMsgId + ", msgTaskId="+sentTaskId + ")");			
				CallbackRegistry.getInstance().audioUploadedSignature.invoke(sentMsgId, sentTaskId, errCode);
			}
			else
			{				
				readyToSend = false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		if(audioAccess != null)
		{
			try {
				audioAccess.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		sliceInfos.clear();
	}	
	private void closeAudioAccess()
	{
		if(audioAccess != null)
		{
			try {
				audioAccess.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Recorder notification of one newly written range of the file whose name without extension
	 * equals fileName. A first range that is also the last and under 200 bytes ends the task
	 * without uploading. Otherwise the range is queued, and the final range sets fileLength from
	 * the file on disk.
	 */
	public void onAudioFileChanged(String filename, Integer start, Integer end, Integer isEnd)
	{
		
		if(fileName.compareTo(filename)==0)
		{
			AppLog.logDebug("CTaskUploadAudioSlice", "audio upload start:" + start);
			AppLog.logDebug("CTaskUploadAudioSlice", "audio upload end:" + end);
			AppLog.logDebug("CTaskUploadAudioSlice", "audio upload isEnd:" + isEnd);
			if(start == 0)
			{
				if(end < 200 && isEnd == 1)
				{
					// file too short, drop the task
					setFinishFlag(true);
					closeAudioAccess();
					AppLog.logError("CTaskUploadAudioSlice", "audio file to short, the task finished!");
					return;
				}
				else
				{
					readyToSend = true;
				}				
			}
			HashMap map = new HashMap();
			map.put(mapKeys[1],  start);
			map.put(mapKeys[2], end);
			map.put(mapKeys[3], isEnd);
			sliceInfos.add(map);
			
			if(!NetworkUtils.isNetworkAvailable(IMOApp.getInstance()))
			{
				
			}
			
			if(isEnd == 1)
			{
				fileLength = new File(audioPath).length();
				lastSliceReceived = true;
			}	
		}
		
		
	}
	
	/**
	 * Records the message and task ids only for notifications whose infoTaskId equals this task's
	 * id.
	 */
	public void onAudioMsgSent(Long audioMsgId, Integer infoTaskId,Integer msgTaskId)
	{
		if(infoTaskId == GetTaskId())
		{
			sentMsgId = audioMsgId;
			sentTaskId = msgTaskId;
		}
	}	
	/**
	 * For a pending slice request with command 31000 that timed out, it steps sliceIndex back and
	 * resends at once while retryCount is 0 or 1. The third timeout in a row saves the index and
	 * finishes with -1.
	 */
	public void onPacketTimeout(CommonOutPacket pkt)
	{		
		switch(pkt.getCommand())
		{
		case 31000:
			boolean bRemoved = pendingMsgIds.remove(pkt.getSeqId());
			if(bRemoved)
			{
				if(retryCount <= 1)
				{
					sliceIndex --;
					retryCount ++;					
					readyToSend = true;
					sendNextSlice();							
				}
				else
				{
					saveIndexFile();
					finishUpload(-1);
				}
				
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Handlers are bound by method-name strings, which must match the method names in this class.
	 */
	@Override
	public boolean BindEvents()
	{	
		DelegateRegistry.getInstance().uploadVoiceSliceEvent.bind(this, "onUploadVoiceSlice");	
		CallbackRegistry.getInstance().audioFileChangedSignature.bind(this,"onAudioFileChanged");
		CallbackRegistry.getInstance().audioMsgSentSignature.bind(this,"onAudioMsgSent");
		DelegateRegistry.getInstance().packetTimeoutEvent.bind(this, "onPacketTimeout");
		return true;
	}
	@Override
	public void UnbindEvents()
	{
		DelegateRegistry.getInstance().uploadVoiceSliceEvent.unbind(this);
		CallbackRegistry.getInstance().audioFileChangedSignature.unbind(this);
		CallbackRegistry.getInstance().audioMsgSentSignature.unbind(this);
		DelegateRegistry.getInstance().packetTimeoutEvent.unbind(this);
		super.UnbindEvents();
	}
	@Override
	public void onTaskCanceled() {
		super.onTaskCanceled();
		AppLog.logError("CTaskUploadAudioSlice", "onTaskCanceled...");
		
	}
	@Override
	public void onTaskTimeout() {
		finishUpload(-1);
	}
	
	
}
