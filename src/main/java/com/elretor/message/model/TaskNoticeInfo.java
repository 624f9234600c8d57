/*
 * Holds one task notice: the task, who acted on it, when and how, attachment count and name,
 * priority, remark, a role value and an unread counter. The constructor stamps clientMsgId from
 * IdGenerator.nextLongId. getActionText turns operatorType into the phrase shown for the action.
 * The aliases at the end read and write the same fields under task-level names, so both names
 * always agree.
 */
package com.elretor.message.model;

import com.elretor.task.IdGenerator;

public class TaskNoticeInfo {
	private long clientMsgId;
	private long srvMsgId;
	private String taskName;
	private int operatorCid;
	private int operatorUid;
	private String operatorName;
	private long operatorTm;
	private int operatorType;
	private String content;
	private String attachName;
	/**
	 * Doubles as the task progress through getTaskProgress, so a notice that never sets it reports
	 * 0.
	 */
	private int attachCount = 0;
	private int priority;
	private String remark;
	private int role = 0;
	public static int ROLE_OWNER = 0;
	public static int ROLE_EXECUTOR = 1;
	
	/**
	 * True only when role is 1; the default role 0 equals ROLE_OWNER, so a new notice is not an
	 * executor's.
	 */
	public boolean isExecutor(){
		return role == ROLE_EXECUTOR;
	}
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	private boolean hidden = false;

	public long getClientMsgId() {
		return clientMsgId;
	}
	public void setClientMsgId(long clientMsgId) {
		this.clientMsgId = clientMsgId;
	}
	public long getSrvMsgId() {
		return srvMsgId;
	}
	public void setSrvMsgId(long srvMsgId) {
		this.srvMsgId = srvMsgId;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public int getOperatorCid() {
		return operatorCid;
	}
	public void setOperatorCid(int operatorCid) {
		this.operatorCid = operatorCid;
	}
	public int getOperatorUid() {
		return operatorUid;
	}
	public void setOperatorUid(int operatorUid) {
		this.operatorUid = operatorUid;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	public long getOperatorTm() {
		return operatorTm;
	}
	public void setOperatorTm(long operatorTm) {
		this.operatorTm = operatorTm;
	}
	public int getOperatorType() {
		return operatorType;
	}
	public void setOperatorType(int operatorType) {
		this.operatorType = operatorType;
	}
	public String getAttachName() {
		return attachName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}
	/**
	 * Leaves out content, attachCount, priority, remark, role and unread, so the task id, progress
	 * and finish text never appear here.
	 */
	@Override
	public String toString() {
		return "TaskNoticeInfo [clientMsgId=" + clientMsgId + ", srvMsgId="
				+ srvMsgId + ", taskName=" + taskName + ", operatorCid="
				+ operatorCid + ", operatorUid=" + operatorUid
				+ ", operatorName=" + operatorName + ", operatorTm="
				+ operatorTm + ", operatorType=" + operatorType
				+ ", attachName=" + attachName + "]";
	}
	public TaskNoticeInfo() {
		// Each new instance takes a new value from IdGenerator here, so copying a notice field by
		// field needs setClientMsgId to keep the source id.
		clientMsgId = IdGenerator.nextLongId();;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Returns a fixed phrase for operatorType 0 through 7; for example, 4 gives 更新了进度. Any other
	 * value, negatives included, falls to default and returns an empty string rather than null.
	 */
	public String getActionText() {
		String text = "";
		switch (operatorType) {
		case 0:
			text = "创建了任务";
			break;
		case 1:
			text = "完成了任务";
			break;
		case 2:
			text = "删除了任务";
			break;
		case 3:
			text = "催你完成任务";
			break;
		case 4:
			text = "更新了进度";
			break;
		case 5:
			text = "上传了附件";
			break;
		case 6:
			text = "重启了任务";
			break;
		case 7:
			text = "将你加为执行者";
		   	break;
		default:
			break;
		}
		return text;
	}
	public int getAttachCount() {
		return attachCount;
	}
	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/*
	 * The task-notice names AppMsgManager uses: the task id is kept in content, the progress in
	 * attachCount and the finish text in remark (the columns ChatDataManager.saveTaskNotice writes).
	 */
	private int unread = 1;

	public String getTaskId() { return getContent(); }
	public void setTaskId(String taskId) { setContent(taskId); }
	public int getTaskProgress() { return getAttachCount(); }
	public void setTaskProgress(int progress) { setAttachCount(progress); }
	public String getTaskFinishInfo() { return getRemark(); }
	public void setTaskFinishInfo(String info) { setRemark(info); }
	/**
	 * These alias setters go through the ordinary setters, so setServerMsgId(5) makes getSrvMsgId
	 * return 5.
	 */
	public void setServerMsgId(long id) { setSrvMsgId(id); }
	public long getServerMsgId() { return getSrvMsgId(); }
	public void setOperateTime(long time) { setOperatorTm(time); }
	public long getOperateTime() { return getOperatorTm(); }
	public void setOperator(int operatorType) { setOperatorType(operatorType); }
	public int getOperator() { return getOperatorType(); }
	/** 1 (the default) while the notice is unread, 0 once read; stored as readFlag = 1 - unread. */
	public int getUnread() { return unread; }
	public void setUnread(int unread) { this.unread = unread; }
}
