package com.elretor.corp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elretor.common.http.HttpPostRequest;
import com.elretor.common.http.HttpResultListener;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.message.model.TaskNoticeInfo;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.CommonDelegate;
import com.elretor.templus.TaskListUtil;
import com.elretor.templus.TaskParser;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.PagedTaskList;
import com.elretor.templus.base.TaskCounter;
import com.elretor.templus.base.TaskData;
import com.elretor.templus.base.TaskPageResult;
import com.elretor.templus.base.TaskProgress;
import com.elretor.templus.base.TaskReference;
import com.elretor.templus.base.TaskResult;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.base.TaskStats;
import com.elretor.templus.base.WorkTask;
import com.elretor.templus.base.WorkTaskImp;
import com.elretor.templus.entity.TMessageInfo;
import com.elretor.templus.entity.TaskInfo;
import com.elretor.templus.task.Task;
import com.elretor.templus.task.TaskAttachment;
import com.elretor.templus.task.TaskBackground;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tasks (the Tasks tab): requests to the task server (ServerConfig.getTeamplusBaseUrl, each a
 * "protocol" with a JSON "param" built by TaskParser.buildParams), the replies handled by the
 * *TaskCallback classes beside this one, the local copy of the tasks (ChatDataManager), the
 * counters of the tab and its notices, attachments and the messages of a task's chat.
 *
 * Events: dispatchTaskResponse(code, TaskSnapshot) reaches taskResponseCallbacks (0/1 create,
 * 2/3 finish, 4/5 restart, 6/7 urge, 8/9 set look auth, 10/11 progress, 12/13 description, 14/15
 * delete, 16/17 title (17 ok), 18/19 deadline (19 ok), 20..23 executors); dispatchTaskEvent(code,
 * IndexedTask) reaches taskErrorCallbacks (30/31 look auth, 32/33 other's list, 34/35 my list,
 * 38/39 detail, 40/41 task chat, 42/43 add attachment, 44/45 delete attachment, 46/47 status).
 */
public class TeamplusManager {

	private static final String TAG = "TeamplusManager";

	/** (Integer code, TaskSnapshot) listeners; the other names are the same delegate. */
	public final CommonDelegate taskResponseCallbacks = new CommonDelegate(new Class[] { Integer.class, TaskSnapshot.class });
	public final CommonDelegate taskNotifier = taskResponseCallbacks;
	public final CommonDelegate taskNotifyListeners = taskResponseCallbacks;

	/** (Integer code, IndexedTask) listeners; the other names are the same delegate. */
	public final CommonDelegate taskErrorCallbacks = new CommonDelegate(new Class[] { Integer.class, IndexedTask.class });
	public final CommonDelegate taskDetailNotifier = taskErrorCallbacks;
	public final CommonDelegate getTaskNotifyListeners = taskErrorCallbacks;
	public final CommonDelegate evt_onGetTaskNotify = taskErrorCallbacks;

	/** (TaskBackground) listeners: a message of a task chat changed. */
	public final CommonDelegate taskEventDispatcher = new CommonDelegate(new Class[] { TaskBackground.class });

	/** (Integer target, Integer count, List uids, List users): executors picked for a task. */
	public final CommonDelegate fileUploadCallbacks = new CommonDelegate(new Class[] { Integer.class, Integer.class, List.class, List.class });
	public final CommonDelegate evt_onAddExecutors = fileUploadCallbacks;
	public final CommonDelegate batchInviteEvent = fileUploadCallbacks;

	/** Counts of the last status reply (GetTaskStatusCallback fills them). */
	int createTaskCount;
	int finishedCount;
	int doingCount;
	int overdueCount;
	private int allCount;
	private int deadCount;
	private int todayDeadCount;
	private int normalCount;

	private int unReadCount;
	private int createTaskUnReadCount;
	private int createTaskNoticeUnReadCount;
	private int taskNoticeUnReadCount;
	private int taskAuth = -1;
	private boolean taskPageShowing = false;

	/** Tasks the screens hand over to each other, by task id. */
	private final Map<String, Object> extras = new HashMap<String, Object>();
	/** Tasks known in this run, by task id. */
	private final Map<String, Task> tasks = new HashMap<String, Task>();
	/** Attachments by file md5. */
	private final Map<String, TaskAttachment> attachments = new HashMap<String, TaskAttachment>();
	/** Attachment uploads in progress, by local path. */
	private final Map<String, AsyncTask> uploads = new HashMap<String, AsyncTask>();
	/** Messages of task chats, by task id. */
	private final Map<String, List<TaskBackground>> messages = new HashMap<String, List<TaskBackground>>();

	public TeamplusManager() {
	}

	// ------------------------------------------------------------------ events

	public void dispatchTaskResponse(int code, TaskSnapshot snapshot) {
		try {
			taskResponseCallbacks.invoke(Integer.valueOf(code), snapshot);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dispatchTaskEvent(int code, IndexedTask task) {
		try {
			taskErrorCallbacks.invoke(Integer.valueOf(code), task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyTaskChanged() {
		dispatchTaskResponse(0, new TaskSnapshot());
	}

	// ------------------------------------------------------------------ requests

	/** Sends one protocol request; the reply goes to the listener. Returns the request id. */
	private long send(String protocol, Map conditions, HttpResultListener listener) {
		Map params = TaskParser.buildParams(protocol, conditions);
		long reqId = ((Long) params.get("reqId")).longValue();
		HttpPostRequest request = new HttpPostRequest();
		request.setUrl(ServerConfig.getTeamplusBaseUrl());
		request.setParams(params);
		request.setListener(listener);
		request.setSecure(false);
		request.execute();
		AppLog.logDebug(TAG, protocol + " reqId=" + reqId);
		return reqId;
	}

	private static Map taskCondition(String taskId) {
		Map conditions = new HashMap();
		conditions.put("taskId", taskId);
		return conditions;
	}

	private TaskSnapshot snapshot(String taskId) {
		TaskSnapshot s = new TaskSnapshot();
		s.setName(taskId);
		Task t = getTaskById(taskId);
		if (t == null) {
			t = new Task();
			t.setTaskId(taskId);
		}
		s.setTemplate(t);
		return s;
	}

	/** Creates a task; the reply is reported as event 0 (done) or 1 (failed or timed out). */
	public void createTask(Task task) {
		WorkTask work = new WorkTaskImp();
		work.setTask(task);
		work.setTimeout(30000);
		new TeamplusTaskAsyncTask(this).execute(new WorkTask[] { work });
	}

	public void fetchTask(String taskId) {
		TaskReference ref = new TaskReference();
		ref.setTitle(taskId);
		send("getTaskInfo", taskCondition(taskId), new GetTaskDetailCallback(this, ref));
	}

	public long finishTask(String taskId) {
		return requestComplete(taskId, "");
	}

	public long requestComplete(String taskId, String remark) {
		Map c = taskCondition(taskId);
		c.put("remark", remark == null ? "" : remark);
		return send("finishTask", c, new FinishTaskCallback(this, snapshot(taskId)));
	}

	public void updateTaskFinishInfo(String taskId, String remark) {
		requestComplete(taskId, remark);
	}

	public long reStartTask(String taskId) {
		return send("restartTask", taskCondition(taskId), new RestartTaskCallback(this, snapshot(taskId)));
	}

	public long requestRestart(String taskId) {
		return reStartTask(taskId);
	}

	public void restartTask(String taskId) {
		reStartTask(taskId);
	}

	public long hurryUpTask(String taskId) {
		TaskSnapshot s = snapshot(taskId);
		return send("hurryUpTask", taskCondition(taskId), new HurryUpTaskCallback(this, s, taskId));
	}

	public long requestUrge(String taskId) {
		return hurryUpTask(taskId);
	}

	public void urgeTask(String taskId) {
		hurryUpTask(taskId);
	}

	public void deleteTaskById(String taskId) {
		send("deleteTask", taskCondition(taskId), new DeleteTaskCallback(this, snapshot(taskId)));
		tasks.remove(taskId);
	}

	public void updateTaskName(String taskId, String title) {
		Map c = taskCondition(taskId);
		c.put("taskName", title);
		send("setTaskTitle", c, new SetTaskTitleCallback(this, snapshot(taskId)));
	}

	public void updateTaskDesc(String taskId, String desc) {
		Map c = taskCondition(taskId);
		c.put("desc", desc);
		send("setTaskDesc", c, new SetTaskDescCallback(this, snapshot(taskId)));
	}

	/** deadline in ms; -1 clears the deadline. */
	public void updateTaskDeadline(String taskId, long deadline) {
		Map c = taskCondition(taskId);
		c.put("deadTime", deadline < 0 ? -1L : deadline / 1000L);
		send("setTaskDeadTime", c, new SetTaskDeadTimeCallback(this, snapshot(taskId)));
	}

	public void updateTaskProgress(String taskId, int progress) {
		Map c = taskCondition(taskId);
		c.put("progress", progress);
		send("setTaskProgress", c, new SetTaskProgressCallback(this, snapshot(taskId)));
	}

	private static String uidList(List users) {
		StringBuilder sb = new StringBuilder();
		if (users != null) {
			for (Object o : users) {
				int uid = o instanceof UserBaseInfo ? ((UserBaseInfo) o).getUid() : ((Number) o).intValue();
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(uid);
			}
		}
		return sb.toString();
	}

	/** Removes executors of the task (events 22/23). */
	public void removeExecutors(List<UserBaseInfo> users, String taskId) {
		Map c = taskCondition(taskId);
		c.put("delUsers", uidList(users));
		send("changeTaskExecutors", c, new ChangeTaskExecutorsCallback(this, snapshot(taskId), 0));
	}

	/** Adds the given users (the picker's new picks) to the executors of the task (events 20/21). */
	public void unassignTaskUsers(ArrayList users, String taskId) {
		Map c = taskCondition(taskId);
		c.put("assignUsers", uidList(users));
		send("changeTaskExecutors", c, new ChangeTaskExecutorsCallback(this, snapshot(taskId), 1));
	}

	/** Opens (creating on the server when needed) the chat session of a task (events 40/41). */
	public long createTaskChat(TaskInfo info) {
		TaskProgress p = new TaskProgress();
		p.setTitle(info.getWebTaskId());
		return send("createTaskChat", taskCondition(info.getWebTaskId()), new CreateTaskChatCallback(this, p));
	}

	public long requestDiscussSession(Task task) {
		TaskProgress p = new TaskProgress();
		p.setTitle(task.getTaskId());
		return send("createTaskChat", taskCondition(task.getTaskId()), new CreateTaskChatCallback(this, p));
	}

	public void createTaskSession(Task task) {
		requestDiscussSession(task);
	}

	/** Counts of my tasks (event 46); returns the request id. */
	public long getTaskStatus() {
		TaskStats stats = new TaskStats();
		Map c = new HashMap();
		c.put("requestCid", NetworkConstants.cid);
		c.put("requestUid", NetworkConstants.uid);
		return send("getTaskStatus", c, new GetTaskStatusCallback(this, stats));
	}

	/** A page of my tasks of the given type (5 doing, 6 finished ...; events 34/35). */
	public long getTaskList(int taskType, int pageIndex, int pageSize) {
		PagedTaskList list = new PagedTaskList();
		list.setPageIndex(pageIndex);
		list.setPageSize(pageSize);
		// The list screen (event 34) reads the task type back from the page's total.
		list.setTotal(taskType);
		Map c = new HashMap();
		c.put("type", taskType);
		c.put("pageIndex", pageIndex);
		c.put("pageSize", pageSize);
		long reqId = send("getMyTaskInfoList", c, new GetMyTaskListCallback(this, list, taskType, pageIndex <= 1 ? 1 : 0));
		// The list screen accepts events 34/35 only for the page whose timestamp is its request id.
		list.setTimestamp(reqId);
		return reqId;
	}

	/** A page of another user's tasks (events 32/33). */
	public void getOtherTaskList(int cid, int uid, int pageIndex, int pageSize) {
		// LoadResultRunnable (event 32) reads the page as: pageIndex = the user's cid, pageSize =
		// the uid (replies for another user are dropped), total = the page index (> 1 appends).
		TaskPageResult page = new TaskPageResult();
		page.setPageIndex(cid);
		page.setPageSize(uid);
		page.setTotal(pageIndex);
		Map c = new HashMap();
		c.put("requestCid", cid);
		c.put("requestUid", uid);
		c.put("pageIndex", pageIndex);
		c.put("pageSize", pageSize);
		send("getOtherTaskList", c, new GetOtherTaskListCallback(this, page));
	}

	/** Whether others may view my tasks (events 30/31). */
	public void getTaskAuth() {
		send("getTaskLookAuth", new HashMap(), new GetMyTaskLookAuthCallback(this, new TaskCounter()));
	}

	public void setAllowView(boolean allow) {
		Map c = new HashMap();
		// taskAuth 0 lets others view (TaskSettingsLoadRunnable shows 0 as the switch on)
		c.put("taskAuth", allow ? 0 : 1);
		taskAuth = allow ? 0 : 1;
		send("setTaskLookAuth", c, new SetTaskLookAuthCallback(this, new TaskSnapshot()));
	}

	public void deleteAttachment(String taskId, String attachmentId) {
		TaskResult r = new TaskResult();
		r.setTitle(taskId);
		Map c = taskCondition(taskId);
		c.put("attachmentId", attachmentId);
		send("deleteTaskAttachment", c, new DeleteTaskAttachmentCallback(this, r));
	}

	// ------------------------------------------------------------------ local tasks

	public void saveTaskToDb(Task task) {
		if (task == null) {
			return;
		}
		tasks.put(task.getTaskId(), task);
		ChatDataManager.getInstance().saveTask(task);
	}

	public void updateTaskInDb(Task task) {
		saveTaskToDb(task);
	}

	public Task getTaskById(String taskId) {
		Task t = tasks.get(taskId);
		if (t == null) {
			t = ChatDataManager.getInstance().getTaskById(taskId);
			if (t != null) {
				tasks.put(taskId, t);
			}
		}
		return t;
	}

	/** The task as the detail screen shows it, from the reply last cached for it. */
	public TaskInfo getTaskInfoFromDb(String taskId) {
		String json = IMOApp.getInstance().getWorkBenchManager().getCache(taskId);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return TaskListUtil.getTaskData(new JSONObject(json).getJSONObject("datas"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Stored tasks: 0 those not finished, 1 the finished ones (newest first, as the server lists them). */
	public List getLocalTaskList(int finished) {
		List result = new ArrayList();
		for (String taskId : ChatDataManager.getInstance().getTaskIds(finished == 1)) {
			result.add(getTaskById(taskId));
		}
		return result;
	}

	public int getTaskCount() {
		return tasks.size();
	}

	public void saveTask(String taskId, Task task) {
		extras.put(taskId, task);
		if (task != null) {
			tasks.put(taskId, task);
		}
	}

	public Object getExtra(String key) {
		return extras.get(key);
	}

	public Object removeExtra(String key) {
		return extras.remove(key);
	}

	public void putObj(String key, List<UserBaseInfo> users) {
		extras.put(key, users);
	}

	public void clearCache() {
		tasks.clear();
		extras.clear();
	}

	public void reset() {
		clearCache();
		attachments.clear();
		messages.clear();
		unReadCount = 0;
		createTaskUnReadCount = 0;
		createTaskNoticeUnReadCount = 0;
		taskNoticeUnReadCount = 0;
	}

	public void loadDataFromDb() {
		refreshUnReadCountFromDb();
	}

	public void onLoadDataFromDbFinish(int result) {
		dispatchTaskResponse(result == 0 ? 0 : 1, new TaskSnapshot());
	}

	public void onSyncFinished() {
		refreshUnReadCountFromDb();
		notifyTaskChanged();
	}

	// ------------------------------------------------------------------ counters

	public int getCreateTaskCount() {
		return createTaskCount;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public int getDoingCount() {
		return doingCount;
	}

	public int getOverdueCount() {
		return overdueCount;
	}

	public int getAllTaskCount() {
		return createTaskCount;
	}

	public int getDeadCount() {
		return finishedCount;
	}

	public int getTodayDeadCount() {
		return doingCount;
	}

	public int getNormalCount() {
		return overdueCount;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void addUnreadCount(int n) {
		unReadCount += n;
	}

	/** n notices were read; returns the unread count left (the task badge). */
	public int addReadCount(int n) {
		unReadCount = Math.max(0, unReadCount - n);
		return unReadCount;
	}

	public void clearUnReadCount() {
		unReadCount = 0;
		taskNoticeUnReadCount = 0;
	}

	public int getCreateTaskUnReadCount() {
		return createTaskUnReadCount;
	}

	public int getCreateTaskNoticeUnReadCount() {
		return createTaskNoticeUnReadCount;
	}

	public int addCreateTaskNocticeCount(int n) {
		createTaskNoticeUnReadCount += n;
		createTaskUnReadCount += n;
		return createTaskNoticeUnReadCount;
	}

	public void addTaskNocticeCount(int n) {
		taskNoticeUnReadCount += n;
	}

	public int getTaskNoticeInfoUReadCount() {
		return taskNoticeUnReadCount;
	}

	public void clearCreaterTaskNotificationUnReadCount() {
		createTaskNoticeUnReadCount = 0;
		createTaskUnReadCount = 0;
	}

	/** The unread notices counted again from the stored ones. */
	public void refreshUnReadCountFromDb() {
		List<TaskNoticeInfo> notices = ChatDataManager.getInstance().getTaskNotices(1000);
		taskNoticeUnReadCount = notices == null ? 0 : notices.size();
	}

	/** A new notice counts as unread unless the task tab is in front. */
	public boolean isTaskNoticeNeedAddUnRead() {
		return !taskPageShowing;
	}

	public boolean isTaskPageShowing() {
		return taskPageShowing;
	}

	public void setTaskPageShowing(boolean showing) {
		this.taskPageShowing = showing;
	}

	// ------------------------------------------------------------------ attachments

	/** An attachment of task taskId for the local file at path (named after the file; its list thumb is the file). */
	public TaskAttachment buildTaskAttachment(String taskId, String path) {
		TaskAttachment att = new TaskAttachment();
		File f = new File(path);
		att.setPath(path);
		att.setLocalUrl(path);
		att.setThumbPath(path);
		att.setTaskId(taskId);
		att.setFileName(f.getName());
		att.setSize((int) f.length());
		att.setCreateTime(System.currentTimeMillis());
		att.setUid(NetworkConstants.uid);
		att.setCid(NetworkConstants.cid);
		att.setMd5(UUID.nameUUIDFromBytes((path + f.length() + f.lastModified()).getBytes()).toString());
		return att;
	}

	/** Whether the file at path is being uploaded (its send is under way). */
	public boolean isTaskFileCached(String name, String path) {
		return !TextUtils.isEmpty(path) && uploads.containsKey(path);
	}

	public void cacheAttachment(String md5, TaskAttachment att) {
		attachments.put(md5, att);
	}

	public Object getAttachment(String md5) {
		return attachments.get(md5);
	}

	public void removeAttachment(String md5, String path) {
		attachments.remove(md5);
		removeUploadTasksByPath(path);
	}

	public void removePendingAttachment(String md5, String path) {
		removeAttachment(md5, path);
	}

	public void removeUploadTasksByPath(String path) {
		AsyncTask t = uploads.remove(path);
		if (t != null) {
			t.cancel(true);
		}
	}

	public void cancelUploads() {
		for (Iterator<AsyncTask> it = uploads.values().iterator(); it.hasNext();) {
			it.next().cancel(true);
			it.remove();
		}
	}

	/** Uploads the file of the attachment; the task server then records it (events 42/43). */
	public void uploadAttachment(final TaskAttachment att) {
		cacheAttachment(att.getMd5(), att);
		// the local file: callers reuse localUrl (UploadAttachmentsTask) and path (a retry), the thumb path stays the file
		final String path = att.getThumbPath();
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return postFile(ServerConfig.getTeamplusUploadUrl(), path);
			}

			@Override
			protected void onPostExecute(Object fileKey) {
				uploads.remove(path);
				TaskData data = new TaskData();
				// FileStorage.getTaskAttachmentPath(key, title) is the attachment's file again (detail screen, callback)
				data.setKey(att.getFileName());
				data.setAvatar(att.getFileName());
				data.setTitle(att.getTaskId());
				if (fileKey == null) {
					dispatchTaskEvent(43, new IndexedTask(43, data));
					return;
				}
				att.setUrl((String) fileKey);
				Map c = taskCondition(att.getTaskId());
				c.put("name", att.getFileName());
				c.put("url", fileKey);
				c.put("size", att.getSize());
				c.put("fileMd5", att.getMd5());
				c.put("voiceTime", att.getVoiceTime());
				send("addTaskAttachment", c, new AddTaskAttachmentCallback(TeamplusManager.this, data));
			}
		};
		uploads.put(path, task);
		task.execute(new Object[0]);
	}

	public void uploadTaskFile(TaskAttachment att) {
		uploadAttachment(att);
	}

	/** Posts one file (multipart "file"); returns the server's key for it, or null on failure. */
	private static String postFile(String url, String path) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			File f = new File(path);
			String boundary = "----" + UUID.randomUUID().toString();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + boundary + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + f.getName() + "\"\r\n");
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			in = new FileInputStream(f);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.flush();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			java.util.Scanner s = new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String body = s.hasNext() ? s.next() : "";
			JSONObject json = new JSONObject(body.trim());
			return json.optString("fileKey", json.optString("url", null));
		} catch (Exception e) {
			AppLog.logError(TAG, "upload failed: " + e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
				// closing a read stream
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// ------------------------------------------------------------------ task chat messages

	private TaskBackground newMessage(String content, long time, int msgType) {
		TaskBackground m = new TaskBackground();
		m.setContent(content);
		m.setMsgType(msgType);
		m.setTime(time > 0 ? time : System.currentTimeMillis());
		return m;
	}

	public TaskBackground createTextMessage(String text, long time) {
		return newMessage(text, time, 1);
	}

	public TaskBackground createMediaMessage(String path, long time, int duration) {
		TaskBackground m = newMessage(path, time, 3);
		m.setFlag(duration);
		return m;
	}

	public TaskBackground createFileMessage(String path, long time) {
		return newMessage(path, time, 15);
	}

	public TaskBackground createTaskBackground(String path, long taskClientId) {
		TaskBackground m = newMessage(path, 0L, 2);
		m.setOwnerId((int) taskClientId);
		return m;
	}

	/** The sender is this account; the message starts unsent. */
	public void prepareMessage(TaskBackground m) {
		m.setFromUid(NetworkConstants.uid);
		m.setFromCid(NetworkConstants.cid);
		m.setUploadState(0);
	}

	public void addTaskBackground(TaskBackground m) {
		prepareMessage(m);
	}

	public void saveMessage(TaskBackground m) {
		String key = String.valueOf(m.getOwnerId());
		List<TaskBackground> list = messages.get(key);
		if (list == null) {
			list = new ArrayList<TaskBackground>();
			messages.put(key, list);
		}
		list.add(m);
	}

	public TMessageInfo getImageTMessageInfo(String path, long taskClientId) {
		TMessageInfo m = new TMessageInfo();
		m.setText(path);
		m.setClientTaskId(taskClientId);
		m.setFromUid(NetworkConstants.uid);
		m.setFromCid(NetworkConstants.cid);
		return m;
	}

	public void saveMessage(TMessageInfo m) {
		// image messages of a task chat are kept with the chat they belong to
		TaskBackground b = createTaskBackground(m.getText(), m.getClientTaskId());
		saveMessage(b);
	}

	public void onSendTaskChatMultiImgs(TaskBackground m) {
		try {
			taskEventDispatcher.invoke(m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onSendTaskChatMultiImgs(TMessageInfo m) {
		onSendTaskChatMultiImgs(createTaskBackground(m.getText(), m.getClientTaskId()));
	}
}
