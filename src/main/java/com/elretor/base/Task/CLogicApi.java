/*
 * Turns high-level requests such as login, contact and group syncing, message sending, file
 * transfer, HTTP calls and local search into task objects and queues them for background workers,
 * returning each task's id so callers can track or cancel it. It uses three kinds of queue from
 * CEngine: the general task queue, which is always followed by NotifyNewData; the HTTP task queue,
 * which is followed by NotifyHttpTask; and retryable queues keyed by a long value, which are
 * followed by NotifyRetryableTask. Retryable queues are looked up by key and created on demand
 * when a task is added. Each helper builds and configures its task, puts it in a queue at a fixed
 * or computed level, then signals the matching worker. A few methods skip queueing: they call
 * CNetFacade directly or run work on a new thread.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import com.elretor.base.CBaseTask;
import com.elretor.base.CIdGenerator;
import com.elretor.base.CNetFacade;
import com.elretor.base.CPriorityTaskQueue;
import com.elretor.base.CRetryableTask;
import com.elretor.base.CUserId;
import com.elretor.base.CUserIsReadMsg;
import com.elretor.common.CFileDownloadData;
import com.elretor.common.CFileUploadData;
import com.elretor.common.CUploadFileHelper;
import com.elretor.common.IMOMessage;
import com.elretor.common.organize.UpdateOrganizeOptions;
import com.elretor.global.AppService;
import com.elretor.global.IMOApp;
import com.elretor.module.picture.PictureListAdapter;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CLogicApi {
	private static final String TAG = "ClogicApi";

	// 取消任务
	static public void CancelTask(int nTaskId) {
		// This only reaches the general task queue. Tasks on the HTTP queue need cancelHttpTask,
		// and tasks on a keyed retryable queue need cancelRetrableTask.
		CEngine.getTaskQueue().CancelTask(nTaskId);
	}

	static public void cancelRetrableTask(long lKey,int nTaskId){
		// The queue is only looked up, never created, so an unknown key makes the cancel a no-op.
		CPriorityTaskQueue<CRetryableTask> q = CEngine.getRetryableTaskQueueMgr()
				.getQueue(lKey);
		if( q != null ){
			q.CancelTask(nTaskId);
		}
	}
	
	static public void cancelHttpTask(int nTaskId) {

		// A negative id never reaches the HTTP queue, so passing -1 from a helper that failed does
		// nothing.
		if(nTaskId >= 0) {

		CEngine.getHttpTaskQueue().CancelTask(nTaskId);

		}

	}

	// 启动登录流程
	static public int getToken() {
		// Delegates with justGetToken false.
		return getToken( false );
	}
	static public int getToken( boolean justGetToken ) {
		CTaskGetToken task = new CTaskGetToken();
		// The flag is set before PutTask so the task is fully configured by the time a worker can
		// pick it up.
		task.setJustGetToken(justGetToken);
		// The task is queued with bAddTail false at level 4, the highest level this class uses.
		// This is the only general-queue helper here that combines non-tail placement with level
		// 4.
		CEngine.getTaskQueue().PutTask(task, false, 4 /*吧getToken优先级提到最高*/);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 增加任务到控制线程，如果这个线程没有被创建，则增加一个新线程。
	static public int addTaskToCtrlThread(CBaseTask task, boolean bAddTail) {

		// Unlike the other helpers, the level comes from the task itself. The caller's bAddTail is
		// passed through unchanged.
		CEngine.getTaskQueue().PutTask(task, bAddTail, task.getLevel());

		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}

	/**
	 * Queues a CTaskLogin built with 0, at the tail and at level 4. startLoginMode1 below differs
	 * only in passing 1.
	 */
	static public int startLoginMode0() 
	{
		CTaskLogin task = new CTaskLogin(0);
		CEngine.getTaskQueue().PutTask(task, true,4 /*提高优先级*/);
		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}

	static public int startLoginMode1() 
	{
		CTaskLogin task = new CTaskLogin(1);
		CEngine.getTaskQueue().PutTask(task, true,4 /*提高优先级*/);
		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}

	static public int loadDataFromDb()
	{
		// Queued at the tail at level 4, the same placement and level as the login tasks.
		CTaskLoadDbDataAfterLogin task = new CTaskLoadDbDataAfterLogin();
		CEngine.getTaskQueue().PutTask(task, true, 4 /*提高优先级*/);
		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}

	// 清除企业组织结构并更新企业组织结构
	static public int ClearAndUpdateCorpStruct() {
		CTaskUpdateDeptsInfo task = new CTaskUpdateDeptsInfo();
		// The mode must be set before queueing. UpdateCorpStruct and reStartUpdateCorpStruct reuse
		// this task type with eUpdate and eUpdateReStart, and they also take options and a
		// caller-chosen bAddTail.
		task
				.SetMode(CTaskUpdateDeptsInfo.eMode.eClearAndUpdate);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}
	static public int updateSingleDept(int deptId, int deptUc/*当部门，人员改变的时候*/, UpdateOrganizeOptions options){
		// Only deptId and deptUc reach the task.
		CTaskSingleUpdateDeptInfo task = new CTaskSingleUpdateDeptInfo(deptId, deptUc);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}
	// 仅更新企业组织结构
	static public int UpdateCorpStruct(UpdateOrganizeOptions organizeOptions, boolean bAddTail) {
		CTaskUpdateDeptsInfo task = new CTaskUpdateDeptsInfo();
		task.SetMode(CTaskUpdateDeptsInfo.eMode.eUpdate);
		// The options object is handed to the task as is, before it is queued.
		task.setOrganizeOptions(organizeOptions);
		CEngine.getTaskQueue().PutTask(task, bAddTail, 2);
		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}

	// 仅更新企业结构
	static public int reStartUpdateCorpStruct(UpdateOrganizeOptions organizeOptions, boolean bAddTail) {
		CTaskUpdateDeptsInfo task = new CTaskUpdateDeptsInfo();
		task.SetMode(CTaskUpdateDeptsInfo.eMode.eUpdateReStart);
		task.setOrganizeOptions(organizeOptions);
		CEngine.getTaskQueue().PutTask(task, bAddTail, 2);
		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}
	
	// 批量下载用户信息
	public static int GetUsersInfo(List<CUserId> UserIds) {
		// updateUserBaseInfos below queues this same task type with identical placement and level.
		CTaskBatchGetUserInfo task = new CTaskBatchGetUserInfo(UserIds);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}

	// 更新常用联系人列表
	static public int updateCollectList(boolean bAddTail) {
		CTaskUpdateCollectContacts task = new CTaskUpdateCollectContacts();
		CEngine.getTaskQueue().PutTask(task, bAddTail, 2);
		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}

	// 添加老的常用联系人功能
	static public int addOldCollectContacts() {
		CTaskAddOldCollectContacts task = new CTaskAddOldCollectContacts();
		CEngine.getTaskQueue().PutTask(task, true, 2);
		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}

	// 清空、更新后台群信息
	static public int ClearAndUpdateGroupStruct() {
		CTaskUpdateQGroupList taskGetGroup = new CTaskUpdateQGroupList();
		// eClearAndUpdate is queued at the tail (true), whereas UpdateGroupList lets the caller
		// choose the tail position.
		taskGetGroup
				.SetMode(CTaskUpdateQGroupList.eMode.eClearAndUpdate);
		CEngine.getTaskQueue().PutTask(taskGetGroup, true, 2);
		AppService.getService().NotifyNewData();
		return taskGetGroup.GetTaskId();
	}

	// 仅更新群信息
	static public int UpdateGroupList(boolean bAddTail) {
		CTaskUpdateQGroupList taskGetGroup = new CTaskUpdateQGroupList();
		taskGetGroup.SetMode(CTaskUpdateQGroupList.eMode.eUpdate);
		CEngine.getTaskQueue().PutTask(taskGetGroup, bAddTail, 2);
		AppService.getService().NotifyNewData();
		return taskGetGroup.GetTaskId();
	}

	// 获取后台外部群结构
	static public int getOuterGroupStruct() {
		CTaskGetOuterGroup task = new CTaskGetOuterGroup();
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 获取后台外部联系人结构
	static public int getOuterGroupListStruct() {
		CTaskGetOuterUser task = new CTaskGetOuterUser();
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 从数据库获取外部联系人分组
	static public int getOuterContactorGroupFromDbStruct() {
		CTaskGetOuterContactorDB task = new CTaskGetOuterContactorDB();
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 同步获取会话列表
	static public int syncGetSessionList(boolean bAddTail) {
		CTaskUpdateSessionList task = new CTaskUpdateSessionList();
		CEngine.getTaskQueue().PutTask(task, bAddTail, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 获取用户在线状态方法
	static public int getUsersStatus(List<CUserId> lsIds) {
		CTaskGetUsersStatus task = new CTaskGetUsersStatus(lsIds);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData(); // 通知有新任务来了。
		return task.GetTaskId();
	}

	// 获得网络数据库中的组织结构
	static public int getSelectOrginFromDB() {
		CTaskSelectContactfromDB task = new CTaskSelectContactfromDB();
		// The three getSelect*FromDB helpers build the same task type and differ only in mode.
		// This organisation mode is queued at level 3, while the outer-contact and recent modes
		// use level 2.
		task.SetMode(CTaskSelectContactfromDB.eMode.orginze);
		CEngine.getTaskQueue().PutTask(task, false, 3);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 获归网络数据库中的外部联系人
	static public int getSelectOuterContacrFromDB() {
		CTaskSelectContactfromDB task = new CTaskSelectContactfromDB();
		task.SetMode(CTaskSelectContactfromDB.eMode.outerContact);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 获归网络数据库中的最近联系人
	static public int getSelectRecentlyContacrFromDB() {
		CTaskSelectContactfromDB task = new CTaskSelectContactfromDB();
		task.SetMode(CTaskSelectContactfromDB.eMode.recenetly);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 获取外部联系人（使用帐号检索方式）
	static public int getOuterContactorByAccountStruct(String useraccount,
			String corpaccount) {
		CTaskAboutOuterContactor task = new CTaskAboutOuterContactor();
		// Both account strings are set before the mode. All setters must run before PutTask,
		// because a worker may start the task once it is queued.
		task.setUseraccount(useraccount);
		task.setCorpaccount(corpaccount);
		task
				.SetMode(CTaskAboutOuterContactor.eMode.getOuterUserInfoByAccount);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 发送添加帐好
	static public int getSendAddOuterUserStruct(int cid, int uid, int groupId,
			String vilidateMsg) {
		CTaskAboutOuterContactor task = new CTaskAboutOuterContactor();
		// cid, uid, groupId and the message are copied onto the task, then the mode selects the
		// send-add operation.
		task.setCid(cid);
		task.setUid(uid);
		task.setGroupId(groupId);
		task.setVilidateMsg(vilidateMsg);
		task.SetMode(CTaskAboutOuterContactor.eMode.sendAddOuterUser);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	public static int getUserExtInfo(List<CUserId> cUserIds) {
		CTaskGetUserProfile task = new CTaskGetUserProfile(cUserIds);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	public static int updateUserBaseInfos(List<CUserId> cUserIds) {
		CTaskBatchGetUserInfo task=new CTaskBatchGetUserInfo(cUserIds);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 获取离线消息
	public static int getOfflineChatMsg() {
		// Queued at level 3, above the level 2 used by most sync helpers in this class.
		CTaskGetOfflineMsg taskMsg = new CTaskGetOfflineMsg();
		CEngine.getTaskQueue().PutTask(taskMsg, false, 3);
		AppService.getService().NotifyNewData();
		return taskMsg.GetTaskId();
	}

	static public int uploadFileOnceWithForWardByHttp(CFileUploadData fileData)
	{
		// Empty strings are passed for both option URLs. uploadFileOnceByHttp passes
		// caller-supplied URLs instead, and the Low variants differ only in using level 1 instead
		// of 3.
		CTaskHttpUploadFile task = new CTaskHttpUploadFile(fileData,
				new CUploadFileHelper.CFileUpldXmlProtocoHandler(), "", "");
		CEngine.getHttpTaskQueue().PutTask(task, true, 3);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。

		LogFactory.e("uploadFileOnceWithForWardByHttp","taskid : "+task.GetTaskId());
		return task.GetTaskId();
	}

	static public int uploadLowFileOnceWithForWardByHttp(CFileUploadData fileData)
	{
		CTaskHttpUploadFile task = new CTaskHttpUploadFile(fileData,
				new CUploadFileHelper.CFileUpldXmlProtocoHandler(), "", "");
		CEngine.getHttpTaskQueue().PutTask(task, true, 1);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。
		return task.GetTaskId();
	}
	
	static public int uploadFileOnceByHttp(CFileUploadData fileData,
			String sOptionQueryUrl, String sOptionUploadUrl) {

		CTaskHttpUploadFile task = new CTaskHttpUploadFile(fileData,
				new CUploadFileHelper.CFileUpldXmlProtocoHandler(),
				sOptionQueryUrl, sOptionUploadUrl);
		CEngine.getHttpTaskQueue().PutTask(task, true, 3);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。

		return task.GetTaskId();
	}

	static public int uploadLowFileOnceByHttp(CFileUploadData fileData,
			String sOptionQueryUrl, String sOptionUploadUrl) {

		CTaskHttpUploadFile task = new CTaskHttpUploadFile(fileData,
				new CUploadFileHelper.CFileUpldXmlProtocoHandler(),
				sOptionQueryUrl, sOptionUploadUrl);
		CEngine.getHttpTaskQueue().PutTask(task, true, 1);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。
		LogFactory.e("uploadLowFileOnceByHttp","taskid : "+task.GetTaskId());
		return task.GetTaskId();
	}
	
	 // 上传文件，按session分别排队处理。
	static public int uploadFile(CFileUploadData fileData,
			String sOptionQueryUrl, String sOptionUploadUrl,
			boolean bResend, int nBusinessType) {

		// The proxy decision is made per business type by the global policy and is fixed into the
		// task at construction.
		boolean bUseProxy = IMOApp.getGlobalPolicy().isToUseHttpProxy(nBusinessType);
		CRetryableTaskUploadFile task = new CRetryableTaskUploadFile(fileData,
				sOptionQueryUrl, sOptionUploadUrl, bUseProxy);
		
		// The queue key comes from the chat type and gid. A negative key stops here with -1, and
		// the task built above is never queued or notified.
		long lKey = Functions.makeKey(fileData.m_nChatType, fileData.m_nGid);
		if (lKey < 0) {
			LogFactory.e("uploadFile", "lKey<0, just return");
			return -1;
		}
		
		// One retryable queue exists per key, created on first use. This lets uploads for
		// different sessions queue separately, while tasks with the same key share one queue.
		CPriorityTaskQueue<CRetryableTask> q = CEngine
				.getRetryableTaskQueueMgr().getQueue(lKey);
		if (q == null) // 如果不存在，就创建它。
		{
			q = CEngine.getRetryableTaskQueueMgr().addQueue(lKey);
		}

		// bLongHttpInteract is always true here. For example, an upload with msgType 12 that is
		// not a resend gets level 3, where a plain message send of the same type would get 4.
		int nTaskLevel = getTaskLevel(fileData.m_nMsgType, bResend,true);

		q.PutTask(task, true, nTaskLevel);
		AppService.getService().NotifyRetryableTask(); // 有Task来。
		
		return task.GetTaskId();
	}
	
	// 下载文件
	static public int downloadFile(int nTaskId, final String sUrl,
			final String sLocalFilePath, String sMd5, String sTaskGuid,
			int nSize, boolean bProgressNotify)
	{

		// Queued on the HTTP queue at the tail at level 3. downloadLowFile differs only in level
		// 1, and downloadHeightFile is queued exactly like this method.
		CTaskHttpDwnldFile task = new CTaskHttpDwnldFile(nTaskId, sUrl,
				sLocalFilePath, sMd5, sTaskGuid, nSize, bProgressNotify);
		CEngine.getHttpTaskQueue().PutTask(task, true, 3);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。

		return task.GetTaskId();
	}

	static public int downloadLowFile(int nTaskId, final String sUrl,
			final String sLocalFilePath, String sMd5, String sTaskGuid,
			int nSize, boolean bProgressNotify)
	{

		CTaskHttpDwnldFile task = new CTaskHttpDwnldFile(nTaskId, sUrl,
				sLocalFilePath, sMd5, sTaskGuid, nSize, bProgressNotify);
		CEngine.getHttpTaskQueue().PutTask(task, true, 1);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。

		return task.GetTaskId();
	}
	static public int downloadHeightFile(int nTaskId, final String sUrl,
			final String sLocalFilePath, String sMd5, String sTaskGuid,
			int nSize, boolean bProgressNotify)
	{

		CTaskHttpDwnldFile task = new CTaskHttpDwnldFile(nTaskId, sUrl,
				sLocalFilePath, sMd5, sTaskGuid, nSize, bProgressNotify);
		CEngine.getHttpTaskQueue().PutTask(task, true, 3);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。

		return task.GetTaskId();
	}

	// 从本地数据库拉取最新申请的消息
	public static int getActionMsgFromDB() {
		CTaskGetNewRequest taskMsg = new CTaskGetNewRequest();
		taskMsg.SetMode(CTaskGetNewRequest.eMode.getNewRequestFromActionBD);
		CEngine.getTaskQueue().PutTask(taskMsg, false, 2);
		AppService.getService().NotifyNewData();
		return taskMsg.GetTaskId();
	}

	// 清除离线申请消息
	public static int clearActionMsg() {
		CTaskGetNewRequest taskMsg = new CTaskGetNewRequest();
		taskMsg.SetMode(CTaskGetNewRequest.eMode.clearActionMsg);
		CEngine.getTaskQueue().PutTask(taskMsg, false, 2);
		AppService.getService().NotifyNewData();
		return taskMsg.GetTaskId();
	}

	// 更改签复信态
	public static int updateUnReadActionMsg() {
		CTaskGetNewRequest taskMsg = new CTaskGetNewRequest();
		taskMsg.SetMode(CTaskGetNewRequest.eMode.updateActionMsgOperate);
		CEngine.getTaskQueue().PutTask(taskMsg, false, 2);
		AppService.getService().NotifyNewData();
		return taskMsg.GetTaskId();
	}

	// 更新讨论组成员
	public static int updateSessionUserList(int sessionId) {
		CTaskUpdateSessionUserInfo task = new CTaskUpdateSessionUserInfo();
		task.setSessionId(sessionId);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 更新群成员
	public static int updateQGroupUserList(int groupId) {
		CTaskUpdateQGroupUserInfo task = new CTaskUpdateQGroupUserInfo();
		task.setQGroupId(groupId);
		CEngine.getTaskQueue().PutTask(task, false, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}


	/**
	 * Returns false and logs when no queue exists for the key. Otherwise it asks that queue
	 * whether a task for fileGuid is loading.
	 */
	static public boolean isDownlown( String fileGuid, long lKey){
		CPriorityTaskQueue<CRetryableTask> q = CEngine
		.getRetryableTaskQueueMgr().getQueue(lKey);
		
		 if (q == null) {
			LogFactory.e("ClogicApi", "ClogicApi,isDownlown,lKey=" + lKey);
			return false;
		} 
		return q.isLoading(fileGuid);
	}

	// 下载文件
	static public int downloadFileRelible(long lKey,int nTaskId, String sLocalFilePath,
			String sTaskGuid, int nSize,
			boolean bProgressNotify,int chatType,int msgType  ,String strMD5 , long recordId,int nFromCid, int nFromUid,int nGid,String sOptionUrl){
				// The individual fields are packed into a CFileDownloadData and the sender ids are
				// attached. The call then delegates with a fixed maximum of 5 tries.
				CFileDownloadData fileData=new CFileDownloadData(strMD5, sLocalFilePath, nGid, sTaskGuid, nSize,
					 bProgressNotify, chatType, msgType);
					 fileData.setFromParam(nFromCid,nFromUid);
				return downloadFileRelible(lKey,nTaskId,fileData,5,recordId,sOptionUrl);	
			 
	}
	
	// 下载文件
	static public int downloadFileRelible(long lKey,int nTaskId, CFileDownloadData fileData,int nMaxTryTimes,long recordId ,String sOptionUrl){
					
		// A non-positive nMaxTryTimes, such as 0 or -1, falls back to the policy's
		// getMaxDwnldRetryTimes. A value of 3 is used as is.
		CRetryableTaskDownloadFile task = new CRetryableTaskDownloadFile(
				nTaskId,  fileData , nMaxTryTimes > 0 ? nMaxTryTimes:IMOApp.getGlobalPolicy().getMaxDwnldRetryTimes(),recordId,sOptionUrl);
		
		
		// As for uploads and sends, a missing per-key queue is created here.
		CPriorityTaskQueue<CRetryableTask> q = CEngine
				.getRetryableTaskQueueMgr().getQueue(lKey);
		if (q == null) // 如果不存在，就创建它。
		{
			q = CEngine.getRetryableTaskQueueMgr().addQueue(lKey);
		}
		// If no queue can be obtained, the task is not queued, but the notify still fires and the
		// id is still returned.
		if (q != null)
		{
			// Reliable downloads use level 2, at the tail of the key's queue.
			q.PutTask(task, true, 2);
		}
		AppService.getService().NotifyRetryableTask(); // 有Task来。

		return task.GetTaskId();
	
	}
	
	// 下载文件
	static public int downloadBigFileRelible(long lKey,int nTaskId, CFileDownloadData fileData,int nMaxTryTimes,int timeOut,long recordId , String sOptionUrl){
					
		// This is the same as downloadFileRelible but with a caller-supplied timeout and priority
		// 1. It likewise creates a missing queue.
		CRetryableTaskDownloadFile task = new CRetryableTaskDownloadFile(
				nTaskId,  fileData , nMaxTryTimes > 0 ? nMaxTryTimes:IMOApp.getGlobalPolicy().getMaxDwnldRetryTimes(),recordId,sOptionUrl);
		// The timeout, in seconds, is set before the task is queued, so the worker sees it from
		// the first attempt.
		task.setTimeOutInSeconds(timeOut);
		
		CPriorityTaskQueue<CRetryableTask> q = CEngine
				.getRetryableTaskQueueMgr().getQueue(lKey);
		if (q == null) // 如果不存在，就创建它。
		{
			q = CEngine.getRetryableTaskQueueMgr().addQueue(lKey);
		}
		if (q != null)
		{
			q.PutTask(task, true, 1);
		}
		AppService.getService().NotifyRetryableTask(); // 有Task来。

		return task.GetTaskId();
	
	}
	

	/**
	 * The branches are checked in order. Resends of any type other than 12 or 16 get 1, even type
	 * 15. Otherwise, type 15 gets 0, types 13 and 18 get 3, and type 14 gets 4 or 3 depending on
	 * the voice TCP-upload policy. Any other type except 16 gets 3 when bLongHttpInteract is set
	 * and 4 when it is not. Type 16 always keeps the default 4, resend or not.
	 */
	private static int getTaskLevel(int nMsgType,boolean bResend,boolean bLongHttpInteract){
		int nTaskLevel = 4;
		if (bResend && nMsgType != 12&&nMsgType != 16) {
			nTaskLevel = 1;// 降低补发任务的优先级。
		} else if (nMsgType == 15) {
			nTaskLevel = 0;
		} else if (nMsgType == 13 || nMsgType == 18) {
			nTaskLevel = 3;
		} else if (nMsgType == 14) // 语音消息
		{
			if (IMOApp.getGlobalPolicy().isVoiceUseTcpUpload()) {
				nTaskLevel = 4;
			} else {
				nTaskLevel = 3;
			}
		}else if (nMsgType != 16) {
			if(bLongHttpInteract)
				nTaskLevel = 3;
			else 
				nTaskLevel = 4;
		}
		return nTaskLevel;
	}
	public static int sendMessageRelible(int nTaskId, IMOMessage msg,boolean bResend)
	{

			CRetryableTaskSendMsg task = new CRetryableTaskSendMsg(nTaskId, msg, bResend);
			boolean bLongInteract=false;
			// Only type 12 can count as a long interaction, and only when its text extension data
			// says it is a URL. For example, a type 12 URL gets level 3 and a type 12 non-URL gets
			// level 4.
			if(msg.getMsgType()==12)
			{
				 bLongInteract=msg.getTxtExtData().getIsUrl();
			}

			int nTaskLevel = getTaskLevel(msg.getMsgType(),bResend,bLongInteract);

			long lKey = msg.getKey();
			// The key comes from the message itself. A negative key returns -1 before any queue is
			// touched, but after the task object has been built.
			if (lKey < 0) {
				return -1;
			}

			CPriorityTaskQueue<CRetryableTask> q = CEngine
					.getRetryableTaskQueueMgr().getQueue(lKey);
			if (q == null) // 如果不存在，就创建它。
			{
				q = CEngine.getRetryableTaskQueueMgr().addQueue(lKey);
			}
			// Messages with the same key share one queue, so they are sent through the same
			// per-key queue.
			q.PutTask(task, true, nTaskLevel);
			AppService.getService().NotifyRetryableTask(); // 有Task来。

			return task.GetTaskId();
	}

	static public int sendLowMessageRelible(int nTaskId, IMOMessage msg,boolean bResend){
		// Delegates with a 1800-second timeout.
		return sendLowMessageRelible(  nTaskId,   msg,  1800L);
	
	}
	static public int sendLowMessageRelible(int nTaskId, IMOMessage msg, long seconds) {

		// The resend flag is always false here. Low messages skip getTaskLevel and go to the tail
		// at level 0, the lowest level getTaskLevel can produce.
		CRetryableTaskSendMsg task = new CRetryableTaskSendMsg(nTaskId, msg,
				false);
		task.setTimeOutInSeconds(seconds);
		long lKey = msg.getKey();
		if (lKey < 0) {
			return -1;
		}

		CPriorityTaskQueue<CRetryableTask> q = CEngine
				.getRetryableTaskQueueMgr().getQueue(lKey);
		if (q == null) // 如果不存在，就创建它。
		{
			q = CEngine.getRetryableTaskQueueMgr().addQueue(lKey);
		}
		q.PutTask(task, true, 0); // 优先级为 0
		AppService.getService().NotifyRetryableTask(); // 有Task来。

		return task.GetTaskId();
	}
	
	static public void autoDeleteTaskQueue (long lKey){
		
		CPriorityTaskQueue<CRetryableTask> q = CEngine
		.getRetryableTaskQueueMgr().getQueue(lKey);
		if (q != null)
		{
			// Only flags an existing queue. An unknown key changes nothing, and no queue is
			// created.
			q.setAutoDelete(true);
		}
	}
	/**
	 * Returns null when no queue exists for the key, or whatever the queue's own guid lookup
	 * yields.
	 */
	static public CRetryableTask getTaskByMsgGuid(long lKey,String guid){
		CPriorityTaskQueue<CRetryableTask> q = CEngine
		.getRetryableTaskQueueMgr().getQueue(lKey);
		if (q != null) 
		{
			return q.getTaskByMsgGuid(guid);
		}else{return null;}
	}
	static public boolean isLoading(long lLey,String guid){
		// Returns true only if a task is found that has neither finished nor been cancelled. A
		// missing queue, a missing task or a finished or cancelled task all give false.
		CBaseTask  task=getTaskByMsgGuid(lLey, guid);
		if(task!=null&&!task.hasFinish()&&!task.IsCancelled())
			return true;
		return false;
	}
	static public boolean isLoading(String guid){
	// Checks the general task queue only, not the HTTP or keyed retryable queues.
	return CEngine.getTaskQueue().isLoading(guid);

	}
	static public void cancleRelibleTaskByMsgGuid(long lKey,String msgGuid){
		CBaseTask task = getTaskByMsgGuid(lKey, msgGuid);
		if (task != null) {
			// The task is only flagged, not removed from its queue. If the queue or task is
			// missing, nothing happens.
			task.SetCancelFlag(true);
		}
		
	}

	// 以低优先级发送消息
	static public int sendLowMessageRelible(IMOMessage msg) {
		// A fresh id from CIdGenerator is used with the same 1800-second timeout as the
		// three-argument overload.
		return sendLowMessageRelible(CIdGenerator.GetNextId(), msg, 1800L);
	}

	// 发送普通消息
	static public int sendMessageRelible(IMOMessage msg) {
		// The resend flag is false, so the level follows the non-resend branches of getTaskLevel.
		int nTaskId = CIdGenerator.GetNextId();
		return sendMessageRelible(nTaskId, msg, false);
	}

	static public int sendFailedMsgs()
	{
		CTaskRedoFailedMsgs task = new CTaskRedoFailedMsgs();
		// Queued with bAddTail false at level 1.
		CEngine.getTaskQueue().PutTask(task, false, 1);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	static public int calFileMd5(File file)
	{
		int taskid = -1;
		// A null file, or one whose length is 0, returns -1 without queueing. java.io.File also
		// reports length 0 for a path that does not exist.
		if(file != null && file.length() > 0)
		{
			CTaskCalcFileMd5 fileMd5 = new CTaskCalcFileMd5(file);
			CEngine.getTaskQueue().PutTask(fileMd5, false, 2);
			AppService.getService().NotifyNewData();
			taskid = fileMd5.GetTaskId();
		}
		return taskid;
	}
	// 消息回执 (单人)
	static public int singleMsgHaveRead(int cid, int uid, long maxReadMsgId) {
		// No task is queued here. The value returned by CNetFacade is passed straight back, as in
		// the three read-state methods below.
		return CNetFacade.GetInst().singleReadStateChange(cid, uid, maxReadMsgId);
	}

	// 消息回执 (群组及讨论组)
	static public int groupMsgHaveRead(int groupid, long maxReadId, boolean isGroup) {
		return CNetFacade.GetInst().groupReadStateChange(groupid, maxReadId, isGroup);
	}

	//单人消息最大Id
	static public int getSingleMsgMaxReadId(List<CUserIsReadMsg> cUserIsReadMsgs) {
		return CNetFacade.GetInst().getSingleMaxReadId(cUserIsReadMsgs);
	}

	// 群消息最大Id
	static public int getGroupMsgMaxReadId(List<Integer> groupIds, boolean isQgroup) {
		return CNetFacade.GetInst().getGroupMaxReadId(groupIds, isQgroup);
	}

	//加载imageview
	static public int loadImg(PictureListAdapter.PictureViewHolder holder, String filepath,
									   float dstw, float dsth) {
		// Although the image is read from a local path, the task goes on the HTTP queue and is
		// woken with NotifyHttpTask.
		CTaskLoadImgFromSDcard task = new CTaskLoadImgFromSDcard(holder, filepath,
				dstw, dsth);
		CEngine.getHttpTaskQueue().PutTask(task, true, 2);
		AppService.getService().NotifyHttpTask();
		return task.GetTaskId();
	}

	static public int sendMultiImgs(final String imgUrls, final long id,
									final int cid, final int chatType, final boolean needOri) {
		new Thread() {
			public void run() {
				// The URLs are split on ';' and each piece is copied in turn on one new thread by
				// calling DoWork directly, bypassing every queue. For example, "a;b" gives two
				// tasks and "a;" gives one. The method returns 0 at once, not a task id.
				String[] urlArr = imgUrls.split(";");
				for (String iu : urlArr) {
					CTaskCopyImg4Send task = new CTaskCopyImg4Send(iu, id, cid,
							chatType, needOri);
					task.DoWork();
				}
			};
		}.start();
		return 0;
	}

	// 上传日志文件
	static public int uploadLogfile(String sTaskGuid) {
		CTaskPackAndUpldLogFile task = new CTaskPackAndUpldLogFile(sTaskGuid);
		// Queued on the general queue at the tail at level 3.
		CEngine.getTaskQueue().PutTask(task, true, 3);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	static public int copyFileAndShare(String Url, int id, int cid, int chatType) {

		CTaskCopyFileAndShare task = new CTaskCopyFileAndShare(Url, id, cid,
				chatType);
		// Placed on the HTTP queue with bAddTail false at level 3. The audio slice and proxy slice
		// helpers below use the same placement.
		CEngine.getHttpTaskQueue().PutTask(task, false, 3);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。

		return task.GetTaskId();
	}

	// 清除缓存
	static public int clearCache(CTaskClearCache.ClearCacheType type) {
		CTaskClearCache task = new CTaskClearCache(type);
		CEngine.getTaskQueue().PutTask(task, true, 2);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 上传语音文件
	static public int uploadAudioSlice(int taskType, int gid, String audioPath) {
		CTaskUploadAudioSlice task = new CTaskUploadAudioSlice(taskType, gid,
				"audio", audioPath);
		CEngine.getHttpTaskQueue().PutTask(task, false, 3);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。
		return task.GetTaskId();
	}

	// 下载语音文件
	static public int downloadAudioSlice(long msgId, int fromCid,
										 int fromUid, int gid, String fileId, String filePath) {
		CTaskDownloadAudioSlice task = new CTaskDownloadAudioSlice(msgId,
				fromCid, fromUid, gid, fileId, "audio", filePath);
		CEngine.getHttpTaskQueue().PutTask(task, false, 3);
		AppService.getService().NotifyHttpTask();
		return task.GetTaskId();
	}

	// proxy上传文件
	static public int uploadFileOnceByHttpProxy(CFileUploadData filedata, String sBusinessType) {
		CTaskUploadHttpproxyFileSlice task = new CTaskUploadHttpproxyFileSlice(filedata, sBusinessType);
		CEngine.getHttpTaskQueue().PutTask(task, false, 3);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。

		LogFactory.e("uploadFileOnceByHttpProxy","taskid : "+task.GetTaskId());
		return task.GetTaskId();
	}

	// proxy下载文件
	static public int downloadHttpproxyFileSlice(int nTaskId, int fromCid,
												 int fromUid, long gid, String sMd5, String fileType,  final String filePath, String sTaskGuid,
												 int nSize, boolean bProgressNotify) {
		CTaskDownloadHttpproxyFileSlice task = new CTaskDownloadHttpproxyFileSlice(nTaskId, fromCid, fromUid, gid, sMd5, fileType, filePath, sTaskGuid, nSize, bProgressNotify);
		CEngine.getHttpTaskQueue().PutTask(task, false, 3);
		AppService.getService().NotifyHttpTask();
		// This logs at debug level, whereas the proxy upload above logs the task id with
		// LogFactory.e.
		LogFactory.d("downloadHttpproxyFileSlice", "taskid : " + task.GetTaskId());
		return task.GetTaskId();
	}

	static public int doHttpRequestByMap(String sUrl, boolean bPost,
			Map<String, Object> params, int nBusinessType) {
		// As in uploadFile, the proxy choice is taken from the global policy for the business type
		// when the task is built.
		boolean bUseProxy = IMOApp.getGlobalPolicy().isToUseHttpProxy(nBusinessType);
		CTaskHttpPost_Get task = new CTaskHttpPost_Get(sUrl, bPost, params, bUseProxy);
		CEngine.getHttpTaskQueue().PutTask(task, false, 3);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。
		return task.GetTaskId();
	}
	
	static public int doHttpRequestByMap(int taskId, String sUrl, boolean bPost, Map<String, Object> params,
			int nBusinessType) {

		boolean bUseProxy = IMOApp.getGlobalPolicy().isToUseHttpProxy(nBusinessType);
		CTaskHttpPost_Get task = new CTaskHttpPost_Get(sUrl, bPost, params, bUseProxy);
		// The caller's id is applied with SetTaskId before queueing. Apart from that, this
		// overload is identical to the one above.
		task.SetTaskId(taskId);
		CEngine.getHttpTaskQueue().PutTask(task, false, 3);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。
		return task.GetTaskId();
	}

	static public int doHttpRequestByJson(String sUrl, boolean bPost,
			String json, int BusinessType) {

		boolean bUseProxy = IMOApp.getGlobalPolicy().isToUseHttpProxy(BusinessType);
		// Same as the map overload, but the body is passed as a JSON string.
		CTaskHttpPost_Get task = new CTaskHttpPost_Get(sUrl, bPost, json, bUseProxy);
		CEngine.getHttpTaskQueue().PutTask(task, false, 3);
		AppService.getService().NotifyHttpTask(); // 有Http Task来。
		return task.GetTaskId();
	}

	static public int parseURL(String urlToBeParsed, String parseURL, String guid, long clientid){
		CTaskParseURL task = new CTaskParseURL(urlToBeParsed, parseURL, guid, clientid);
		// URL parsing and URL image download both go to the tail of the HTTP queue at level 3.
		CEngine.getHttpTaskQueue().PutTask(task, true, 3);
		AppService.getService().NotifyHttpTask();
		return task.GetTaskId();
	}

	static public int downloadURLImg(String imgURL, String guid, long clientid){
		CTaskHttpDwnUrlImg task = new CTaskHttpDwnUrlImg(imgURL, guid, clientid);
		CEngine.getHttpTaskQueue().PutTask(task, true, 3);
		AppService.getService().NotifyHttpTask();
		return task.GetTaskId();
	}

	static public int getOfflineTransNotes(){
		CTaskGetOfflineTransparentNotice task = new CTaskGetOfflineTransparentNotice();
		CEngine.getTaskQueue().PutTask(task, false, 3);
		AppService.getService().NotifyNewData();
		return task.GetTaskId();
	}

	// 在http工作线程上执行任务
	static public void executeOnHttpWorkThread(AbsHttpWorkTask httpWorkTask) {
			// The task is executed directly with an empty-string argument. No queue or notify is
			// involved.
			httpWorkTask.execute("");
	}

	// 本地搜索
	static public int doSearchLocal(String key, int Options, boolean isSingle) {
		// A null or empty key returns -1 before any task is built.
		if(key == null || key.length() == 0) {
			return -1;
		}

		CTaskSearchLocal task = new CTaskSearchLocal(key, Options, isSingle);

		// The task is queued and signalled only if taskCheck accepts it. Its id is returned either
		// way, so a returned id does not prove the search was queued.
		if(task.taskCheck(task)) {

			CEngine.getTaskQueue().PutTask(task, false, 3);
			AppService.getService().NotifyNewData();

		}
		return task.GetTaskId();
	}

	static public int doSearchLocalGroup(String key) {

		// Delegates with Options 2 and isSingle true. doSearchLocalUser differs only in passing
		// Options 1.
		return doSearchLocal(key, 2, true);
	}

	static public int doSearchLocalUser(String key) {

		return doSearchLocal(key, 1, true);
	}
}
