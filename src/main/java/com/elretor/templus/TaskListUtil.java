/*
 * Builds request parameters for the task service and converts its JSON replies into TaskInfo
 * objects, plus two date formatters for display. setPathParam puts the logged-in user's ids,
 * account, device status and token together with the caller's fields into one JSON string under
 * "param". getTaskList walks a JSON array and passes each element to getTaskData, which fills a
 * TaskInfo with its messages, attachments and executors and returns null on a JSON error, so such
 * elements are skipped. Server times arrive in seconds and are multiplied by 1000 into
 * milliseconds on the way in.
 */
package com.elretor.templus;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.elretor.common.equipmentstatus.EquipmentStatus;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.net.EngineConst;
import com.elretor.templus.entity.TAccessoryInfo;
import com.elretor.templus.entity.TMessageInfo;
import com.elretor.templus.entity.TaskInfo;
import com.elretor.util.Functions;
import com.elretor.util.IOUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskListUtil
{
	/**
	 * Shared by every getDeadTimeStr call; the E field adds the weekday name in the locale that
	 * was the default when the class loaded.
	 */
	private static SimpleDateFormat sdfDead = new SimpleDateFormat("yyyy-MM-dd E",Locale.getDefault());

	public static Map<String, Object> setPathParam(String protocol, Map<String, Object> paramMap)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("protocol", protocol);
		// reqId is the current time in milliseconds, so two requests built within the same
		// millisecond carry the same value.
		params.put("reqId", System.currentTimeMillis());
		params.put("device", "android");
		JSONObject json = new JSONObject();
		UserBaseInfo user = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(EngineConst.cId, EngineConst.uId);
		// The account falls back from the user account to the mobile account when the first is
		// empty; with no user record it stays the empty string.
		String account = "";
		if (user != null)
			account = user.getUser_account();
		if (TextUtils.isEmpty(account) && user != null)
			account = user.getMobileAccount();
		try
		{
			json.put("imoCid", EngineConst.cId + "");
			json.put("imoUid", EngineConst.uId + "");
			json.put("imoUac", account);
			json.put("deviceStatus", new EquipmentStatus().build().createMySelfStatus(true));
			json.put("imoCac", EngineConst.corpAccount);
			json.put("token", LocalCacheHelper.getLocalCacheInstance().getLoginHelper().getStrToken());
			// imoName is written into the caller's map, so the map passed in is changed and must
			// accept new entries.
			paramMap.put("imoName", IMOApp.getApp().getUserManager().getSelfName());
			Iterator<?> keys = paramMap.keySet().iterator();
			while (keys.hasNext())
			{
				// Caller values are converted with String.valueOf, so numbers become text and null
				// becomes "null"; a caller key equal to one of the fixed keys above replaces that
				// value.
				String key = (String) keys.next();
				json.put(key, String.valueOf(paramMap.get(key)));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// If anything above threw, the JSON keeps only the keys added before the failure and is
		// still sent.
		params.put("param", json.toString());

		return params;
	}

	public static TaskInfo getTaskData(JSONObject oneTaskInfo)
	{
		TaskInfo task = null;
		try
		{
			task = new TaskInfo();

			// opt getters give defaults (0, empty string or null) for missing keys, while get
			// calls such as Fstatus, _id and Fassign_users throw JSONException, which turns the
			// whole task into null.
			JSONObject CreatorInfo = oneTaskInfo.optJSONObject("Fuser_id");
			String TaskTitle = oneTaskInfo.optString("Fname");
			String createTime = oneTaskInfo.optString("Fcreate_tm");
			task.setProgress(oneTaskInfo.optInt("Fprogress"));
			// Seconds are multiplied to milliseconds; a missing Fprogress_tm yields 0.
			task.setProgressUpdatetime(oneTaskInfo.optLong("Fprogress_tm") * 1000l);
			JSONObject progress_user_obj = oneTaskInfo.optJSONObject("Fprogress_user");
			if (progress_user_obj != null)
			{
				task.setProgressUpdateUid(progress_user_obj.optInt("imoUid"));
				task.setProgressUpdateCid(progress_user_obj.optInt("imoCid"));
			}
			String TaskFtro = "";
			if (oneTaskInfo.has("Fintro"))
			{
				TaskFtro = oneTaskInfo.getString("Fintro");
			}

			if (oneTaskInfo.has("Fdead_tm"))
			{
				String endTime = oneTaskInfo.getString("Fdead_tm");// 过期时间
				// An empty or literal "null" deadline is stored as 0, which getDeadTimeStr shows
				// as an empty string; a non-numeric value throws NumberFormatException, which is
				// not a JSONException and so leaves this method.
				if (!endTime.equals("") && !endTime.equals("null"))
				{
					task.setDeadTime(Long.valueOf(endTime) * 1000);
				}
				else
				{
					task.setDeadTime(0l);
				}
			}
			int fstatu = oneTaskInfo.getInt("Fstatus");

			String gid;
			// Without a gid key the task keeps whatever gid TaskInfo starts with; an empty gid
			// becomes -1.
			if (oneTaskInfo.has("gid"))
			{
				gid = oneTaskInfo.getString("gid");

				if (!gid.equals(""))
				{
					task.setGid(Integer.valueOf(gid));
				}
				else
				{
					task.setGid(-1);
				}
			}

			task.setFstatu(fstatu);
			if (CreatorInfo != null)
			{
				task.setCreaterCid(CreatorInfo.optInt("imoCid"));

				task.setCreaterUid(CreatorInfo.optInt("imoUid"));

			}
			task.setTaskName(TaskTitle);
			// These times are parsed in their own try, so an empty or non-numeric Fcreate_tm skips
			// only the creation and finish times instead of dropping the task.
			try
			{
				task.setCreaterTime(Long.valueOf(createTime) * 1000);
				task.setFinishTime(oneTaskInfo.optLong("Ffinish_tm") * 1000l);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			task.setDesc(TaskFtro);

			task.setWebTaskId(oneTaskInfo.getString("_id"));
			task.setProjectId(oneTaskInfo.optString("tProjectId"));
			task.setUploadUserId(oneTaskInfo.optString("tUserId"));
			if (oneTaskInfo.has("bg"))
			{
				JSONArray messageListArray = oneTaskInfo.getJSONArray("bg");
				for (int j = 0; j < messageListArray.length(); j++)
				{
					JSONObject jsonObject = messageListArray.getJSONObject(j);
					if (jsonObject.has("type"))
					{
						// When getMessageType returns a value below 10, getMsgTypeByTranversing is
						// applied to the same JSON and its result is used instead.
						int type = Functions.getMessageType(jsonObject.toString());
						if (type < 10)
						{
							type = Functions.getMsgTypeByTranversing(jsonObject.toString());
						}
						TMessageInfo msgInfo = new TMessageInfo();
						msgInfo.setType(type);
						msgInfo.setText(jsonObject.toString());
						msgInfo.setFromCid(jsonObject.optInt("fromCid"));
						msgInfo.setFromUid(jsonObject.optInt("fromUid"));
						// A message without fromUid is credited to the task creator, which is read
						// from Fuser_id before this loop starts.
						if (msgInfo.getFromUid() == 0)
						{
							msgInfo.setFromCid(task.getCreaterCid());
							msgInfo.setFromUid(task.getCreaterUid());
						}
						msgInfo.setSendCid(task.getCreaterCid());
						msgInfo.setSendUid(task.getCreaterUid());
						// Direction 1 marks messages whose sender uid matches the logged-in uid
						// and 2 all others; the cid is not compared.
						if (msgInfo.getFromUid() == EngineConst.uId)
						{
							msgInfo.setDirection(1);
						}
						else
						{
							msgInfo.setDirection(2);
						}
						msgInfo.setTargetId(task.getGid());
						task.addTaskMessage(msgInfo);
					}
				}
			}
			if (oneTaskInfo.has("Fattachments"))
			{
				JSONArray accessoryListArray = oneTaskInfo.getJSONArray("Fattachments");
				for (int j = 0; j < accessoryListArray.length(); j++)
				{
					TAccessoryInfo accessoryInfo = new TAccessoryInfo();
					JSONObject jsonObject = accessoryListArray.getJSONObject(j);

					if (jsonObject.has("Fname"))
					{
						accessoryInfo.setText(jsonObject.toString());
						String fname = jsonObject.getString("Fname");
						int index = 0;
						accessoryInfo.setFullName(fname);
						// Splitting at the last dot with index above 0 turns report.final.pdf into
						// title report.final and type pdf; a name with no dot or only a leading
						// dot, such as .env, gets neither title nor type.
						index = fname.lastIndexOf(".");
						if (index > 0)
						{
							accessoryInfo.setTitle(fname.substring(0, fname.lastIndexOf(".")));
							accessoryInfo.setType(fname.substring(fname.lastIndexOf(".") + 1));
						}

						JSONObject user = jsonObject.optJSONObject("Fuser_id");
						if (user != null)
						{
							accessoryInfo.setCid(user.optInt("imoCid"));
							accessoryInfo.setUid(user.optInt("imoUid"));
						}
						// A non-empty fileUid overrides the uploader taken from Fuser_id, setting
						// cid to Integer.MAX_VALUE and uid to the fileUid value.
						if (jsonObject.has("fileUid") && !TextUtils.isEmpty(jsonObject.optString("fileUid")))
						{
							accessoryInfo.setCid(Integer.MAX_VALUE);
							accessoryInfo.setUid(jsonObject.optInt("fileUid"));
						}

						String url = jsonObject.getString("Furl");
						String local = null;
						// Local paths are set only when a thumbnail URL is present: localPath from
						// getTaskAttachmentFile and localHDPath from
						// getTaskAttachmentThumbImageFile.
						if (jsonObject.has("FthumbUrl"))
						{
							String urlThumb = jsonObject.getString("FthumbUrl");
							accessoryInfo.setUrlThumb(urlThumb);
							local = IOUtil.getTaskAttachmentFile(fname, task.getWebTaskId());
							accessoryInfo.setLocalPath(local);
							String localOriginal = IOUtil.getTaskAttachmentThumbImageFile(fname, task.getWebTaskId());
							accessoryInfo.setLocalHDPath(localOriginal);
						}
						String size = jsonObject.getString("Fsize");
						int state = jsonObject.getInt("Fstatus");

						accessoryInfo.setUrl(url);
						// Fsize must be an integer string within int range; any other value throws
						// NumberFormatException out of getTaskData.
						accessoryInfo.setSize(Integer.valueOf(size));
						accessoryInfo.setState(state);
						accessoryInfo.setAttachmentId(jsonObject.optString("_id"));
						accessoryInfo.setTaskId(task.getWebTaskId());
						try
						{
							// A missing Fcreate_tm throws JSONException inside this inner try,
							// which skips both the creation time and the voice time but keeps the
							// attachment.
							accessoryInfo.setCreaterTime(jsonObject.getLong("Fcreate_tm") * 1000);
							accessoryInfo.setVoiceTime(jsonObject.optLong("voiceTime"));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						task.addAccessory(accessoryInfo);
					}
				}
			}
			JSONArray executors = oneTaskInfo.getJSONArray("Fassign_users");
			for (int k = 0; k < executors.length(); k++)
			{
				JSONObject executor = executors.getJSONObject(k);
				if (executor.has("imoCid"))
				{
					// Ids may arrive as strings or numbers since getString converts numbers to
					// text; an entry without imoCid is skipped, while one without imoUid throws
					// and drops the whole task.
					String executor_cid = executor.getString("imoCid");
					String executor_uid = executor.getString("imoUid");
					UserBaseInfo user = new UserBaseInfo(Integer.valueOf(executor_cid), Integer.valueOf(executor_uid));
					task.addExecutor(user);
				}
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// A JSON error anywhere discards the partly filled task, so getTaskList leaves it out.
			task = null;
		}
		return task;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateByTimeMillis(long timeMillis)
	{
		String datetime = "";
		// 0 means no date and gives an empty string; any other value is formatted as
		// year-month-day in the default time zone.
		if (timeMillis == 0)
		{

		}
		else
		{
			Date date = new Date(timeMillis);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			datetime = sdf.format(date);
		}

		return datetime;
	}

	public static String getDeadTimeStr(long timeMillis)
	{
		String deadtime = "";
		// As in getDateByTimeMillis, 0 gives an empty string, which matches the 0 that getTaskData
		// stores for an empty deadline.
		if (timeMillis == 0)
		{

		}
		else
		{
			Date date = new Date(timeMillis);
			deadtime = sdfDead.format(date);
		}
		return deadtime;
	}

	public static List<TaskInfo> getTaskList(JSONArray datas)
	{
		List<TaskInfo> taskList = null;
		try
		{
			taskList = new ArrayList<TaskInfo>();
			// A null array or any exception not caught inside getTaskData, such as a
			// NumberFormatException, makes the whole result null rather than a partial list.
			for (int i = 0; i < datas.length(); i++)
			{
				JSONObject oneTaskInfo = datas.getJSONObject(i);
				TaskInfo task = getTaskData(oneTaskInfo);
				if (task != null)
				{
					taskList.add(task);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			taskList = null;
		}
		return taskList;
	}

}
