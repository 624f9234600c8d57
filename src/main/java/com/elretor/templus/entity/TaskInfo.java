/*
 * Holds a task in memory: its creator, executors, experience-user uids, attachments, background
 * messages, progress and deadline. toString turns it into a createTask JSON request, wrapping the
 * parameter object built by getParamObj from buildTaskName, getExecutorAry, getTaskMessageAry and
 * getBgMark. Several methods turn a uid into a name through the app's user manager, and use the
 * raw uid when no user is found. Each instance takes a request id from a static counter shared by
 * all instances. Equality depends on webTaskId alone.
 */
package com.elretor.templus.entity;

import android.text.TextUtils;

import com.elretor.common.equipmentstatus.EquipmentStatus;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.net.EngineConst;
import com.elretor.util.Functions;
import com.elretor.util.TimeAgoFormatter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskInfo {

	/**
	 * task 状态都为未完成status_underway
	 * task ,subTask状态为0,finish任务状态为 1
	 */
	public static int taskStatus_finish = 1;
	public static int taskStatus_underway = 0;

	public static int task = 0;
	public static int New_task_label = 1;

	/**
	 * Shared by every instance; getReqId increments it before returning, so the first TaskInfo
	 * created gets request id 2, the next gets 3, and so on.
	 */
	protected static int global_unique_req = 1;
	private String webTaskId;
	private String taskName;
	private long createrTime;
	private long finishTime;// 任务完成时间
	private long clientTaskId;
	private long progressUpdatetime;
	private String userAccount;
	private String corpAccount;
	private String desc;
	private long deadTime;// 过期时间
	private int eFlag;// 1 有体验用户
	private int createrUid;
	private int createrCid;
	private int gid;
	private int fstatu;
	private int progress;
	private int progressUpdateUid;
	private int progressUpdateCid;
	/**
	 * Assigned once at construction from the shared counter; setTaskReqId can replace it later.
	 */
	private int taskReqId = getReqId();
	private long lastUrgeTime;// 上次催办时间
	private List<UserBaseInfo> executors = new ArrayList<UserBaseInfo>();
	/**
	 * Executor uids in this set get their own eFlag of 1 in the request, but only while the
	 * task-level eFlag is 1.
	 */
	private HashSet<Integer> experienceUserUid = new HashSet<Integer>();
	private List<TAccessoryInfo> taskAccessorys = new ArrayList<TAccessoryInfo>();
	private List<TAccessoryInfo> sendFailAccessorys = new ArrayList<TAccessoryInfo>();
	private List<TMessageInfo> taskMessage = new ArrayList<TMessageInfo>();
	private int type;// 0 Task 1 Subtask 子任务类型后台不提供
	private String uploadUserId;// 是客户代表
	private String projectId;
	public long getLastUrgeTime() {
		return lastUrgeTime;
	}

	public void setLastUrgeTime(long lastUrgeTime) {
		this.lastUrgeTime = lastUrgeTime;
	}

	public String getWebTaskId() {
		return webTaskId;
	}

	public void setWebTaskId(String webTaskId) {
		this.webTaskId = webTaskId;
	}

	public List<TAccessoryInfo> getTaskAccessorys() {
		return taskAccessorys;
	}

	public void addAccessory(TAccessoryInfo object) {
		taskAccessorys.add(object);
	}

	/**
	 * Keeps the caller's list object itself, so later changes through either reference are shared.
	 */
	public void setTaskAccessorys(List<TAccessoryInfo> taskAccessorys) {
		this.taskAccessorys = taskAccessorys;
	}

	public void setExperienceUser(HashSet<Integer> experienceUser) {
		this.experienceUserUid = experienceUser;
	}

	public HashSet<Integer> getExperienceUser() {
		return experienceUserUid;
	}

	public void addExperienceUser(Integer i) {
		this.experienceUserUid.add(i);
	}

	public int getFstatu() {
		return fstatu;
	}

	/**
	 * Compares against the literal 1, which is also the initial value of taskStatus_finish.
	 */
	public boolean isTaskEnd() {
		return fstatu == 1;
	}

	public void setFstatu(int fstatu) {
		this.fstatu = fstatu;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getCorpAccount() {
		return corpAccount;
	}

	public void setCorpAccount(String corpAccount) {
		this.corpAccount = corpAccount;
	}

	public int getCreaterUid() {
		return createrUid;
	}

	public void setCreaterUid(int uid) {
		this.createrUid = uid;
	}

	public int getCreaterCid() {
		return createrCid;
	}

	private int getReqId() {
		global_unique_req++;
		return global_unique_req;
	}

	public void setCreaterCid(int cid) {
		this.createrCid = cid;
	}

	public long getClientTaskId() {
		return clientTaskId;
	}

	public void setClientTaskId(long clientTaskId) {
		this.clientTaskId = clientTaskId;
	}

	public long getDeadTime() {
		return deadTime;
	}

	public void setDeadTime(long expired) {
		this.deadTime = expired;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTaskName() {
		// Never returns null: an unset or empty name reads as "", while buildTaskName generates a
		// name for the request.
		return TextUtils.isEmpty(taskName) ? "" : taskName;
	}

	public void setTaskName(String taskName) {
		// Null or empty input is ignored, so once a name is set this setter cannot clear it.
		if (!TextUtils.isEmpty(taskName))
			this.taskName = taskName;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public List<UserBaseInfo> getExecutor() {
		return executors;
	}

	public UserBaseInfo getFirstExecutorUser() {
		// Returns null instead of throwing when there are no executors.
		return executors.size() > 0 ? executors.get(0) : null;
	}

	public boolean canHurryUpTask() {
		// Gives false only when there is exactly one executor, that executor is the current user
		// or a null entry, and the current user also created the task; e.g. creator uid 5
		// assigning only to uid 5 gets false. Zero or several executors always give true.
		if (getExecutor().size() == 1) {
			UserBaseInfo item = getFirstExecutorUser();
			if ((item == null || item.getUid() == EngineConst.uId)
					&& (createrUid == EngineConst.uId))
				return false;
		}
		return true;
	}

	public void addAllExecutor(List<UserBaseInfo> User) {
		// Replaces rather than appends: the current executors are cleared before the given ones
		// are copied in.
		executors.clear();
		executors.addAll(User);
	}

	public void addExecutor(UserBaseInfo user) {
		this.executors.add(user);
	}

	public List<TMessageInfo> getTaskMessage() {
		return taskMessage;
	}

	public void addllTaskMessage(List<TMessageInfo> taskMessage) {
		// Replaces the stored messages with the given ones while keeping the same list object.
		this.taskMessage.clear();
		this.taskMessage.addAll(taskMessage);
	}

	public void addTaskMessage(TMessageInfo info) {
		this.taskMessage.add(info);
	}

	public int getTaskReqId() {
		return taskReqId;
	}

	public void setTaskReqId(int taskReqId) {
		this.taskReqId = taskReqId;
	}

	public long getCreaterTime() {
		return createrTime;
	}

	public void setCreaterTime(long initiationTime) {
		this.createrTime = initiationTime;
	}

	public void seteFlag(int eFlag) {
		this.eFlag = eFlag;
	}

	public int geteFlag() {
		return eFlag;
	}


	/**
	 * Produces the createTask request for this task, not a debug string, so callers must handle a
	 * null result.
	 */
	@Override
	public String toString() {
		// Any failure while building the parameters, such as a message text that is not a JSON
		// object, is printed and yields null.
		try {
			JSONObject mainObj = new JSONObject();
			// Packs the current user's id into the high 32 bits and clientTaskId into the low
			// bits; e.g. uId 5 and clientTaskId 7 give 5 << 32 | 7 = 21474836487.
			long reqId = EngineConst.uId;
			reqId <<= 32;
			reqId |= clientTaskId;
			mainObj.put("protocol", "createTask");
			mainObj.put("reqId", reqId);
			mainObj.put("param", getParamObj());
			mainObj.put("device", "android");
			return mainObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private JSONObject getParamObj() throws Exception {


		JSONObject paramObj = new JSONObject();
		paramObj.put("clientId",String.valueOf(clientTaskId));
		paramObj.put("deviceStatus", new EquipmentStatus().build().createMySelfStatus(true));
		paramObj.put("imoCid", String.valueOf(createrCid));
		paramObj.put("imoUid", String.valueOf(createrUid));
		paramObj.put("imoUac", userAccount);
		paramObj.put("imoCac", corpAccount);
		// The creator is looked up here; if it is not found, its uid stands in for the name below.
		UserBaseInfo user = IMOApp.getApp()
				.getUserManager().getSingleUserBaseInfo(createrCid,
						createrUid);
		String uac = "";
		// When the task has no account of its own and the creator is known, imoUac is overwritten
		// with the creator's user account, or with the mobile account if that is empty.
		if(user!=null && TextUtils.isEmpty(userAccount)) {
			if (user != null) {
				uac = user.getUser_account();
			}
			if (TextUtils.isEmpty(uac)) {
				uac = user.getMobileAccount();
			}

			paramObj.put("imoUac",uac);
		}
		paramObj.put("imoName", user != null ? user.getName() : String.valueOf(createrUid));
		// The stored login token is URL-encoded as UTF-8 before it is placed in the request.
		paramObj.put(
				"token",
				URLEncoder.encode(LocalCacheHelper
						.getLocalCacheInstance().getLoginHelper()
						.getStrToken(), "utf-8"));
		paramObj.put("taskName", buildTaskName());
		paramObj.put("desc", desc);
		paramObj.put("deadTm", deadTime);
		paramObj.put("assignUser", getExecutorAry());
		// bg carries each background message parsed as JSON; bgMark is "1" when any of them has
		// one of the types checked in getBgMark.
		paramObj.put("bg", getTaskMessageAry());
		paramObj.put("bgMark", String.valueOf(getBgMark()));
		paramObj.put("eFlag", String.valueOf(geteFlag()));	
		// Only the first attachment's details go into the request; when the list is empty, no file
		// keys are written.
		if (taskAccessorys.size() > 0) {
			TAccessoryInfo item = taskAccessorys.get(0);
			paramObj.put("fileName", item.getFullName());
			paramObj.put("fileMd5", item.getFileMd5());
			paramObj.put("voiceTime", item.getVoiceTime());
			paramObj.put("fileSize", item.getSize());
			paramObj.put("fileTime", item.getCreaterTime());
			paramObj.put("fileUid", item.getUid());
		}
		// Repeats the description under a second key.
		paramObj.put("taskInfo", desc);
		return paramObj;
	}

	private String buildTaskName() {
		// Uses the stored name when set; otherwise it builds one from the creator's name (or uid
		// if unknown) and the time from Functions.getFullTimeNoSecond, so the request never
		// carries an empty name.
		if (TextUtils.isEmpty(taskName)) {
			String tem_name = "来自 ";
			UserBaseInfo user = IMOApp.getApp()
					.getUserManager().getSingleUserBaseInfo(
							createrCid, createrUid);
			if (user != null) {
				tem_name = tem_name + user.getName() + " ";
			} else {
				tem_name = tem_name + createrUid + " ";
			}
			tem_name = tem_name + Functions.getFullTimeNoSecond() + " 的任务";
			return tem_name;
		}
		return taskName;
	}

	// 含有类型为 13、14、15 的消息时标记为 1
	private int getBgMark() {
		// Stops at the first matching message; an empty message list gives 0.
		boolean flag = false;
		for (TMessageInfo item : taskMessage) {
			if (item.getType() == 14
					|| item.getType() == 13
					|| item.getType() == 15) {
				flag = true;
				break;
			}
		}
		return flag ? 1 : 0;
	}

	private JSONArray getTaskMessageAry() throws Exception {
		JSONArray messageAry = new JSONArray();
		for (TMessageInfo item : taskMessage) {
			// Each message's text must itself be a JSON object; otherwise this throws, and the
			// whole request build fails.
			JSONObject msgObj = new JSONObject(item.getText());
			messageAry.put(msgObj);
		}
		return messageAry;
	}

	private JSONArray getExecutorAry() throws Exception {
		JSONArray executorAry = new JSONArray();
		for (UserBaseInfo item : executors) {
			JSONObject tem_user = new JSONObject();
			tem_user.put("imoCid", item.getCid());
			tem_user.put("imoUid", item.getUid());
			tem_user.put("imoName", item.getName());
			// The per-executor key is written only when both conditions hold, so it is omitted
			// whenever the task-level flag is not 1.
			if(geteFlag() == 1 && getExperienceUser().contains(item.getUid())){
				tem_user.put("eFlag", 1);
			}
			executorAry.put(tem_user);
		}
		return executorAry;
	}

	public boolean isTaskExecutor(int uid) {
		// Linear scan by uid only; cid is not compared.
		for (UserBaseInfo item : executors) {
			if (item.getUid() == uid) {
				return true;
			}
		}
		return false;
	}

	public String getExpiredStr() {
		StringBuilder sb = new StringBuilder();
		// Appends at most the first two names, each followed by 、. For A, B and C the result is
		// "A、B、等3人"; two executors give "A、B" once the trailing separator is cut; no executors
		// give "".
		for (int i = 0; i < executors.size(); i++) {
			UserBaseInfo user = executors.get(i);
			sb.append(user.getName());
			sb.append("、");
			if (i == 1)
				break;
		}
		if (executors.size() > 2) {
			sb.append("等" + executors.size() + "人");
		} else if (sb.length() > 1) {
			sb.delete(sb.length() - 1, sb.length());
		}
		return sb.toString();
	}

	public String getTaskMsg() {
		// Uses the creator's name, or the uid when the user manager has no entry.
		String tem_name = "";
		UserBaseInfo user = IMOApp.getApp()
				.getUserManager().getSingleUserBaseInfo(
						createrCid, createrUid);
		if (user != null) {
			tem_name = tem_name + user.getName();
		} else {
			tem_name = tem_name + createrUid;
		}
		return tem_name + "发送了任务";
	}

	// 编辑权限
	public boolean editorialAuthority(int uid) {
		// The creator and any executor may edit; both are matched by uid alone.
		if (createrUid == uid) {
			return true;
		} else {
			for (UserBaseInfo user : executors) {
				if (user.getUid() == uid) {
					return true;
				}
			}
			return false;
		}

	}

	public boolean hasUser(int uid) {
		// Same check as isTaskExecutor; the creator counts only if also listed as an executor.
		for (UserBaseInfo item : executors) {
			if (item.getUid() == uid)
				return true;
		}
		return false;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getProgressUpdatetime() {
		return progressUpdatetime;
	}

	public void setProgressUpdatetime(long progressUpdatetime) {
		this.progressUpdatetime = progressUpdatetime;
	}

	public int getProgressUpdateUid() {
		return progressUpdateUid;
	}

	public void setProgressUpdateUid(int progressUpdateUid) {
		this.progressUpdateUid = progressUpdateUid;
	}

	public int getProgressUpdateCid() {
		return progressUpdateCid;
	}

	public void setProgressUpdateCid(int progressUpdateCid) {
		this.progressUpdateCid = progressUpdateCid;
	}

	public String getUpdateDesc() {
		String desc = TimeAgoFormatter.formatTimeAgo(getProgressUpdatetime());
		// A space follows the time text only when that text is non-empty.
		if (!TextUtils.isEmpty(desc))
			desc = desc + " ";
		String name = "";
		// A zero updater uid leaves the name empty, so the result is just the time text and the
		// fixed suffix.
		if (progressUpdateUid != 0) {
			UserBaseInfo user = IMOApp.getApp()
					.getUserManager().getSingleUserBaseInfo(
							progressUpdateCid, progressUpdateUid);
			if (user != null) {
				name = user.getName();
			} else {
				name = name + progressUpdateUid;
			}
		}
		// Names longer than four characters are cut; e.g. "Alexandra" becomes "Alex...".
		if (name.length() > 4) {
			name = name.substring(0, 4) + "...";
		}
		desc = desc + name;
		desc = desc + "更新了进度";
		return desc;
	}

	// 用于记录发送失败的附件信息
	public List<TAccessoryInfo> getSendFailAccessorys() {
		return sendFailAccessorys;
	}

	public void setSendFailAccessorys(List<TAccessoryInfo> sendFailAccessorys) {
		this.sendFailAccessorys = sendFailAccessorys;
	}

	/**
	 * Equality and hashCode use webTaskId only, so it must be set before instances are compared or
	 * hashed. Two objects with the same web id count as the same task whatever their other fields
	 * hold.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		TaskInfo taskInfo = (TaskInfo) o;
		return webTaskId.equals(taskInfo.webTaskId);

	}

	@Override
	public int hashCode() {
		return webTaskId.hashCode();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getUploadUserId() {
		return uploadUserId;
	}

	public void setUploadUserId(String uploadUserId) {
		this.uploadUserId = uploadUserId;
	}
	public List<TAccessoryInfo> getAllTAccessoryInfo() {
		// Builds a new list of sent and failed attachments, so sorting leaves both field lists
		// unchanged.
		List<TAccessoryInfo> accessorysAll = new ArrayList<TAccessoryInfo>();
		accessorysAll.addAll(taskAccessorys);
		accessorysAll.addAll(sendFailAccessorys);
		Collections.sort(accessorysAll, new Comparator<TAccessoryInfo>() {
			@Override
			public int compare(TAccessoryInfo boj1, TAccessoryInfo boj2) {
				int result = 0;
				// A positive difference ranks boj1 first, giving newest-first order by creation
				// time; equal times compare as 0.
				long doitnum = (long) (boj1.getCreaterTime() - boj2.getCreaterTime());
				if (doitnum > 0)
					result = -1;
				else
					if (doitnum == 0)
						result = 0;
					else
						result = 1;
				return result;
			}
		});
		return accessorysAll;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}
}
