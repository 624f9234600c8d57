/*
 * Saves a chat message to an Evernote account as a note through the Evernote Android SDK. saveNote
 * stores its arguments in the pending fields, then dispatchSave builds either an image note,
 * attaching the message's local image file as a resource, or a text note from the message text.
 * Both send the note asynchronously and report through BaseNoteSaveCallback. The pending fields
 * let onActivityResult repeat the same save after an OAuth sign-in started by login returns OK.
 * Titles use a short time stamp, while note bodies are ENML documents built from the message's
 * date, time and text.
 */
package com.elretor.module.evernote;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.EvernoteUtil;
import com.evernote.client.android.OnClientCallback;
import com.evernote.client.conn.mobile.FileData;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.thrift.transport.TTransportException;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeItemInfo;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;
import com.elretor.view.WaitingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class EvernoteBaseActivity extends AbsBaseActivity{
	
	/**
	 * Shared by every instance; the session always targets the production service.
	 */
	private static final EvernoteSession.EvernoteService service = EvernoteSession.EvernoteService.PRODUCTION;
	
	protected EvernoteSession session = null;
	protected WaitingDialog progressDialog = null;
	
	private static String pendingNotebookGuid = null;
	
	/**
	 * The other pending values are static and outlive this instance, but pendingMessage is per
	 * instance, and only a set pendingMessage makes onActivityResult replay the save.
	 */
	protected TreeItemInfo pendingMessage = null;
	private static String pendingSubject = null;
	private static String pendingTagItem = null;
	private static boolean pendingGroupChat = false;
	
	@Override
	protected void registerEvents() {
	}
	
	@Override
	protected void installViews() {
		// installViews must run before saveNote or login, since both use this session.
		session = EvernoteSession.getInstance(this, "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET",
				service, true);
	}
	
	/**
	 * One callback for every save; the catch blocks below also send local failures to its
	 * onException, so errors are reported the same way as remote ones.
	 */
	private OnClientCallback clientCallback = new BaseNoteSaveCallback(this);
	
	/** Saves a note to Evernote. */
	public void saveNote(String subject, String tagItem, TreeItemInfo message, boolean groupChat) {
		
		// An empty notebook GUID makes the isEmpty checks below skip setNotebookGuid, leaving the
		// note in the account's default notebook.
		dispatchSave("", subject, tagItem, message, groupChat);
	}
	
	private void dispatchSave(String notebookGuid, String subject, String tagItem, TreeItemInfo message, boolean groupChat) {
		// Recorded before branching so the same save can be repeated after authentication.
		pendingNotebookGuid = notebookGuid;
		pendingSubject = subject;
		pendingTagItem = tagItem;
		pendingMessage = message;
		pendingGroupChat = groupChat;
		// Only detail type 13 takes the image path; every other type is saved as text.
		if (message.getDetail().getType() == 13) { // saved with the picture attached
			saveImageNote(notebookGuid, subject, tagItem, message, groupChat);
		} else {
			saveTextNote(notebookGuid, subject, tagItem, message, groupChat);
		}
	}
	
	private void saveImageNote(String notebookGuid, String subject, String tagItem, TreeItemInfo message, boolean groupChat) {
		try {
			String filePath = getImagePath(message, groupChat);
			// Null means neither the HD copy nor the local file exists, so the user is told and no
			// note is sent.
			if (filePath == null) {
				dismissProgress();
				DialogUtils.showSureDialog(this, getResources().getString(R.string.evernote_img_no_complte_down));
				return;
			}
			InputStream in = new BufferedInputStream(new FileInputStream(filePath));
			// The resource needs the file's MD5 hash; this stream is opened only to compute it.
			byte[] md5 = EvernoteUtil.hash(in);
			FileData data = new FileData(md5, new File(filePath));
			in.close();
			
			Resource resource = new Resource();
			resource.setData(data);
			resource.setMime(EvernoteUtil.getMimeType(filePath));
			
			Note note = new Note();
			note.setTitle(this.buildTitle(subject, tagItem, message, groupChat));
			note.addToResources(resource);
			// The body embeds an en-media tag built from this resource, so the resource must be
			// filled in first.
			note.setContent(buildImageContent(subject, message, resource));
			
			if (!TextUtils.isEmpty(notebookGuid)) {
				note.setNotebookGuid(notebookGuid);
			}
			
			// The result arrives later in clientCallback, not here.
			session.getClientFactory().createNoteStoreClient().createNote(note, clientCallback);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			clientCallback.onException(e);
		} catch (IOException e) {
			e.printStackTrace();
			clientCallback.onException(e);
		} catch (TTransportException e) {
			e.printStackTrace();
			clientCallback.onException(e);
		}
	}
	
	/**
	 * Prefers the HD copy, named by the message title plus _hd and resolved by FileStorage; with
	 * an empty title or no such file it falls back to getLocalPath, which may return null.
	 */
	private String getImagePath(TreeItemInfo message, boolean groupChat) {
		String fileName = message.getTitle();
		String imagePath = null;
		
		if (!TextUtils.isEmpty(fileName)) {
			imagePath = FileStorage.getMediaFilePath(message.getStatus(),
					fileName + "_hd",
					message.getExtra(),
					groupChat);
			
			if (FileUtil.exists(imagePath))  {
				return imagePath;
			}
		}
		
		// fall back to the message's own local file
		imagePath = getLocalPath(message);
		
		return imagePath;
	}

	private String getLocalPath(TreeItemInfo message) {
		// The local path is read from the pinyin field, and null is returned unless that file
		// exists.
		String imagePath = message.getPinyin();
		
		if (!FileUtil.exists(imagePath)) {
			imagePath = null;
		}
		
		return imagePath;
		
	}
	
	private void saveTextNote(String notebookGuid, String subject, String tagItem, TreeItemInfo message, boolean groupChat) {
		if (message == null) {
			Toast.makeText(mContext, "保存的内容为空", Toast.LENGTH_SHORT).show();
		} else {
			Note note = new Note();
			note.setTitle(this.buildTitle(subject, tagItem, message, groupChat));
			note.setContent(buildContent(subject, message));
			
			if (!TextUtils.isEmpty(notebookGuid)) {
				note.setNotebookGuid(notebookGuid);
			}
			
			try {
				session.getClientFactory().createNoteStoreClient().createNote(note, clientCallback);
			} catch (TTransportException e) {
				e.printStackTrace();
				clientCallback.onException(e);
			}
		}
	}
	
	/**
	 * Both forms start with the MM-dd HH:mm stamp; if the date cannot be parsed, StringBuffer
	 * appends the text null in its place.
	 */
	private String buildTitle(String subject, String tagItem, TreeItemInfo message, boolean groupChat) {
		StringBuffer titleBuffer = new StringBuffer();
		if (groupChat) {
			titleBuffer.append(formatShortDateTime(message.getRealName(), message.getNickname()))
				.append(" " + subject).append(" 于  ").append(tagItem).append("中的聊天记录");
		} else {
			titleBuffer.append(formatShortDateTime(message.getRealName(), message.getNickname()))
				.append(" " + tagItem + " 和 " + "我的聊天记录");
		}
		
		return titleBuffer.toString();
	}

	/**
	 * Builds an ENML document: XML declaration, en-note DOCTYPE, a bold line of subject and
	 * yyyy/MM/dd HH:mm time, the message text, then a footer link.
	 */
	private String buildContent(String subject, TreeItemInfo message) {
		StringBuffer content = new StringBuffer();
		content.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		content.append("<!DOCTYPE en-note SYSTEM " +
        		"\"http://xml.evernote.com/pub/enml2.dtd\">");
		content.append("<en-note>");
		
		content.append("<b>");
		try {
			content.append(subject + " ")
				.append(formatDateTime(message.getRealName(), message.getNickname()))
				.append("</b>")
				.append("<br />");
			// The message text comes from getAvatarPath, converted by FileUtils.parseMessageText.
			content.append(FileUtils.parseMessageText(message.getAvatarPath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		content.append("<br />").append("<br />");
		content.append("来自 <a href = \"http://www.chatapp.example\">示例应用</a>").append("</en-note>");
		
		return content.toString();
	}
	
	/**
	 * Same layout as buildContent, with the en-media tag for the attached resource in place of the
	 * text.
	 */
	private String buildImageContent(String subject, TreeItemInfo message, Resource resource) {
		StringBuffer content = new StringBuffer();
		
		content.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		content.append("<!DOCTYPE en-note SYSTEM " +
        		"\"http://xml.evernote.com/pub/enml2.dtd\">");
		content.append("<en-note>");
		
		content.append("<b>");
		content.append(subject + " ").append(formatDateTime(message.getRealName(),
				message.getNickname())).append("</b>").append("<br />");
		content.append(EvernoteUtil.createEnMediaTag(resource));
		content.append("<br />").append("<br />");
		content.append("来自 <a href = \"http://www.chatapp.example\">示例应用</a>").append("</en-note>");
		
        return content.toString();
	}
	
	/**
	 * Starts the SDK's OAuth flow; the result returns to onActivityResult with REQUEST_CODE_OAUTH.
	 */
	public void login() {
		session.authenticate(this);
	}
	
	/**
	 * Does nothing when no progress dialog was created.
	 */
	public void dismissProgress(){
		if(null!=progressDialog){
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
        case EvernoteSession.REQUEST_CODE_OAUTH:
        	dismissProgress();
			// Only a successful sign-in replays the pending save and reports the auth event; any
			// other result just closes the progress dialog.
			if (resultCode == Activity.RESULT_OK) {
        		if (pendingMessage != null) {
        			dispatchSave(pendingNotebookGuid, pendingSubject, pendingTagItem, pendingMessage, pendingGroupChat);
        		}
        		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.evernote_auth_ok));
        	}
            break;
        default:
		}
	}
	
	/**
	 * Joins date and time with a space, parses them through AppUtils.parseDateTime and reformats
	 * as yyyy/MM/dd HH:mm; a parse failure returns null.
	 */
	private String formatDateTime(String datePart, String timePart) {
		String dateTime = null;
		
		try {
			long millis = AppUtils.parseDateTime(datePart + " " + timePart);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			dateTime = simpleDateFormat.format(new Date(millis));
		} catch (ParseException e) {
			// an unparsable date leaves the result null
		}
		
		return dateTime;
	}
	
	/**
	 * Same as formatDateTime but in MM-dd HH:mm form, used for note titles.
	 */
	private String formatShortDateTime(String datePart, String timePart) {
		String dateTime = null;
		
		try {
			long millis = AppUtils.parseDateTime(datePart + " " + timePart);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
			dateTime = simpleDateFormat.format(new Date(millis));
		} catch (ParseException e) {
			// an unparsable date leaves the result null
		}
		
		return dateTime;
	}
	
}
