/*
 * Holds one suggested contact: company and user ids, name, account, company names, a time stamp,
 * gender and an active flag. Only some fields have setters. setCompany and setTimestamp forward to
 * setCorpName and setTime.
 */
package com.elretor.common.mayknow;

public class MayKnowInfo {

  private int cid;
  private int uid;
  private String name;
  private String mobileAccount;
  private String corpName;
  private String corpShortName;
  private long time;
  private int gender;
  private int actived;
  
  public int getCid() {
    return cid;
  }
  public void setCid(int cid) {
    this.cid = cid;
  }
  public int getUid() {
    return uid;
  }
  public void setUid(int uid) {
    this.uid = uid;
  }


  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }

  
  public String getCorpName() {
    return corpName;
  }
  public void setCorpName(String corpName) {
    this.corpName = corpName;
  }

  public void setTime(long time) {
    this.time = time;
  }

  
  /**
   * Only gender 1 counts as male; any other value, including the default 0, returns false.
   */
  public boolean isMale() {
    return (gender == 1);
  }
  
  /**
   * Lists all nine fields for logging; null strings print as 'null' inside the quotes.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("MayKnowInfo{");
    builder.append("cid=").append(cid);
    builder.append(", uid=").append(uid);
    builder.append(", name='").append(name).append('\'');
    builder.append(", mobileAccount='").append(mobileAccount).append('\'');
    builder.append(", corpName='").append(corpName).append('\'');
    builder.append(", corpShortName='").append(corpShortName).append('\'');
    builder.append(", time=").append(time);
    builder.append(", gender=").append(gender);
    builder.append(", actived=").append(actived);
    builder.append('}');
    return builder.toString();
  }


  public void setCompany(String company) {
    setCorpName(company);
  }

  public void setTimestamp(long time) {
    setTime(time);
  }
}
