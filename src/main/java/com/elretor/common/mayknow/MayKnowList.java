package com.elretor.common.mayknow;

import java.util.List;

public class MayKnowList {

  // 1:本次拉取完成列表记录  0:尚未完成
  private int status;
  private List items;
  
  public MayKnowList(List list) {
    super();
    this.items = list;
  }
  public List getItems() {
    return items;
  }

  public void setStatus(int status) {
    this.status = status;
  }
  
  /**
   * Any status other than 1, including the default, counts as incomplete.
   */
  public boolean isComplete() {    
    return (status == 1);
  }

  /** The server's end flag: 1 = the list is complete. */
  public void setEndFlag(int flag) {
    setStatus(flag);
  }
}
