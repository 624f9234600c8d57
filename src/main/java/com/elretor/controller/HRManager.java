/*
 * Wraps the server calls for joining companies: applying, inviting people by number, admin review
 * of applications, accepting, removing, listing and searching organizations, plus a local SQLite
 * cache of the listed items. Each request method takes a fresh id from CIdGenerator and builds an
 * anonymous AbsBizHttpTask. The task's initParams unpacks the arguments given to execute,
 * sendRequest posts a JSON string under the single form key reqData, and onGetHttpResult turns the
 * reply into one callback call. A reply with retCode 0 means success; a transport failure is
 * reported as -1 and an unparseable reply as -2, both carrying the local id. The two list calls
 * also replace cached rows, split by STORE_TYPE values, so the user's own items and the admin
 * review queue refresh independently.
 */
package com.elretor.controller;

import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.db.dao.ApplyOrInviteDao;
import com.elretor.db.dao.SocialNotifyDao;
import com.elretor.db.entity.SocialNoticeItem;
import com.elretor.db.sql.IMOStorage;
import com.elretor.util.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人力资源管理
 */
public class HRManager {

    /**
     * Request kinds for the type argument of getApplyAndInvite; that method passes the value
     * through unchanged as a string and does not check it against these three.
     */
    public final static int REQUEST_TYPE_ALL = 0;
    public final static int REQUEST_TYPE_APPLY = 1;
    public final static int REQUEST_TYPE_INVITE = 2;

    /**
     * Application status codes as read from a reply's status field. getApplyForOrg does not read a
     * status and assigns STATUS_APPLY_BEING_CHECKED to every entry itself.
     */
    public static final int STATUS_APPLY_DELETED = 0;                     //删除申请
    public static final int STATUS_APPLY_BEING_CHECKED = 1;               //待审核
    public static final int STATUS_APPLY_JOINDED = 2;                     //已加入
    public static final int STATUS_APPLY_REFUSED = 3;                     //被拒绝
    public static final int STATUS_APPLY_QUIT = 4;                        //退出

    /**
     * Invitation codes share their numbering with the application codes, so one status field can
     * hold either kind; no invitation code uses the value 3.
     */
    public static final int STATUS_INVITE_DELETED = 0;                     //删除邀请
    public static final int STATUS_INVITE_BEING_JOIN = 1;               //待加入
    public static final int STATUS_INVITE_JOINDED = 2;                    //已加入
    public static final int STATUS_INVITE_QUIT = 4;                        //退出

    /**
     * Local storage kinds kept in ApplyOrInviteItem.type. addAllApplyOrInviteItems deletes kinds 1
     * and 2 together and addAllApplyForAdmin deletes only kind 0, so neither cache refresh erases
     * the other's rows.
     */
    public static final int STORE_TYPE_APPLY_FOR_ADMIN = 0;                //申请加入，备管理员审核
    public static final int STORE_TYPE_APPLY = 1;                          //申请加入，备查看结果
    public static final int STORE_TYPE_INVITE = 2;                         //邀请请求，备处理
    private final String TAG = "HRManager";

    /**
     * Only this value counts as success; list and query parsing, and the cache refresh, happen
     * only when retCode equals it.
     */
    public final static int ERR_CODE_SUCCESS = 0;

    /**
     * Result handed to every callback. retCode is the server's code, or -1 and -2 for local
     * network and parse failures; repId is read from the reply on most success paths and is the
     * local request id on failures.
     */
    public static class Response {
        private int retCode;
        private String errMsg;
        private int repId;

        /**
         * A null errMsg is stored as an empty string, so getErrMsg never returns null. The third
         * argument becomes repId.
         */
        public Response(int retCode, String errMsg, int retId) {
            this.retCode = retCode;
            this.errMsg = errMsg == null ? "" : errMsg;
            this.repId = retId;
        }

        public int getRetCode() {
            return retCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public int getRepId() {
            return repId;
        }
    }

    /**
     * 申请item
     */
    public static class ApplyOrInviteItem {
        /**
         * Server objectId of the entry; applyCheck, acceptInvite and removeApplyOrInvite each send
         * a string id under the same objectId key, and deleteApplyOrInvite removes a cached row by
         * such an id.
         */
        private String id;
        private int uid;
        private int cid;
        private String name;
        private String corName;
        private int status;
        /**
         * Storage kind, one of the STORE_TYPE values, not a request type or status; it decides
         * which cache refresh deletes this row.
         */
        private int type;
        private long createTime;
        /**
         * Set only by the admin-list constructor and setMobile; the other constructors leave it
         * null.
         */
        private String mobile;
        /**
         * No constructor sets this, so it starts at 0 until setReadStatu is called.
         */
        private int readStatu;


        /**
         * Used for the user's own applications: uid stays 0, the person name stays null and the
         * kind is STORE_TYPE_APPLY.
         */
        public ApplyOrInviteItem(String id, int cid, String corName, int status, long createTime) {
            this.id = id;
            this.cid = cid;
            this.corName = corName;
            this.status = status;
            this.type = STORE_TYPE_APPLY;
            this.createTime = createTime;
        }

        /**
         * Used for the admin review list: cid stays 0 and the company name null. It also sets
         * STORE_TYPE_APPLY, so getApplyForOrg calls setType afterwards to mark the rows as admin
         * review items.
         */
        public ApplyOrInviteItem(String id, int uid, String name, String mobile, int status, long createTime) {
            this.id = id;
            this.uid = uid;
            this.name = name;
            this.status = status;
            this.type = STORE_TYPE_APPLY;
            this.mobile = mobile;
            this.createTime = createTime;
        }

        /**
         * Defaults the kind to STORE_TYPE_INVITE; getApplyAndInvite builds its invited entries
         * through this constructor.
         */
        public ApplyOrInviteItem(String id, int uid, int cid, String name, String corName, int status, long createTime) {
            this(id, uid, cid, name, corName, status, createTime, STORE_TYPE_INVITE);
        }

        /**
         * Sets every field except mobile and readStatu, which keep their defaults of null and 0.
         */
        public ApplyOrInviteItem(String id, int uid, int cid, String name, String corName, int status, long createTime, int type) {
            this.id = id;
            this.uid = uid;
            this.cid = cid;
            this.name = name;
            this.corName = corName;
            this.status = status;
            this.type = type;
            this.createTime = createTime;
        }

        public String getId() {
            return id;
        }

        public int getCid() {
            return cid;
        }

        public int getUid() {
            return uid;
        }

        public String getCorName() {
            return corName;
        }

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }


        public void setType(int type) {
            this.type = type;
        }


        public void setStatus(int status) {
            this.status = status;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }


        public int getReadStatu() {
            return readStatu;
        }

        public void setReadStatu(int readStatu) {
            this.readStatu = readStatu;
        }
    }


    /**
     * Per-number outcome of inviteJoin. errCode is that entry's own retCode from the reply and is
     * separate from the Response code, which covers the whole request.
     */
    public static class InviteJoinRes {
        private String num;
        private int uid;
        private String name;
        private int errCode;
        private String erroMsg;

        public InviteJoinRes(String num, int uid, String name, int errCode, String erroMsg) {
            this.num = num;
            this.uid = uid;
            this.name = name;
            this.errCode = errCode;
            this.erroMsg = erroMsg;
        }

        public String getNum() {
            return num;
        }

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public int getErrCode() {
            return errCode;
        }

        public String getErroMsg() {
            return erroMsg;
        }
    }

    /**
     * Search hit from queryOrg. Neither the constructor nor queryOrg sets status, so it reads 0
     * unless setStatus is called.
     */
    public static class OrgInfoQuery {
        private int cid;
        private String name;
        private int status;

        public OrgInfoQuery(int cid, String name) {
            this.cid = cid;
            this.name = name;
        }

        public int getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }


    public interface CallBack {
        void onResult(Response response);
    }

    /**
     * The list argument is null whenever retCode is not 0, including the local -1 and -2 failures;
     * on success it is non-null but may be empty.
     */
    public interface CallBackGetApplyAndInvite {
        void onResult(Response response, ArrayList<ApplyOrInviteItem> inviteItems);
    }

    /**
     * results is null unless the overall retCode is 0; on success each element still has its own
     * errCode to check.
     */
    public interface CallBackInvite {
        void onResult(Response response, ArrayList<InviteJoinRes> results);
    }

    /**
     * results is null unless retCode is 0; a successful search with no matches gives an empty
     * list.
     */
    public interface CallBackQuery {
        void onResult(Response response, ArrayList<OrgInfoQuery> results);
    }


    /**
     * 获取邀请申请列表
     *
     * @param uid
     * @param type     0全部,1申请，2邀请
     * @param callBack
     * @return
     */
    public int getApplyAndInvite(int uid, int type, CallBackGetApplyAndInvite callBack) {
        // Allocated before the task so the method can return it right after execute; the same
        // value is sent as reqId and reported as repId when the request fails locally.
        final int transId = CIdGenerator.GetNextId();
        // The task's fields shadow the method's parameters and are filled only through initParams,
        // so the argument order passed to execute below must match the casts there.
        AbsBizHttpTask task = new AbsBizHttpTask() {

            CallBackGetApplyAndInvite callBack;
            int uid;
            int type;

            @Override
            public void initParams(Object... params) {
                // Each cast unboxes an Integer; a different argument order in execute would throw
                // ClassCastException here.
                uid = (int) params[0];
                type = (int) params[1];
                callBack = (CallBackGetApplyAndInvite) params[2];
            }

            @Override
            public int sendRequest(String sToken) {
                // Stays -1 when building the JSON throws; otherwise the value from
                // doHttpRequestByMap is returned.
                int ret = -1;
                JSONObject jsonRequest = new JSONObject();
                try {
                    // All scalar values are sent as strings, and the whole object is serialized
                    // into the one form field reqData alongside the token.
                    jsonRequest.put("uid", String.valueOf(uid));
                    jsonRequest.put("type", String.valueOf(type));
                    jsonRequest.put("token", sToken);
                    jsonRequest.put("reqId", String.valueOf(transId));
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("reqData", jsonRequest.toString());
                    ret = CLogicApi.doHttpRequestByMap(VersionHelper.getApplyAndInviteUrl(), true, params, getBizType());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public void onGetHttpResult(Integer result, Integer errorcode, byte[] resultBytes) {
//        获取申请或邀请列表
// retCode 成功0， others 错误
// errMsg 错误说明或成功消息
// datas: { apply: [...], invited: [...] }
                if (result == 0 && resultBytes != null) {
                    // Only a zero result with a body is parsed; anything else becomes -1. Because
                    // the catch below takes every Exception, a missing or non-numeric retCode, a
                    // missing datas object or a bad entry all end as -2.
                    try {
                        JSONObject jsonObject = new JSONObject(new String(resultBytes));
                        // optString turns a numeric or string retCode into text before parsing, so
                        // "0" and 0 both give 0, while a missing key gives an empty string and a
                        // NumberFormatException.
                        int retCode = Integer.valueOf(jsonObject.optString("retCode"));
                        if (retCode == ERR_CODE_SUCCESS) {
                            // Parsing and the cache refresh run only inside this check, so a call
                            // made with a null callback leaves the cache unchanged.
                            if (callBack != null) {
                                JSONObject datas = jsonObject.optJSONObject("datas");
                                JSONArray apply = datas.optJSONArray("apply");
                                JSONArray invite = datas.optJSONArray("invited");
                                // Application entries are added before invited ones, so the list
                                // order is all applications then all invitations; 20 is only the
                                // starting capacity.
                                ArrayList<ApplyOrInviteItem> res = new ArrayList<>(20);
                                if (apply != null) {
                                    for (int i = 0; i < apply.length(); i++) {
                                        JSONObject temp = apply.optJSONObject(i);
                                        // Application entries carry no person fields, so uid stays
                                        // 0; a non-numeric cid or status throws and sends the
                                        // whole reply to -2.
                                        ApplyOrInviteItem item = new ApplyOrInviteItem(temp.optString("objectId"),
                                                Integer.valueOf(temp.optString("cid")),
                                                temp.optString("corpName"),
                                                Integer.valueOf(temp.optString("status")),
                                                temp.optLong("createTime"));
                                        res.add(item);
                                    }

                                }
                                if (invite != null) {
                                    for (int i = 0; i < invite.length(); i++) {
                                        JSONObject temp = invite.optJSONObject(i);
                                        // Invited entries carry both the person and the company
                                        // and get STORE_TYPE_INVITE from the seven-argument
                                        // constructor.
                                        ApplyOrInviteItem item = new ApplyOrInviteItem(temp.optString("objectId"),
                                                Integer.valueOf(temp.optString("uid")),
                                                Integer.valueOf(temp.optString("cid")),
                                                temp.optString("name"),
                                                temp.optString("corpName"),
                                                Integer.valueOf(temp.optString("status")),
                                                temp.optLong("createTime"));
                                        res.add(item);
                                    }

                                }
                                // Replaces the cached application and invitation rows before the
                                // callback runs, so a callback that reads getAllApplyOrInviteItem
                                // sees the new list. Admin review rows are kept. An empty reply
                                // still clears the user's rows.
                                addAllApplyOrInviteItems(res);
                                // The Response arguments are evaluated before onResult, so a
                                // missing repId throws first and the caller receives -2 instead,
                                // after the cache has already been replaced.
                                callBack.onResult(new Response(retCode, jsonObject.optString("errMsg"), Integer.valueOf(jsonObject.optString("repId"))), res);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onResult(new Response(retCode, jsonObject.optString("errMsg"),
                                        Integer.valueOf(jsonObject.optString("repId"))), null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            // Reports the local id because the reply's repId could not be read.
                            callBack.onResult(new Response(-2, "JSon异常", transId), null);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResult(new Response(-1, "网络异常", transId), null);
                    }
                }
                // Dropping the reference means any repeated onGetHttpResult on this task delivers
                // nothing further.
                callBack = null;
            }
        };
        // Argument order here is the order initParams reads: uid, type, callback.
        task.execute(uid, type, callBack);
        return transId;
    }


    /**
     * 申请加入公司
     *
     * @param cid      公司id
     * @param uid      申请人id
     * @param callBack
     * @return
     */
    public int applyJoin(int cid, int uid, CallBack callBack) {
        // Same task pattern as getApplyAndInvite, with no list in the reply and no cache update.
        final int transId = CIdGenerator.GetNextId();
        AbsBizHttpTask task = new AbsBizHttpTask() {

            CallBack callBack;
            int cid;
            int uid;

            @Override
            public void initParams(Object... params) {
                // Reads cid first, matching the order given to execute below, which differs from
                // the method's own parameter order only in name.
                cid = (int) params[0];
                uid = (int) params[1];
                callBack = (CallBack) params[2];
            }

            @Override
            public int sendRequest(String sToken) {
                int ret = -1;
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("uid", String.valueOf(uid));
                    jsonRequest.put("cid", String.valueOf(cid));
                    jsonRequest.put("token", sToken);
                    jsonRequest.put("reqId", String.valueOf(transId));
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("reqData", jsonRequest.toString());
                    // Sends uid and cid as strings with the token and reqId inside reqData.
                    ret = CLogicApi.doHttpRequestByMap(VersionHelper.getApplyJoinUrl(), true, params, getBizType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public void onGetHttpResult(Integer result, Integer errorcode, byte[] resultBytes) {
//        申请加入企业
//
// retCode 错误代码 0成功，others 错误
// errMsg 错误说明或成功消息
                if (result == 0 && resultBytes != null) {
                    // Every retCode, success or not, goes straight to the callback. Example: a
                    // reply with retCode "3", errMsg "x" and repId "57" gives Response(3, "x",
                    // 57).
                    try {
                        JSONObject jsonObject = new JSONObject(new String(resultBytes));
                        int retCode = Integer.valueOf(jsonObject.optString("retCode"));
                        if (callBack != null) {
                            // A missing or non-numeric retCode or repId throws
                            // NumberFormatException, which the catch below turns into -2 with the
                            // local id.
                            callBack.onResult(new Response(retCode, jsonObject.optString("errMsg"), Integer.valueOf(jsonObject.optString("repId"))));
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onResult(new Response(-2, "JSon异常", transId));
                        }
                    }

                } else {
                    if (callBack != null) {
                        callBack.onResult(new Response(-1, "网络异常", transId));
                    }
                }
                // Clears the callback so a repeated result on this task is ignored.
                callBack = null;
            }
        };
        task.execute(cid, uid, callBack);
        return transId;
    }

    /**
     * 邀请加入企业
     *
     * @param cid      企业id
     * @param uid      操作人uid
     * @param numbers  待邀请号码
     * @param callBack
     * @return
     */
    public int inviteJoin(int cid, int uid, ArrayList<String> numbers, CallBackInvite callBack) {
        // Returned at once and sent as reqId; the callback lists one result per object entry the
        // server returns, not per number sent.
        final int transId = CIdGenerator.GetNextId();
        AbsBizHttpTask task = new AbsBizHttpTask() {

            CallBackInvite callBack;

            int cid;
            int uid;
            ArrayList<String> numbers;

            @Override
            public void initParams(Object... params) {
                cid = (int) params[0];
                uid = (int) params[1];
                // The list passed to execute is used directly when the request body is built, so
                // later changes to it before sending would be included.
                numbers = (ArrayList<String>) params[2];
                callBack = (CallBackInvite) params[3];
            }

            @Override
            public int sendRequest(String sToken) {
                int ret = -1;
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("uid", String.valueOf(uid));
                    jsonRequest.put("cid", String.valueOf(cid));
                    // The numbers go out as a JSON array inside reqData, unlike the scalar fields,
                    // which are strings.
                    JSONArray nums = new JSONArray(numbers);
                    jsonRequest.put("numbers", nums);
                    jsonRequest.put("token", sToken);
                    jsonRequest.put("reqId", String.valueOf(transId));
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("reqData", jsonRequest.toString());
                    ret = CLogicApi.doHttpRequestByMap(VersionHelper.getInviteJoinUrl(), true, params, getBizType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public void onGetHttpResult(Integer result, Integer errorcode, byte[] resultBytes) {
// retCode 错误码，0成功，others 错误
// errMsg 错误说明或成功消息
// datas 每个号码的邀请结果 (number, uid, name, retCode, errMsg)
                if (result == 0 && resultBytes != null) {
                    // The broad catch below means a missing datas array or any non-numeric uid or
                    // retCode in an entry ends the whole call as -2, with earlier parsed entries
                    // discarded.
                    try {
                        JSONObject jsonObject = new JSONObject(new String(resultBytes));
                        int retCode = Integer.valueOf(jsonObject.optString("retCode"));
                        if (retCode == ERR_CODE_SUCCESS) {
                            // A success reply without datas leaves jsonArray null, so the loop
                            // throws and the caller gets -2.
                            JSONArray jsonArray = jsonObject.optJSONArray("datas");
                            // This holds every object entry in datas, each with
                            // its own per-number retCode in errCode. A top-level retCode of 0 does
                            // not mean every number was invited. Non-object entries are skipped.
                            ArrayList<InviteJoinRes> inviteResults = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject entry = jsonArray.optJSONObject(i);
                                if (entry != null) {
                                    // uid and retCode must be numeric strings or numbers; for a
                                    // number that was not found, an absent uid still makes
                                    // Integer.valueOf throw.
                                    InviteJoinRes res = new InviteJoinRes(entry.optString("number"),
                                            Integer.valueOf(entry.optString("uid")),
                                            entry.optString("name"),
                                            Integer.valueOf(entry.optString("retCode")),
                                            entry.optString("errMsg"));
                                    inviteResults.add(res);
                                }
                            }
                            // The results are built before the null check, so parsing errors
                            // surface as -2 even when there is no callback to receive them.
                            if (callBack != null) {
                                callBack.onResult(new Response(
                                        retCode,
                                        jsonObject.optString("errMsg"),
                                        Integer.valueOf(jsonObject.optString("repId"))
                                ), inviteResults);
                            }
                        } else {
                            // A non-zero top-level code skips datas entirely and delivers null.
                            if (callBack != null) {
                                callBack.onResult(new Response(
                                        retCode,
                                        jsonObject.optString("errMsg"),
                                        Integer.valueOf(jsonObject.optString("repId"))
                                ), null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onResult(new Response(-2, "JSon异常", transId), null);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResult(new Response(-1, "网络异常", transId), null);
                    }
                }
                callBack = null;
            }
        };
        // Four arguments in the order initParams reads: cid, uid, numbers, callback.
        task.execute(cid, uid, numbers, callBack);
        return transId;
    }


    /**
     * 企业管理员审核加入结果
     *
     * @param cid        管理员企业的id
     * @param uid        管理员的id，谁操作的
     * @param applyId    审核条目id
     * @param isApproved 审核结果
     * @param callBack
     * @return
     */
    public int applyCheck(int cid, int uid, String applyId, int isApproved, CallBack callBack) {
        // Returned at once; on success the callback's repId is this same value rather than one
        // read from the reply.
        final int transId = CIdGenerator.GetNextId();
        AbsBizHttpTask task = new AbsBizHttpTask() {

            CallBack callBack;

            int cid;
            int uid;
            String applyId;
            int isApproved;

            @Override
            public void initParams(Object... params) {
                cid = (int) params[0];
                uid = (int) params[1];
                // applyId is the objectId of the application being reviewed; isApproved is unboxed
                // from the fourth argument.
                applyId = (String) params[2];
                isApproved = (int) params[3];
                callBack = (CallBack) params[4];
            }

            @Override
            public int sendRequest(String sToken) {
                int ret = -1;
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("uid", String.valueOf(uid));
                    jsonRequest.put("cid", String.valueOf(cid));
                    jsonRequest.put("objectId", applyId);
                    // isApproved is sent under the key status as a string; the client does not
                    // check its value.
                    jsonRequest.put("status", String.valueOf(isApproved));
                    jsonRequest.put("token", sToken);
                    jsonRequest.put("reqId", String.valueOf(transId));
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("reqData", jsonRequest.toString());
                    ret = CLogicApi.doHttpRequestByMap(VersionHelper.getCheckApplyJoinUrl(), true, params, getBizType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public void onGetHttpResult(Integer result, Integer errorcode, byte[] resultBytes) {
//        审核申请，管理员审核申请结果
//
// retCode 错误代码 0成功，others 错误
// errMsg 错误说明或成功消息
                if (result == 0 && resultBytes != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(resultBytes));
                        int retCode = Integer.valueOf(jsonObject.optString("retCode"));
                        if (callBack != null) {
                            // repId is not read from the reply here, so a reply without repId
                            // still succeeds, and the caller always sees the local id.
                            callBack.onResult(new Response(retCode, jsonObject.optString("errMsg"), transId));
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onResult(new Response(-2, "JSon异常", transId));
                        }
                    }
                } else {
                    if (callBack != null) {
                        // Network failures here carry the message 网络错误 rather than the 网络异常 used
                        // by most other calls.
                        callBack.onResult(new Response(-1, "网络错误", transId));
                    }
                }
                callBack = null;
            }
        };
        task.execute(cid, uid, applyId, isApproved, callBack);
        return transId;
    }


    /**
     * 确认发起的邀请
     *
     * @param uid      申请人id
     * @param inviteId 待处理的条目id
     * @param callBack
     * @return
     */
    public int acceptInvite(int uid, String inviteId, CallBack callBack) {
        // Returned at once and sent as reqId; the server's repId is reported back on success.
        final int transId = CIdGenerator.GetNextId();
        AbsBizHttpTask task = new AbsBizHttpTask() {

            CallBack callBack;

            int uid;
            String inviteId;

            @Override
            public void initParams(Object... params) {
                uid = (int) params[0];
                // inviteId is the objectId of the invitation being accepted and is sent under that
                // key.
                inviteId = (String) params[1];
                callBack = (CallBack) params[2];
            }

            @Override
            public int sendRequest(String sToken) {
                int ret = -1;
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("uid", String.valueOf(uid));
                    // No company id is sent; the server identifies the invitation by objectId and
                    // the user by uid.
                    jsonRequest.put("objectId", inviteId);
                    jsonRequest.put("token", sToken);
                    jsonRequest.put("reqId", String.valueOf(transId));
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("reqData", jsonRequest.toString());
                    ret = CLogicApi.doHttpRequestByMap(VersionHelper.getAcceptInviteJoinUrl(), true, params, getBizType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public void onGetHttpResult(Integer result, Integer errorcode, byte[] resultBytes) {
//        企业管理员发出邀请，确认并处理邀请
// retCode 错误代码 0成功，others 错误
// errMsg 错误说明或成功消息
                if (result == 0 && resultBytes != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(resultBytes));
                        // Any retCode is passed on. The local cache is not updated here, so a
                        // later getApplyAndInvite is what refreshes the cached status.
                        int retCode = Integer.valueOf(jsonObject.optString("retCode"));
                        if (callBack != null) {
                            callBack.onResult(
                                    new Response(
                                            retCode,
                                            jsonObject.optString("errMsg"),
                                            Integer.valueOf(jsonObject.optString("repId"))
                                    )
                            );
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onResult(new Response(-2, "JSon异常", transId));
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResult(new Response(-1, "网络错误", transId));
                    }
                }
                // Clears the callback so a repeated result on this task is ignored.
                callBack = null;
            }
        };
        task.execute(uid, inviteId, callBack);
        return transId;
    }

    /**
     * 清除申请或邀请
     *
     * @param uid         申请人id
     * @param appOrInviteId 待处理的条目id
     * @param type        申请或邀请类型
     * @param callBack
     * @return
     */
    public int removeApplyOrInvite(int uid, String appOrInviteId, int type, CallBack callBack) {
        // Returned at once; the request removes the entry on the server only.
        final int transId = CIdGenerator.GetNextId();
        AbsBizHttpTask task = new AbsBizHttpTask() {

            CallBack callBack;

            int uid;
            String appOrInviteId;
            int type;

            @Override
            public void initParams(Object... params) {
                uid = (int) params[0];
                appOrInviteId = (String) params[1];
                // type is unboxed from the third argument, matching the order given to execute.
                type = (int) params[2];
                callBack = (CallBack) params[3];
            }

            @Override
            public int sendRequest(String sToken) {
                int ret = -1;
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("uid", String.valueOf(uid));
                    jsonRequest.put("objectId", appOrInviteId);
                    // type is sent next to the objectId; this method does not change the local
                    // cache, and deleteApplyOrInvite removes a cached row separately.
                    jsonRequest.put("type", String.valueOf(type));
                    jsonRequest.put("token", sToken);
                    jsonRequest.put("reqId", String.valueOf(transId));
                    Map<String, Object> params = new HashMap<>();
                    params.put("reqData", jsonRequest.toString());
                    ret = CLogicApi.doHttpRequestByMap(VersionHelper.getRemoveApplyOrInvite_url(), true, params, getBizType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public void onGetHttpResult(Integer result, Integer errorcode, byte[] resultBytes) {
//        清除申请或邀请信息
// retCode 错误代码 0成功，others 错误
// errMsg 错误说明或成功消息
                if (result == 0 && resultBytes != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(resultBytes));
                        // Example: a reply with retCode "0" and repId "12" gives Response(0, "",
                        // 12) when errMsg is absent, since optString returns an empty string.
                        int retCode = Integer.valueOf(jsonObject.optString("retCode"));
                        if (callBack != null) {
                            callBack.onResult(
                                    new Response(
                                            retCode,
                                            jsonObject.optString("errMsg"),
                                            Integer.valueOf(jsonObject.optString("repId"))
                                    )
                            );
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            // Same -2 path as the other calls; only the message text carries an
                            // extra space.
                            callBack.onResult(new Response(-2, "JSon 异常", transId));
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResult(new Response(-1, "网络异常", transId));
                    }
                }
                callBack = null;
            }
        };
        task.execute(uid, appOrInviteId, type, callBack);
        return transId;
    }


    /**
     * 获取企业待管理员审核的申请列表
     *
     * @param cid
     * @param uid
     * @param callBack
     * @return
     */
    public int getApplyForOrg(int cid, int uid, CallBackGetApplyAndInvite callBack) {
        // Returned at once; on success the admin review cache is replaced before the callback
        // runs.
        final int transId = CIdGenerator.GetNextId();
        AbsBizHttpTask task = new AbsBizHttpTask() {

            CallBackGetApplyAndInvite callBack;
            int cid;
            int uid;

            @Override
            public void initParams(Object... params) {
                cid = (int) params[0];
                uid = (int) params[1];
                callBack = (CallBackGetApplyAndInvite) params[2];
            }

            @Override
            public int sendRequest(String sToken) {
                int ret = -1;
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("uid", String.valueOf(uid));
                    jsonRequest.put("cid", String.valueOf(cid));
                    jsonRequest.put("token", sToken);
                    jsonRequest.put("reqId", String.valueOf(transId));
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("reqData", jsonRequest.toString());
                    ret = CLogicApi.doHttpRequestByMap(VersionHelper.getApplyForOrgUrl(), true, params, getBizType());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public void onGetHttpResult(Integer result, Integer errorcode, byte[] resultBytes) {
//        retCode 成功0， others 错误
// errMsg 错误说明或成功消息
// datas 列表 (objectId, uid, name, mobile, createTime)

                if (result == 0 && resultBytes != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(resultBytes));
                        int retCode = Integer.valueOf(jsonObject.optString("retCode"));
                        if (retCode == ERR_CODE_SUCCESS) {
                            if (callBack != null) {
                                // Here datas is itself the array. A missing datas gives an empty
                                // list, which still clears the admin review rows.
                                JSONArray apply = jsonObject.optJSONArray("datas");
                                ArrayList<ApplyOrInviteItem> res = new ArrayList<>(20);
                                if (apply != null) {
                                    for (int i = 0; i < apply.length(); i++) {
                                        JSONObject temp = apply.optJSONObject(i);
                                        // Entries carry no status, so each is marked
                                        // STATUS_APPLY_BEING_CHECKED; mobile comes from the reply
                                        // and cid stays 0.
                                        ApplyOrInviteItem item = new ApplyOrInviteItem(temp.optString("objectId"),
                                                Integer.valueOf(temp.optString("uid")),
                                                temp.optString("name"),
                                                temp.optString("mobile"),
                                                STATUS_APPLY_BEING_CHECKED,
                                                temp.optLong("createTime"));
                                        // Must follow the constructor, which sets
                                        // STORE_TYPE_APPLY; otherwise the rows would be stored as
                                        // the user's own applications and erased by the next
                                        // getApplyAndInvite refresh.
                                        item.setType(STORE_TYPE_APPLY_FOR_ADMIN);
                                        res.add(item);
                                    }

                                }

                                // Deletes only kind 0 rows before inserting, so the user's own
                                // applications and invitations stay cached.
                                addAllApplyForAdmin(res);
                                callBack.onResult(new Response(retCode, jsonObject.optString("errMsg"), Integer.valueOf(jsonObject.optString("repId"))), res);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onResult(new Response(retCode, jsonObject.optString("errMsg"),
                                        Integer.valueOf(jsonObject.optString("repId"))), null);
                            }
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onResult(new Response(-2, "JSon异常", transId), null);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResult(new Response(-1, "网络异常", transId), null);
                    }
                }
                callBack = null;
            }
        };
        // Arguments in the order initParams reads: cid, uid, callback.
        task.execute(cid, uid, callBack);
        return transId;
    }


    /**
     * 返回当前查询的组织信息
     *
     * @param uid
     * @param name
     * @param callBack
     * @return
     */
    public int queryOrg(int uid, String name, CallBackQuery callBack) {
        // Returned at once; the search results are not cached.
        final int transId = CIdGenerator.GetNextId();
        AbsBizHttpTask task = new AbsBizHttpTask() {

            CallBackQuery callBack;

            int uid;
            String name;

            @Override
            public void initParams(Object... params) {
                uid = (int) params[0];
                name = (String) params[1];
                callBack = (CallBackQuery) params[2];
            }

            @Override
            public int sendRequest(String sToken) {
                int ret = -1;
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("uid", String.valueOf(uid));
                    // The search name is the only query field besides uid, token and reqId.
                    jsonRequest.put("name", name);
                    jsonRequest.put("token", sToken);
                    jsonRequest.put("reqId", String.valueOf(transId));
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("reqData", jsonRequest.toString());
                    ret = CLogicApi.doHttpRequestByMap(VersionHelper.getQueryOrgUrl(), true, params, getBizType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public void onGetHttpResult(Integer result, Integer errorcode, byte[] resultBytes) {
//        retCode 成功0， others 错误
// errMsg 错误说明或成功消息
// datas 列表 (cid, corpName)
                if (result == 0 && resultBytes != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(resultBytes));
                        int retCode = Integer.valueOf(jsonObject.optString("retCode"));
                        if (retCode == ERR_CODE_SUCCESS) {
                            // A success reply without datas leaves jsonArray null, so the loop
                            // throws and the broad catch reports -2.
                            JSONArray jsonArray = jsonObject.optJSONArray("datas");
                            ArrayList<OrgInfoQuery> res = new ArrayList<>(20);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getJSONObject throws on a non-object entry, which also ends as
                                // -2 rather than skipping that entry.
                                JSONObject item = jsonArray.getJSONObject(i);
                                // Only cid and corpName are read; status in each result stays 0.
                                res.add(new OrgInfoQuery(Integer.valueOf(item.optString("cid")),
                                        item.optString("corpName")));
                            }
                            // Results are built before the null check, so bad data is reported as
                            // -2 only when a callback exists to receive it.
                            if (callBack != null) {
                                callBack.onResult(new Response(
                                                retCode,
                                                jsonObject.optString("errMsg"),
                                                Integer.valueOf(jsonObject.optString("repId"))
                                        ), res

                                );
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onResult(new Response(
                                                retCode,
                                                jsonObject.optString("errMsg"),
                                                Integer.valueOf(jsonObject.optString("repId"))
                                        ), null
                                );
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onResult(new Response(-2, "JSon异常", transId), null);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResult(new Response(-1, "网络异常", transId), null);
                    }
                }
                callBack = null;
            }
        };
        // Arguments in the order initParams reads: uid, name, callback.
        task.execute(uid, name, callBack);
        return transId;
    }


    /**
     * Called by getApplyAndInvite on success. Deleting before inserting makes the cache mirror the
     * latest reply instead of growing with each call; admin review rows are left alone. Each call
     * opens a new DAO over the database held by IMOStorage.
     */
    public void addAllApplyOrInviteItems(List<ApplyOrInviteItem> inviteItems) {
        ApplyOrInviteDao inviteDao = new ApplyOrInviteDao(IMOStorage.getInstance().getSQLiteDatabase());
        //清除之前的所有申请和邀请（除了管理员的）
        inviteDao.deleteApplyOrInviteByTypes(new int[]{STORE_TYPE_INVITE, STORE_TYPE_APPLY});
        inviteDao.addAllApplyOrInviteItems(inviteItems);
    }

    /**
     * Called by getApplyForOrg on success; deletes only STORE_TYPE_APPLY_FOR_ADMIN rows, then
     * inserts the new list, so the user's own applications and invitations are kept.
     */
    public void addAllApplyForAdmin(List<ApplyOrInviteItem> inviteItems) {
        ApplyOrInviteDao inviteDao = new ApplyOrInviteDao(IMOStorage.getInstance().getSQLiteDatabase());
        //清除之前管理员待审核的申请
        inviteDao.deleteApplyOrInviteByTypes(new int[]{STORE_TYPE_APPLY_FOR_ADMIN});
        inviteDao.addAllApplyOrInviteItems(inviteItems);
    }


    /**
     * Reads whatever the last refreshes stored, rows of all three kinds together; it makes no
     * server call.
     */
    public List<ApplyOrInviteItem> getAllApplyOrInviteItem() {
        ApplyOrInviteDao inviteDao = new ApplyOrInviteDao(IMOStorage.getInstance().getSQLiteDatabase());
        return inviteDao.findAllApplyOrInviteItem();
    }


    /**
     * Counts unread social notices through SocialNotifyDao, not the cached apply or invite rows.
     */
    public int getUnreadCount() {
        SocialNotifyDao dao = new SocialNotifyDao(IMOStorage.getInstance().getSQLiteDatabase());
        return dao.findUnReadNoticeCount();
    }

    /**
     * Marks all social notices read through SocialNotifyDao; the cached apply and invite rows are
     * not touched.
     */
    public void clearUnreadCount() {
        SocialNotifyDao dao = new SocialNotifyDao(IMOStorage.getInstance().getSQLiteDatabase());
        dao.clearAllUnReadCount();
    }

    /**
     * Removes one cached row by its objectId string; no server call is made.
     */
    public void deleteApplyOrInvite(String id) {
        ApplyOrInviteDao applyOrInviteDao = new ApplyOrInviteDao(IMOStorage.getInstance().getSQLiteDatabase());
        applyOrInviteDao.deleteApplyOrInviteById(id);
    }


    /**
     * Wraps a single SocialNoticeItem and holds no other state.
     */
    public static class ApplyOrInviteNoticeInfo {
        private SocialNoticeItem socialNoticeItem;

        public ApplyOrInviteNoticeInfo(SocialNoticeItem socialNoticeItem) {
            this.socialNoticeItem = socialNoticeItem;
        }

        public SocialNoticeItem getSocialNoticeItem() {
            return socialNoticeItem;
        }
    }
}
