/*
 * Holds one do-not-disturb setup: an open flag, a delay, a duration, an auto-reply type and text,
 * and a status saying whether the server has accepted it. A sender sends the fields out and, on a
 * zero result, sets the status to enabled. The storage class keeps each field as its own config
 * string. isEffective joins the flag and the status, so a model built or loaded locally only
 * counts once its status is STATUS_ENABLED.
 */
package com.elretor.common.dnd;

public class DndModelInfo {
  /**
   * Values for status. A new instance starts at STATUS_DEFAULT, and DndModelSender sets
   * STATUS_ENABLED after a zero server result.
   */
  public static int STATUS_DEFAULT = 0;
  public static int STATUS_PENDING = 1;
  public static int STATUS_ENABLED = 2;  //操作已成功
  
  /** 开启勿扰模式的标示，1开启，0关闭 */
  int openFlag;
  /**
   * 新消息延迟提示
   */
  int delay;
  /**
   * 勿扰模式起作用的时间长度
   */
  int duration;
  /**
   * 开启勿扰模式时，自动回复类型
   */
  int autoReplyType;
  /**
   * 自动回复内容
   */
  String autoReply;
  
  /**
   * 操作状态
   */
  int status = STATUS_DEFAULT;

  public int getOpenFlag() {
    return openFlag;
  }

  public void setOpenFlag(int openFlag) {
    this.openFlag = openFlag;
  }
  
  /**
   * True only when openFlag is exactly 1 and status equals STATUS_ENABLED, so an open model still
   * at STATUS_DEFAULT or STATUS_PENDING gives false.
   */
  public boolean isEffective() {
    return isOpen() && status == STATUS_ENABLED;
  }
  
  /**
   * Maps true to 1 and false to 0. The int overload takes any value, and isOpen reads anything but
   * 1 as closed.
   */
  public void setOpenFlag(boolean enabled) {
    this.openFlag = enabled ? 1 : 0;
  }
  
  public boolean isOpen()  {
    return this.openFlag == 1;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public int getDelay() {
    return delay;
  }

  public void setDelay(int delay) {
    this.delay = delay;
  }

  public int getAutoReplyType() {
    return autoReplyType;
  }

  public void setAutoReplyType(int autoReplyType) {
    this.autoReplyType = autoReplyType;
  }

  public String getAutoReply() {
    return autoReply;
  }

  public void setAutoReply(String autoReply) {
    this.autoReply = autoReply;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * from拷贝属性到实例
   * @param from
   */
  public void copyFrom(DndModelInfo from) {
    this.openFlag = from.getOpenFlag();
    this.delay = from.getDelay();
    this.duration = from.getDuration();
    this.autoReplyType = from.getAutoReplyType();
    this.autoReply = from.getAutoReply();
    this.status = from.getStatus();
  }

  @Override
  public String toString() {
    return "DndModelInfo{" +
        "openFlag=" + openFlag +
        ", delay=" + delay +
        ", duration=" + duration +
        ", autoReplyType=" + autoReplyType +
        ", autoReply='" + autoReply + '\'' +
        ", status=" + status +
        '}';
  }

  /**
   * Same as setOpenFlag(int).
   */
  public void setOpenState(int openFlag) {
    setOpenFlag(openFlag);
  }
}
