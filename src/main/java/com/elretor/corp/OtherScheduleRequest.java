/*
 * Fetches another user's schedules page by page and applies them to the local calendar. initParams
 * must run first to set the target circle and user, the time window and the two resume offsets.
 * sendRequest then posts these as JSON. onGetHttpResult stores the new offsets, refreshes or
 * deletes calendar entries, and queues the next page through CalendarSync when the server asks to
 * continue. Every outcome is reported through manager.scheduleSyncParams.notifyResult.
 */
package com.elretor.corp;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.schedule.CCalendar;
import com.elretor.module.schedule.Schedule;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OtherScheduleRequest extends CalendarSync.BaseSyncTask {

    /* (non-Javadoc)
     * @see com.elretor.corp.CalendarSync.BaseSyncTask#ifSuccessByRetCode()
     */
    @Override
    protected boolean ifSuccessByRetCode() {
        // Codes 0 and 3 both count as success for the base task. onGetHttpResult applies schedules
        // only for 0 and handles any other code, 3 included, as a reply without schedule data.
        return retCode == 0 || retCode == 3;
    }

    final CalendarSync manager;

    OtherScheduleRequest(CalendarSync cks) {
        super();
        this.manager = cks;
    }

    /**
     * targetCid and targetUid select whose calendar is fetched; repeatUc and onceIndex are offsets
     * telling the server where the previous page ended.
     */
    private int targetCid;
    private int targetUid;
    private long startTime;
    private long endTime;
    private int repeatUc;
    private int onceIndex;

    /* (non-Javadoc)
     * @see com.elretor.corp.CalendarSync.BaseSyncTask#sendRequest(java.lang.String)
     */
    @Override
    public int sendRequest(String token) {
        int taskId = -1;
        JSONObject request = new JSONObject();
        try {
            // Every value is sent as a string, and transid is a new counter value for each
            // request.
            request.put("transid", Integer.valueOf(IdGenerator.nextCounter()).toString());
            request.put("repeatUc", Integer.valueOf(repeatUc).toString());
            request.put("onceIndex", Integer.valueOf(onceIndex).toString());
            request.put("startTime", Long.valueOf(startTime).toString());
            request.put("endTime", Long.valueOf(endTime).toString());
            request.put("cid", Integer.valueOf(NetworkConstants.cid).toString());
            request.put("uid", Integer.valueOf(NetworkConstants.uid).toString());
            request.put("targetCid", Integer.valueOf(targetCid).toString());
            request.put("targetUid", Integer.valueOf(targetUid).toString());
            request.put("device", URLEncoder.encode("android", "utf-8"));
            // 在写入token之前记录日志，避免token出现在日志中
            AppLog.logDebug(CalendarSync.TAG, request.toString());
            request.put("token", token);
            Map paras = new HashMap();
            // The whole JSON document travels in a single form field named jsontxt.
            paras.put("jsontxt", request.toString());

            // Returns the scheduler's task id. If building the JSON throws, -1 is returned and
            // nothing is sent.
            taskId = TaskScheduler.startMapTask(ServerConfig.getReminderUrl(), true, paras, manager.getRequestType());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return taskId;
    }

    @Override
    public void onGetHttpResult(Integer ret, Integer errCode, byte[] data) {
        // Three cases notify with status -1 and zero offsets: a non-zero ret, a null body and a
        // JSON error.
        if (ret == 0) {
            if (data != null) {
                // The body is decoded with the platform default charset.
                String str = new String(data);
                AppLog.logDebug(CalendarSync.TAG, "onGetOthersSchedule = " + str);

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    switch (retCode) {
                        case 0: {
                            // The value is discarded, but getInt throws when the key is missing,
                            // which sends the reply to the failure path.
                            jsonObject.getInt("repeatUc");
                            int maxOnceIndex = jsonObject.getInt("onceIndex");

                            // Only a continue value of 1 asks for another page; any other number
                            // ends paging.
                            Boolean isContinue = jsonObject.getInt("continue") == 1;

                            JSONArray repeat = jsonObject.getJSONArray("dataRepeat");
                            HashSet<Schedule> repeatSet = manager.parseSchedules(repeat, targetUid);
                            JSONArray once = jsonObject.getJSONArray("dataOnce");
                            HashSet<Schedule> onceSet = manager.parseSchedules(once, targetUid);

                            // The stored repeat offset is cumulative. With repeatUc 20 and a page
                            // yielding 15 schedules, 35 is saved. The once index key also includes
                            // startTime and endTime, so each time window keeps its own position.
                            IMOApp.imoStorage.putInt(String.format(IMOApp.getInstance().getString(R.string.schedules_maxuc_key),
                                    targetCid, targetUid), repeatSet.size() + repeatUc);
                            IMOApp.imoStorage.putInt(String.format(IMOApp.getInstance().getString(R.string.schedules_onceuc_key),
                                    targetCid, targetUid, startTime, endTime), maxOnceIndex);

                            for (Schedule schedule : repeatSet) {
                                CCalendar calendar = schedule.toCalendar();
                                // The schedule's row id is used as both the local row id and the
                                // alarm id, so deleteCalendarBySrvId receives that same value.
                                long mRowId = schedule.getRowId();
                                calendar.setRowId(mRowId);
                                calendar.setAlarmId(mRowId);
                                int action = CommonConfig.ActionCodeParser.parseAction(schedule.getActionCode());
                                // Action 2 deletes the entry; 1 and every other value refresh it,
                                // so unknown action codes are handled as updates.
                                if (action == 1) {
                                    manager.refreshCalendarOps(calendar);
                                } else if (action == 2) {
                                    manager.deleteCalendarBySrvId(calendar.getAlarmId());
                                } else {
                                    manager.refreshCalendarOps(calendar);
                                }
                            }
                            // Once-only schedules get the same refresh or delete handling as
                            // repeating ones.
                            for (Schedule schedule : onceSet) {
                                CCalendar calendar = schedule.toCalendar();
                                long mRowId = schedule.getRowId();
                                calendar.setRowId(mRowId);
                                calendar.setAlarmId(mRowId);
                                int action = CommonConfig.ActionCodeParser.parseAction(schedule.getActionCode());
                                if (action == 1) {
                                    manager.refreshCalendarOps(calendar);
                                } else if (action == 2) {
                                    manager.deleteCalendarBySrvId(calendar.getAlarmId());
                                } else {
                                    manager.refreshCalendarOps(calendar);
                                }
                            }

                            // The next page is requested with the new offsets before this page's
                            // result is reported, so listeners may get this result after the
                            // follow-up request is already queued.
                            if (isContinue) {
                                CalendarSync controller = IMOApp.getInstance().getCalendarLogic();
                                controller.startUpdateTask(targetCid, targetUid, startTime, endTime,
                                        repeatSet.size() + repeatUc, maxOnceIndex);
                            }

                            // Success is reported with the cumulative offsets, the continue flag
                            // and both parsed sets.
                            manager.scheduleSyncParams.notifyResult(0, retCode, repeatSet.size() + repeatUc, maxOnceIndex,
                                    isContinue, targetCid, targetUid, repeatSet, onceSet);
                        }
                        break;
                        default: {
                            // These values are not used, but a missing key throws and turns the
                            // reply into a failure. Otherwise listeners get the unchanged offsets,
                            // continue false and null sets.
                            int version = jsonObject.getInt("ver");
                            boolean result = jsonObject.getBoolean("result");
                            String detail = jsonObject.getString("errMsg");
                            manager.scheduleSyncParams.notifyResult(0, retCode, repeatUc, onceIndex, false, targetCid, targetUid, null, null);
                            break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    manager.scheduleSyncParams.notifyResult(-1, 0, 0, 0, false, targetCid, targetUid, null, null);
                }
            } else {
                manager.scheduleSyncParams.notifyResult(-1, 0, 0, 0, false, targetCid, targetUid, null, null);
            }
        } else {
            manager.scheduleSyncParams.notifyResult(-1, 0, 0, 0, false, targetCid, targetUid, null, null);
        }
    }


    @Override
    public void initParams(Object... params) {
        // The parameter order is fixed: targetCid, targetUid, startTime, endTime, repeatUc,
        // onceIndex, boxed as Integer or Long. A wrong type throws ClassCastException, and fewer
        // than six values throw ArrayIndexOutOfBoundsException.
        targetCid = (Integer) params[0];
        targetUid = (Integer) params[1];
        startTime = (Long) params[2];
        endTime = (Long) params[3];
        repeatUc = (Integer) params[4];
        onceIndex = (Integer) params[5];
    }
}
