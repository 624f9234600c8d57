/*
 * Shows a swipeable, zoomable gallery of one conversation's images, opened on the tapped picture.
 * It lets the user download a received picture's full-resolution original, save or forward the
 * picture, and act on a QR code found in it. launch hands the message and its data source over
 * through ObjectStore. installViews takes them back, shows that single message at once and starts
 * PhotoListLoadThread; a list that arrives as handler message 4 replaces the adapter's items.
 * Download progress and results come from CallbackRegistry and are reposted to the UI handler as
 * messages 0 and 1. pathToGuid, pathToMsgId and pendingTaskIds tie those events to an
 * original-image download started from the indicator.
 */
package com.elretor.module.dialogue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.PositionedEntry;
import com.elretor.common.group.CheckUserGroupRequest;
import com.elretor.corp.ObjectStore;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.module.chat.message.ChatMessageLoader;
import com.elretor.module.chat.message.GroupDialogueController;
import com.elretor.module.chat.message.SessionDialogueController;
import com.elretor.module.chat.message.SingleDialogueController;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.config.UserSettingCorpActivity;
import com.elretor.module.config.qrcode.decode.QrCodeDecoder;
import com.elretor.module.organize.QrCodeJoinOrganizeActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.BitmapCache2;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.StringSetManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.photoview.HackyViewPager;
import com.elretor.view.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoScrollActivity extends AbsBaseActivity 
                                 implements MediaScannerConnection.MediaScannerConnectionClient {
	
	final public String TAG = "PhotoScrollActivity";
	
	//MEMBERS:
	private HackyViewPager pager;
	private BaseChatSender dataSource;
	private TextView indicatorView = null;
	
	/**
	 * Index of the picture decodeQrCode scans; MyHandleMsg sets it to the opened message's
	 * position once the full list arrives.
	 */
	int currentIndex = 0;
	/**
	 * Local path of the shown picture, also the key into pathToGuid and pathToMsgId, so it must
	 * stay unchanged between starting an original download and handling its result, or the result
	 * is not matched.
	 */
	String curPicturePath = null;
	/**
	 * True while the indicator offers the original download; together with originClickPending it
	 * keeps a tap on the indicator from closing the viewer.
	 */
	private boolean hasOrigin = false;
	private boolean originClickPending = false;
	private int downloadState = 0;
	/**
	 * Message id taken by the last OriginDownloadClickListener built; each new listener overwrites
	 * it and onClick sends this shared value.
	 */
	long downloadMsgId;
	String guid;
	/**
	 * Chat kind from the "type" extra: queryMessages treats the data source as a single (1), group
	 * (2) or session (3) controller or as a message loader (7), and the URL builders branch on the
	 * same numbers.
	 */
	int sourceType;
	private GestureDetector gestureDetector;
	int chatId;
	long msgId;
	Dialog saveDialog;
	MediaScannerConnection mediaScanner;
	String scanPath ;
	
	PhotoScrollAdapter adapter = null;
	String originPicPath;
	
	/**
	 * Maps the shown picture path to the file guid of its original download; onFileDownlodProgress
	 * reports only progress whose guid matches the current path's entry.
	 */
	private Map pathToGuid = new HashMap();
	/**
	 * Maps the shown picture path to the message id of its original download; handleDownloadResult
	 * checks it before applying a result.
	 */
	private Map pathToMsgId = new HashMap();
	/**
	 * Request ids of original downloads started from the indicator; results for other ids take the
	 * generic branch of handleDownloadResult.
	 */
	private ArrayList pendingTaskIds = new ArrayList();
	
	/**
	 * Key from the launcher, given to the adapter and passed first to every TaskScheduler download
	 * started here.
	 */
	long localKey;
	/** 是否群聊 */
	private boolean isGroup;
	private TextView cancelView;
	private TextView saveView;
	private TextView forwardView;
	TextView qrView;
	
	QrCodeDecoder qrDecoder;
	/** The QR code found in the shown picture by the last decode, null when none */
	com.google.zxing.Result qrResult;
	
	//SAVE DIALOG:
	private void createSaveDialog(){
        saveDialog = new PhotoScrollDialog(this, mContext, R.style.NewRequestDialogStyle);
        WindowManager.LayoutParams params = saveDialog.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        saveDialog.onWindowAttributesChanged(params);
        saveDialog.setCanceledOnTouchOutside(true);
        
        LayoutInflater inflater = 
                (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout contentView = (LinearLayout) inflater.inflate(
                    R.layout.save_dialog_pic,null);
        // A minimum width beyond any screen width makes the inflated content fill the dialog
        // horizontally.
        contentView.setMinimumWidth(10000);
        saveDialog.setContentView(contentView);
        
        // installViews attaches listeners to these four views, so createSaveDialog must run before
        // that.
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        saveView = (TextView) contentView.findViewById(R.id.tv_savepic);
        forwardView = (TextView) contentView.findViewById(R.id.tv_forWard);
        // 扫一扫二维码
        qrView = (TextView) contentView.findViewById(R.id.tv_qr);
	}
	
	//COPY FILE: 
	public boolean copyFile(String src,String dest){
		
		boolean ret = false;
		// Null or empty paths return false without touching the disk.
		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
			return false;
		}
		
		try {
			File srcFile = new File(src);
			File destFile = new File(dest);
			
			// A missing destination is created first; a failure here is only logged, and opening
			// the FileOutputStream later creates the file again or throws.
			if(!destFile.exists()){
		
				try {
					destFile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// If the source does not exist the method returns false, though an empty destination
			// may already have been created.
			if(srcFile.exists()){
				InputStream inputStream = new FileInputStream(src);
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(dest);
		
					// Copies in 1444-byte chunks until read returns -1. Both streams are closed in
					// the finally block, and an exception from a read or write ends in the outer
					// catch, which returns false.
					byte[] bytes = new byte[1444];
					int n = 0;
					int totalBytes = 0;
					while ((n = inputStream.read(bytes)) != -1) {
						totalBytes += n;
						fileOutputStream.write(bytes, 0, n);
					}
				} finally {
					inputStream.close();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				}
				
				ret = true;
				return ret;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/**
	 * Opens the photo viewer for the given message.
	 * @param context
	 * @param dataSource
	 * @param pictureUri
	 * @param message
	 * @param localKey
	 * @param isGroup
	 */
	public static final void launch(
			Context context,
			BaseChatSender dataSource,
			Uri pictureUri,
			ChatMessage message,
			long localKey,
			boolean isGroup) {
		
		// Only ids and flags travel in the intent; the message and data source objects go through
		// ObjectStore, and installViews takes them out again.
		Intent intent = new Intent(context, PhotoScrollActivity.class);
		intent.setData(pictureUri);
		intent.putExtra("cid", message.getCid());
		intent.putExtra("msgId", message.getMsgId());
		intent.putExtra("isGroup", isGroup);
		
		// The message is parked under its id as a string, e.g. msgId 42 becomes key "42", which
		// installViews removes with the same key.
		ObjectStore.getInstance().put("" + message.getMsgId(), message);
		
		// The data source is stored under a generated id, passed as "paramId"; installViews
		// removes the entry, so each launch hands it over once.
		String paramId = ObjectStore.getInstance().store(dataSource);
		intent.putExtra("paramId", paramId);
		// These extras are added only when an original exists, so installViews reads hasOrigin as
		// false otherwise.
		if (message.getImgMsg().hasOriginImage()) {
			intent.putExtra("hasOrigin", message.getImgMsg().hasOriginImage());
			intent.putExtra("OriginSize", message.getImgMsg().getOriginSize());
			intent.putExtra("md5", message.getImgMsg().getMd5());
			intent.putExtra("strGuid", message.getGuid());
			// Every dot is removed from the image source string, e.g. ".jpg" becomes "jpg".
			intent.putExtra("imgSrc", message.getImgMsg().getImgSrc().replace(".", ""));
			intent.putExtra("currPath", message.getImgMsg().getLocalPath());
		}
		intent.putExtra("lKey", localKey);
		intent.putExtra("type", message.getChatType());
		context.startActivity(intent);
	}
	
	@Override
	protected void installViews() {
		
		ChatActivity.skipScrollToBottom = true;
		setContentView(R.layout.main_preview_photo);
		pager = (HackyViewPager) findViewById(R.id.pager);
		indicatorView = (TextView) findViewById(R.id.textView);
		
		//Extract data from intent
		Intent intent = getIntent();
		Uri pictureUri = intent.getData();
		hasOrigin = intent.getBooleanExtra("hasOrigin", false);
		isGroup = intent.getBooleanExtra("isGroup", false);
		localKey = intent.getLongExtra("lKey", 0);
		sourceType = intent.getIntExtra("type", 0);
		chatId = intent.getIntExtra("cid", 0);
		msgId = intent.getLongExtra("msgId", 0);
		
		// Path of the picture that was opened
		curPicturePath = pictureUri == null ? "" : pictureUri.getPath();
		
		//Retrieve data source
		String paramId = intent.getStringExtra("paramId");
		// Without a paramId or a stored entry, dataSource stays null; downloadOrigin then returns
		// -1, resolvePicPath and queryMessages return null, and the original-download click does
		// nothing.
		if(!TextUtils.isEmpty(paramId)) {
			dataSource = (BaseChatSender) ObjectStore.getInstance().remove(paramId);
		}
		
		if(dataSource != null) {
			dataSource.getAboutUid();
		}
		
		ChatMessage placeHolderChatMessage = (ChatMessage) ObjectStore.getInstance().remove("" + msgId);
		
		//Build adapter
		adapter = new PhotoScrollAdapter(this);
		adapter.setMessageId(localKey);
		
		// The adapter starts with just the launched message, so its picture shows before the full
		// list has been read.
		if(placeHolderChatMessage != null) {
			adapter.addItem(placeHolderChatMessage);
		}
		
		//Install into view pager
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PhotoPageChangeListener(this));
		// updateCurrentPage needs the adapter already set because it reads the pager's current
		// item and the adapter's count; reloadImages then reads the full list off the UI thread.
		updateCurrentPage();
		reloadImages();
		
		//Create save dialog
        createSaveDialog();
        
        //Make dialog button responsive
        cancelView.setOnClickListener(new PhotoScrollCancelListener(this));
        saveView.setOnClickListener(new ImageSaveClickListener(this));
        forwardView.setOnClickListener(new ForwardClickListener(this));
		
		// Fed from dispatchTouchEvent, so long presses and taps are seen over the whole screen.
		gestureDetector = new GestureDetector(this, new GestureListener());
		
		// 二维码图片扫一扫
		qrView.setOnClickListener(new QrCodeClickListener(this));
	}
	
	/**
	 * Updates the indicator and the original-image link for the current page
	 */
	final void updateCurrentPage() {
		int index = pager.getCurrentItem();
		ChatMessage message = adapter.getItemAt(index);
		String strPicPath;
		
		if(message != null) {
			curPicturePath = message.getImgMsg().getLocalPath();
			// The same path OriginDownloadClickListener downloads to, with the md5 plus "_hd";
			// once that file exists, the original is no longer offered.
			strPicPath = FileStorage.getMediaFilePath(
					message.getUid(),
					message.getImgMsg().getMd5() + "_hd",
					message.getImgMsg().getImgSrc(), 
					isGroup);
			
			//When the original image exists but is not stored locally, offer to download it
			if(message.getImgMsg().hasOriginImage() 
					&& !FileUtil.exists(strPicPath)
					&& message.getDirection() == 2) {
				
				// The offer appears only for direction 2 messages whose original is not stored at
				// that path; the indicator then shows the size and starts the download when
				// tapped.
				int originSize = message.getImgMsg().getOriginSize();
				
				showOriginSize(originSize);
				hasOrigin = true;
				
				indicatorView.setOnClickListener(new OriginDownloadClickListener(
						message.getUid(),
						message.getCid(),
						message.getImgMsg().getMd5(),
						message.getImgMsg().getImgSrc(),
						originSize,
						sourceType,
						message.getMsgId(),
						message.getGuid()));
			} else {
				hasOrigin = false;
				// Example: the third picture of five gives index 2 and the text "3/5".
				String displayText = (index + 1) + "/" + adapter.getCount();
				
				indicatorView.setText(displayText);
			}
		} else { 
			hasOrigin = false;
			String displayText = (index + 1) + "/" + adapter.getCount();
			indicatorView.setText(displayText);
		}
		// 保证可以每次都重新加载一遍
		if (message == null || TextUtils.isEmpty(message.getImgMsg().getCachedPath()))
		{
			// A null message also triggers a reload of the page at that index.
			loadPage(index);
		}
	}
	
	/**
	 * Parses the qrdata payload and opens the matching contact, corp or group page
	 * @param result
	 */
	void handleQrResult(String result) {
		
		// Only the text between the first and second '=' is used, e.g. "qrdata=abc" gives "abc";
		// text with no '=' does nothing.
		String[] str = result.split("=");
		if (str.length > 1) {
			try {
				// The payload is URL-decoded as UTF-8 and parsed as JSON; any exception here, such
				// as bad JSON, is logged and shown as a long toast.
				String content = URLDecoder.decode(str[1], "UTF-8");
				JSONObject object =  new JSONObject(content);
				// Fields that are absent or not integers read as -1 through optIntSafe.
				int type = optIntSafe(object,"type");
				int uid = optIntSafe(object,"uid");
				int cid = optIntSafe(object,"cid");
				// Type 3 opens the contact page with auto_add_flag set and closes the viewer.
				if (type == 3) {
					Intent intent = new Intent(mContext,ContactDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("cid", cid);
					bundle.putInt("uid", uid);
					bundle.putBoolean("auto_add_flag", true);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else if (type == 4) {
					// 加入新企业
					if (IMOApp.getInstance().getCorpManager().hasCorp(cid) && NetworkConstants.currentCorpId == cid) {
						Intent intent = new Intent(mContext,UserSettingCorpActivity.class);
						intent.putExtra("corp_id", cid);
						startActivity(intent);
						finish();
					} else {
						QrCodeJoinOrganizeActivity.start(mContext, cid);
						finish();
					}
				} else {
					// Every other type, -1 included, is checked as a group join using the
					// payload's groupId and the current user; GroupCheckCallback handles the
					// answer with the payload's uid and cid.
					int groupId = optIntSafe(object,"groupId");
					CheckUserGroupRequest check = new CheckUserGroupRequest();
					check.setListener(new GroupCheckCallback(this, uid, cid));
			    	check.requestCheck(type, groupId, NetworkConstants.currentUid);

				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showLongToast(getApplicationContext(), "\u89e3\u6790\u51fa\u9519");
			}
		}
	}
	
	/**
	 * Returns -1 when the key is absent or its value cannot be read as an int, e.g. {"type":"x"}
	 * gives -1, so callers cannot tell that apart from a real -1.
	 */
	public int optIntSafe(JSONObject object,String key) {
		
		if (object.has(key)) {
			
			try {
				return object.getInt(key);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		
		return -1;
	}
	
	
	/**
	 * Set displayed size of original image
	 * @param originSize
	 */
	private void showOriginSize(int originSize) {
		// Below 1 MiB the size shows in whole kilobytes, rounded down: 300000 bytes gives
		// "(292K)".
		if ( originSize < 1024 * 1024) {
			indicatorView.setText(
					getResources().getString(R.string.view_origin_image) + 
					"(" + originSize / 1024 + "K)");
		} else {
			// size in tenths of a megabyte
			int tenths = (int) (originSize * 10L / (1024 * 1024));
			String strFront = Integer.toString(tenths / 10);
			String strBack = Integer.toString(tenths % 10);
			indicatorView.setText(getResources().getString(R.string.view_origin_image)+
					"(" + strFront + "." + strBack + "M)");
		}
	}
	
	public void loadPage(int pos) {    	    	
    	
    	// Finds the page view whose id equals pos; it is null if that page is not laid out yet,
    	// and that case is only logged.
    	View view = pager.findViewById(pos);
    	
    	if(view == null){
    		AppLog.logError(TAG, "putView--- -1 --->");
    	} else {
    		PhotoView imageView = (PhotoView)view.findViewById(R.id.iv_show_pic);
    		if (imageView != null) {
    			imageView.setZoomable(true);
    		}
    		// The adapter reloads the image from the string stored in the view's tag.
    		if((imageView.getTag() != null)) {
    			
    			adapter.loadInto(imageView, (String)imageView.getTag(), 0);
    		}
    	}
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public void onLongPress(MotionEvent e) {
			AppLog.logDebug(TAG, "MyListener->onLongPress!!!");
			super.onLongPress(e);
			// The decode callback opens the action dialog whether or not a QR code is found, so a
			// long press always shows it.
			decodeQrCode();
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			// A tap that reached the indicator's download listener only clears the flag; any other
			// confirmed single tap closes the viewer.
			if (hasOrigin && originClickPending)
				originClickPending = false;
			else {
				finish();
				return true;
			}

			return false;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event goes to the gesture detector before normal dispatch, so gestures are seen
		// even when the pager or zoom view consumes the touch.
		onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
	
	@Override
	protected void registerEvents() {
		
	}
	
	@Override
	protected void dispose() {
		
		// The maps and the task list are set to null after clearing; the progress callback and
		// handleDownloadResult check for null before using them.
		BitmapCache2.purgeCleared().clear();
		if(pathToGuid != null) {
			pathToGuid.clear();
			pathToGuid = null;
		}
		
		if(pendingTaskIds != null) {
			pendingTaskIds.clear();
			pendingTaskIds = null;
		}
		
		if(pathToMsgId != null) {
			pathToMsgId.clear();
			pathToMsgId = null;
		}
		
		if(adapter != null) {
			adapter.stopImageLoading();
			adapter = null;
		}
	}
	
	//For media scanner connection
	@Override
	public void onMediaScannerConnected() {
		try {
			// scanPath must be set before the connection is opened; an IllegalStateException from
			// the scanner is ignored.
			mediaScanner.scanFile(scanPath, "image/*");
		} catch (java.lang.IllegalStateException e){
		}		
	}
	
	@Override
	public void onScanCompleted(String path, Uri uri) {
		
		// The connection is dropped after each scan, so a later scan needs a new connect.
		mediaScanner.disconnect();
	}
	
	
   private void decodeQrCode(){
	   
	   String strQrTag = "";
	   // An empty path is passed when no message is at currentIndex.
	   ChatMessage message = adapter.getItemAt(currentIndex);
	   if(message != null) {
		   strQrTag = message.getImgMsg().getLocalPath();
	   }
	   // A single decoder is kept; a decode still running is cancelled before the next one starts.
	   if(qrDecoder != null) {
			
			qrDecoder.cancel();
	   } else {
		   
		   qrDecoder = new QrCodeDecoder();
	   }
	   qrDecoder.decode(strQrTag, new QrScanCallback(this));
	}
   
   	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean HandledDown = false;
		// The first press of the menu key runs the same QR decode as a long press; repeats are
		// ignored and other keys get default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			decodeQrCode();
			HandledDown = true;
		} else {
			HandledDown = super.onKeyDown(keyCode, event);
		}
		return HandledDown;
	}

	@Override
	protected void MyHandleMsg(Message msg) {
		
		switch(msg.what) {
			case 0:
			{
				// obj is already a percentage from onFileDownlodProgress, e.g. 0.42f becomes 42.0
				// and shows as "42%"; values over 100 are ignored.
				int percent = (int) ((Float) msg.obj).floatValue();
				if(percent <= 100) {
					indicatorView.setText(
							percent + "%");
				}
				break;
			}
			
			case 1:
				// arg1 and arg2 carry the task id and status, and obj holds the three values
				// packed by onFileDwnldResult, in order.
				Object[] obArray = (Object[])msg.obj;
				
				handleDownloadResult(
						msg.arg1,
						msg.arg2,
						(Long)obArray[0],
						(String)obArray[1],
						(String)obArray[2]);
			break;
			
			case 4:
			{
				List<ChatMessage> tempArray = (List<ChatMessage>)msg.obj;
					
				// A null list makes the viewer show the storage-removed toast and close.
				if(tempArray == null) {
						
					Toast.makeText(IMOApp.getInstance(), R.string.sd_card_removed, Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				
				// A one-item list leaves the launched placeholder in place; otherwise the pager
				// jumps, without animation, to the opened message in the new list.
				if(tempArray.size() != 1) {
					adapter.setItems(tempArray);
					
					currentIndex = adapter.indexOfMessage(msgId);
					
					adapter.notifyDataSetChanged();
					
					pager.setCurrentItem(currentIndex, false);						
					// Posted so the indicator and the original-download offer are refreshed after
					// the pager has applied the new items.
					pager.post(new RefreshPageTask(this));	
				}
			}
			break;
			
			default:
			break;
		}
	}
	
	
	public String resolvePicPath(ChatMessage message)
	{
		String picPath = null;
		if(dataSource != null) {
	    	// Builds the download URL by chat kind; other kinds, or a null data source, give null.
	    	// Kind 2 uses the guid field rather than a value from the message.
	    	if(sourceType == 3) {
	    		picPath = ServerConfig.getSessionImgDownloadUrl(
	    				message.getCid(),
	    				message.getUid(),
	    				dataSource.getGroupId(),
	    				message.getImgMsg().getFileName());
	    	} else if (sourceType == 2) {
	    		
	    		picPath = ServerConfig.getQGroupFileDownloadUrl(
	    				message.getCid(),
	    				message.getUid(),
	    				dataSource.getGroupId(),
	    				guid);
	    	} else if (sourceType == 1) {
	    		picPath= ServerConfig.getChatPicDownloadUrl(
	    				chatId,
	    				dataSource.getAboutUid(),
	    				message.getImgMsg().getMd5() + "_hd");
	    	} else if(sourceType == 7) {
	    		picPath = ServerConfig.getMediaUrl(message.getCid(), message.getUid(), message.getGid(), message.getImgMsg().getFileName());
	    	}
		}
		
		return picPath;
	}
	
	
	public int downloadOrigin(ChatMessage message)
	{
		if(dataSource == null) {
			return -1;
		}
		
		//Build path first ...
		String originPicPath = message.getImgMsg().getLocalPath();
		String urlPath = resolvePicPath(message);
		StringSetManager.getInstance().addKey(message.getImgMsg().getFileGuid());
		
		//Call to download task ...
		int requestId = IdGenerator.nextCounter();
		PositionedEntry entry = new PositionedEntry(
                message.getImgMsg().getFileName(),
                originPicPath,
                sourceType == 1 ? message.getUid() : dataSource.getGroupId(),
                message.getImgMsg().getFileGuid(),
                message.getImgMsg().getFileSize(),
                true, sourceType, 13);
		entry.setPosition(message.getCid(), message.getUid());
		// Returns whatever index the scheduler reports for the started task.
		int retIndex = TaskScheduler.startMessageTask( localKey, requestId, entry,
				                                         0, message.getMsgId(), urlPath);
		
		return retIndex;
	}

	public void handleDownloadResult(
			int taskId,
			int filePara,
			long localKey,
			String strGuid,
			String errorMsg)
	{
		boolean succeed = false;
		
		//Set whether the operation succeeded
		if (filePara == 0) {
			succeed = true;
		}
		
		//Detect current image's message
		ChatMessage curMessage = adapter.getItemAt(pager.getCurrentItem());
		
		//Whether this result belongs to an original-image download started here
		boolean exist = pendingTaskIds != null && pendingTaskIds.contains(taskId);
		
		AppLog.logError(TAG, "HandleFileDwnldResult,exist=" + exist + " curPicturePath=" + curPicturePath);
		
		// The original-download branch needs the task to be one started from the indicator and a
		// current path to match.
		if (exist && curPicturePath != null) {
			// Only when the download
			// source is matched we proceed
			
			Long expectedMsgId = pathToMsgId == null ? null : (Long) pathToMsgId.get(curPicturePath);
			if(expectedMsgId == null || expectedMsgId.longValue() != localKey) {
				//When curPicturePath is not in this map, we better not
				//process it
				
				return;
			}
			
			// The entries are removed so a later result for the same path is not matched again.
			pathToMsgId.remove(curPicturePath);	
			pathToGuid.remove(curPicturePath);
				
			//Deals with result based on status
			if (!succeed) {
				
				// Failed
				ToastUtil.showCustomToastResources(
						this,
						R.string.err, 
						R.string.wrong_net, 
						0,
						false);
				
				// Replaces the progress percentage with the size label again, so the user can
				// retry.
				showOriginSize(curMessage.getImgMsg().getOriginSize());
			} else {
					
				// 下载成功,重新赋值curPicturePath
				ToastUtil.showLongToastRes(
						mContext,
						R.string.origin_image_down_finish);
				//When succeed downloading original,
				//then set file path by using current picture's one
				this.curPicturePath = this.originPicPath;
				reloadImages();
				}
		} else {
			
			//Other downloads: report failures and refresh the item
			if (!succeed) {
				
				// Failed
				ToastUtil.showCustomToastResources(
						mContext,
						R.string.err,
						R.string.img_load_fail,
						0,
						false);
				
			}
			
			// Generic downloads only clear the loading bar for that guid; the adapter refreshes
			// only if a matching item was found.
			boolean refteshRet = adapter.hideLoadingBar(strGuid, succeed);
			if(refteshRet) {
				
				adapter.notifyDataSetChanged();
			}
			
		} 
	}
	
	
	/**
	 * 从数据库读取消息
	 */
	private void reloadImages()
	{
		Thread imgThread = new PhotoListLoadThread(this);		
		imgThread.start();
	}

	final List queryMessages() {
		List tempArray = null;

		try {

			if (dataSource != null) {
				
				// Each branch needs both a matching sourceType and a positive uid or group id;
				// group and session chats read that session's images when a session id is set.
				if (dataSource.getAboutUid() > 0
						&& sourceType == 1) {
					tempArray = IMOApp.getInstance().getChatFileManager()
							.getImages(dataSource.getAboutUid(), (SingleDialogueController) dataSource);
				} else if (dataSource.getGroupId() > 0
						&& sourceType == 2) {

					if (dataSource.getSessionId() == null) {
						
						tempArray = IMOApp.getInstance()
								.getChatFileManager()
								.getImages(dataSource.getGroupId(), (GroupDialogueController) dataSource);
					} else {
						tempArray = IMOApp.getInstance()
								.getChatFileManager()
								.getSessionImages(dataSource.getGroupId(),
								    dataSource.getSessionId(), (GroupDialogueController) dataSource);
					}
				} else if (dataSource.getGroupId() > 0
						&& sourceType == 3) {

					if (dataSource.getSessionId() == null) {

						tempArray = IMOApp.getInstance()
								.getChatFileManager()
								.getImages(dataSource.getGroupId(), (SessionDialogueController) dataSource);
					} else {
					   tempArray = IMOApp.getInstance()
								.getChatFileManager()
								.getSessionImages(dataSource.getGroupId(),
								    dataSource.getSessionId(), (SessionDialogueController) dataSource);
					}
				} else if (dataSource.getGroupId() > 0
						&& sourceType == 7) {

					tempArray = IMOApp.getInstance()
							.getChatFileManager()
							.getLoaderImages((ChatMessageLoader) dataSource);
				}
			}

        } catch (Exception e) {
        }

		// Returns null when no branch matches or when the lookup throws, since the exception is
		// swallowed.
		return tempArray;
	}

    @Override
	protected void onDestroy() {
    	
        super.onDestroy();
        
    }

    //EVENT HANDLER
	public void onFileDwnldResult(Integer taskId, Long errCode, String fileType, String strGuid, Integer filePara) {
		
		// May be called off the UI thread; reposts the result as message 1 so handleDownloadResult
		// runs on the UI handler.
		getMyUIHandler().obtainMessage(1, taskId.intValue(), filePara.intValue(),
                                       new Object[] {errCode, strGuid, fileType}).sendToTarget();
	}
	
	@Override
	protected void bindEvents() {
		
		// Callbacks are bound by method name, so these strings must stay identical to the method
		// names, misspellings included.
		CallbackRegistry.getInstance().fileDownloadProgress.bind(this, "onFileDownlodProgress");
		CallbackRegistry.getInstance().fileDownloadResult.bind(this, "onFileDwnldResult");
	}
	
	@Override
	protected void unBindEvents() {
		
		CallbackRegistry.getInstance().fileDownloadProgress.unbind(this);
		CallbackRegistry.getInstance().fileDownloadResult.unbind(this);
	}
	
	
	//Callbacks
	
	public void onFileDownlodProgress(Integer taskId, String fileId, String picGuId, Float percent, Integer newLength, Integer totalLength) {

		// Progress is dropped unless its guid equals the one recorded for the current picture
		// path, so after a page change no percentage is shown for a download started elsewhere.
		if(picGuId == null || pathToGuid == null ||
				pathToGuid.get(curPicturePath) == null ||
				!((String)pathToGuid.get(curPicturePath)).equals(picGuId)) {
			
			return;
		}
		
		Message fileProgMsg = new Message();
		
		fileProgMsg.what = 0;
		// Scales the fraction to a percentage, e.g. 0.42f becomes 42.0f.
		fileProgMsg.obj = percent * 100.0F;
		getMyUIHandler().sendMessage(fileProgMsg);
	}
	
	//Original image download listener
	
	class OriginDownloadClickListener implements View.OnClickListener{
        private int msgType;
        private int ownerId;
        private int chatId;
		private String md5;
		private String imgSrc;
		private String guid;
		private int originSize;
		OriginDownloadClickListener( 
				int ownerId,
				int chatId,
				String md5,
				String imgSrc,
				int originSize, 
				int msgType,
				long downloadMsgId,
				String guid ) {
			
			this.ownerId = ownerId;
            this.chatId = chatId;
            this.md5 = md5;
            this.imgSrc = imgSrc;
            this.guid=guid;
            this.originSize = originSize;
            this.msgType = msgType;
            // Stores the id on the activity, not on the listener, so the latest listener built
            // decides which message id onClick sends.
            PhotoScrollActivity.this.downloadMsgId = downloadMsgId;
        }
        @Override
        public void onClick(View v) {
        	
        	if(dataSource == null) {
        		return;
        	}
        	// The flag is set before the network check, so even an offline tap does not close the
        	// viewer.
        	originClickPending = true;
        	if (!NetworkUtils.isAnyNetworkConnected(PhotoScrollActivity.this)) {
        		ToastUtil.showCustomToastResources(
        				PhotoScrollActivity.this,
        				R.string.err,
        				R.string.wrong_net,
        				0, 
        				false);
        		
        		return;
        	}
        	
        	indicatorView.setText("0%");
        	String picPath = FileStorage.getMediaFilePath(ownerId, md5 + "_hd", 
        			imgSrc, isGroup);
        	// Remembered on the activity so a successful result can switch curPicturePath to the
        	// downloaded original.
        	originPicPath = picPath;
            String strGetUrl = null;
            
            // Picks the URL by chat kind; kinds other than 1, 2 and 3 leave it null.
            if(msgType == 2) {
                strGetUrl = ServerConfig.getQGroupFileDownloadUrl(chatId, ownerId,
                		dataSource.getGroupId(), md5 + "_hd");
            } else if (msgType == 1){
                strGetUrl = ServerConfig.getChatPicDownloadUrl(chatId, ownerId, md5 + "_hd");
            } else if(msgType == 3) {
                strGetUrl = ServerConfig.getSessionImgDownloadUrl(chatId, ownerId,
                		dataSource.getGroupId(), md5 + "_hd");
                
            }
            int requestId = IdGenerator.nextCounter();
            
            // The guid, message id and request id are all recorded under the current path before
            // the task starts, so progress and results can be matched to it.
            if(pathToGuid != null) {
            	pathToGuid.put(curPicturePath, guid);
            }
            
            if(pathToMsgId != null) {
            	pathToMsgId.put(curPicturePath, downloadMsgId);
            }
            
            if(pendingTaskIds != null) {
            	pendingTaskIds.add(requestId);
            }
            PositionedEntry entry = new PositionedEntry(md5 + "_hd",
                    picPath,                                     
            		dataSource.getGroupId(),
                    guid,
                    originSize,
                    true,
                    msgType,
                    13);
            
            entry.setPosition(chatId, ownerId);
            TaskScheduler.startMessageTask(localKey, requestId, entry,
            		                                  0, downloadMsgId, strGetUrl);
        }
    }

}
