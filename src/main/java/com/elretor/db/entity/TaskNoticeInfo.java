/*
 * Holds one task notification record: the task, who acted and when, the kind of operation, an
 * attachment or remark name, progress and a read flag, all read and written through plain
 * accessors. The client message id is taken from CIdGenerator as each object is created, so every
 * new instance gets the next id unless setClientMsgId later overwrites it. getNoctieDesc turns
 * operatorType into a display phrase, and isNewLabel compares Type against New_Notice_label.
 */
package com.elretor.db.entity;

import com.elretor.base.CIdGenerator;

public class TaskNoticeInfo {
	/**
	 * Values meant for readFlag; a new instance starts with readFlag 0, which equals unRead.
	 */
	public static final int read = 1;
    public static final int unRead = 0;
    
    /**
     * Values compared against Type. isNewLabel reads New_Notice_label at call time, so reassigning
     * this static changes the result for every instance.
     */
    public static int Notice = 0;
	public static int New_Notice_label = 1;
	
	/**
	 * Runs once per construction, so each object consumes one id from the generator even if the id
	 * is overwritten afterwards.
	 */
	private long clientMsgId = CIdGenerator.GetNextClientMsgId(); //客户端任务消息id
	private long srvMsgId;    //服务端任务消息id
	private String taskName;  //任务名称
	private String taskId;    //任务id
	private int operatorCid; //任务公司
	private int operatorUid; //操作人员uid
	private String operatorName; //操作人员名称
	private long operatorTime;   //操作时间
	private int operatorType;   //操作的类型:0：创建了任务   1：完成了任务  2：删除了任务   3：催你完成任务   4：进度  5：附件   6：重启   7：加为执行者
	private String attachName;  //附件或备注名称
	private String remark; //备注
	private int readFlag=0;//是否已读
	/**
	 * Starts at 0, the same value as Notice; only getType, setType and isNewLabel() touch it.
	 */
	private int Type = 0;
	/**
	 * isNewLabel() does not read this field; it derives its answer from Type instead.
	 */
	private boolean isNewLabel = false ;
	private int taskProgress; //完成进度
	
	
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
	public long getOperatorTime() {
		return operatorTime;
	}
	public void setOperatorTime(long operatorTm) {
		this.operatorTime = operatorTm;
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


	@Override
	public String toString() {
		// Only the message ids, task name, operator fields and attachName are printed; taskId,
		// remark, readFlag, Type and taskProgress are left out.
		return "TaskNoticeInfo [clientMsgId=" + clientMsgId + ", srvMsgId="
				+ srvMsgId + ", taskName=" + taskName + ", operatorCid="
				+ operatorCid + ", operatorUid=" + operatorUid
				+ ", operatorName=" + operatorName + ", operatorTm="
				+ operatorTime + ", operatorType=" + operatorType + ", attachName="
				+ attachName + "]";
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	/**
	 * Maps operatorType 0 to 7 to a fixed action phrase, so operatorType 4 yields the "updated
	 * progress" text. Any other value falls through the switch and returns the empty string.
	 */
	public String getNoctieDesc(){
		String desc = "";
		switch(operatorType){
		case 0:
			desc = "创建了任务";
			break;
		case 1:
			desc = "完成了任务";
			break;
		case 2:
			desc = "删除了任务";
			break;
		case 3:
			desc = "催你完成任务";
			break;
		case 4:
			desc = "更新了进度";
			break;
		case 5:
			desc = "上传了附件";
			break;
		case 6:
			desc = "重启了任务";
			break;
		case 7:
			desc = "将你加为执行者";
			break;
		}
		return desc;
	}
	public int getReadFlag() {
		return readFlag;
	}
	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
	public int getTaskProgress() {
		return taskProgress;
	}
	public void setTaskProgress(int taskProgress) {
		this.taskProgress = taskProgress;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}

	/**
	 * True only when Type equals New_Notice_label, which is 1 unless reassigned; after setType(1)
	 * this returns true, and after setType(0) it returns false.
	 */
	public boolean isNewLabel() {
		return this.Type == New_Notice_label;
	}

	
}
