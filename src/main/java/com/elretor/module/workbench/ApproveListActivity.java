/*
 * Hosts the approval list web page in a WebView and serves as its native bridge under the script
 * name "imo". Calls from the page arrive on the bridge thread, and most of them post a numbered
 * message to the UI handler. MyHandleMsg then turns each message into a javascript: URL that calls
 * a render function in the page, so all WebView work happens on the handler's thread. The activity
 * tracks which tab is shown (pending 0, done 1), the cid/aid of the item to open, and two one-shot
 * flags that stop the detail or transfer screens from opening twice. Picker and create-screen
 * results come back through onActivityResult and reach the page the same way, and a static
 * pendingDeleteApprove queued by another screen is pushed to the page on restart.
 */
package com.elretor.module.workbench;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.appconfig.DebugConfig;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.commands.executor.CmdTransferApprove;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.view.ProgressWebView;
import com.elretor.view.WebGuideDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//审批tab页
public class ApproveListActivity extends AbsBaseActivity {

    private final String logTag = "ApproveListActivity"; 
    /**
     * Local asset page for the pending tab; it is the first page initWebView loads and the base
     * URL handed to loadBesidePage for every navigation.
     */
    private String waitedUrl = "file:///android_asset/approval/list.html"; //待审批网页
    private String doneUrl = "file:///android_asset/approval/doneList.html"; //已审批网页
    /**
     * Used only when DebugConfig.debugEnabled, in which case installViews copies these over the
     * local asset URLs before the WebView loads anything.
     */
    private String remoteWaitedUrl = "http://wp.imoffice.cn/mobile/web-app/approval/list.html"; //待审批远程网页
    private String remoteDoneUrl = "http://wp.imoffice.cn/mobile/web-app/approval/doneList.html"; //已审批远程网页


    private ProgressWebView webView;

	// 网页传的三个值，用于getDetail传入参数
	private String cid;
	private String aid;
	/**
	 * Holds the UTF-8 URL-encoded form of the intent's token; this encoded value is what goes to
	 * the page in getUserInfo and transfer results, and to the detail screen.
	 */
	private String token;
	/**
	 * Set true when the contact picker is launched for a transfer; while true, message 4 is
	 * ignored. installViews, onResume and a request-code-1 result clear it.
	 */
	private boolean transferPending = false;
	/**
	 * Set true once the detail screen is started; while true, message 3 is ignored until onResume
	 * clears it.
	 */
	private boolean detailOpened = false;

	private int currentTab=0; //当前页面tab为待审批：0，已审批：1
    private String appMark;

    private LinearLayout titleLayout;
    private TextView titleText;
    private TextView waitedText;
    private TextView finishedText;
    /**
     * Rebuilt on every showPopupWindow call; only the latest instance is referenced.
     */
    PopupWindow popupWindow;
    RelativeLayout titleBg;
    private ImageButton rightButton;
    private ImageView titleDownImg;
    private ImageView guideQuestionImg;

	/**
	 * Static so a deletion can be queued while this activity is in the background; onRestart
	 * forwards it as message 5, and that case sets it back to null so it is sent only once.
	 */
	public static String pendingDeleteApprove = null;

	public static void setPendingDeleteApprove(String deleteApprove) {
		pendingDeleteApprove = deleteApprove;
	}

	@Override
	protected void installViews() {
		// The views and the token must be set up before initWebView runs, because the first page
		// load may call back into getUserInfo, which reads token.
		setContentView(R.layout.activity_approve_list);

		token = getIntent().getStringExtra("token");
		try {
			// Percent-encodes the token, e.g. "a b+c" becomes "a+b%2Bc"; the page and the detail
			// screen both receive this encoded form, never the raw value.
			token = URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if(DebugConfig.debugEnabled){
			// The swap must happen before initWebView at 115, which loads waitedUrl immediately.
			waitedUrl = remoteWaitedUrl;
			doneUrl = remoteDoneUrl;
		}
        appMark = getIntent().getStringExtra("app_mark");
		titleLayout = (LinearLayout) findViewById(R.id.ll_approve_list_title);
        titleText=(TextView)findViewById(R.id.approve_title);
        titleBg = (RelativeLayout)findViewById(R.id.rl_approve_title_bg);
        rightButton = (ImageButton) findViewById(R.id.approve_bt_right);
        titleDownImg=(ImageView) findViewById(R.id.title_down_img);
        guideQuestionImg = (ImageView)findViewById(R.id.img_guide_question);
        
        initWebView();

		// The pref defaults to 0, so the guide shows on the first visit only; saving 1 right after
		// stops it from showing again.
		if(((Integer)PrefsUtil.getPref(LocalCache.cacheFileName,new Object[] { "approvalGuideDialog", 0 }))==0) {
            showApprovalGuideDialog();
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[] { "approvalGuideDialog", 1 });
        }

        setTransferPending(false);
        setDetailOpened(false);
	}

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume, so a returning detail screen or picker, even a
        // cancelled one, leaves both guards cleared and taps work again.
        setTransferPending(false);
        setDetailOpened(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs only when coming back from another activity, not on first creation, so a deletion
        // queued elsewhere is delivered once this page is visible again.
        if (pendingDeleteApprove != null) {
            getMyUIHandler().obtainMessage(5, pendingDeleteApprove).sendToTarget();
        }
    }

	private void setTransferPending(boolean TransferPending) {
		this.transferPending = TransferPending;
	}

	private void setDetailOpened(boolean DetailOpened) {
		this.detailOpened = DetailOpened;
	}

    /**
     * True only while the done tab was opened through message 6 with a value other than "0";
     * onKeyDown reads it to decide whether back switches tabs or closes the screen.
     */
    boolean finishedState=false; //当前审批状态是否为已审批状态
    private void setFinishedState(boolean difference){
        finishedState=difference;
    }

	@Override
	protected void MyHandleMsg(Message m) {
		Intent intent;
		// Every case that calls the page wraps its string with JSONObject.quote, so the payload
		// arrives as one JS string literal and the page parses it itself.
		switch (m.what) {
		case 0:         //返回个人头像路径给web
			String getAvatarAppData=(String) m.obj;
			// For example, obj {"7":{"sex":"1"}} becomes
			// javascript:renderClientAvatar("{\"7\":{\"sex\":\"1\"}}"), with inner quotes escaped
			// so the script stays valid.
			String calljs="javascript:renderClientAvatar("+JSONObject.quote(getAvatarAppData)+")";
			AppLog.logError(logTag, "android call web-renderClientAvatar(),para="+getAvatarAppData);
			webView.loadUrl(calljs);
			break;
		case 1:          //返回个人信息给web
			String data = (String)m.obj;
			String callUserInfoJs="javascript:renderClientUserInfo("+JSONObject.quote(data)+")";
			AppLog.logError(logTag, "android call web-renderClientUserInfo()");
			webView.loadUrl(callUserInfoJs);
			break;
		case 2:            //返回给web人员转交的结果 
			String callData = (String)m.obj;
			String loadUrl="javascript:renderClientTransfer("+JSONObject.quote(callData)+")";
			AppLog.logError(logTag, "android call web-renderClientTransfer()");
			webView.loadUrl(loadUrl);
			break;
		case 3:    //点击进入审批详情
			// Guards against a second tap starting a second detail screen before the first one
			// returns.
			if(!detailOpened){
				intent = new Intent(this, ApproveDetailActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("aid", aid);
				intent.putExtra("token", token);
				intent.putExtra("app_mark", appMark);
				startActivity(intent);
				// Set right after startActivity so that any further message 3 is dropped until
				// onResume resets the flag.
				setDetailOpened(true);

                //进入审批详情埋点
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_enter_detail));
			}
			break;
		case 4:              //webview上点击转交按钮后处理
			if(!transferPending){
				String listData = (String) m.obj;
				intent = new Intent(this, SelectRecentlyContactActivity.class);
				//待转交成员的uid
				String[] waitTransferuids = listData.split(",");
				List<Integer> UidList = new ArrayList<Integer>();
				for (String uid : waitTransferuids) {
					UidList.add(Integer.parseInt(uid));
					AppLog.logError(logTag, "同意并转交 uids:" + Integer.parseInt(uid));
				}
				//加入自己
				if(!UidList.contains(NetworkConstants.uid))
					UidList.add(NetworkConstants.uid);
				intent.putExtra("selected",
						AppUtils.toLongArrayWithType(UidList, 1));
				intent.putExtra("title",
						getResources().getString(R.string.choose_approve_person));
				intent.putExtra("canChooseSelf", false);
				intent.putExtra("excludeSelf", true);
				intent.putExtra("showBotList", false);
				intent.putExtra("SecEntryMask", 0);
				intent.putExtra("listItemWithCheckBox", true);
				CmdTransferApprove cmd = new CmdTransferApprove();
				// Only the key string returned by ObjectStore travels in the intent; the command
				// object itself stays in the store for the picker to look up.
				String cmdStr = ObjectStore.getInstance().store(cmd);
				intent.putExtra("cmd", cmdStr);
				intent.putExtra("excludeOuterContact", true);
				intent.putExtra("multiSelect", false);
				intent.putExtra("listData1Cat", false);
				intent.putExtra("nonCatTitle",
						getResources().getString(R.string.corpcontactlist_starcontacts));
				intent.putExtra("listData2Cat", true);
				intent.putExtra("catTitle", "");
				AppLog.logError(logTag, "list,startActivity select ... ");
				// Request code 1 is the transfer branch in onActivityResult; the flag set next
				// blocks repeat taps until that result or onResume arrives.
				startActivityForResult(intent, 1);
				setTransferPending(true); //点击转交和提交只能响应一次
			}
			break;
		case 5:
			// Cleared first so that a later onRestart does not send the same deletion again.
			pendingDeleteApprove = null;
			String deletedData = (String) m.obj;
			String loadUrlDelete="javascript:renderClientDeleteApprove(" + JSONObject.quote(deletedData) + ")";
			AppLog.logError(logTag, "android call web-renderClientDeleteApprove(),para=" + deletedData);
			webView.loadUrl(loadUrlDelete);
			break;
		case 6: //点击标题按钮处理
			// "0" selects the pending tab; any other value, null included, takes the done branch.
			if("0".equals((String)m.obj)){
				titleText.setText(getResources().getString(R.string.approve_waited));   //标题显示待审批
				setCurrentTab(0);
				webView.loadUrl(waitedUrl);
				titleDownImg.setVisibility(View.VISIBLE);
                setFinishedState(false);
			}
			else{ //切换到已审批
				titleText.setText(getResources().getString(R.string.approve_finished));   //标题显示已审批
				setCurrentTab(1);
				webView.loadUrl(doneUrl);
				// The right button is hidden only on the done tab; switchTab makes it visible
				// again.
				rightButton.setVisibility(View.GONE);
                titleDownImg.setVisibility(View.GONE);
                setFinishedState(true);
			}
			break;
		case 7: //js的callback
			AppLog.logError(logTag, "android call web-androidcall,para="+m.obj.toString());
			// Sends string results, such as loadDataForWeb's reply, to the page's androidcall
			// function.
			webView.loadUrl("javascript:androidcall(" + JSONObject.quote(m.obj.toString()) + ")");
			break;

        case 8: //传config给web
            String configData=(String) m.obj;
            // Carries the JSON built in pushConfig to the page's renderConfig.
            String callJS="javascript:renderConfig (" + JSONObject.quote(configData) + ")";
            AppLog.logError(logTag, "android call web-renderConfig (),para="+configData);
            webView.loadUrl(callJS);
            break;
		default:
			break;
		}
	}
    
    @JavascriptInterface
	private void callBack(String param) {
		// Runs on the bridge thread, so it only posts message 7 and leaves the WebView call to
		// MyHandleMsg on the handler's thread.
		getMyUIHandler().obtainMessage(7, param).sendToTarget();
	}


    private void initWebView(){
        webView = (ProgressWebView) findViewById(R.id.wv_newapp);
        // Script and file access are needed for the asset pages, and the interface is registered
        // before the first load so the page can call "imo" methods while it loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.addJavascriptInterface(this, "imo");
        //设置不用系统浏览器打开,直接显示在当前Webview
        webView.canGoBack();
        // All navigation in this WebView goes through ApproveWebViewClient rather than an external
        // browser.
        webView.setWebViewClient(new ApproveWebViewClient());
        //加载需要显示的网页
        webView.loadUrl(waitedUrl);
    }

    //切换tab栏
    void switchTab(int switchTab){
    	//点击tab切换的时候将向下的箭头显示
    	titleDownImg.setVisibility(View.VISIBLE);
        // The arrow is shown and finishedState cleared on every call, whichever tab is requested.
        setFinishedState(false);
    	switch (switchTab){
    	case 0:
    		// The page is reloaded only when the tab really changes, e.g. switchTab(0) from tab 1
    		// loads waitedUrl, while switchTab(0) on tab 0 reloads nothing.
    		if(currentTab==1){ //前一个tab为已审批
    			titleText.setText(getResources().getString(R.string.approve_waited));  //标题显示待审批
                webView.loadUrl(waitedUrl);
                rightButton.setVisibility(View.VISIBLE);   
    		}
    		break;
    	case 1:
    		if(currentTab==0){
    			titleText.setText(getResources().getString(R.string.approve_finished));      //切换为已审批
	            webView.loadUrl(doneUrl);
	            rightButton.setVisibility(View.VISIBLE);    
    		}
    		break;
    	}
    	// currentTab is updated even when nothing was reloaded, so the popup markers and
    	// onActivityResult see the requested tab.
    	setCurrentTab(switchTab);
    }

    private void setCurrentTab(int switchTab){
    	this.currentTab=switchTab;	
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the activity is finishing, every key is consumed without further handling.
		if(isFinishing())
			return true;
		// A repeat count of 0 means only the first press of a held key acts; on the done tab it
		// goes back to pending, anywhere else it closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //已审批状态下返回键切回待审批，否则退出
            if(finishedState)
               switchTab(0); //切换到待审批
            else
                finish();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void registerEvents() {
        // These lookups and titleLayout, rightButton and guideQuestionImg depend on installViews
        // having already set the views.
        Button finishBt = (Button) findViewById(R.id.btn_finish);
        finishBt.setOnClickListener(new ApproveListBackListener(this));
        titleLayout.setOnClickListener(new ApproveListReloadListener(this));
        rightButton.setOnClickListener(new ApproveListRefreshListener(this));
        guideQuestionImg.setOnClickListener(new ApproveListHelpListener(this));
	}
	
	//新用户引导界面
	final void showApprovalGuideDialog(){
        // The start listener receives the dialog itself so it can act on that dialog instance.
        final WebGuideDialog dlg =new WebGuideDialog(mContext);
        dlg.setTitleText(getResources().getString(R.string.dialog_approval_title));//审批
        dlg.setTips(getResources().getString(R.string.dialog_approval_tip1), 
                getResources().getString(R.string.dialog_approval_tip2), getResources().getString(R.string.dialog_approval_tip3));
        dlg.setImageResource(R.drawable.shenpi);//审批
        dlg.setExperienceClickListener(new ApproveGuideStartListener(this,dlg));
        dlg.show();
	}
	
    //创建审批，调出页面
	final void openCreateApprove(){
        // Request code 2 maps to the branch in onActivityResult that refreshes the pending list
        // when that tab is showing.
        Intent intent = new Intent(getApplicationContext(), CreateApproveActivity.class);
		intent.putExtra("enter_from", "from_approve");
        startActivityForResult(intent, 2);

        //创建审批埋点
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_create_from_approve));
	}  
	

    //提供给JS调用的接口
    @JavascriptInterface
    public void creatApproval(){
    	// Exposed to the page so it can open the native create screen.
    	openCreateApprove();
    }
    
    @JavascriptInterface
    public void send(String jsonStr){
   	   // The string getDataFromJson returns is dropped here, so the page gets nothing back from
   	   // send.
   	   getDataFromJson(jsonStr);
    }
    
    
    //处理JS传递过来的jsonObject数据类型
    @JavascriptInterface
    private String getDataFromJson(String jsonString) {
        // sendData is never reassigned, so every call returns "", and results reach the page only
        // through the worker runnables or pushConfig.
        String sendData = "";
        try {
            // For example {"name":"loaddata","key":"k"} starts the load runnable on a new thread;
            // names other than savedata, loaddata and config are ignored, and bad JSON or a
            // missing key is caught and printed.
            JSONObject json = new JSONObject(jsonString);
            String name = json.getString("name");
            
            if ("savedata".equals(name)) {
                final String key = json.getString("key");
                final String content = json.getString("content");
                
                new Thread(new ApproveListSaveWebRunnable(this,key,content)).start();
            } else if ("loaddata".equals(name)) {
                final String key = json.getString("key");
                
                new Thread(new ApproveListLoadWebRunnable(this,key)).start();
            } else if ("config".equals(name)) {
                pushConfig();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return sendData;
    }
    
    //无参数的config调用
    @JavascriptInterface
    public void config(){
    	 pushConfig();
    }
    //把服务器配置传给JS
    private void pushConfig(){
    	  try {
              // The two postfix keys are added only in the overseas environment; the root URLs,
              // env, ip and port are always included, and the result goes to the page as message
              // 8.
              JSONObject returnJson = new JSONObject();
              returnJson.put("name", "config");
              returnJson.put("env", ServerConfig.getEnvName());
              returnJson.put("ip", ServerConfig.getHostName());
              returnJson.put("port", ServerConfig.getPortNumber());
              if (ServerConfig.isOverseasEnv()) {
                  returnJson.put("weburlpostfix", ServerConfig.getImoAppHost());
                  returnJson.put("fileurlpostfix", ServerConfig.getDataHost());
              }
              returnJson.put("weburlroot", ServerConfig.getImoAppBaseUrl());
              returnJson.put("fileurlroot", ServerConfig.getDataBaseUrl());
              getMyUIHandler().obtainMessage(8, returnJson.toString()).sendToTarget();
          } catch (JSONException e) {
              e.printStackTrace();
          }
    	
    }
    
    
    //js保存数据
    @JavascriptInterface
    public String saveDataForWeb(String key,String content){
    	try {
            // The two-string array is the key and value to store in the shared cache file.
            PrefsUtil.savePref(LocalCache.cacheFileName, new String[]{key, content});
        } catch (Exception e) {
            e.printStackTrace();
        }
    	// Returns "0" even when saving threw.
    	return "0";
    }
    
    //js提取数据
   @JavascriptInterface
   public String loadDataForWeb(String key){
    
    	// Stays "" when anything throws, so the page then gets an empty string.
    	String realData="";
    	 try {
             // A missing key reads as "", e.g. key "draft" with nothing saved yields
             // {"name":"loaddata","key":"draft","content":""}.
             String result = (String) PrefsUtil.getPref(LocalCache.cacheFileName, new String[]{key, ""});
             JSONObject returnJson = new JSONObject();
             returnJson.put("name", "loaddata");
             returnJson.put("key", key);
             returnJson.put("content", result);
             // The same JSON is both pushed to the page through androidcall and returned directly
             // to the caller.
             callBack(returnJson.toString());
			realData=returnJson.toString();
		 }catch (Exception e1) {
             e1.printStackTrace();
         }
    	 return realData;
    }
    
    @JavascriptInterface
    public void changeToApprovalDoneList() {
    	
    	AppLog.logError(logTag, "web call android-changeToApprovalDoneList()");
        //切换到已审批列表埋点
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_n_approved));

    	// Posted as message 6 because the tab switch touches views and the WebView, which must
    	// happen on the handler's thread.
    	getMyUIHandler().obtainMessage(6, "1").sendToTarget();
    }
    
    
    //已审批切回待审批界面
    @JavascriptInterface
    public void changeToApprovalList() {
    	
    	AppLog.logError(logTag, "web call android-changeToApprovalList()");
    	// Also called from onActivityResult after the create screen returns, to reload the pending
    	// list.
    	getMyUIHandler().obtainMessage(6, "0").sendToTarget();
    }
    
    
  //传递给web当前人员的头像路径
    @JavascriptInterface
    public void getAvatar(String appData){ //参数格式：逗号分隔的uid，返回 {uid1:{sex,path},uid2:{sex,path},...}
    	AppLog.logError(logTag, "web call android-getAvatar(),appData="+appData);
    	// An empty or null argument is ignored and the page gets no reply.
    	if(!TextUtils.isEmpty(appData)){
    		try{
                String[] uidGroup=appData.split(",");
                JSONObject jsonObject=new JSONObject();
                // For input "7,9" the reply is {"7":{...},"9":{...}}; each entry has "sex" only if
                // the user record is found and "path" only if the file exists. One exception, such
                // as a non-numeric uid, drops the whole reply.
                for(String str:uidGroup){
                  // The expected avatar file name is "HeadPic" followed by the uid, inside the
                  // app's data directory.
                  String path=FileStorage.dataDir + File.separator +"HeadPic"+str;
                  UserBaseInfo userBaseInfo = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(NetworkConstants.cid,Integer.parseInt(str));
                  JSONObject object = new JSONObject();
                  if(userBaseInfo != null)
                      object.put("sex",""+userBaseInfo.getSex());
                  boolean hasIcon=new File(path).exists();
                  if(hasIcon)
                   {
                      object.put("path",path);
                   }
                  else{
                	  // With no file yet, a download is requested and this reply omits "path" for
                	  // that uid.
                	  HeadPicLoader.getInstance().requestHeadPic(Integer.parseInt(str), NetworkConstants.cid);
                  }
                  if(userBaseInfo!=null)
                      AppLog.logError(logTag,"getAvatar,uid="+str+" sex="+userBaseInfo.getSex()+" has icon?="+hasIcon+" icon path="+path);
                  else
                      AppLog.logError(logTag,"getAvatar,uid="+str+" sex unknow "+" has icon?="+hasIcon+" icon path="+path);
                  jsonObject.put(str, object);
                 }
                 getMyUIHandler().obtainMessage(0,jsonObject.toString()).sendToTarget();
    		}catch (Exception e){
    			e.printStackTrace();
    		}
    	}
    }
    
    //点击进入详情
    @JavascriptInterface
    public void getDetail(String cid, String aid) {
    	AppLog.logError(logTag, "web call android-getDetail(),cid=" + cid+" adi="+aid);
    	// Both ids must be non-empty; otherwise nothing is stored and no screen opens.
    	if(!TextUtils.isEmpty(cid)&&!TextUtils.isEmpty(aid)){
	        this.cid = cid;     //调用后台接口时的参数
	        this.aid = aid;
	        
	        // Message 3 reads the fields set just above, so they must be stored before posting.
	        getMyUIHandler().obtainMessage(3).sendToTarget();
        }
    }

    //获取个人信息传给web
    @JavascriptInterface
    public void getUserInfo() {
    	AppLog.logError(logTag, "web call android-getUserInfo()");
        try {
            JSONObject loginInfoJson = new JSONObject();
            loginInfoJson.put("cid", "" + NetworkConstants.cid);
            loginInfoJson.put("uid", "" + NetworkConstants.uid);
            // token here is the URL-encoded value from installViews.
            loginInfoJson.put("token", token);
            loginInfoJson.put("env", ServerConfig.getEnvName());

            // 当first为tue时web弹出引导动画，false时不弹
            if(!IMOApp.getInstance().getWorkBenchManager().isApproveGuidance())
                loginInfoJson.put("firstTime", "true");

            // 加入名字字段传给web
            Integer uid = NetworkConstants.uid;
            Integer cid = NetworkConstants.cid;
            UserProfileItem userProfileItem = IMOApp.getInstance()
                    .getUserManager().getUserExtInfo(uid, cid);
            // "name" appears only when a profile is found; a profile with a null name sends "".
            if (userProfileItem != null ) {
                String name =  "";
                if(userProfileItem.getName() != null)
                    name = userProfileItem.getName();
                loginInfoJson.put("name", name);
            }
            getMyUIHandler().obtainMessage(1, loginInfoJson.toString())
                    .sendToTarget();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //不是第一次进入，设置firstTime为false，web该弹窗时就不需弹出
    @JavascriptInterface
    public void  SetFirstTimeFalse(){
    	 AppLog.logError(logTag, "SetFirstTimeFalse..");
    	 // From now on getUserInfo leaves out "firstTime", so the page skips its intro animation.
    	 IMOApp.getInstance().getWorkBenchManager().setApproveGuidance(true); 	
    }
    @JavascriptInterface
    public void transferApprove(String appData) { //参数格式：逗号分隔的uid
        AppLog.logError(logTag, "web call android-transferApprove(),appData="+appData);
    	// An empty argument is ignored, and neither the picker nor the event report happens.
    	if(!TextUtils.isEmpty(appData)){
            getMyUIHandler().obtainMessage(4, appData).sendToTarget();

            //转交审批列表，上传埋点
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_list_pass_and_transfer));
        }
    }

    // 审批通过
    @JavascriptInterface
    public void approvePass() {
        AppLog.logError(logTag, "web call android-approvePass(),app_mark = " + appMark);
        // Pass, reject, transfer success and both list-state callbacks all refetch the workbench
        // app list so the native side sees current approval state.
        IMOApp.getInstance().getWorkBenchManager().fetchAppList();

        //审批通过，上传埋点
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_list_pass));
    }

    // 审批拒绝
    @JavascriptInterface
    public void approveReject() {
        AppLog.logError(logTag, "web call android-approveReject(),app_mark = " + appMark);
        IMOApp.getInstance().getWorkBenchManager().fetchAppList();

        //审批拒绝，上传埋点
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_list_reject));
    }

    // 转交成功
    @JavascriptInterface
    public void onApproveTransferSuccess() {
        AppLog.logError(logTag, "web call android-onApproveTransferSuccess(),app_mark = " + appMark);
        IMOApp.getInstance().getWorkBenchManager().fetchAppList();
    }

    // 该应用中无待审批
    @JavascriptInterface
    public void onApproveListEmpty() {
        AppLog.logError(logTag, "web call android-onApproveListEmpty()");
        IMOApp.getInstance().getWorkBenchManager().fetchAppList();

        //待审批列表空的埋点
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_empty));

    }
    // 该应用中有待审批
    @JavascriptInterface
    public void onApproveListNotEmpty() {
        AppLog.logError(logTag, "web call android-onApproveListNotEmpty()");
        IMOApp.getInstance().getWorkBenchManager().fetchAppList();

        //待审批列表非空的埋点
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_not_empty));

    }
    // 网页加载完成
    @JavascriptInterface
    public void onWebLoadingFinish() {
        AppLog.logError(logTag, "web call android-onWebLoadingFinish()");
        // Called on the bridge thread; the progress bar belongs to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs through runOnUiThread because this method is called from the bridge thread.
                webView.finishProgress();
            }
        });
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 新建审批成功后上传审批后，切换到待审批列表
    	if (resultCode == RESULT_OK) {
    		if (requestCode == 1) { //转移审批人员
    			setTransferPending(false);
    			
    			ArrayList<UserBaseInfo> uids = data.getParcelableArrayListExtra("selectData");
    			// Only the first selected user is used, which matches the single-select picker
    			// started in message 4.
    			if(uids!=null&&uids.size()>0){
    				if(uids.get(0) instanceof UserBaseInfo){
                        UserBaseInfo userBaseInfo = uids.get(0);
    					int uid = userBaseInfo.getUid();
    					String name = userBaseInfo.getName();

                        JSONObject jsonObj = new JSONObject();
    					try {
    						jsonObj.put("name", name);
    						// The uid is sent as a string, and the encoded token goes with it, to
    						// renderClientTransfer via message 2.
    						jsonObj.put("uid", "" + uid);
    						jsonObj.put("token", token);
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}

    					getMyUIHandler().obtainMessage(2, jsonObj.toString()).sendToTarget();
    				}
    			}
    		}
    		else if (requestCode == 2) { //审批页面返回
                // The list is refreshed only on the pending tab; on the done tab nothing reloads.
                if(currentTab==0)
    			    changeToApprovalList();
    		}
		}
	}

	@Override
	protected void dispose() {
		// After the base class's teardown, the view references are dropped.
		super.dispose();
		webView = null;
        titleDownImg=null;
        titleLayout=null;
        titleText=null;
        waitedText=null;
        finishedText=null;
        popupWindow=null;
        titleBg = null;
        rightButton = null;
	}

    /**
     * bindEvents names this method as a string, so its name and parameter list must match that
     * binding.
     */
    public void OnHeadPicLoad(Integer uid, Integer cid, final ImageView v,
                              final Bitmap b, Integer result) {
        final String path = FileStorage.dataDir + File.separator + "HeadPic"
                + uid;
        final String avatar=path+"11";
    }

    @Override
    protected void bindEvents() {
        // Paired with unbind in unBindEvents so the registry stops calling this instance once it
        // is unbound.
        CallbackRegistry.getInstance().imageViewBitmapSignature.bind(this,
                "OnHeadPicLoad");
    }

    @Override
    protected void unBindEvents() {
        CallbackRegistry.getInstance().imageViewBitmapSignature.unbind(this);
    }

    void showPopupWindow(View anchor) {

        // The popup fills the display, so taps on its background layout reach
        // ApproveListDismissListener.
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.approve_list_popupwindow,
                null);

        popupWindow = new PopupWindow(view);
        // Setting a background drawable is what lets outside taps and back dismiss a focusable
        // PopupWindow.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 点击外面的控件也可以使得PopUpWindow dimiss
        popupWindow.setFocusable(true);
        popupWindow.setWidth(getResources().getDisplayMetrics().widthPixels);
        popupWindow.setHeight(getResources().getDisplayMetrics().heightPixels);
        popupWindow.setOutsideTouchable(true);//可以点击外部
        popupWindow.update();
        waitedText=(TextView)view.findViewById(R.id.tv_waited);
        finishedText=(TextView)view.findViewById(R.id.tv_finished);
        RelativeLayout waitedLayout=(RelativeLayout)view.findViewById(R.id.rl_approve_lsit_popup_title); //点击
        RelativeLayout finishedLayout=(RelativeLayout)view.findViewById(R.id.rl_approve_lsit_popup_title_finish); //点击
        LinearLayout bgLayout = (LinearLayout) view.findViewById(R.id.approve_rl_pop_bg);
        ImageView waitedimg=(ImageView)view.findViewById(R.id.iv_waited_popup);
        ImageView finishedimg=(ImageView)view.findViewById(R.id.iv_finished_popup);
        // The marker is shown on the current tab; currentTab only ever holds 0 or 1, so one of the
        // two branches always runs.
        if(currentTab==0){
        	waitedimg.setVisibility(View.VISIBLE);
        	finishedimg.setVisibility(View.INVISIBLE);
        }else if(currentTab==1){
        	finishedimg.setVisibility(View.VISIBLE);
        	waitedimg.setVisibility(View.INVISIBLE);
        }
        waitedLayout.setOnClickListener(new ApproveListTabZeroListener(this));
        finishedLayout.setOnClickListener(new ApproveListTabOneListener(this));
        bgLayout.setOnClickListener(new ApproveListDismissListener(this));
        // The popup drops down from the anchor view passed in.
        popupWindow.showAsDropDown(anchor);
    }

	/* 设置webview代理 */
	public class ApproveWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every URL decision is handed to loadBesidePage, with waitedUrl as the base page.
			return ApproveDetailActivity.loadBesidePage(ApproveListActivity.this, logTag, view, waitedUrl, url);
		}
	}
}
