/*
 * Exports a list of chat messages as one Evernote note. exportChat stores its arguments in static
 * fields, then either builds the note at once or starts OAuth. onActivityResult later rebuilds the
 * note from those same static fields, so they must be set before startAuth runs. createNote2
 * titles the note from the first message and writes type 12 messages as text and type 13 messages
 * as attached images into ENML. It sends the note through the note store with NoteSaveCallback,
 * which hides the wait dialog, reports the result and calls onNoteSaved on success.
 */
package com.elretor.module.evernote;

import android.content.Intent;
import android.text.TextUtils;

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
import com.elretor.module.chat.ChatMessage;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;
import com.elretor.view.WaitingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EvernoteReforctActivity extends AbsBaseActivity {
    private static final EvernoteSession.EvernoteService evernoteService = EvernoteSession.EvernoteService.PRODUCTION;
    /**
     * Stays null until installViews runs, and exportChat dereferences it, so exporting before the
     * views are installed throws.
     */
    protected EvernoteSession evernoteSession = null;

    protected WaitingDialog waitDialog = null;

    protected ChatMessage chatMessage = null;
    /**
     * Built with this activity so that it can hide the wait dialog, restart authentication and
     * call onNoteSaved.
     */
    private OnClientCallback saveCallback = new NoteSaveCallback(this);
    /**
     * These static fields carry the export arguments across the OAuth round trip, and every
     * instance of this activity shares them.
     */
    public static List messages = null;
    private static String partnerName = null;
    private static String myName = null;
    private static boolean loadHdImage = false;
    private static boolean showDate = false;

    /**
     * Empty hook that NoteSaveCallback calls after a successful save; subclasses override it to
     * react.
     */
    protected void onNoteSaved(){
        
    }
    @Override
    protected void registerEvents() {
        
    }

    @Override
    protected void installViews() {
        // Uses the production service constant declared above; installViews has to run before any
        // export touches evernoteSession.
        evernoteSession = EvernoteSession.getInstance(this, "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", evernoteService, true);
    }

    public void exportChat(String partner, String mine, List msgList, boolean loadHd, boolean date) {
        partnerName = partner;
        myName = mine;
        loadHdImage = loadHd;
        showDate = date;
        messages = msgList;
        if (evernoteSession.isLoggedIn()) {
            // An empty guid leaves the note's notebook GUID unset.
            createNote2("", messages, loadHdImage, partnerName, myName, showDate);
        } else {
            startAuth();
        }
    }

    public void createNote2(String guid, List messages, boolean loadHD, String partnerNm, String myNm, boolean date) {
        Note note = new Note();
        // buildNoteTitle reads messages.get(0), so an empty list throws here before any content is
        // built.
        note.setTitle(buildNoteTitle(messages, loadHD, partnerNm, myNm, date));
        if (!TextUtils.isEmpty(guid)) {
            note.setNotebookGuid(guid);
        }
        StringBuffer contentTBody = new StringBuffer();
        contentTBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\"><en-note>");
        // Starting from an empty name means the first message always gets a sender header, unless
        // its own sender name is also empty.
        String lastSender = "";
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage msg = (ChatMessage) messages.get(i);
            String sender = getSenderName(msg);
            // Compares each message with its predecessor so that a run from one sender shares one
            // header: for senders A, A, B, headers are written before the first and third messages
            // only.
            if (i > 0) {
                ChatMessage lastMsg = (ChatMessage) messages.get(i - 1);
                lastSender = getSenderName(lastMsg);
            }
            // Only types 12 (text) and 13 (image) produce content; messages of any other type are
            // skipped without a trace in the note.
            if (msg.getMsgType() == 12) {
                // A failure in the text branch is only logged, so whatever was appended before it
                // stays in the body and the loop goes on.
                try {
                    if (!lastSender.equals(sender)) {
                        contentTBody.append("<b>");
                        contentTBody.append(TextUtils.htmlEncode(sender) + " ").append(formatFullDate(msg.getDate(), msg.getTime())).append("</b>").append("<br />");
                    }
                    contentTBody.append(FileUtils.toHtml(msg.getContent())).append("<br />");
                    // Reference comparison against the last list element adds a blank line between
                    // messages but not after the final one.
                    if (msg != messages.get(messages.size() - 1)) {
                        contentTBody.append("<br />");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.getMsgType() == 13) {
                Resource resource = createResource(msg, loadHD);
                // the image is not available locally; the user has already been told
                if (resource == null) {
                    return;
                }
                // The resource has to be attached to the note, because the en-media tag written
                // below refers to it.
                note.addToResources(resource);
                if (!lastSender.equals(sender)) {
                    contentTBody.append("<b>");
                    contentTBody.append(TextUtils.htmlEncode(sender) + " ").append(formatFullDate(msg.getDate(), msg.getTime())).append("</b>").append("<br />");
                }
                contentTBody.append(EvernoteUtil.createEnMediaTag(resource)).append("<br />");
                if (msg != messages.get(messages.size() - 1)) {
                    contentTBody.append("<br />");
                }
            }
        }
        // The footer line is appended after two line breaks, whatever the message list contained.
        contentTBody.append("<br />").append("<br />");
        contentTBody.append("来自 <a href = \"http://www.chatapp.example\">ChatApp</a>");
        contentTBody.append("</en-note>");
        note.setContent(contentTBody.toString());
        try {
            // The call is asynchronous; success and failure both arrive through saveCallback.
            evernoteSession.getClientFactory().createNoteStoreClient().createNote(note, saveCallback);
        } catch (TTransportException e) {
            e.printStackTrace();
            // A transport failure while creating the client goes through the same callback, so the
            // wait dialog is hidden and the failure toast is shown just as for a failed save.
            saveCallback.onException(e);
        }
    }

    /**
     * Messages from the current user (NetworkConstants.myUid) get a fixed label. Others use their
     * fromName, falling back to the static myName when it is empty, which is null if exportChat
     * has not run.
     */
    private String getSenderName(ChatMessage msg) {
        String sender = "";
        if (msg.getFromUid() == NetworkConstants.myUid) {
            sender = "我";
        } else {
            sender = msg.getFromName();
            if (TextUtils.isEmpty(sender)) {
                sender = myName;
            }
        }
        return sender;
    }

    /**
     * Returns null only when no image file is found or it cannot be read, after closing the wait
     * dialog and telling the user. The caller relies on that null to abort.
     */
    private Resource createResource(ChatMessage msg, boolean loadHD) {
        Resource resource = null;
        String filePath = findImagePath(msg, loadHD);
        if (filePath == null) {
            hideWaitDialog();
            DialogUtils.showSureDialog(this, this.getResources().getString(R.string.evernote_img_no_complte_down));
        } else {
            resource = new Resource();
            FileData data;
            InputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(filePath));
                // The stream is read only to compute the hash, while FileData keeps the File
                // itself; the finally block below closes the stream on both paths.
                data = new FileData(EvernoteUtil.hash(in), new File(filePath));
                resource.setData(data);
                resource.setMime(EvernoteUtil.getMimeType(filePath));
            } catch (Exception e) {
                e.printStackTrace();
                resource = null;
                hideWaitDialog();
                DialogUtils.showSureDialog(this, this.getResources().getString(R.string.evernote_img_no_complte_down));
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resource;
    }

    /**
     * Prefers a stored file named guid + "_hd" when the image message has a guid and that file
     * exists; otherwise it uses the message's local path. It returns null when neither exists,
     * which makes createResource abort.
     */
    private String findImagePath(ChatMessage msg, boolean loadHD) {
        String hdImagePath = "";
        String guuid = msg.getImgMsg().getGuid();
        if (!TextUtils.isEmpty(guuid)) {
            hdImagePath = FileStorage.getImagePath(msg.getFromUid(), guuid + "_hd", msg.getImgMsg().getImageType(), loadHD);
            if (!FileUtil.exists(hdImagePath)) {
                hdImagePath = getLocalImagePath(msg);
            }
        } else {
            hdImagePath = getLocalImagePath(msg);
        }
        return hdImagePath;

    }

    private String getLocalImagePath(ChatMessage msg) {
        String localPath = msg.getImgMsg().getLocalPath();
        if (!FileUtil.exists(localPath)) {
            return null;
        } else {
            return localPath;
        }
    }

    /**
     * The two flags choose among three title shapes, each starting with the first message's short
     * date. With loadHD and date both true it is date, partner, " 于  ", mine and a suffix; with
     * only loadHD it is date, mine and a suffix; otherwise it is date, mine and a fixed phrase. A
     * date that fails to parse is appended as "null".
     */
    private String buildNoteTitle(List messages, boolean loadHD, String partnerNm, String myNm, boolean date) {
        StringBuffer title = new StringBuffer();
        ChatMessage msg = (ChatMessage) messages.get(0);
        if (loadHD) {
            if (date) {
                title.append(formatShortDate(msg.getDate(), msg.getTime())).append(" " +partnerNm).append(" 于  ")
                        .append(myNm).append("中的聊天记录");
            } else {
                title.append(formatShortDate(msg.getDate(), msg.getTime())).append(" " +myNm).append("中的聊天记录");
            }
        } else {
            title.append(formatShortDate(msg.getDate(), msg.getTime())).append(" " +myNm+" 和 我的聊天记录");
        }
        return title.toString();
    }

    public void startAuth() {
        evernoteSession.authenticate(EvernoteReforctActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The wait dialog is hidden for every OAuth result, but the note is rebuilt, from the
            // static fields exportChat stored, only when the result is RESULT_OK.
            case EvernoteSession.REQUEST_CODE_OAUTH:
                hideWaitDialog();
                if (resultCode == RESULT_OK) {
                    createNote2("", messages, loadHdImage, partnerName, myName, showDate);
                    // The event is reported right after the save has been started, not after it
                    // completes.
                    IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.evernote_auth_ok));
                }
                break;
        }
    }

    /**
     * Re-formats a date and time string pair as yyyy/MM/dd HH:mm and returns null when AppUtils
     * cannot parse it; callers append that null as the text "null".
     */
    private String formatFullDate(String date, String time) {
        String formatDate = null;
        try {
            long longtime = AppUtils.parseDateTime(date + " " + time);
            String timeFormate = "yyyy/MM/dd HH:mm";
            SimpleDateFormat sf = new SimpleDateFormat(timeFormate);
            formatDate = sf.format(new Date(longtime));
        } catch (ParseException e) {
        }
        return formatDate;
    }

    /**
     * Same parsing as formatFullDate, with the shorter MM-dd HH:mm pattern used in note titles.
     */
    private String formatShortDate(String date, String time) {
        String formatDate = null;
        try {
            long longtime = AppUtils.parseDateTime(date + " " + time);
            String timeFormate = "MM-dd HH:mm";
            SimpleDateFormat sf = new SimpleDateFormat(timeFormate);
            formatDate = sf.format(new Date(longtime));
        } catch (ParseException e) {
        }
        return formatDate;
    }

    public void showWaitDialog() {
        // The dialog is created once, made cancelable and reused on later calls.
        if (waitDialog == null) {
            waitDialog = new WaitingDialog(this, getResources().getString(R.string.evernote_wait_dialog_name));
            waitDialog.setCancelable(true);
        }
        waitDialog.show();
    }

    public void hideWaitDialog() {
        // Safe to call before any dialog was shown, which createResource and onActivityResult rely
        // on.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

}
