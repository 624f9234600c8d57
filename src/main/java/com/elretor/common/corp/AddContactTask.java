/*
 * Asks the server to add one user as a contact of the current user and reports the outcome through
 * an AddContactListener. addContact stores the target and runs the task. sendRequest puts the
 * token, request id, uid, cid and target into a JSON reqData carried in the URL. onGetHttpResult
 * reads retCode and errMsg. On success it updates the local contact tree and user list, and on
 * code 14 it saves a number status.
 */
package com.elretor.common.corp;

import com.elretor.database.dao.NumberStatusDao;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.StatusItem;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import org.json.JSONObject;

/**
 * 添加通信录
 */
public class AddContactTask extends BizHttpTask{

  private int uid;
  private int cid;
  private int targetUid;
  private String reqId;
  private AddContactListener listener;

  /**
   * Takes uid and cid from the current session values and uses a millisecond time string as the
   * request id; targetUid is left to addContact.
   */
  public void initParams(Object... args) {
    uid = NetworkConstants.currentUid;
    cid = NetworkConstants.currentCid;
    reqId = System.currentTimeMillis()+"";
  }

  public int sendRequest(String token) {

    // Stays empty if building the JSON throws, and the request is then sent with nothing after
    // reqData=.
    String reqData = "";
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("token", token);
      jsonObj.put("reqId", reqId);
      jsonObj.put("token", token);
      jsonObj.put("uid", uid);
      jsonObj.put("cid", cid);
      jsonObj.put("cUid", targetUid);

      reqData = jsonObj.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    String url =
        ServerConfig.getAddColleagueUrl() + "&reqData=" + reqData;

    // 请求数据中含 token，只记录接口地址
    AppLog.logError("AddContactForColleagues","URL ="+ServerConfig.getAddColleagueUrl());
    return TaskScheduler.startStringMapTask(url, false,
        null, getBizType());
  }

  public void onGetHttpResult(Integer task, Integer ret, byte[] data) {
    // Only a first argument of 0 leads to parsing; any other value reaches the listener as a
    // timeout.
    if (task == 0) {
      try {
        String result = new String(data, "UTF-8");
        result = result.trim();
        AppLog.logError("AddContactForColleagues","result="+result);
        JSONObject jsonObject = new JSONObject(result);
        int resultCode = jsonObject.getInt("retCode");
        // getString throws when errMsg is absent, so even a retCode 0 reply then ends in the catch
        // and onTimeOut.
        String errMsg = jsonObject.getString("errMsg");
        NumberStatusDao statusDao =
            new NumberStatusDao(
                ChatDataManager.getInstance().getDatabase());
        // The contact tree is reloaded and the user added locally before the listener hears of
        // success.
        if (resultCode == 0) {
          IMOApp.getInstance().getCorpTreeManager()
              .reloadContacts();
          IMOApp.getInstance().getUserManager()
              .addContact(targetUid);
          if (listener != null) {

            listener.onAddSucess(targetUid);
          }
        } else {
          // 添加联系失败
          if (resultCode == 14) {
            statusDao.saveStatus(new StatusItem(
                "" + targetUid, 4));

          }
          if (listener != null) {

            listener.onFail(resultCode, targetUid,errMsg);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (listener != null) {
          listener.onTimeOut(targetUid);
        }
      }
    } else {

      if (listener != null) {

        listener.onTimeOut(targetUid);
      }
    }
  }

  public void setListener(AddContactListener listener) {
    this.listener = listener;
  }

  /**
   * targetUid must be set before execute because sendRequest reads it; execute's return value is
   * dropped.
   */
  public void addContact(int targetUid) {
    this.targetUid = targetUid;
    execute();
  }

}
