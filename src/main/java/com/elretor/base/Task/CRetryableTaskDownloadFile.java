/*
 * Downloads one received chat file as a retryable task driven by the state machine in eState.
 * DoWork is called repeatedly by the task base class: it starts the first transfer, then polls
 * elapsed time to decide when to request again. onFileDownloadOnceResult and the three
 * picture-notify handlers run as bound event callbacks; they move m_eState, stamp
 * m_lLastBeginWaitNotifyTime and call Wakeup so that DoWork reacts. A failed first attempt waits
 * for the sender's upload-finished notice, or a size-based time, before retrying, and later
 * failures back off from 5 up to 40 seconds. Outcomes are reported through NotifyResult firing
 * evt_OnFileDownloadResult, and success, timeout and a lost network also update the message's
 * failed flag.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import com.elretor.base.CEventContainer;
import com.elretor.base.CIdGenerator;
import com.elretor.base.CRetryableTask;
import com.elretor.base.ProtocolSelectionManage;
import com.elretor.common.CFileDownloadData;
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.network.packages.NCQGroupShareNoticeCMDInPacket;
import com.elretor.network.packages.TransmitQGroupTransparentlyInPacket;
import com.elretor.network.packages.TransmitTransparentlyInPacket;
import com.elretor.util.ConnectUtil;
import com.elretor.util.DownloadManager;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;

import java.io.StringBufferInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CRetryableTaskDownloadFile extends CRetryableTask
{
    /**
     * Floor, in seconds, for any computed download timeout; it is also added as slack to each task
     * timeout that DoWork and the result handler set.
     */
    private final static int nMiniTimeout = 10;

    /**
     * Upper bound, in seconds, for the retry delay used in eWaitForHttpResult;
     * changeHttpWaitInterval clamps to it.
     */
    private final static int nHttpMaxInterval = 40;
    /**
     * First back-off step: any interval below it jumps straight to it, after which the interval
     * doubles through 5, 10, 20 and 40.
     */
    private final static int nHttpMinInterval = 5;
    /**
     * Cap, in seconds, on the wait for the sender's upload-finished notice, and also the starting
     * value of m_nWaitForUploadFinish.
     */
    private final static int nWaitUploadTime = 60;
    private final static long lTaskTimeout = 300L;

    /**
     * 下载状态机:
     * 1.第一次trymsg的发起下载  xxxxWaitForxxxx这两个都是用来等倒计时的
     * 2.等待发送端通知的结果为真正的下载开始
     * 3.等待xx秒/, 若在这个时间内，通知结果到达，则会立刻进入不等待的状态
     * 4.等待xx秒/再下载
     * 5.最终正常下载成功
     * 6.最终下载失败，什么也不做，置finish和fail.
     */
    private static enum eState
    {
        eFirstDwnld,
        eDwnldWaitForRealBegin,
        eFirstDwnlding,

        eWaitForUploadFinishNotify, ///第一次开始，等待上传的通知

        eReDwnlding,

        eWaitForHttpResult,
        eDownloadSuccess,
    	eFinished,
        eFail;
    }

    private static final String TAG = "CRetryableTaskDownloadFile";
    private CFileDownloadData m_filedata = null;
    private String m_sDwnldUrl = null;
    /**
     * Written both by DoWork and by event callbacks, hence volatile; change it through switchState
     * so each change is logged, as onTaskCanceled is the only place that assigns it directly.
     */
    private volatile eState m_eState = eState.eFirstDwnld;
    /**
     * Start of the current wait: both eWaitForUploadFinishNotify and eWaitForHttpResult measure
     * elapsed time from it, and only a failed download result resets it.
     */
    private volatile long m_lLastBeginWaitNotifyTime = 0;

    /**
     * Last error code from a download result; NotifyResult turns a 404 on message type 15 into
     * result -5.
     */
    private volatile int m_fileDownloadErrCode = 0;


    /**
     * Id of the transfer in flight, fresh for each attempt; results carrying any other id are
     * ignored, and -1 means there is nothing to cancel.
     */
    private int m_nTransId = -1;

    /**
     * Seconds to wait for the upload notice, recomputed from the file size when the first started
     * attempt fails.
     */
    private int m_nWaitForUploadFinish = nWaitUploadTime;
    /**
     * Retry delay in seconds. When an upload wait of at least 3 seconds runs out, a 1-second check
     * against the same timestamp already holds, so the retry fires on the next DoWork.
     */
    private int m_nHttpDwnldInterval = 1; ///每次超时的时间
    /**
     * Message record id, passed to the storage updates and to every NotifyResult call.
     */
    private long m_recordId;

    /**
     * The 1200-second timeout is provisional, because the first DoWork replaces it with a
     * size-based one. The task GUID is the file's GUID, which also keys the DownloadManager entry
     * removed on completion. sOptionUrl may be null; the log prints it as empty.
     */
    public CRetryableTaskDownloadFile(int nTaskId, CFileDownloadData fileData, int nMaxTryTimes, long recordId, String sOptionUrl)
    {
        super.setMaxTryTimes(nMaxTryTimes);
        super.SetTaskId(nTaskId);
        super.setTimeOutInSeconds(1200L);
        super.setTaskBeginTime(System.currentTimeMillis());
        super.setTaskGuid(fileData.m_sGuid);
        m_filedata = fileData;
        m_sDwnldUrl = sOptionUrl;
        m_recordId = recordId;
        LogFactory.e(TAG, super.getTaskGuid() + " md5:" + m_filedata.m_sMd5 + " url:" + (m_sDwnldUrl == null ? "" : m_sDwnldUrl));
    }

    /**
     * Allows twice the time the file would take at the current network's minimum expected speed,
     * plus one unit, with nMiniTimeout as the floor. For example, when nFileSize / speed truncates
     * to 0, 2 * (0 + 1) = 2 is raised to 10.
     */
    private int getDwnloadTimeout(int nFileSize)
    {
        int nSeconds;
        if (ConnectUtil.isMobile(IMOApp.getApp()))
        {
            nSeconds = 2 * (nFileSize / CommonConst.nMinMobileNetworkDwnldSpeed + 1);
        }
        else
        {
            nSeconds = 2 * (nFileSize / CommonConst.nMinWifiNetworkDwnldSpeed + 1);
        }
        if (nSeconds < nMiniTimeout)
        {
            nSeconds = nMiniTimeout;
        }
        LogFactory.e(TAG, super.getTaskGuid() + " getDwnloadTimeout " + nSeconds);
        return nSeconds;
    }

    /**
     * Clamps the retry delay to nHttpMaxInterval: a request for 80 stores 40.
     */
    private void changeHttpWaitInterval(int nInterval)
    {
        m_nHttpDwnldInterval = nInterval >= nHttpMaxInterval ? nHttpMaxInterval : nInterval;
        LogFactory.e(TAG, super.getTaskGuid() + " changeHttpWaitInterval " + m_nHttpDwnldInterval);
    }

    /**
     * Estimates how long the sender needs to finish uploading: the size over the minimum PC upload
     * speed plus 3 seconds, capped at nWaitUploadTime. A tiny file therefore waits 3 seconds and a
     * huge one 60; the log shows the value before capping.
     */
    private int getWaitForUploadFinishTime(int nFileSize)
    {
        int nRet = nFileSize/CommonConst.nMiniPcUpldSpeed + 3;
        LogFactory.e(TAG, super.getTaskGuid() + " getWaitForUploadFinishTime "+nRet);
        if (nRet > nWaitUploadTime)
        {
            nRet = nWaitUploadTime;
        }
        return nRet;
    }
    
    private boolean isAutoDownload(String date, String time)
    {
    	return CEngine.getFileTransferManager().isAutoDownloadImg(date, time);
    }
    
    /**
     * Always removes the GUID from DownloadManager first, and message types 13 and 15 stop there
     * with no storage update. Otherwise the chat type picks the single, group or session table and
     * writes isFailed (0 on success, 1 on failure) inside a transaction; any other chat type opens
     * and commits an empty transaction.
     */
    private void updateDbAndMemoryAfterDownload(boolean bSuccess)
    {
        int isFailed = bSuccess ? 0 : 1;
        
        DownloadManager.GetInstance().RemoveDownload(getTaskGuid());
        
    	if(m_filedata.m_nMsgType == 13)
    		return;
    	if(m_filedata.m_nMsgType == 15)
    	{
    		return;
    	}
    	IMOApp.imoStorage.beginTransaction();
        if (m_filedata.m_nChatType == 1)
        {
        	IMOApp.imoStorage.updateMessageFailed(m_filedata.m_nGid, m_recordId, isFailed);
        } 
		else if (m_filedata.m_nChatType == 2)
		{
        	IMOApp.imoStorage.updateQGroupMessageFailed(m_filedata.m_nGid, m_recordId, isFailed);
		}
		else if (m_filedata.m_nChatType == 3)
		{
        	IMOApp.imoStorage.updateSessionMessageFailed(m_filedata.m_nGid, m_recordId, isFailed);
		}
        IMOApp.imoStorage.commitTransaction();
    }
    
    private void switchState(eState stat)
    {
        LogFactory.e(TAG, super.getTaskGuid() + " switchState " + stat);
        m_eState = stat;
    }
    
    /**
     * Bindings name methods by string, so renaming onFileDownloadOnceResult or a notify handler
     * breaks the binding without a compile error. Only the notify event for this chat type is
     * bound.
     */
    private void myBindEvent()
    {
    	CLogicEvtContainer.GetInst().evt_OnFileDownloadOnceResult.Bind(this, "onFileDownloadOnceResult");
        switch (m_filedata.m_nChatType) ///绑定单聊某人图片上传通知 群代表图片上传通知
        {
            case 1:
                CEventContainer.GetInst().evt_OnSinglePicNotify.Bind(this, "onSinglePicNotify");
                break;
            case 2:
                CEventContainer.GetInst().evt_OnQGroupPicNotify.Bind(this, "onQGroupPicNotify");
                break;
            case 3:
            	CEventContainer.GetInst().evt_OnSessionPicNotify.Bind(this, "onSessionPicNotify");
            	break;
            default:
                LogFactory.e(TAG, super.getTaskGuid() + " myBindEvent, Unknown chatType " + m_filedata.m_nChatType);
                // With assertions disabled, an unknown chat type binds no notify event, so the
                // upload wait can only end by time.
                assert false;
                break;
        }
    }

    /**
     * Each attempt takes a new id, so a late result from an earlier attempt no longer matches
     * m_nTransId. The route is chosen in order: proxy-socket slices when that socket is connected,
     * the file is under the policy size limit and the type is not 14; then the type-15 call; then
     * the plain URL download.
     */
    private void doDownloading()
    {
        m_nTransId = CIdGenerator.GetNextId();
        if(ProtocolSelectionManage.getInstance().isConnectedHttpproxySocket() && m_filedata.m_nFileSize < IMOApp.getGlobalPolicy().getLimitFileSize_UseHttpProxy() && m_filedata.m_nMsgType != 14)
		{
			String sFileType = Functions.getBussniessType(m_filedata.m_nChatType, m_filedata.m_nMsgType);
	        CLogicApi.downloadHttpproxyFileSlice(m_nTransId, m_filedata.m_nFromCid, m_filedata.m_nFromUid, m_filedata.m_nGid, m_filedata.m_sMd5, sFileType, m_filedata.m_sFilePath, m_sTaskGuid, m_filedata.m_nFileSize,  m_filedata.m_bProgressNotify);
		}
        else if (m_filedata.m_nMsgType == 15)
        {
            CLogicApi.downloadHeightFile(m_nTransId, m_sDwnldUrl, m_filedata.m_sFilePath, m_filedata.m_sMd5, m_sTaskGuid, m_filedata.m_nFileSize,  m_filedata.m_bProgressNotify);
        }
        else
        {
            CLogicApi.downloadFile(m_nTransId, m_sDwnldUrl, m_filedata.m_sFilePath, m_filedata.m_sMd5, m_sTaskGuid, m_filedata.m_nFileSize,  m_filedata.m_bProgressNotify);
        }
        Yield();
    }

    /**
     * The network check runs on every call, in every state, before the switch: without a network
     * the task finishes at once, marks the message failed and reports -4.
     */
    @Override
    public int DoWork()
    {
        // nRet stays 1 in states that have no case here (a request in flight) and while
        // eWaitForHttpResult's delay has not passed. eWaitForUploadFinishNotify returns 2, and all
        // other paths return 0.
        int nRet = 1;
        if(!ConnectUtil.isNetworkAvailable(IMOApp.getApp()))
        {
            setFinishFlag(true);
            updateDbAndMemoryAfterDownload(false);
            NotifyResult(GetTaskId(), m_recordId, m_sTaskGuid, m_filedata.m_sFilePath, -4);
            return 0;
        }
        long lCurTime = System.currentTimeMillis();
        
        switch (m_eState)
        {
            case eFirstDwnld:

            	LogFactory.e(TAG, super.getTaskGuid() + " DownWork");
                // The timeout covers the download, the nMiniTimeout slack and the upload wait,
                // because the sender may still be uploading when the first request goes out.
                super.setTaskBeginTime(System.currentTimeMillis() + 1000L);   ////在发送端真正开始上传的时间
                super.setTimeOutInSeconds(getDwnloadTimeout(m_filedata.m_nFileSize) + nMiniTimeout + getWaitForUploadFinishTime(m_filedata.m_nFileSize));

            	// The state is switched and events are bound before the request is made, so that a
            	// quick result is matched against the expected state.
            	switchState(eState.eDwnldWaitForRealBegin);
                myBindEvent();
                doDownloading();
                nRet = 0;
                break;
                
            case eWaitForUploadFinishNotify: ///如果在等待后没有获得通知,会再发一次下载
            	// Once the upload wait elapses without a notice, the task moves to
            	// eWaitForHttpResult, whose delay check uses the same start time.
            	if( lCurTime - m_lLastBeginWaitNotifyTime > m_nWaitForUploadFinish*1000 )
            	{
            		switchState(eState.eWaitForHttpResult);
            	}
            	nRet = 2;
                break;

            case eWaitForHttpResult:
                // Elapsed time is measured from the last failure, so consecutive back-off retries
                // wait 5, 10, 20, 40 and then 40 seconds. The new timeout drops the upload wait.
                if( lCurTime - m_lLastBeginWaitNotifyTime > m_nHttpDwnldInterval*1000 )
                {
                	switchState(eState.eReDwnlding);
                    LogFactory.d(TAG, "to download again,try times:" + super.getTryTimes());
                    super.setTimeOutInSeconds(getDwnloadTimeout(m_filedata.m_nFileSize) + nMiniTimeout);
                    doDownloading();
                    nRet = 0;
                }
                break;

            // Success is applied here on the task side; the result callback only switches the
            // state and wakes the task.
            case eDownloadSuccess:
            	handleDwnloadSuccess();
            	super.setFinishFlag(true);
            	switchState(eState.eFinished);
            	nRet = 0;
                break;
                
            // Terminal states do nothing further. eFail is reached through a timeout or a cancel,
            // each of which has already reported a result.
            case eFinished:
            	nRet = 0;
				break;
				
            case eFail:
            	nRet = 0;
            	break;
        }
        return nRet;
    }

    
    private void handleDwnloadSuccess()
    {
        updateDbAndMemoryAfterDownload(true);
        NotifyResult(GetTaskId(), m_recordId, m_sTaskGuid, m_filedata.m_sFilePath, 0);    		
    }
    
    /**
     * A timeout that lands after the result callback marked success, but before DoWork handled it,
     * still reports 0. Otherwise the live transfer is cancelled and -4 is reported, even if the
     * task already ended. The terminal-state check lets only the first timeout write the failed
     * flag and the failure statistic.
     */
    @Override
    public void onTaskTimeout()
    {
    	LogFactory.e(TAG, super.getTaskGuid() + " onTaskTimeout, state:"+m_eState);
        if(m_eState == eState.eDownloadSuccess)
        {
        	handleDwnloadSuccess();
        	return;
        }
    	
    	if( m_nTransId > 0 )
        {
            CLogicApi.cancelHttpTask(m_nTransId);
            m_nTransId = -1;
        }
        NotifyResult(GetTaskId(), m_recordId, m_sTaskGuid, m_filedata.m_sFilePath, -4);
        
        if(m_eState != eState.eFinished &&
        		m_eState != eState.eFail)
        {
            switchState(eState.eFail);
            updateDbAndMemoryAfterDownload(false);  
            //上报统计阅读
            IMOApp.getApp().reportHttpError("ImoHttpDwnld", getEvtId(false, m_sDwnldUrl), m_sDwnldUrl, "-1");
        }
    }
    
    /**
     * Drops all event bindings so that no callback reaches the task after disposal.
     */
    @Override
    public void dispose()
    {
        LogFactory.e(TAG, super.getTaskGuid() + " dispose");
        UnbindEvents();
    }

    /**
     * Exceptions thrown by the event's listeners are caught and printed, so a failing listener
     * does not interrupt the caller's state handling. A 404 on a type-15 download overrides the
     * passed result with -5, including the -4 sent by a timeout.
     */
    private void NotifyResult(Integer nTaskId, Long clientMsgId, String sGuid, String sLocalPath, Integer nResult)
    {
        try
        {
        	Integer nNewResult;
        	if(m_filedata.m_nMsgType == 15 && m_fileDownloadErrCode == 404)
        	{
        		nNewResult = -5;
        	}
        	else
        	{
        		nNewResult = nResult;
        	}
        	
        	CLogicEvtContainer.GetInst().evt_OnFileDownloadResult.invoke(nTaskId, clientMsgId, sGuid, sLocalPath, nNewResult);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the statistics tag from outcome, network, content and chat kind. For example, a
     * failed Wi-Fi attempt on a URL containing "Img" and "/QGroup" gives
     * "F_Wifi_Dwnld_Img_QGroup_" plus the try count, while a successful GPRS attempt on an
     * "/audio/" URL gives "S_Gprs_Dwnld_Audio_" plus the try count.
     */
    private String getEvtId(boolean bSuccess, String sUrl)
    {
         boolean is2G = ConnectUtil.is2G(IMOApp.getApp());
         boolean isWifi = ConnectUtil.isWifi(IMOApp.getApp());
         String sNetwork = isWifi ? "Wifi" : (is2G ? "Gprs" : "3-4G");
         String sRet = bSuccess ? "S_" : "F_";
         sRet += sNetwork + "_Dwnld_";
         if(sUrl == null)
         {
             sUrl = "";
         }
         if(-1 != sUrl.indexOf("/audio/"))
         {
             sRet += "Audio_";
         }
         else
         {
             if(-1 != sUrl.indexOf("Img"))
             {
                 sRet += "Img_";
             }
             else
             {
                 sRet += "File_";
             }
             if(-1 != sUrl.indexOf("/QGroup"))
             {
                 sRet += "QGroup_";
             }
             else if(-1 != sUrl.indexOf("/Session"))
             {
                 sRet += "Session_";
             }
             else
             {
                 sRet += "Single_";
             }
         }
         // The try count is capped at 5, so a seventh try appends 5.
         sRet += super.getTryTimes() <= 5 ? super.getTryTimes() : 5;
         return sRet;
    }
    
    /**
     * Result 0 means success, and -2 in eDwnldWaitForRealBegin means the transfer has really
     * started. Any other result is a failure: the first failure after a start waits for the upload
     * notice, and later failures back off.
     */
    public void onFileDownloadOnceResult(Integer nTaskId, String sGuid, String sLocalPath, Integer nResult, Integer nErrCode)
    {
        // The Integer nTaskId is unboxed for the comparison with the int m_nTransId, so results
        // from stale attempts drop out here.
        if (nTaskId == m_nTransId)
        {
            LogFactory.e(TAG, super.getTaskGuid() + " onFileDownloadOnceResult,result:" + nResult + ", errCode:" + nErrCode + ", state:"+ m_eState);
            	
            if( m_eState == eState.eDownloadSuccess ||
            		m_eState == eState.eFinished ||
            		m_eState == eState.eFail)
            {
            	Wakeup();
            	return;
            }
            
	        m_fileDownloadErrCode = nErrCode;
            
            // A 404 on type 15 finishes the task at once with -5. The state, the stored failed
            // flag and the retry logic are left untouched.
            if(m_filedata.m_nMsgType == 15 && nErrCode == 404)
            {
                NotifyResult(GetTaskId(), m_recordId, m_sTaskGuid, m_filedata.m_sFilePath, -5);
                setFinishFlag(true);
            }
            else
        	{
        		assert m_eState == eState.eFirstDwnlding;
        		
	            if( nResult == 0)
	            {
	            	switchState(eState.eDownloadSuccess);
	                //上报统计阅读
	                IMOApp.getApp().reportHttpError("ImoHttpDwnld", getEvtId(true, m_sDwnldUrl), m_sDwnldUrl, "0");
	                Wakeup();
	            }
	            else if( nResult == -2 )
	            {
	                ////特殊处理，这时会回调onFileDownloadOnceResult，但是卡一直在第一次等待发端通知上传状态中，不转到eWaitForHttpResult。
	                if(m_eState == eState.eDwnldWaitForRealBegin)
	                {
	                	// Restarting the clock a second ahead gives the started transfer a full
	                	// timeout. A -2 in any later state changes nothing.
	                	setTaskBeginTime(System.currentTimeMillis() + 1000L);
	                	switchState(eState.eFirstDwnlding);
	                }
	            }
	            else
	            {
	                // Only a failure after a -2 start waits for the sender. Failures in
	                // eDwnldWaitForRealBegin or eReDwnlding go straight to back-off.
	                if(m_eState == eState.eFirstDwnlding)
	                {
	                	switchState(eState.eWaitForUploadFinishNotify);
	                	m_nWaitForUploadFinish = getWaitForUploadFinishTime(m_filedata.m_nFileSize);
	                    super.setTaskBeginTime(System.currentTimeMillis() + 1000L);
	                    super.setTimeOutInSeconds(getDwnloadTimeout(m_filedata.m_nFileSize) + m_nWaitForUploadFinish + nMiniTimeout);
	                }
	                else
	                {
	                	switchState(eState.eWaitForHttpResult);
	                    // The back-off interval goes from 1 to 5, then doubles and is clamped at
	                    // 40; for example 20 becomes 40, and 40 doubles to 80, which is clamped
	                    // back to 40.
	                    if( m_nHttpDwnldInterval < nHttpMinInterval )
	                    {
	                        changeHttpWaitInterval(nHttpMinInterval);
	                    }
	                    else
	                    {
	                        changeHttpWaitInterval(m_nHttpDwnldInterval*2);
	                    }
	                    super.setTimeOutInSeconds(getDwnloadTimeout(m_filedata.m_nFileSize) + m_nHttpDwnldInterval + nMiniTimeout);
	                }
	                // Both kinds of wait measure their elapsed time from this failure moment.
	                m_lLastBeginWaitNotifyTime = System.currentTimeMillis();
	                //上报统计阅读
	                IMOApp.getApp().reportHttpError("ImoHttpDwnld", getEvtId(false, m_sDwnldUrl), m_sDwnldUrl, nErrCode.toString());
	                Wakeup();
	            }
        	}
        }
    }

    /**
     * Acts only while a single-chat task waits for the upload notice. The XML root must hold
     * FunctionType 400, an Md5 equal to the file's (ignoring case) and a Uid equal to m_nGid; the
     * wait then ends early and DoWork moves on to the retry. A bad number or a missing Uid throws
     * into the catch, which logs the payload and leaves the state unchanged.
     */
    public void onSinglePicNotify(TransmitTransparentlyInPacket pack)
    {
        if ((m_filedata.m_nChatType == 1) &&
        		(m_eState == eState.eWaitForUploadFinishNotify)) //判断任务状态和类型
        {
            String sData  = pack.GetData();
            if (sData.startsWith("<?xml"))
            {
                try
                {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try
                    {
                        // Document type declarations are refused where the parser supports this
                        // feature, and entity expansion is turned off in either case.
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    }
                    catch(Exception eFeature)
                    {
                        // 解析器不支持该特性时继续解析
                    }
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    StringBufferInputStream is = new StringBufferInputStream(sData);
                    Document doc = builder.parse(is);
                    doc.getDocumentElement().normalize();
                    NodeList nlNodes = doc.getElementsByTagName("root");
                    if ( nlNodes.getLength() > 0 )
                    {
                        Element eleRoot = (Element)nlNodes.item(0);
                        nlNodes = eleRoot.getElementsByTagName("FunctionType");
                        if ( nlNodes.getLength() > 0 )
                        {
                            String sFuncType = ((Element)nlNodes.item(0)).getTextContent();
                            if (Integer.valueOf(sFuncType) == 400)
                            {
                                nlNodes = eleRoot.getElementsByTagName("Md5");
                                if ( nlNodes.getLength() > 0 )
                                {
                                    String sMd5 = ((Element)nlNodes.item(0)).getTextContent();
                                    int nUid = Integer.valueOf(eleRoot.getElementsByTagName("Uid").item(0).getTextContent());
                                    if ((sMd5.compareToIgnoreCase(m_filedata.m_sMd5) == 0)&&(nUid == m_filedata.m_nGid))
                                    {
                                        LogFactory.e(TAG, super.getTaskGuid() + " onSinglePicNotify, Md5: " + sMd5+", Gid: "+nUid);
                                        switchState(eState.eWaitForHttpResult);
                                        super.setTaskBeginTime(System.currentTimeMillis() + 1000L);
                                        Wakeup();
                                    }
                                }
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                	LogFactory.e(TAG, super.getTaskGuid() + " onSinglePicNotify, error:" + sData);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Session-chat version of the early end to the upload wait; it matches the packet's MD5
     * (ignoring case) and Gid directly, with no XML parsing.
     */
    public void onSessionPicNotify(TransmitQGroupTransparentlyInPacket pack)
    {
        if ((m_filedata.m_nChatType == 3) && (m_eState == eState.eWaitForUploadFinishNotify))
        {

            if ((pack.getMD5().compareToIgnoreCase(m_filedata.m_sMd5) == 0)&&(pack.getGid() == m_filedata.m_nGid))
            {
                LogFactory.e(TAG, super.getTaskGuid() + " onSessionPicNotify, Md5:" + pack.getMD5() + ", Gid:" + pack.getGid()+", state:"+ m_eState + ",myGid:"+m_filedata.m_nGid);
                switchState(eState.eWaitForHttpResult);
                super.setTaskBeginTime(System.currentTimeMillis() + 1000L);
                Wakeup();
            }
        }
    }

    /**
     * Group-chat version of the same early end, with the same MD5 and Gid match.
     */
    public void onQGroupPicNotify(NCQGroupShareNoticeCMDInPacket pack)
    {
        if((m_filedata.m_nChatType == 2) && (m_eState == eState.eWaitForUploadFinishNotify))
        {
            if( (pack.getMD5().compareToIgnoreCase(m_filedata.m_sMd5) == 0)&&(pack.getGid() == m_filedata.m_nGid))
            {
                LogFactory.e(TAG, super.getTaskGuid()+" onQGroupPicNotify, Md5:" + pack.getMD5() + ", Gid:" + pack.getGid()+", state:"+ m_eState + ",myGid:"+m_filedata.m_nGid);
                switchState(eState.eWaitForHttpResult);
                super.setTaskBeginTime(System.currentTimeMillis() + 1000L);
                Wakeup();
            }
        }
    }

    /**
     * Releases all four bindings, whichever chat-type event myBindEvent actually bound.
     */
    @Override
    public void UnbindEvents()
    {
        CEventContainer.GetInst().evt_OnSinglePicNotify.UnBind(this);
        CEventContainer.GetInst().evt_OnSessionPicNotify.UnBind(this);
        CEventContainer.GetInst().evt_OnQGroupPicNotify.UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnFileDownloadOnceResult.UnBind(this);
    }

    /**
     * Reports a real begin once a result of 0, -2 or a failure has moved the state past
     * eDwnldWaitForRealBegin, or once the task has failed.
     */
    @Override
    public boolean doIRealBegin()
    {
    	return m_eState != eState.eFirstDwnld &&
    			m_eState != eState.eDwnldWaitForRealBegin;
    }
    
    /**
     * Sets the failed state first, so that any later result callback only wakes the task. It then
     * cancels the live transfer and reports -3 without touching the stored failed flag.
     */
    @Override
    public void onTaskCanceled()
    {
        m_eState = eState.eFail;
        LogFactory.e(TAG, super.getTaskGuid() + " onTaskCanceled");
        if( m_nTransId > 0 )
        {
            CLogicApi.cancelHttpTask(m_nTransId);
            m_nTransId = -1;
        }
        NotifyResult(GetTaskId(), m_recordId, m_sTaskGuid, m_filedata.m_sFilePath, -3);
        
    }
}
