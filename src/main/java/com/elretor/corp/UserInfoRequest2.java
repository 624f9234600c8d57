/*
 * A sync task for one request id: initParams stores the id, sendRequest posts it as JSON together
 * with the company id, user id and a fresh transaction id, and onGetHttpResult, on result code 0,
 * passes the id to CalendarSync.handleSyncResult and then notifySyncResult. It then reports the
 * task id and result code through the owner's taskParams delegate. Return codes 0 and 5 both count
 * as success.
 */
package com.elretor.corp;

import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.ServerConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class UserInfoRequest2 extends CalendarSync.BaseSyncTask {
   private long requestId = 0L;

   final CalendarSync owner;

   UserInfoRequest2(CalendarSync owner) {
      this.owner = owner;
   }

   @Override
   protected boolean ifSuccessByRetCode() {
      return this.retCode == 0 || this.retCode == 5;
   }

   @Override
   public void initParams(Object... params) {
      // params[0] must be a Long; an empty array or an argument of another type throws here.
      this.requestId = ((Long)params[0]).longValue();
   }

   @Override
   public int sendRequest(String token) {
      JSONObject json = new JSONObject();
      int result;
      try {
         json.put("cid", Integer.valueOf(NetworkConstants.companyId).toString());
         json.put("uid", Integer.valueOf(NetworkConstants.userId).toString());
         this.transId = IdGenerator.nextCounter();
         // the request id is sent as an unsigned 32-bit value
         json.put("rid", Long.valueOf(this.requestId & 4294967295L).toString());
         json.put("transid", Integer.valueOf(this.transId).toString());
         json.put("device", "android");
         String jsonText = json.toString();
         Map params = new HashMap();
         params.put("jsontxt", jsonText.toString());
         params.put("token", token);
         // Any exception while building the body or scheduling gives -1; otherwise the scheduler's
         // return value is passed back.
         result = TaskScheduler.startMapTask(ServerConfig.getDeleteReminderUrl(), true, params, this.owner.getRequestType());
      } catch (Exception e) {
         e.printStackTrace();
         result = -1;
      }
      return result;
   }

   @Override
   public void onGetHttpResult(Integer resultCode, Integer httpCode, byte[] body) {
      try {
         if(resultCode.intValue() == 0) {
            CalendarSync.handleSyncResult(this.owner, this.requestId);
            CalendarSync.notifySyncResult(this.owner, this.requestId);
         }
         // Runs for failures too, after the two handlers on success, so the delegate hears every
         // result code unless a handler throws.
         this.owner.taskParams.invoke(Integer.valueOf(super.GetTaskId()), resultCode);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
