/*
 * Sends a batch of phone numbers to the invite endpoint and turns the reply into a ContactResult
 * for ContactManager. initParams must run first: it copies the numbers to send and creates the
 * result builder, with the constructor's address list as its contacts. sendRequest posts the JSON
 * through TaskScheduler. onGetHttpResult parses the reply item by item inside one database
 * transaction, marks invited users on the owner, and reports success or failure through
 * notifyInviteSuccess.
 */
package com.elretor.corp;

import com.elretor.common.contact.ContactPageResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.ContactInviteStatus;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InviteRequest extends BizHttpTask {
    final ContactManager owner;
    final List phoneNumbers;
    private List numbers = new ArrayList();
    /**
     * Created only by initParams; onGetHttpResult dereferences it, so the task must be initialised
     * before a reply arrives.
     */
    private ContactPageResult resultBuilder;

    InviteRequest(ContactManager contactManager, List addressList) {
        this.owner = contactManager;
        this.phoneNumbers = addressList;
    }

    public void initParams(Object... params) {
        // params[0] must be a List of String numbers; they are appended, so a second call would
        // send the earlier numbers again.
        this.numbers.addAll((List) params[0]);
        this.resultBuilder = new ContactPageResult();
        this.resultBuilder.setType(6);
        this.resultBuilder.setContacts(this.phoneNumbers);
    }

    /**
     * The argument goes into the request as the token field. Returns the scheduler's task id, or 0
     * when building the JSON fails and nothing is sent.
     */
    public int sendRequest(String serverUrl) {
        int tid;
        JSONObject request = new JSONObject();
        try {
            request.put("uid", NetworkConstants.myUid);
            request.put("token", serverUrl);
            request.put("reqId", UUID.randomUUID().toString());
            JSONArray numberArray = new JSONArray();
            for (String number : (List<String>) this.numbers) {
                numberArray.put(number);
            }
            request.put("numbers", numberArray);
            Map params = new HashMap();
            // The whole JSON request travels as one string under the reqData form parameter.
            params.put("reqData", request.toString());
            AppLog.logError("ContactManager", "invite,sendRequest,numbers=" + numberArray.toString());
            tid = TaskScheduler.startMapTask(ServerConfig.getAddInviteUrl(), true, params, getBizType());
        } catch (JSONException e) {
            tid = 0;
            e.printStackTrace();
        }
        return tid;
    }

    public void onGetHttpResult(Integer result, Integer errCode, byte[] response) {
        AppLog.logError("ContactManager", new StringBuilder().append("invite().onGetHttpResult().ret=").append(result).append(", data = ").append(response == null ? "null" : new String(response)).toString());
        // A result of 0 counts as a successful HTTP call; any other value reports failure at once.
        if (result.intValue() == 0) {
            // A null or empty body, like an empty datas array, ends here without any notification
            // to the owner.
            if (response != null && response.length > 0) {
                String body = new String(response).trim();
                try {
                    // A body without a datas array throws JSONException, handled below as a
                    // failure.
                    JSONArray datas = new JSONObject(body).getJSONArray("datas");
                    if (datas != null && datas.length() > 0) {
                        new ArrayList(datas.length());
                        try {
                            // Every database write made during the loop commits only if
                            // setTransactionSuccessful is reached; an exception from any item
                            // skips it, so endTransaction in finally rolls them all back.
                            IMOApp.imoStorage.getDatabase().beginTransaction();
                            List statusList = new ArrayList();
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject item = datas.getJSONObject(i);
                                String number = item.getString("number");
                                // Each item overwrites the builder's cursor, total, name and page,
                                // so after the loop they hold the last item's number, uid, name
                                // and retCode.
                                this.resultBuilder.setCursor(number);
                                int uid = item.getInt("uid");
                                this.resultBuilder.setTotal(uid);
                                String name = item.getString("name");
                                this.resultBuilder.setName(name);
                                int retCode = item.getInt("retCode");
                                this.resultBuilder.setPage(retCode);
                                String errMsg = item.getString("errMsg");
                                ContactInviteStatus contactInviteStatus = new ContactInviteStatus();
                                contactInviteStatus.setNumber(number);
                                contactInviteStatus.setRetCode(retCode);
                                contactInviteStatus.setErrMsg(errMsg);
                                statusList.add(contactInviteStatus);
                                // Only items with a positive uid are marked invited, and never
                                // those whose retCode is 107000003.
                                if (uid > 0 && retCode != 107000003) {
                                    this.owner.markInvited(uid, "invite");
                                }
                            }
                            IMOApp.imoStorage.getDatabase().setTransactionSuccessful();
                            this.resultBuilder.setSuccess(true);
                            this.resultBuilder.setGroups(statusList);
                            this.owner.notifyInviteSuccess(new ContactResult(this.resultBuilder));
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.resultBuilder.setSuccess(false);
                            this.owner.notifyInviteSuccess(new ContactResult(this.resultBuilder));
                        } finally {
                            IMOApp.imoStorage.getDatabase().endTransaction();
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    this.resultBuilder.setSuccess(false);
                    this.owner.notifyInviteSuccess(new ContactResult(this.resultBuilder));
                }
            }
        } else {
            this.resultBuilder.setSuccess(false);
            this.owner.notifyInviteSuccess(new ContactResult(this.resultBuilder));
        }
    }
}
