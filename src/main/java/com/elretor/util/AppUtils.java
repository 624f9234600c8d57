/*
 * Static helpers used across the chat client: clock formatting with a server offset, message-JSON
 * inspection and building, text and number checks, file and object persistence, screen metrics, an
 * update-check throttle, and a link-click movement method. The clock helpers share six
 * SimpleDateFormat fields, and each call locks the formatter it uses. The "server" variants add
 * NetworkConstants.getTimeOffset() to the device clock before formatting. Message inspection
 * parses the JSON body and reads "type", "dt", "at", "action" and "wt". Message building hands
 * each item to FileUtils.wrapMessage with a numeric type. The second half of the class is thin
 * aliases that forward to these helpers under other names.
 */
package com.elretor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageRequestInfo;
import com.elretor.common.ViewPoint;
import com.elretor.corp.FileTransferManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.module.web.WebContentActivity;
import com.elretor.network.conn.NetworkConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
	
	/**
	 * Monitor shared by saveObject, loadObject and deleteObject, so a read never overlaps a write
	 * or delete of a stored object file.
	 */
	private static final Object lock = new Object();
	/**
	 * Created lazily by getDialogueHelper and kept for the life of the process.
	 */
	private static DialogueUtils dialogueHelper = null;
	// Each formatter is guarded by its own monitor, since SimpleDateFormat is not thread-safe.
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");	
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	/**
	 * Orders UserBaseInfo entries by their trimmed getSimplePYOrEmpty() text, ignoring case. The
	 * raw Comparator casts each argument, so every list element must be a UserBaseInfo.
	 */
	static class UserNameComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return compareByName((UserBaseInfo)o1, (UserBaseInfo)o2);
		}
		
		public int compareByName(UserBaseInfo lui, UserBaseInfo rui){
			String lN = lui.getSimplePYOrEmpty().trim();
			String rN = rui.getSimplePYOrEmpty().trim();
			return lN.compareToIgnoreCase(rN); 
		}
	}
	
	/**
	 * Returns true if a value equals end-of-line or null or empty string or space string.
	 * @return true if blank, else false
	 */
	public static boolean isBlank(CharSequence value)
	{
		// Only null, the empty string, or text made of nothing but ' ' and '\n' counts as blank. A
		// tab or '\r' makes the value non-blank.
		boolean isBlank = false;
		
		if (null == value || value.equals(""))
			isBlank = true;
		else
			isBlank = isWhitespaceOnly(value.toString());
		
		return isBlank;
	}
	
	/**
	 * Returns true for the empty string as well, because the loop never runs.
	 */
	private static boolean isWhitespaceOnly(String value)
	{
		for (char c : value.toString().toCharArray())
			if (c != ' ' && c != '\n') return false;
		return true;
	}
	
	/**
	 * Built on first use from the application instance. The field is not locked, so two threads
	 * arriving first could each build one.
	 */
	public static DialogueUtils getDialogueHelper() {
		if(dialogueHelper == null) {
			dialogueHelper = new DialogueUtils(IMOApp.getInstance());
		}
		return dialogueHelper;
	}	
	
	/**
	 * @param urlAddress  资源的地址
	 * @return 下载到内存中的资源，如果下载失败则返回空
	 */
	public static byte[] downloadBytes(String urlAddress) throws IOException {
		//创建连接  
		URL url = new URL(urlAddress);
		// A malformed URL or a failure to open the connection throws IOException to the caller.
		// Failures after that are caught, and the method returns null instead.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setReadTimeout(10 * 1000);

		//连接超时的时间  
		conn.setConnectTimeout(5 * 1000);
		try {
			//将图片下载到内存中  
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				try {
					byte[] bytes = readStream(is);
					if (null != bytes && bytes.length > 0) {
						return bytes;
					}
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return of the bytes.
			conn.disconnect();
		}

		return null;
	}

	/**
	 * 将输入流中的内容读出到byte数组中
	 */
	private static byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteArrayOutputStream.write(buffer, 0, len);
		}
		byteArrayOutputStream.close();
		inputStream.close();
		return byteArrayOutputStream.toByteArray();
	}
	
	public static String getLocalTime(){
		synchronized (timeFormat) { return timeFormat.format(new Date()); }
	}
	
	public static String formatTime(long timestamp){
		synchronized (timeFormat) { return timeFormat.format(new Date(timestamp)); }
	}
	
	public static String getServerTime(){
		// Server clock = device clock + offset. For example, an offset of -3000 makes the result
		// three seconds behind the local time.
		return formatTime(System.currentTimeMillis() + NetworkConstants.getTimeOffset());
	}
	
	public static String getLocalDate(){
		synchronized (dateFormat) { return dateFormat.format(new Date()); }
	}
	
	public static String getServerDate(){
		return formatDate(System.currentTimeMillis() + NetworkConstants.getTimeOffset());
	}
	
	public static String formatDate(long timestamp){
		synchronized (dateFormat) { return dateFormat.format(new Date(timestamp)); }
	}
	
	public static int getServerTimeSeconds(){
		// Whole seconds, truncated, then narrowed to int.
		return (int)((System.currentTimeMillis() + NetworkConstants.getTimeOffset()) / 1000);
	}
	
	public static String getLocalDateTime() {
		synchronized (dateTimeFormat) { return dateTimeFormat.format(new Date()); }
	}
	
	public static String getServerDateTime() {
		return formatDateTime(System.currentTimeMillis() + NetworkConstants.getTimeOffset());
	}
	
	public static String formatDateTime(long timeStamp) {
		synchronized (dateTimeFormat) { return dateTimeFormat.format(new Date(timeStamp)); }
	}
	
	public static String getLocalDateTimeMinute() {
		synchronized (dateTimeMinuteFormat) { return dateTimeMinuteFormat.format(new Date()); }
	}
	
	public static String formatDateTimeMinute(long timeStamp) {
		synchronized (dateTimeMinuteFormat) { return dateTimeMinuteFormat.format(new Date(timeStamp)); }
	}
	
	public static long getLocalTimeMillis() {
		return new Date().getTime();
	}
	
	public static long getServerTimeMillis(){
		return new Date(System.currentTimeMillis() + NetworkConstants.getTimeOffset()).getTime();
	}
	
	public static long parseDateTime(String dateTime) throws ParseException{
		synchronized (dateTimeFormat) { return dateTimeFormat.parse(dateTime).getTime(); }
	}
		
	
	/**
	 * Starts the launcher's home screen, which puts the app in the background without finishing
	 * the activity.
	 */
	public static void goToHome(Activity activity){
		Intent home = new Intent(Intent.ACTION_MAIN);   
        home.addCategory(Intent.CATEGORY_HOME);   
        activity.startActivity(home); 
	}
	
	public static boolean isWifiConnected(){
		// Reads the Wi-Fi network's state through its string form and matches it against
		// "CONNECTED", ignoring case.
		ConnectivityManager cwjManager = (ConnectivityManager)IMOApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE); 
		if("CONNECTED".equalsIgnoreCase(cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState().toString()))
		{			
			return true;
		}		
		return false;
	}
	
	/**
	 * Returns -1 when the text is not JSON or has no "type". A "type" that is not an int is caught
	 * and also leaves -1.
	 */
	public static int getMessageTypeFromJson(String data) {
		AppLog.logDebug("Functions", "getMessageType");
		
		int type = -1;
		JSONObject msgBody = null;
		try {	
			msgBody = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			AppLog.logError("Functions", "getMessageType fail, not a valid json txt, msg body: " + data);
			return type;
		}
		try {
			if (msgBody.has("type")){
				type = msgBody.getInt("type");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
	    }		
		return type;
	}
	
	/**
	 * A body with an "action" object returns its own top-level "type". Otherwise "dt" must be an
	 * array; if it is missing, get() throws, and the catch turns that into -1. The first "mdi",
	 * "file" or "location" key found in any item returns 14, 15 or 16 at once. Otherwise the "img"
	 * items decide between 13 and 12.
	 */
	private static int traverseMessageType(JSONObject msgBody) {
		AppLog.logDebug("Functions", "getMsgTypeByTraversing");
		int type = -1;
		if(msgBody == null) {
			return -1;
		}
		try {
			JSONObject action = msgBody.optJSONObject("action");
			if(action != null) {
				type = msgBody.getInt("type");
				return type;
			}
			
			JSONArray dt = (JSONArray)msgBody.get("dt");
			if(dt != null) {
				int sysMsgImageCount = 0;
				for(int i = 0; i < dt.length(); i++){
					JSONObject obj = (JSONObject)dt.get(i);
					
					@SuppressWarnings("unchecked")
					Iterator<String> it = obj.keys();					
					while(it.hasNext()) {
						String key = it.next();
						
						if("mdi".equals(key)) {
							return 14;
						}
						
						if("img".equals(key)) {
							JSONObject childMsg = new JSONObject(obj.getString("img"));
							String t = "";
							if(childMsg.has("t")) {
								t= childMsg.getString("t"); 
							}
							
							// A "sys" image only counts when the number before the first '.' in
							// "v" exceeds 1000. If "v" has no '.', substring throws, and the whole
							// result becomes -1.
							if(t.equals("sys")) {
								if(childMsg.has("v")) {
									String v = childMsg.getString("v");
									int sysIcon = Integer.valueOf(v.substring(0, v.indexOf(".")));
									if(sysIcon > 1000) {
										sysMsgImageCount ++;
									}
								}
							} else {
								sysMsgImageCount ++;
							}
						}						
						
						if("file".equals(key)) {
							return 15;
						}
						if("location".equals(key)) {
							return 16;
						}						
					}
				}
				// 13 only when the counted images equal the item count. Example: dt holds two
				// items, one non-"sys" image and one "sys" image with v "5.x". The count is 1 of
				// 2, so the result is 12. An empty dt gives 0 == 0 and returns 13.
				if(sysMsgImageCount == dt.length()) {
					type = 13;
				} else {
					type = 12;
				}
			} else {
				type = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			type = -1;
		}
		return type;
	}
	
	/**
	 * The empty catch for non-JSON exceptions leaves msgBody null, and traverseMessageType then
	 * returns -1.
	 */
	public static int getMessageType(String msgBodyTxt) {
		if(msgBodyTxt == null) {
			return -1;
		}
		
		JSONObject msgBody = null;
		try {	
			msgBody = new JSONObject(msgBodyTxt);
		} catch (JSONException e) {
			AppLog.logError("Functions", "getMessageType fail, not a valid json txt, msg body: " + msgBodyTxt);
			return -1;
		} catch (Exception e) {
	    }	
		return traverseMessageType(msgBody);
	}
	
	/**
	 * Returns 1 when "at" is "all" or "-1", or when its comma-separated list contains
	 * NetworkConstants.uid. Returns 0 otherwise, including for text that is not JSON.
	 */
	public static int isAtMe(String msgJsonTxt) {
		String usrIds = "";
		try {	
			JSONObject o = new JSONObject(msgJsonTxt);
			if(o.has("at")) {
				usrIds = o.getString("at");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppLog.logError("Functions", "getMessageType fail, not a valid json txt, msg body: " + msgJsonTxt);
			return 0;
		}
		if(!TextUtils.isEmpty(usrIds)) {
			if(usrIds.equals("all") || usrIds.equals("-1")) {
				return 1;
			}
			
			// Each id is trimmed and passed to Integer.parseInt. An entry that is not a number
			// throws NumberFormatException out of this method rather than returning 0.
			String[] ids = usrIds.split(",");
			for(String id:ids) {
				if(Integer.parseInt(id.trim()) == NetworkConstants.uid) {
					return 1;
				}
			}
		}
		return 0;
	}

	public static boolean isOverOneSecond(long time) {
		// Strictly more than 1000 ms. A timestamp exactly one second old still returns false.
		if(System.currentTimeMillis() - time > 1000){
			return true;
		}
		return false;
	}
	
	/**
	 * Shows nothing if lastClickTime is within one second of now. The toast uses the application
	 * instance, not the passed context.
	 */
	public static void showToastThrottled(Context context, String message, long lastClickTime) {
		if(isOverOneSecond(lastClickTime)){
			Toast.makeText(IMOApp.getInstance(), message, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Only an 11-character value is split as 3-4-4. For example, "13812345678" becomes
	 * "138-1234-5678". Other lengths come back unchanged, and null stays null.
	 */
	public static String formatPhoneNumber(String unformattedPhoneNo){
		String result = null;
		if (unformattedPhoneNo == null) {
			result = null;
		} else if (unformattedPhoneNo.length() == 11) {
			result = unformattedPhoneNo.substring(0, 3) + "-" + unformattedPhoneNo.substring(3, 7) + "-" + unformattedPhoneNo.substring(7, unformattedPhoneNo.length());
		} else {
			result = unformattedPhoneNo;
		}
		return result;
	}
	
	/**
	 * The URL goes both as the intent data and as the "url" extra, with an empty "title" extra.
	 */
	public static void openWebPage(Activity activity, String url){
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(activity, WebContentActivity.class);
		intent.setData(uri);
		intent.putExtra("url", url);
		intent.putExtra("title", "");
		activity.startActivity(intent);
	}
	
	/**
	 * The fraction is the remainder scaled to hundredths by integer division. For example, 1536
	 * gives 1 and 512*100/1024 = 50, so "1.50KB". Sizes below 1024 (other than 0) use the 字节
	 * suffix.
	 */
	public static String formatFileSize(int size){
		String strSize = "";
		if(size == 0){
			strSize = "0KB";
		}else if(size < 1024){
			strSize = size + "字节";
		}else if(size < 1024 * 1024){
			strSize = size/1024 + "";
			if(size%1024 != 0){
				strSize += ".";//小数
				strSize += size%1024 * 100/1024;
			}
			strSize += "KB";
		}else if(size < 1024*1024*1024){
			strSize = size/(1024*1024) + "";
			if(size%(1024*1024) != 0){
				strSize += ".";//小数
				strSize += size%(1024*1024) * 100/(1024*1024);
			}
			strSize += "MB";
		}else{
			strSize = size/(1024*1024*1024) + "";
			if(size%(1024*1024*1024) != 0){
				strSize += ".";//小数
				// The remainder is widened to long before multiplying by 100, because
				// remainder*100 can exceed the int range in the GB branch.
				strSize += (long) (size%(1024*1024*1024)) * 100/(1024*1024*1024);
			}
			strSize += "GB";
		}
		return strSize;
	}
	
	public static boolean isIpAddress(String str){
		if(isBlank(str)){
			return false;
		}
		// 设置正则表达式	
		String regexpip = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
		// Each of the four dot-separated parts must be 0 to 255. A part written with one or two
		// digits may have a leading zero.
		Pattern p = Pattern.compile(regexpip);
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
	public static boolean isDomain(String str) {
		if (isBlank(str)) {
			return false;
		}
		// 设置正则表达式
		String regexpdomain = "([\\w\\-]+\\.)+([cC][oO][mM]|[cC][nN]|[nN][eE][tT])";
		// matches() needs the whole string to be one or more word/hyphen labels ending in com, cn
		// or net, in any letter case.
		Pattern p = Pattern.compile(regexpdomain);
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
	/**
	 * Expects "yyyy-MM-dd". Today gives "", yesterday gives the localized yesterday string,
	 * another day this year gives "MM-dd", and an earlier year gives "yy-MM-dd". Yesterday is
	 * found by subtracting exactly 24 hours from now.
	 */
	public static String formatRelativeDate(String date){
		Format formatter = new SimpleDateFormat("yyyy-MM-dd");  
		Format formatterY = new SimpleDateFormat("yyyy");  
		String nowDateStr = formatter.format(new Date(System.currentTimeMillis()));
		String yesDateStr = formatter.format(new Date(System.currentTimeMillis() - 24*60*60*1000));
		String nowYearStr = nowDateStr.substring(0, 4);
		if(date.equals(nowDateStr)){
			return "";
		}else if(date.equals(yesDateStr)){
			return IMOApp.getInstance().getResources().getString(R.string.yesterday);
		}else if(date.substring(0, 4).equals(nowYearStr) && !date.equals(yesDateStr)){
			return date.substring(5, 10);
		}else{
			return date.substring(2, 10);
		}
	}
	
	/**
	 * Writes a Java-serialized object to the app's private files. The object graph must be
	 * Serializable. A second call with the same fileName replaces the file, because MODE_PRIVATE
	 * truncates it.
	 */
	public static synchronized void saveObject(String fileName, Object obj, Context cxt) throws IOException {
		synchronized(lock){
			FileOutputStream fos = cxt.openFileOutput(fileName, Context.MODE_PRIVATE);  
			try {
	        ObjectOutputStream os = new ObjectOutputStream(fos);
	        os.writeObject(obj);
	        os.flush();
			} finally {
	        fos.close();
			}
		}
	}
	
	public static Object loadObject(String fileName, Context cxt) throws IOException, ClassNotFoundException {
		synchronized(lock){
	        // Builds the same path that openFileOutput used in saveObject, so the two pair by
	        // fileName. A missing file throws FileNotFoundException, which is an IOException.
	        FileInputStream fis = new FileInputStream(cxt.getFilesDir()+ "/" + fileName);  
	        try {
	        ObjectInputStream os = new ObjectInputStream(fis);
	        return os.readObject();
	        } finally {
	        fis.close();
	        }
		}
    }
	
	public static void deleteObject(String fileName, Context cxt) {
		synchronized(lock){
			if(cxt != null){
				// A null context does nothing. A missing file just makes delete() return false,
				// which is ignored.
				File f = new File(cxt.getFilesDir()+ "/" + fileName);
				if(f != null) f.delete();
			}
		}
	}
	
	/**排序*/
	public final static void sortUsers(List users) {
		// Sorts in place. Empty and single-element lists are left alone.
		if (users.size() > 1){
			Collections.sort(users, new UserNameComparator());
		}
	}
	
	public static void showSelectableText(Activity activity, String selectText) {
		if (!TextUtils.isEmpty(selectText)) {			

			// Strips every U+FFFC object replacement character, the placeholder that embedded
			// images and spans leave in text. The remaining text goes to
			// DialogUtils.createImageSizeWarningDialog inside a CopyTextListener.
			char[] temp = selectText.toCharArray();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < temp.length; i++) {
				char c = temp[i];
				if(c != '\ufffc')
					sb.append(c);
			}
			DialogUtils.createImageSizeWarningDialog(activity, new CopyTextListener(activity, sb));
		}
	}
	
	public static boolean isTimeExpired(String beginTimeDate) {
		// Compares server-corrected now with the parsed "yyyy-MM-dd HH:mm:ss" start. Text that
		// does not parse counts as not expired.
		long nowTimeTemp = getServerTimeMillis();
		long beginTimeTemp;
		try {
			beginTimeTemp = parseDateTime(beginTimeDate);
			long diff = nowTimeTemp - beginTimeTemp;
			if (diff > CommonConfig.downloadTimeoutMs) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static int getScreenWidth(Activity activity){
		WindowManager windowManager = activity.getWindow().getWindowManager();     
		Display display = windowManager.getDefaultDisplay();    
		return display.getWidth();
	}
	
	public static int getScreenHeight(Activity activity){
		WindowManager windowManager = activity.getWindow().getWindowManager();     
		Display display = windowManager.getDefaultDisplay();    
		// Subtracts the status-bar height, so the result is the height below the status bar.
		return display.getHeight() - getStatusBarHeight(activity);
	}
	
	public static int getStatusBarHeight(Activity activity){
		int statusBarHeight = 0;
		Rect rect = new Rect(); 
		View view = activity.getWindow().getDecorView(); 
		view.getWindowVisibleDisplayFrame(rect); 
		statusBarHeight = rect.top; 
		// When the visible frame reports a top of 0, the height is read through reflection from
		// the platform's internal status_bar_height dimension. Any reflection failure leaves 0.
		if (statusBarHeight == 0) { 
			try 
			{ 
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen"); 
				Object dimens = dimenClass.newInstance(); 
				int heightResId = Integer.parseInt(dimenClass.getField("status_bar_height") .get(dimens).toString()); 
				statusBarHeight = activity.getResources().getDimensionPixelSize(heightResId);
			}catch (ClassNotFoundException e) { 
			    e.printStackTrace();
			} catch (IllegalAccessException e) { 
				e.printStackTrace(); 
			} catch (InstantiationException e) { 
				e.printStackTrace(); 
			} catch (NumberFormatException e) { 
				e.printStackTrace(); 
			} catch (IllegalArgumentException e) { 
				e.printStackTrace(); 
			} catch (SecurityException e) { 
				e.printStackTrace(); 
			} catch (NoSuchFieldException e) { 
			    e.printStackTrace(); 
			} 
		} 
		return statusBarHeight; 
	}
	
	public static boolean isDateTimeExpired(String dateStr, String timeStr) {
		boolean isTimeExpired;
		StringBuilder sb = new StringBuilder();
		sb.append(dateStr).append(" ").append(timeStr);
		// Uses a fresh formatter and the device clock, not the server offset. If dateStr and
		// timeStr do not form a parseable "yyyy-MM-dd HH:mm:ss", the result is not expired.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 将字符格式的时间转化为long型数值

		long beginTimeTemp;
		try {
			beginTimeTemp = formatter.parse(sb.toString()).getTime();
			long nowTimeTemp = System.currentTimeMillis();
			long diff = nowTimeTemp - beginTimeTemp;
			
			if (diff > CommonConfig.sessionTimeoutMs) {
				isTimeExpired = true;
			} else {
				isTimeExpired = false;
			}
		} catch (Exception e) {
			isTimeExpired = false;
			e.printStackTrace();
		}
		return isTimeExpired;
	}
	
	public static long getDateDiffMillis(String earlyDate, String laterDate) {
		long due = 0;
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date startDate = formatter.parse(earlyDate.toString());
			Date endDate = formatter.parse(laterDate.toString());
			// The result is the first date minus the second. An earlier first argument therefore
			// gives a negative value: one day apart gives -86400000 barring daylight-saving
			// shifts. Parse failure gives 0.
			due = startDate.getTime() - endDate.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return due;
	}
	
	public static long getTimeDiffMillis(String earlyTime, String laterTime) {
		long diff = 0;

		DateFormat formatter = new SimpleDateFormat("HH:mm:ss");

		try {
			Date startTime = formatter.parse(earlyTime.toString());
			Date endTime = formatter.parse(laterTime.toString());
			// The result is the first time minus the second. For example, "10:00:00" and
			// "10:00:05" give -5000. Parse failure gives 0.
			diff = startTime.getTime() - endTime.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff;
	}
	
	public static String formatMessageTime(long time) {
		String formateDate = AppUtils.formatDateTime(time);
		// formatDateTime always yields "yyyy-MM-dd HH:mm:ss", so splitting at the space always
		// gives a date part and a time part.
		String[] dateStr = formateDate.split(" ");
		return AppUtils.formatDisplayDate(dateStr[0], dateStr[1]);
	}
	
	
	/**
	 * Today gives "HH:mm" from the first five characters of time, yesterday gives the localized
	 * string, this year gives "MM-dd", and other years give the first ten characters of date. Any
	 * exception leaves "".
	 */
	public static String formatDisplayDate(String date, String time){
		String result = "";
		try{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
			String todyDateStr = formatter.format(new Date(System.currentTimeMillis()));
			String yesDateStr = formatter.format(new Date(System.currentTimeMillis() - 24*60*60*1000));
			String todyYearStr = todyDateStr.substring(0, 4);
			if(date.equals(todyDateStr)){
				try{
					result = time.substring(0, 5);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(date.equals(yesDateStr)){
				result = IMOApp.getInstance().getResources().getString(R.string.yesterday);
			}else if(date.substring(0, 4).equals(todyYearStr) && !date.equals(yesDateStr)){
				result = date.substring(5, 10);
			}else{
				if (date.length() >= 10) {
					result = date.substring(0, 10);
				} else {
					result = time.substring(0, 5);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	public static int dpToPx(int dp, Context context) {
	    Resources r = context.getResources();
	    // The cast truncates. At density 1.5, 3 dp is 4.5 px and returns 4.
	    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	    return (int) px;
	}
	
	/**
	 * dp --> px
	 */
	public static int dpToPxGlobal(int dp) {
		Resources r = IMOApp.getInstance().getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return (int) px;
	}
	
	/**
	 * Rejects blank input and bare IPv4 or wildcard hosts. It then needs a Patterns.WEB_URL match
	 * and no character in the U+4E00 to U+9FA5 range.
	 */
	public static boolean isValidUrl(String url) {
		if (isBlank(url)) {
			return false;
		}
		if(isIpOrWildcard(url.trim())) {
			return false;
		}
		if (Patterns.WEB_URL.matcher(url.trim()).matches()) {
			Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]+");
			Matcher matcher = pattern.matcher(url.trim());
			if (!matcher.find()) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isNotifiableType(int ft){				
		boolean isNotifiable = false;
		
		// Only the low 16 bits are used: bits 8 to 15 become ftHigh and bits 0 to 7 become ftLow.
		// For example, ft 0x0502 gives high 5 and low 2, which is notifiable.
		int ftHigh = (ft&0x0000FFFF) >> 8;
		int ftLow = (ft&0x0000FFFF) & 0xFF;
				
		// For high byte 0, 5 or 6, low values 1, 3 and 5 suppress the notification. For any other
		// high byte, only low value 5 suppresses it.
		if (ftHigh == 0 || ftHigh == 5 || ftHigh == 6) {
			if (ftLow == 1) {
				isNotifiable = false;
			} else if (ftLow == 2) {
				isNotifiable = true;
			} else if (ftLow == 3) {
				isNotifiable = false;
			} else if (ftLow == 5) {
				isNotifiable = false;
			} else {
				isNotifiable = true;
			}
		} else {
			if (ftLow == 5) {
				isNotifiable = false;
			} else {
				isNotifiable = true;
			}
		}
		
		return isNotifiable;
	}
	
	public static void notifyByType(int ft, int soundResourceType){
		if(isNotifiableType(ft)){
			SoundPoolUtil.playMsgSound(soundResourceType);
		}
	}
	
	/**
	 * 检测应用版本 30 分钟校验一次
	 */
	public static void checkAppVersion(boolean forceCheck) {
		// Full check when more than 1800000 ms (30 minutes) have passed since the stored
		// "dorequestAppVersionTime", or when forced. Otherwise the stored version code and builder
		// are compared with the running ones.
		long curtime = System.currentTimeMillis();
		long lastTime = (Long) PrefsUtil.getPref(LocalCache.cacheFileName,
				new Object[] { "dorequestAppVersionTime",
						0L });

		if (curtime - lastTime > 1800000L
				|| forceCheck) {
			// 检测版本
			checkVersionChanged();
			IMOApp.getInstance().getImoUpdateManager().checkUpdate();
			PrefsUtil.savePref(LocalCache.cacheFileName,
					new Object[] { "dorequestAppVersionTime",
							curtime });
		} else {
			new ScreenUtils();
			long appVersionNum = ScreenUtils.getVersionCode();
			short appversionbuilder = ScreenUtils.getVersionBuilder();

			// Both values default to 0 when never stored. On a first run with a non-zero version,
			// they differ from the running version and trigger the check branch.
			long localAppVersionNum = (Long) PrefsUtil.getPref(
					LocalCache.cacheFileName, new Object[] {
							"appversionnum", 0L });
			int localAppversionbuilder = (Integer) PrefsUtil.getPref(
					LocalCache.cacheFileName, new Object[] {
							"appversionbuilder", 0 });

			if ((appVersionNum == localAppVersionNum)
					&& (appversionbuilder == localAppversionbuilder)) {
				// 应用版本此次未更改，检测是否存在新版本
				int hasnewversion = (Integer) PrefsUtil.getPref(
						LocalCache.cacheFileName, new Object[] {
								"appversionflag", 0 });

				int leftRedTip = (Integer) PrefsUtil.getPref(
						LocalCache.cacheFileName, new Object[] {
								"appversionnotifyflag", 0 });

				// The bottom-bar flag is turned on only when both stored flags are 1. Nothing here
				// turns it off.
				if ((hasnewversion == 1) && (leftRedTip == 1)) {
					IMOApp.getInstance().getBottomBarManager().setFlagEnabled(true);
				}
			} else {// 应用版本更改，应当重新去服务器检测一次版本
				IMOApp.getInstance().getImoUpdateManager().setNeedUpdate(true);
				IMOApp.getInstance().getImoUpdateManager().checkUpdate();

				PrefsUtil.savePref(LocalCache.cacheFileName, new Object[] {
						"dorequestAppVersionTime", curtime });
			}
		}
	}
	
	/**
	 * 根据上次请求版本的日期决定今天是否需要检测更新
	 */
	public static void checkVersionChanged() {
		// Sets needUpdate to false only when the stored "lastrequestappversiontime" equals today's
		// "yyyy/MM/dd". This method only reads that key and never writes it.
		String today = getTodaySlashDate();
		String lastVersionChangedDay = (String) PrefsUtil.getPref(
				LocalCache.cacheFileName, new Object[] {
						"lastrequestappversiontime", "" });
		if (today.equals(lastVersionChangedDay)) {
			IMOApp.getInstance().getImoUpdateManager().setNeedUpdate(false);// 不进行检测
		} else {
			IMOApp.getInstance().getImoUpdateManager().setNeedUpdate(true);// 允许进行检测
		}
	}
	
	/**
	 * 取出今天日期，返回格式
	 * @return yyyy/MM/dd对应的字符串
	 */
	public static String getTodaySlashDate() {
		// Builds a new formatter on each call instead of using the shared ones, so no lock is
		// needed.
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
	}
	
	public static String getEnumName(CommonConfig.TrackEvent event){
		// The enum's toString(), which is its constant name unless the enum overrides it. The
		// TrackEvent aliases below all return this same text.
		return event.toString();
	} 

	public static String toEventValue(CommonConfig.TrackEvent event){
		return getEnumName(event);
	}

	public static String buildEventParam(CommonConfig.TrackEvent event){
		return getEnumName(event);
	}

	public static String buildEvent(CommonConfig.TrackEvent event){
		return getEnumName(event);
	}
	
	/**
	 * 获取多媒体(图片、语音、文件)存放目录
	 */
	public static String getMediaDirectory(int chatType, int mediaType) {
		// Any chatType and mediaType pair not listed returns "".
		String filePath = "";
		if (mediaType == 14) { //语音
			filePath = "audio";
		} else if (mediaType == 13) { //图片
			if (chatType == 1) {
				filePath = "chatpic";
			} else if (chatType == 2) {
				filePath = "qgrouppic";
			} else if (chatType == 3) {
				filePath = "ngrouppic";
			} else if(chatType == 7){
				filePath = "corpapppic";
			}
		} else if (mediaType == 15) { //文件
			if (chatType == 1) {
				filePath = "chatfile";
			} else if (chatType == 2) {
				filePath = "qgroupfile";
			} else if (chatType == 3) {
				filePath = "ngroupfile";
			} else if(chatType == 7){
				filePath = "corpappfile";
			}
		}
		return filePath;
	}
	
	public static long packLongKey(int mixtype, int id) {
    	// The type fills the upper 32 bits and the id the lower 32. For example, mixtype 2 and id
    	// 7 give 0x0000000200000007.
    	long upper = (long)mixtype << 32;
    	return upper | id;
    }
	
	public static JSONObject buildRequestJson(String action, String fid, boolean skipTree) throws JSONException{
		JSONObject result = null;
		if(skipTree){
			// With skipTree, action is parsed directly as the array and wrapped by buildChatJson
			// with the fixed arguments shown. Otherwise action is passed to
			// FileUtils.readJsonFile, and null is returned when the result is not an array.
			result = FileUtils.buildChatJson(action, "", "", 5, FileUtils.parseJsonArray(action), 12, fid);
		}else{
			String txt = FileUtils.readJsonFile(action);
			JSONArray dt = FileUtils.parseJsonArray(txt);
			if(dt == null){
				result = null;
			}else{
				result = FileUtils.wrapMessage(dt, 12, fid);
			}
		}
		return result;
	}
	
	/**
	 * 判断某表达式是否为手机号码
	 */
	public static boolean isPhoneNumber(String value){
		if(isBlank(value)){
			return false;
		}
		// An optional +86 or 86 prefix, then 1, a digit from 3 to 9, and eight more digits: eleven
		// digits in all.
		Pattern pMobile = Pattern.compile( "^((\\+86)|(86))?1(3[0-9]|4[0-9]|5[0-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])\\d{8}$");
		Matcher m = pMobile.matcher(value);
		return m.matches();
	}

	/**
	 * 判断某表达式是否为Email
	 */
	public static boolean isEmail(String value){
		// Accepts a bracketed numeric host as well as dotted names, ending in a 2-4 letter or 1-3
		// digit part.
		Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");  
		Matcher m = p.matcher(value);
		return m.matches();
	}
	
	/**
	 * 判断地址是否为ip地址（允许*通配符）
	 */
	public static boolean isIpOrWildcard(String address){
		boolean result = false;
		if(TextUtils.isEmpty(address)){
			return result;
		}else{
			// Only the first matching scheme prefix is stripped. Anything after the host, such as
			// a port or a path, makes the match fail.
			if(address.startsWith("http://")){
				address = address.replace("http://", "");
			}else if(address.startsWith("https://")){
				address = address.replace("https://", "");
			}
			// Each of the four parts is 0 to 255 with no leading zero, or a single '*'.
			result = Pattern.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$").matcher(address).matches();
		}
		return result;
	}
	
	/**
	 * 判断手机号
	 */
	public static boolean isMobileNumber(String value) {
		return isPhoneNumber(value);
	}
	
	/**
	 * 包含中文
	 */
	public static boolean containsChinese(String value) {
		// find() returns true on the first character anywhere in U+4E00 to U+9FA5.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(value);
		return m.find();
	}
	
	/**
	 * 根据压缩图、原图等构造图片消息
	 * @param tfilePath --缩略图服务端地址
	 * @param twidth --缩略图实际宽
	 * @param theight --缩略图实际高
	 * @param ofilePath --原图服务器端地址
	 * @param quality --原图图片质量
	 * @param wtstr --会话描述串
	 */
	public static JSONObject buildImageMessage(String tfilePath, int twidth,
			int theight, String ofilePath, int quality, String wtstr,
			String localPath, String snd_id) {
		// The dt array holds one object, {"img": …}, wrapped with 13 and wtstr. Any failure
		// returns null.
		JSONObject msg = null;
		try {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONObject imgjson = new JSONObject();
			JSONObject o = FileUtils.buildImageJson(tfilePath, twidth, theight,
					ofilePath, quality, localPath, snd_id);
			imgjson.put("img", o);
			list.add(imgjson);
			JSONArray dt = new JSONArray(list);
			msg = FileUtils
					.wrapMessage(dt, 13, wtstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	public static JSONObject buildImageMessageWithCid(String tfilePath,
			int twidth, int theight, String ofilePath, int quality,
			String wtstr, String localPath, String snd_id) {
		JSONObject msg = null;
		try {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONObject imgjson = new JSONObject();
			JSONObject o = FileUtils.buildImageJson(tfilePath, twidth, theight, ofilePath, quality, localPath, snd_id);
			// Adds the current NetworkConstants cid and uid to the image object, which is the only
			// difference from buildImageMessage.
			o.put("cid", NetworkConstants.cid);
			o.put("uid", NetworkConstants.uid);
			imgjson.put("img", o);
			list.add(imgjson);
			JSONArray dt = new JSONArray(list);
			msg = FileUtils
					.wrapMessage(dt, 13, wtstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	public static JSONObject buildCardMessage(String uid, String cid,
			String name, String portrait, String disStr, String wtstr) {
		JSONObject msg = null;
		try {
			List<JSONObject> list = new ArrayList<JSONObject>();
			list.add(FileUtils.buildCardJson(uid, cid, name, portrait,
					disStr));
			// The card item is always followed by the empty item from FileUtils.buildEmptyJson
			// before wrapping with 16.
			list.add(FileUtils.buildEmptyJson());

			JSONArray dt = new JSONArray(list);
			msg = FileUtils.wrapMessage(dt, 16,
					wtstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}	
	
	public static JSONObject buildMediaMessage(String rid, String name, int size, 
			long time, String wtstr, int iluminditem, int chat_type) {
		JSONObject msg = null;
		try {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONObject o = FileUtils.buildMediaJson(rid, name, size, time, iluminditem,chat_type);
			list.add(o);
			JSONArray a = new JSONArray(list);
			msg = FileUtils.wrapMessage(a, 14,
					wtstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	public static ImageRequestInfo toMessageInfo(ChatMessage msg){
		ImageRequestInfo info = null;
		String url = "";
		String cache_key = "";
		int chat_type = msg.getMsgType();
		String msg_json = msg.getMsgJson();
		// Messages of types 14 and 16 get no request and return null.
		if (chat_type == 14
				|| chat_type == 16) {
			return info;
		}
		info = new ImageRequestInfo();
		if(chat_type == 13){
			url = msg.getImgMsg().getImgPath();
			cache_key = msg.getImgMsg().getImgCacheKey();
			// 命中时不按图片消息处理，改为类型12
			if(!TextUtils.isEmpty(msg_json) && DialogueUtils.indexOf(msg_json) > -1){
				url = "";
				cache_key = "";
				chat_type = 12;
			}
		}else if(chat_type == 15){
			url = msg.getFileMsg().getFilePath();
			cache_key = msg.getFileMsg().getFileCacheKey();
		}else if(chat_type == 20){
			try{
				// Types 20 and 25 are rebuilt through buildRequestJson with skipTree, and marked
				// as loading. On JSONException, the original JSON and type are kept, but loading
				// stays unset.
				msg_json = buildRequestJson(msg.getMsgExtra().toJson(), msg.getFid(), true).toString();
				info.setLoading(true);
				chat_type = 12;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}else if(chat_type == 25){
			try{
				msg_json = buildRequestJson(msg.getTalkHistory().getExtraJson(), msg.getFid(), true).toString();
				info.setLoading(true);
				chat_type = 12;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		// The ImageRequestInfo fields carry message values under these setter names: the chat type
		// in sample size, the resolved type in max size, and gid, cid and uid in quality, width
		// and height. Any reader must use the same pairing.
		info.setUrl(msg_json);
		info.setTimestamp(msg.getMsgId());
		info.setSampleSize(msg.getChatType());
		info.setMaxSize(chat_type);
		info.setPath(url);
		info.setQuality(msg.getGid());
		info.setWidth(msg.getCid());
		info.setHeight(msg.getUid());
		info.setCacheKey(cache_key);
		return info;
	}
	
	
	public static int getMsgTextColor(int isright,Context context){				
		if(isright == 1){
			return context.getResources().getColor(R.color.msg_text_color_right);
		}else{
			return context.getResources().getColor(R.color.msg_text_color_left);	
		}		
	}
	
	
	public static boolean canSendMessage(FileTransferManager ftmgr,
			final ChatMessage msg) {
		// Passes the file path, "date time" joined with a space, and the file size to
		// FileTransferManager.needsDownload.
		return ftmgr.needsDownload(msg.getFileMsg().getFilePath(),
				msg.getDate() + " " + msg.getTime(), msg.getFileMsg()
						.getSize());
	}

	/**
	 * 获得进度
	 */
	public static ViewPoint getUserInfo(FileTransferManager ftmgr,String path) {
		return ftmgr.getProgress(path);
	}
	
	/**
	 * 邀请事件或所有接收者均为自己时返回true
	 */
	public static boolean isActionForMe(String content) {
		// Returns true for an invite event, for text with no "action", and for text that is not
		// JSON. Returns false as soon as one receiver's "uid" differs from NetworkConstants.uid.
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.has("action")) {
				JSONObject action = obj.getJSONObject("action");
				if (action.has("event") && "invite".equals(action.getString("event"))) {
					return true;
				}
				if (action.has("receivers")) {
					JSONArray receivers = action.getJSONArray("receivers");
					for (int i = 0; i < receivers.length(); i++) {
						JSONObject receiver = (JSONObject) receivers.get(i);
						if (receiver.has("uid") && Integer.parseInt(receiver.getString("uid")) != NetworkConstants.uid) {
							return false;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public static String getPhotoSizeText(String filePath) {
		File file = new File(filePath);
		// 以KB为单位，保留一位小数
		float size = (float) ((int) ((file.exists() ? file.length() : 0L) / 1024.0F * 10.0F) / 10.0);
		return IMOApp.getInstance().getResources().getString(R.string.photo_size) + " " + size + "KB";
	}
	
	 /**
	  * The full trace text, including causes, as printStackTrace would print it.
	  */
	 public static String getStackTraceString(Throwable tr) {
	            final StringWriter sw = new StringWriter();
	            final PrintWriter pw = new PrintWriter(sw);
	            tr.printStackTrace(pw);
	            pw.close();

	            return sw.toString();
	    }
	 
	 
	 public static int getNumberBackDrawable(int num){
		 // Values 0 to 9 pick the matching digit drawable. Any other value keeps the 0 drawable.
		 int id = R.drawable.number_back_0;
		 switch (num) {
		   case 0:
		     
		     break;
		   case 1:
			   id = R.drawable.number_back_1;
		     break;
		   case 2:
			   id = R.drawable.number_back_2;
		     break;
		   case 3:
			   id = R.drawable.number_back_3;
		     break;
		   case 4:
			   id = R.drawable.number_back_4;
		     break;  
		   case 5:
			   id = R.drawable.number_back_5;
		     break;  
		   case 6:
			   id = R.drawable.number_back_6;
		     break;  
		   case 7:
			   id = R.drawable.number_back_7;
		     break;  
		   case 8:
			   id = R.drawable.number_back_8;
		     break;  
		   case 9:
			   id = R.drawable.number_back_9;
		     break;  
		     
		   default:
		     break;
		   }
		 return id;
	 }
	 
	 public static int getNumberWhiteDrawable(int num){
		 // Values 0 to 9 pick the matching digit drawable. Any other value keeps the 0 drawable.
		 int id = R.drawable.number_white_0;
		 switch (num) {
		   case 0:
		     
		     break;
		   case 1:
			   id = R.drawable.number_white_1;
		     break;
		   case 2:
			   id = R.drawable.number_white_2;
		     break;
		   case 3:
			   id = R.drawable.number_white_3;
		     break;
		   case 4:
			   id = R.drawable.number_white_4;
		     break;  
		   case 5:
			   id = R.drawable.number_white_5;
		     break;  
		   case 6:
			   id = R.drawable.number_white_6;
		     break;  
		   case 7:
			   id = R.drawable.number_white_7;
		     break;  
		   case 8:
			   id = R.drawable.number_white_8;
		     break;  
		   case 9:
			   id = R.drawable.number_white_9;
		     break;  
		     
		   default:
		     break;
		   }
		 return id;
	 }
	 
	 public static int getMachineNumberDrawable(int num){
		 // Values 0 to 9 pick the matching digit drawable. Any other value keeps the 0 drawable.
		 int id = R.drawable.machine_mun_0;
		 switch (num) {
		   case 0:
		     
		     break;
		   case 1:
			   id = R.drawable.machine_mun_1;
		     break;
		   case 2:
			   id = R.drawable.machine_mun_2;
		     break;
		   case 3:
			   id = R.drawable.machine_mun_3;
		     break;
		   case 4:
			   id = R.drawable.machine_mun_4;
		     break;  
		   case 5:
			   id = R.drawable.machine_mun_5;
		     break;  
		   case 6:
			   id = R.drawable.machine_mun_6;
		     break;  
		   case 7:
			   id = R.drawable.machine_mun_7;
		     break;  
		   case 8:
			   id = R.drawable.machine_mun_8;
		     break;  
		   case 9:
			   id = R.drawable.machine_mun_9;
		     break;  
		     
		   default:
		     break;
		   }
		 return id;
		 
	 }


	/**
	 * 将一组ID与类型合并为长整形数组，类型占高32位
	 * @param ids ID列表
	 * @param type 类型
	 * @return 长整形数组，列表为空时返回null
	 */
	public static long[] toLongArrayWithType(List<Integer> ids, int type) {
		long[] mixidarray = null;
		if (ids != null && ids.size() > 0) {
			mixidarray = new long[ids.size()];
			// The id's 32-bit value is ORed with the shifted type. For example, type 1 and id 5
			// give 0x0000000100000005. An empty or null list returns null, not an empty array.
			long type_value = ((long) type) << 32;
			int index = 0;
			for (Integer id : ids) {
				mixidarray[index] = (long) id | type_value;
				index++;
			}
		}
		return mixidarray;
	}
	
	
	/**
	 *	获取回复ID
	 * @param content 
	 * @return 返回ID
	 */
	public static String getReplyId(String content){
		// Returns null when the content is empty, not JSON, lacks a "wt" object, or has a blank
		// "rid". getWorkRingId returns "" for the same cases.
		String reply_id = null;
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject obj = new JSONObject(content);
				if(obj.has("wt")){
					JSONObject tObj = obj.optJSONObject("wt");
					if(tObj != null){
						if(tObj.has("rid")){
							String rid = tObj.getString("rid");
							if(rid != null && !"".equals(rid.trim())){
								reply_id = rid;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
			
		return reply_id;
	}
	
	public static void sendSms(Context context,String number,String content){
		// The smsto: URI opens an SMS app with the number filled in. Nothing is sent without the
		// user.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+number));
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}
	
	
	 /***	 
	 * 版本提示
	 */
	 public static void showNewVersionTip(Context context, int resId) {
		 final Dialog dialog = new Dialog(context, R.style.NewRequestDialogStyle);
		 LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.new_version_tip_layout, null);
		 // A minimum width far larger than any screen, so the layout asks for the widest size the
		 // dialog window allows.
		 layout.setMinimumWidth(10000);

		 WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		 params.x = 0;
		 params.y = 0;
		 params.gravity = Gravity.CENTER;

		 dialog.onWindowAttributesChanged(params);

		 ImageView dissmiss_tv = (ImageView) layout.findViewById(R.id.iv_new_version_tip_cancle);
		 ImageView iv_contant=(ImageView) layout.findViewById(R.id.iv_new_version_tip_contant);
		 iv_contant.setImageResource(resId);
		 dissmiss_tv.setImageResource(R.drawable.tuichu_icon);
		 dissmiss_tv.setOnClickListener(new DismissListener(dialog));

		 dialog.setCanceledOnTouchOutside(true);
		 dialog.setContentView(layout);
		 dialog.show();

	 }

	/**
	 * On ACTION_DOWN over a span, it selects the span and records the time. On ACTION_UP, it calls
	 * onClick only if the release comes less than 500 ms after that press, so a long press does
	 * not open the link. A touch outside any span clears the selection.
	 */
	public static class ClickableLinkMovement extends LinkMovementMethod {
		private static ClickableLinkMovement sharedInstance;

		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Converts view coordinates into layout coordinates by removing padding and adding
				// scroll, so the character offset under the finger is found correctly.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] link = buffer.getSpans(off, off,
						ClickableSpan.class);

				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						if(System.currentTimeMillis() - lastClickTime < 500){
							link[0].onClick(widget);
						}
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer,
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]));
						lastClickTime = System.currentTimeMillis();		
					}

					return true;
				} else {
					Selection.removeSelection(buffer);
				}
			}

			return super.onTouchEvent(widget, buffer, event);
		}
		
		/**
		 * One press time per instance. Because getInstance hands out a single shared instance,
		 * every TextView using it shares this value.
		 */
		private long lastClickTime;

		/**
		 * Lazy and unlocked, so it is meant for use on the UI thread.
		 */
		public static ClickableLinkMovement getInstance() {
			if (sharedInstance == null) {
				sharedInstance = new ClickableLinkMovement();
			}
			return sharedInstance;
		}
	}
	
	/**
	 * Puts a space before the 4th and 8th digits while dropping other spaces. For example,
	 * "13812345678" becomes "138 1234 5678". Characters at input positions 3 and 8 are always
	 * kept, so an already-spaced "138 1234 5678" passes through unchanged.
	 */
	public static String formatSpacedNumber(String str){
		StringBuilder newStr = new StringBuilder();
		for(int i=0; i<str.length(); i++){
			if((i == 3 || i == 8) || str.charAt(i) != ' '){
				newStr.append(str.charAt(i));
				if((newStr.length() == 4 || newStr.length() == 9) && newStr.charAt(newStr.length()-1) != ' '){
					newStr.insert(newStr.length()-1, ' ');
				}
			}
		}
		
		return newStr.toString();
	}
	
	public static byte[] writeIntToBytes(int value, byte[] data){
		if(data == null || data.length < 4){
			return null;
		}
		// Big-endian order: 0x01020304 gives bytes 1, 2, 3, 4. Only the first four slots are
		// written, and null or short arrays return null.
		data[0] =(byte)((value >> 24) & 0xFF); 
		data[1] =(byte)((value >> 16) & 0xFF); 
		data[2] =(byte)((value >> 8 ) & 0xFF); 
		data[3] =(byte)((value ) & 0xFF);
		return data;
	}
	
	 public static String fileToBase64(String filePath) throws IOException{
		 // Compresses with ZipUtil before encoding. base64ToFile undoes this by decoding first,
		 // then decompressing. Base64.DEFAULT breaks the output into lines.
		 byte[] bytes = ZipUtil.compress(FileStorage.readFileBytes(new File(filePath)));
		 return Base64.encodeToString(bytes, Base64.DEFAULT);
	 }
	 
	 public static void base64ToFile( String filePath,String str) throws IOException{
		 byte[] data = Base64.decode(str, Base64.DEFAULT);
		 data = ZipUtil.decompress(data);
	     FileStorage.writeFileBytes(new File(filePath), data);
	 }
	 
	 /**
	  * Any exception, including bad Base64 or a write failure, returns false instead of throwing.
	  */
	 public static boolean saveBase64ToFile(String filePath,String str){
		 boolean b = false;
		 try{
			 AppUtils.base64ToFile(filePath, str);
			 b = true;
		 }catch (Exception e) {
			 e.printStackTrace();
		 }
		 return b;
	 }
	 
	 /**
	  * 根据原图的大小计算压缩图的大小
	  */
	 public static int[] calcThumbnailSize(String sourceFile, int orgWidth, int orgHeight){
		// Both thumbnail sizes come from dimension resources. Missing source sizes are read from
		// the file through BitmapScaler.
		int thumbnailWidth = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.thumbnail_width);
		int thumbnailHeight = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.thumbnail_height);
		if(orgHeight == 0 || orgWidth == 0){
			int[] options = BitmapScaler.getImageSize(sourceFile);	
			orgWidth = options[0];
			orgHeight = options[1];
		}
			
		// A landscape image more than 1.5 times as wide as it is tall swaps the two thumbnail
		// dimensions.
		if ((orgWidth > orgHeight) && ((float) orgWidth / orgHeight > 1.5F)) {
			thumbnailWidth = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.thumbnail_height);
			thumbnailHeight = (int)IMOApp.getInstance().getResources().getDimension(R.dimen.thumbnail_width);
		}
		
		// 设定图片缩小比例. 
		int ratioWidth = Math.round((float) orgWidth / thumbnailWidth);
		int ratioHeight = Math.round((float) orgHeight / thumbnailHeight);
		// The larger rounded ratio wins, with a minimum of 1. For example, with a 200 by 200 box,
		// 800 by 600 gives ratios 4 and 3. The ratio is 4, so the result is 200 by 150.
		int ratio = (ratioWidth <= ratioHeight) ? ratioHeight : ratioWidth;
	    ratio = (ratio <= 0) ? 1 : ratio;
	    if(ratio > 1){
	        orgWidth = orgWidth/ratio;
	        orgHeight = orgHeight/ratio;
	    }
	    return new int[]{orgWidth, orgHeight};
	 }
	

	// ---- the same helpers under the names other callers use ----

	public static String getEventName(CommonConfig.TrackEvent event){
		return getEnumName(event);
	}

	public static String formatEvent(CommonConfig.TrackEvent event){
		return getEnumName(event);
	}

	public static String getDownloadBytesString(CommonConfig.TrackEvent event){
		return getEnumName(event);
	}

	/** Server-corrected "yyyy-MM-dd" (the date of a new message). */
	public static String getDate(){
		// Same as getServerDate, like currentDate and getCurrentDate below.
		return getServerDate();
	}

	public static String currentDate(){
		return getServerDate();
	}

	public static String getCurrentDate(){
		return getServerDate();
	}

	/** Server-corrected "HH:mm:ss" (the time of a new message). */
	public static String getTime(){
		// Same as getServerTime, like currentTime and getCurrentTime below.
		return getServerTime();
	}

	public static String currentTime(){
		return getServerTime();
	}

	public static String getCurrentTime(){
		return getServerTime();
	}

	/**
	 * Same as getServerDateTime, like getCurrentDateTime and getDateTimeString below.
	 */
	public static String currentDateTime(){
		return getServerDateTime();
	}

	public static String getCurrentDateTime(){
		return getServerDateTime();
	}

	public static String getDateTimeString(){
		return getServerDateTime();
	}

	/** Server-corrected now in milliseconds. */
	public static long now(){
		// Same as getServerTimeMillis, like currentTimeMillis below.
		return getServerTimeMillis();
	}

	public static long currentTimeMillis(){
		return getServerTimeMillis();
	}

	/** Milliseconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when it does not parse. */
	public static long parseTime(String dateTime){
		// Wraps parseDateTime and swallows the ParseException, so callers cannot tell a failed
		// parse from the epoch.
		try {
			return parseDateTime(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** The type that the message names ("type"); the callers read the type of its items (getSubMsgType, getJsonMsgType) below 10. */
	public static int getMsgType(String msgBodyTxt){
		// Forwards to getMessageTypeFromJson, which reads the top-level "type". The next two
		// aliases go through the "dt" traversal instead.
		return getMessageTypeFromJson(msgBodyTxt);
	}

	public static int getSubMsgType(String msgBodyTxt){
		return getMessageType(msgBodyTxt);
	}

	public static int getJsonMsgType(String msgBodyTxt){
		return getMessageType(msgBodyTxt);
	}

	/** False for an action message addressed to others only (it is not shown). */
	public static boolean isDisplayable(String content){
		return isActionForMe(content);
	}

	/** The id of the work ring a message belongs to ("rid" of its "wt" part), "" when none. */
	public static String getWorkRingId(String content){
		// Unlike getReplyId, this returns "" rather than null when there is no "wt" or "rid", and
		// it does not check for a blank value.
		JSONObject json = FileUtils.parseJson(content);
		JSONObject wt = json == null ? null : json.optJSONObject("wt");
		return wt == null ? "" : wt.optString("rid", "");
	}

	/**
	 * Plays the sound only when isNotifiableType accepts ft.
	 */
	public static void playNotifySound(int ft, int soundResourceType){
		notifyByType(ft, soundResourceType);
	}

	public static boolean writeBase64ToFile(String filePath, String str){
		return saveBase64ToFile(filePath, str);
	}

	/** A message can be recalled for two minutes after it was sent. */
	public static boolean isRecallExpired(String dateTime){
		// Forwards to isTimeExpired, so the window is CommonConfig.downloadTimeoutMs against the
		// server-corrected clock.
		return isTimeExpired(dateTime);
	}

	/** True for an existing file on this device. */
	public static boolean isLocalPath(String path){
		// An http or https path is never local, even if such a file name exists on the device.
		return !TextUtils.isEmpty(path) && !isHttpUrl(path) && new File(path).exists();
	}

	public static boolean isHttpUrl(String path){
		return path != null && (path.startsWith("http://") || path.startsWith("https://"));
	}

	/** A link of the QR invite pages. */
	public static boolean isQrCodeUrl(String url){
		return url != null && url.contains("/QRInvite/");
	}

	/** Images are fetched at once on wifi, or anywhere when the user allows it. */
	public static boolean isAutoDownloadEnabled(){
		// Either condition alone is enough, so a false result needs no Wi-Fi and
		// LocalCache.showNotification off.
		return isWifiConnected() || LocalCache.showNotification;
	}

	/** Same as toImageRequest (the picture of a message for the preview / forward list). */
	public static ImageRequestInfo toPreviewItem(ChatMessage msg){
		return toImageRequest(msg);
	}

	/**
	 * The mention kind of a message JSON: 0 none, 1 some members, 2 everybody ("at" of -1 or
	 * "all"). Throws when the text is not JSON.
	 */
	public static int getAtType(String msg) throws JSONException {
		// An absent or empty "at" gives 0. "-1" or "all" in any letter case gives 2, and any other
		// text gives 1 without checking whether it names the current user.
		JSONObject json = new JSONObject(msg);
		String at = json.optString("at", "");
		if (at.length() == 0) {
			return 0;
		}
		return ("-1".equals(at) || "all".equalsIgnoreCase(at)) ? 2 : 1;
	}

	/** A file message of the file (fileId becomes the guid; a remote path is kept as its url). */
	public static JSONObject buildFileJson(String path, String fileId, boolean isLocal) {
		// A null result from FileUtils.fileMessage becomes an empty object, so callers always get
		// non-null JSON.
		JSONObject json = FileUtils.fileMessage(path, fileId);
		if (json == null) {
			json = new JSONObject();
		}
		// For a remote file, the path is stored as "url" and the "local" key is removed from the
		// "file" item.
		if (!isLocal) {
			JSONObject file = FileUtils.item(json, "file");
			if (file != null) {
				try {
					file.put("url", path);
					file.remove("local");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}

	/**
	 * A gzip copy of the file to upload (in the cache directory), or the path itself when it
	 * cannot be written. msgType is kept for the caller's check (voice files are not compressed).
	 */
	public static String getCompressedPath(String path, int msgType) {
		// A null path returns null without touching the disk.
		if (path == null) {
			return null;
		}
		java.io.File src = new java.io.File(path);
		// The name is the source name, then "_", the type and ".gz". For example, "a.jpg" with
		// type 15 becomes "a.jpg_15.gz". A later call with the same name and type overwrites it.
		java.io.File dst = new java.io.File(IMOApp.getInstance().getCacheDir(), src.getName() + "_" + msgType + ".gz");
		java.io.FileInputStream in = null;
		java.util.zip.GZIPOutputStream out = null;
		try {
			in = new java.io.FileInputStream(src);
			out = new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(dst));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// finish() writes the gzip trailer before the path is returned. Any failure returns
			// the original path instead.
			out.finish();
			return dst.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return path;
		} finally {
			// Both streams are closed separately, so a failure closing the input still lets the
			// output close.
			try { if (in != null) in.close(); } catch (Exception ignored) { }
			try { if (out != null) out.close(); } catch (Exception ignored) { }
		}
	}

	public static ImageRequestInfo toImageRequest(ChatMessage msg){
		// toImageRequest and toPreviewItem both end here, so all three return the same object for
		// a message.
		return toMessageInfo(msg);
	}
}
