/*
 * Packs the local log files into one zip, takes its MD5 and starts a one-shot HTTP upload, then
 * waits for the upload's result event to end the task. DoWork acts as a state machine: the
 * eInitUpload pass does all the setup once and moves to eWaiting, which has no case and does
 * nothing. The state leaves eWaiting only through onFileUploadResult, onTaskCanceled or
 * onTaskTimeout. DoWork binds onFileUploadResult to evt_OnFileUploadOnceResult, and dispose
 * removes that binding.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.common.CFileUploadData;
import com.elretor.common.CUploadFileHelper;
import com.elretor.network.Encrypt.DigestUtils;
import com.elretor.network.Log.WriteLogToSDCardThread;
import com.elretor.network.net.EngineConst;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.io.File;

public class CTaskPackAndUpldLogFile extends CBaseTask
{
    static String TAG = "CTaskPackAndUpldLogFile";
    /**
     * Path of the zip built in DoWork, which the MD5 and the upload data both use.
     */
    private String sPath = null;
    private String sMd5 = null;
    private String sGuid = null;
    /**
     * Transaction id from uploadFileOnceByHttp, used to pick this task's results out of the shared
     * result event; set to -1 after cancel or timeout.
     */
    private int nTransId = 0;

    private enum eState {
        eInitUpload,
        eWaiting,
        eSuccess,
        eFail;
    }

    /**
     * Volatile because the callbacks write the state and DoWork reads it.
     */
    private volatile eState m_eState = eState.eInitUpload;

    public CTaskPackAndUpldLogFile(String sTaskGuid){
        sGuid = sTaskGuid;
    }
    /**
     * Logs every transition, though cancel and timeout write m_eState directly without it.
     */
    private void switchState(eState eNewState){
        LogFactory.e(TAG, super.getTaskGuid() + " switchState " + eNewState);
        m_eState = eNewState;
    }



    /**
     * Ignores results whose id is not this task's, since every bound listener receives every
     * upload result. For a matching result it forwards the code on evt_OnUpldLogFile, whatever
     * that code is.
     */
    public void onFileUploadResult(Integer nUploadingTransId,String sMd5,String sLocalFilePath,Integer retCode,Integer nErrCode,CFileUploadData fileData,CUploadFileHelper.UploadResultData retData){
        if(nUploadingTransId == nTransId) {
            LogFactory.e(TAG, super.getTaskGuid() + " onFileUploadResult,retCode=" + retCode);

            try {
                // A failing listener is caught so the state update below still runs.
                CLogicEvtContainer.GetInst().evt_OnUpldLogFile.invoke(nTransId, sGuid, retCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (retCode == 0) {
                switchState(eState.eSuccess);
                super.setFinishFlag(true);
            }else if(retCode == -1 ||retCode == -3 || retCode == -4 || retCode == -5 || retCode == -18 || retCode == -17){
                switchState(eState.eFail);
                super.setFinishFlag(true);
            }
        }
    }
    @Override
    public int DoWork() {
        switch(m_eState){

            case eInitUpload:
                super.setTaskBeginTime(System.currentTimeMillis() + (1*1000));
                super.setTimeOutInSeconds(4 * 60);//设置超时时间，4分钟。成功或者失败之后调用setFinishFlag(true)

                // The path must be fetched and packed before the MD5 line, which reads the
                // finished file.
                sPath = WriteLogToSDCardThread.getZipLogfilePath();
                WriteLogToSDCardThread.packLogFiles(sPath);

                File file = new File(sPath);
                sMd5 = DigestUtils.getFileMD5(file);

                // Bound before the upload starts so a listener is already in place when the result
                // arrives.
                CLogicEvtContainer.GetInst().evt_OnFileUploadOnceResult.Bind(this,"onFileUploadResult");

                final String uploadUrl = VersionHelper.getLogfileUploadUrl() + "?Log_Filename=" + WriteLogToSDCardThread.getUploadFileName();
                // The file length is cast to int for the upload data.
                final CFileUploadData filedata = new CFileUploadData(sMd5,sPath,EngineConst.uId,sGuid,(int)file.length(), true,0,0);
                filedata.setOriginalParams(false,null);

                // 发起上传文件的任务
                nTransId = CLogicApi.uploadFileOnceByHttp(filedata,VersionHelper.getLogfileQueryUrl(),uploadUrl);
                switchState(eState.eWaiting);

                break;
            // Also finishes tasks moved to eSuccess or eFail by cancel or timeout, which do not
            // set the finish flag themselves.
            case eSuccess:
                super.setFinishFlag(true);
                break;
            case eFail:

                super.setFinishFlag(true);
                break;
            default:
                break;


        }

        return 0;
    }
    @Override
    public void onTaskCanceled() {
        m_eState = eState.eFail;
        LogFactory.e(TAG, super.getTaskGuid() + " onTaskCanceled");
        // Stops the HTTP transfer so no further result belongs to this task.
        CLogicApi.cancelHttpTask(nTransId);
        nTransId = -1;
    }
    @Override
    public void onTaskTimeout() {
        m_eState = eState.eFail;
        LogFactory.e(TAG, super.getTaskGuid() + " onTaskCanceled");
        CLogicApi.cancelHttpTask(nTransId);
        nTransId = -1;
    }
    @Override
    public void dispose() {
        CLogicEvtContainer.GetInst().evt_OnFileUploadOnceResult.UnBind(this);
    }



}
