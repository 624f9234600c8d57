/*
 * Shows the list of multi-person sessions held by SessionManager, with pull-to-refresh, a filter
 * chosen by two radio buttons, a database search, and item clicks that open a chat or forward or
 * share to the chosen session. installViews calls initSession, which registers this activity with
 * the manager's ackCallback and sessionEventCallback by method name. Update results arrive in
 * OnUpdateSessionList and onSessionBiz, which post handler messages 1 to 4. MyHandleMsg turns
 * those messages into list rebuilds (refreshList), empty-view updates and the end of the refresh
 * spinner. The list adapter is a static field that every instance shares, so onResume points it
 * back at this instance's own adapter, and dispose releases it only when this instance's list
 * still holds it.
 */
package com.elretor.module.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.manager.SessionManager;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.outercontact.widget.TreeView;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.ChatGroupRequest;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNodeFactory;
import com.elretor.templus.task.TaskCounts;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;
import com.elretor.view.pullview.RefreshableView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class SessionActivity
  extends AbsBaseActivity
  implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener
{
  /**
   * Static, so there is one adapter for all instances. Each instance points it back at its own
   * list's adapter on resume, and only the instance whose list uses it releases it and sets it to
   * null.
   */
  static SessionListAdapter2 sessionAdapter;
  private RadioButton leftRadio;
  private RadioButton rightRadio;
  protected Context context;
  protected LayoutInflater inflater;
  private View rootView;
  TextView emptyText;
  ImageView emptyImage;
  SearchBarView searchBar;
  private TreeView treeView;
  ListView searchResultList;
  View popView;
  RefreshableView refreshView;
  Button createSessionButton;
  private FrameLayout listAllLayout;
  private RelativeLayout loadingLayout;
  SessionListAdapter searchAdapter;
  RelativeLayout titleBar;
  private ImageButton leftMenuButton;
  private ImageButton addButton;
  private RadioGroup centerGroup;
  private String TAG = "SessionActivity";
  public boolean isRefreshing = false;
  SessionManager sessionManager = null;
  public ListView sessionList = null;
  private boolean refreshByPull = false;
  boolean inSearchMode = false;
  
  public static void start(Context context, Bundle extras)
  {
    Intent intent = new Intent(context, SessionActivity.class);
    intent.putExtras(extras);
    context.startActivity(intent);
  }

  public static void launch(Context context, Bundle extras)
  {
    start(context, extras);
  }
  
  /**
   * context is assigned before super.onCreate runs, so it is already set for any work the base
   * class does during creation.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    this.context = this;
    super.onCreate(savedInstanceState);
  }
  
  private boolean isNetworkConnected()
  {
    return NetworkUtils.isAnyNetworkConnected(this);
  }
  
  /**
   * Runs first in installViews, so both callbacks are registered before the load state and session
   * list are read.
   */
  public void initSession()
  {
    this.context = this;
    this.sessionManager = IMOApp.getInstance().getSessionManager();
    bindEvents();
  }
  
  @Override
  protected void installViews()
  {
    initSession();
    setContentView(R.layout.session_activity);
    Object localObject = (LinearLayout)findViewById(R.id.ll_root);
    // The title bar is inserted at child index 1 of the root layout, at full width (-1 is
    // MATCH_PARENT) and at the titlebar_height dimension.
    this.titleBar = ((RelativeLayout)getLayoutInflater().inflate(R.layout.recent_titlebar, null));
    ((LinearLayout)localObject).addView(this.titleBar, 1, new ViewGroup.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.titlebar_height)));
    this.leftMenuButton = ((ImageButton)findViewById(R.id.ib_left_menu));
    this.addButton = ((ImageButton)findViewById(R.id.ib_add));
    this.centerGroup = ((RadioGroup)findViewById(R.id.rg_center));
    this.leftRadio = ((RadioButton)findViewById(R.id.rb_center_left));
    this.rightRadio = ((RadioButton)findViewById(R.id.rb_center_right));
    this.leftRadio.setText("多人会话");
    this.leftMenuButton.setImageResource(R.drawable.back_selector);
    this.leftMenuButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // The back button is made 60 by 45 dp, and the -13 dp left margin pulls it past the title
    // bar's left edge.
    this.leftMenuButton.getLayoutParams().width = AppUtils.dpToPxGlobal(60);
    this.leftMenuButton.getLayoutParams().height = AppUtils.dpToPxGlobal(45);
    ((RelativeLayout.LayoutParams)this.leftMenuButton.getLayoutParams()).setMargins(AppUtils.dpToPxGlobal(-13), 0, 0, 0);
    InitUIHandler();
    this.refreshView = ((RefreshableView)findViewById(R.id.refresh_root));
    this.refreshView.setChildlistViewLocation(3, 0);
    this.popView = findViewById(R.id.pop_view);
    this.emptyText = ((TextView)findViewById(R.id.tv_nothing));
    this.emptyImage = ((ImageView)findViewById(R.id.iv_nothing));
    this.searchBar = ((SearchBarView)findViewById(R.id.searchbar));
    this.loadingLayout = ((RelativeLayout)findViewById(R.id.session_loading_layout));
    this.sessionList = ((ListView)findViewById(R.id.session_list));
    this.listAllLayout = ((FrameLayout)findViewById(R.id.list_all_layout));
    this.createSessionButton = ((Button)findViewById(R.id.btn_create_session));
    this.createSessionButton.setOnClickListener(this);
    // Replaces any adapter an earlier instance left in the static field, so from here on this
    // instance's list and the field point at the same object.
    sessionAdapter = new SessionListAdapter2(this);
    this.searchAdapter = new SessionListAdapter(this.mContext);
    this.sessionList.setAdapter(sessionAdapter);
    this.sessionList.setRecyclerListener(sessionAdapter);
    this.sessionList.setOnItemClickListener(this);
    this.searchResultList = ((ListView)findViewById(R.id.searchResultListView));
    this.searchResultList.setAdapter(this.searchAdapter);
    this.searchResultList.setOnItemClickListener(this);
    // true while the session list is still being loaded from the database
    boolean bool;
    if ((this.sessionManager.getLoadState() == CommonConfig.LoadState.eLoading) || (this.sessionManager.getLoadState() == CommonConfig.LoadState.eInit)) {
      bool = true;
    } else {
      bool = false;
    }
    // Four outcomes follow. An empty list with no network posts message 1, which shows the empty
    // view, and raises an error toast. Otherwise the spinner starts while an update or database
    // load is still running. An empty list shows the loading layout until a callback arrives, and
    // a non-empty list is drawn at once through message 1.
    localObject = this.sessionManager.getSessionList();
    AppLog.logError(this.TAG, "enter session activity,bDbLoading=" + bool);
    if ((((List)localObject).isEmpty()) && (!isNetworkConnected()))
    {
      getMyUIHandler().obtainMessage(1, Integer.valueOf(0)).sendToTarget();
      ToastUtil.showCustomToastView(this, "出错了", "当前网络不佳", 0, false);
    }
    else
    {
      this.sessionManager.endUpdateSessionList();
      if ((this.sessionManager.isUpdating()) || (bool)) {
        this.refreshView.startRefresh();
      }
      if (((List)localObject).isEmpty())
      {
        this.loadingLayout.setVisibility(View.VISIBLE);
      }
      else
      {
        this.loadingLayout.setVisibility(View.GONE);
        getMyUIHandler().obtainMessage(1, Integer.valueOf(0)).sendToTarget();
      }
      // In forward or share mode the add button is hidden, and INVISIBLE keeps its space in the
      // title bar.
      if ((isForWard()) || (isShared())) {
        this.addButton.setVisibility(View.INVISIBLE);
      }
    }
  }
  
  /**
   * If neither radio button is checked, the left one is checked. Otherwise the shared adapter's
   * filter is matched to the choice: right turns it on, left turns it off. The list is then
   * redrawn so that it follows the filter after a return to this screen.
   */
  @Override
  protected void onPostResume()
  {
    super.onPostResume();
    int i = this.centerGroup.getCheckedRadioButtonId();
    if ((i != R.id.rb_center_left) && (i != R.id.rb_center_right)) {
      this.centerGroup.check(R.id.rb_center_left);
    } else {
      if (i == R.id.rb_center_right) {
        sessionAdapter.setFilterEnabled(true);
      } else if (i == R.id.rb_center_left) {
        sessionAdapter.setFilterEnabled(false);
      }
      sessionAdapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Called through ackCallback under this exact method name, so a rename stops delivery.
   * "ucNoChange" maps to message 3 and "timeout" to message 4. Any other text maps to 2 after a
   * pull and to 1 otherwise. Each path that posts a message clears refreshByPull. A null or empty
   * result returns early and leaves the flag set for the next result.
   */
  public void OnUpdateSessionList(String result)
  {
    AppLog.logError(this.TAG, "session activity,OnUpdateSessionList,refreashByPull=" + this.refreshByPull + " para=" + result);
    if (isFinishing()) {
      return;
    }
    if (TextUtils.isEmpty(result)) {
      return;
    }
    if (result.equals("ucNoChange"))
    {
      this.refreshByPull = false;
      getMyUIHandler().obtainMessage(3, result).sendToTarget();
      return;
    }
    if (result.equals("timeout"))
    {
      this.refreshByPull = false;
      getMyUIHandler().obtainMessage(4, result).sendToTarget();
      return;
    }
    if (this.refreshByPull)
    {
      this.refreshByPull = false;
      getMyUIHandler().obtainMessage(2, result).sendToTarget();
    }
    else
    {
      getMyUIHandler().obtainMessage(1, result).sendToTarget();
    }
  }
  
  @Override
  public void onResume()
  {
    // Another instance may have put its own adapter in the static field since this one was
    // created, so the field is pointed back at this list's adapter. The cast requires the list's
    // adapter to be a SessionListAdapter2.
    super.onResume();
    if (this.sessionList != null) {
      sessionAdapter = (SessionListAdapter2)this.sessionList.getAdapter();
    }
    // After a session has been created elsewhere, the flag is cleared and the manager reset, then
    // message 1 rebuilds the list.
    if ((this.sessionManager != null) && (this.sessionManager.isSessionCreated()))
    {
      this.sessionManager.setSessionCreated(false);
      this.sessionManager.reset();
      getMyUIHandler().obtainMessage(1, Integer.valueOf(0)).sendToTarget();
    }
  }
  
  /**
   * Each SessionNode from the manager is wrapped in an eSession TreeNode, and the result replaces
   * all of the adapter's items, so removed sessions disappear too. The empty view is then
   * re-evaluated against the new count.
   */
  final void refreshList()
  {
    Object nodes = new ArrayList();
    Iterator iterator = IMOApp.getInstance().getSessionManager().getSessionList().iterator();
    while (iterator.hasNext())
    {
      SessionNode sessionNode = (SessionNode)iterator.next();
      ((List)nodes).add(new TreeNode(TreeNode.NodeType.eSession, sessionNode));
    }
    sessionAdapter.setItems((List)nodes);
    AppLog.logDebug(this.TAG, "session activity,refreshList,size=" + nodes);
    updateEmptyView();
  }
  
  /**
   * Message 2 ends a pull refresh: it rebuilds and finishes as success. Message 4 is a timeout:
   * the items are kept, only the empty view is updated, the refresh finishes as failed, and a
   * toast appears unless sharing. Message 1 rebuilds, but finishes only once the manager stops
   * updating, so the spinner stays up during a running update. Message 3 means no change and
   * finishes without a rebuild.
   */
  @Override
  protected void MyHandleMsg(Message msg)
  {
    if (isFinishing()) {
      return;
    }
    switch (msg.what)
    {
    case 2: 
      this.loadingLayout.setVisibility(View.GONE);
      refreshList();
      this.refreshView.showFinish(true);
      break;
    case 4: 
      this.loadingLayout.setVisibility(View.GONE);
      List sessions = this.sessionManager.getSessionList();
      updateEmptyView();
      this.refreshView.showFinish(false);
      if (!isShared()) {
        ToastUtil.showCustomToastView(this, "出错了", "当前网络不佳", 0, false);
      }
      break;
    case 1: 
      refreshList();
      this.loadingLayout.setVisibility(View.GONE);
      if (!this.sessionManager.isUpdating()) {
        this.refreshView.showFinish(true);
      }
      break;
    case 3: 
      this.loadingLayout.setVisibility(View.GONE);
      List unchangedSessions = this.sessionManager.getSessionList();
      updateEmptyView();
      this.refreshView.showFinish(true);
    }
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    TreeNode node;
    // Both lists share this listener, so the position is read from the search adapter whenever its
    // list is VISIBLE.
    if (this.searchResultList.getVisibility() == View.VISIBLE) {
      node = (TreeNode)this.searchAdapter.getItem(position);
    } else {
      node = (TreeNode)sessionAdapter.getItem(position);
    }
    int sessionId = node.getDataId();
    String sessionName = node.getDataName();
    // Forward mode hands the session to the file transfer manager and share mode to the shared
    // manager. Otherwise a chat opens with chatType 3, and the "search" extra is added only when
    // the click came from the search result list.
    if (isForWard()) {
      IMOApp.getInstance().getFileTransferManager().forwardToSession(sessionId, sessionName, this);
    } else if (isShared()) {
      IMOApp.getInstance().getSharedManager().shareToSession(sessionId, node.getDataName(), this);
    } else {
      Intent intent = new Intent();
      intent.putExtra("session_id", sessionId);
      intent.putExtra("session_name", sessionName);
      if (this.searchResultList.getVisibility() == View.VISIBLE) {
        intent.putExtra("search", true);
      }
      intent.putExtra("chatType", 3);
      intent.setClass(this, ChatActivity.class);
      startActivity(intent);
    }
  }
  
  @Override
  public void onPageScrollStateChanged(int state) {}
  
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public void onPageSelected(int position) {}
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_create_session: 
      // Opens a multi-select contact picker that excludes the user. The ChatGroupRequest goes
      // through ObjectStore, and the intent carries the value store returns, not the request
      // object itself.
      Intent intent = new Intent(this, SelectRecentlyContactActivity.class);
      intent.putExtra("cmd", ObjectStore.getInstance().store(new ChatGroupRequest()));
      intent.putExtra("title", "发起群聊");
      intent.putExtra("multiSelect", true);
      intent.putExtra("SecEntryMask", 2);
      intent.putExtra("listItemWithCheckBox", true);
      intent.putExtra("excludeSelf", true);
      startActivity(intent);
    }
  }
  
  /**
   * Sets the flag so that the next update result other than no-change or timeout is posted as
   * message 2, which finishes the pull as success.
   */
  final void markPullRefresh()
  {
    this.refreshByPull = true;
    if (this.sessionManager != null) {
      this.sessionManager.endUpdateSessionList();
    }
  }
  
  @Override
  protected void registerEvents()
  {
    // Each listener receives this activity. The search bar listeners also receive the bar, and
    // requireNonNull fails at once if the layout lacks it.
    this.leftMenuButton.setOnClickListener(new SessionBackClick(this));
    this.addButton.setOnClickListener(new SessionCreateGroupClick(this));
    this.centerGroup.setOnCheckedChangeListener(new SessionCheckedChangeListener(this));
    this.refreshView.setRefreshListener(new SessionRefreshListener(this));
    this.searchBar.setOnSearchBarClickListener(new SessionSearchBarListener(this, Objects.requireNonNull(this.searchBar)));
    this.searchBar.setOnSearchListener(new SessionSearchListener(this));
    this.searchBar.setOnCancleSearchClick(new SessionSearchCancelListener(this, Objects.requireNonNull(this.searchBar)));
    if (this.popView != null) {
      this.popView.setOnClickListener(new SessionOnClickListener(this));
    }
  }
  
  /**
   * The button is first hidden, then shown only for an empty unfiltered list. An empty filtered
   * list sets it INVISIBLE, and forward mode hides it again at the end. Both outcomes hide the
   * search result list and the pop view, so calling this also leaves any visible search results.
   * For example, 0 items with the filter off shows no_session and the button, while 0 items with
   * the filter on shows no_task_session without it.
   */
  public void updateEmptyView()
  {
    this.createSessionButton.setVisibility(View.GONE);
    if (sessionAdapter.getCount() == 0)
    {
      if (sessionAdapter.isFilterEnabled())
      {
        this.emptyText.setText(R.string.no_task_session);
        this.createSessionButton.setVisibility(View.INVISIBLE);
      }
      else
      {
        this.emptyText.setText(R.string.no_session);
        this.createSessionButton.setVisibility(View.VISIBLE);
      }
      this.emptyText.setVisibility(View.VISIBLE);
      this.emptyImage.setBackgroundResource(R.drawable.session_lack);
      this.emptyImage.setVisibility(View.VISIBLE);
      this.sessionList.setVisibility(View.GONE);
      this.searchResultList.setVisibility(View.GONE);
      this.popView.setVisibility(View.GONE);
    }
    else
    {
      this.emptyText.setVisibility(View.GONE);
      this.emptyImage.setVisibility(View.GONE);
      this.sessionList.setVisibility(View.VISIBLE);
      this.searchResultList.setVisibility(View.GONE);
      this.popView.setVisibility(View.GONE);
    }
    if ((sessionAdapter.getCount() == 0) && (isForWard())) {
      this.createSessionButton.setVisibility(View.GONE);
    }
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // In search mode, back leaves search, restores the title bar, rebuilds the full list and
    // consumes the event.
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
    {
      if (this.inSearchMode)
      {
        this.inSearchMode = false;
        this.searchBar.dismissAllPops();
        this.searchBar.setSearchState(false);
        this.titleBar.setVisibility(View.VISIBLE);
        refreshList();
        return true;
      }
      return super.dispatchKeyEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }
  
  /**
   * Asks the database for at most 50 sessions matching the keyword and replaces the search
   * adapter's items. On any exception the trace is printed and the previous results stay.
   */
  final void searchSessions(String keyword)
  {
    try
    {
      List sessions = IMOApp.database.querySessions(keyword, 50);
      List nodes = TreeNodeFactory.buildSessionNodes(sessions, TreeNode.NodeType.eSession);
      this.searchAdapter.updateItems(nodes);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Registered by this exact name in bindEvents. Only a pending count of 0 posts message 1 to
   * rebuild the list, and every other count is ignored.
   */
  public void onSessionBiz(TaskCounts counts)
  {
    Integer pending = Integer.valueOf(counts.pending);
    Integer done = Integer.valueOf(counts.done);
    switch (pending.intValue())
    {
    case 0: 
      getMyUIHandler().obtainMessage(1, Integer.valueOf(0)).sendToTarget();
    }
  }
  
  @Override
  protected void bindEvents()
  {
    // Registration is by method-name string, so OnUpdateSessionList and onSessionBiz must keep
    // these names and stay public for delivery to work.
    IMOApp.getInstance().getSessionManager().ackCallback.register(this, "OnUpdateSessionList");
    IMOApp.getInstance().getSessionManager().sessionEventCallback.register(this, "onSessionBiz");
  }
  
  @Override
  protected void unRegisterEvents()
  {
    IMOApp.getInstance().getSessionManager().ackCallback.unregister(this);
    IMOApp.getInstance().getSessionManager().sessionEventCallback.unregister(this);
  }
  
  @Override
  protected void dispose()
  {
    this.inflater = null;
    this.sessionManager = null;
    this.rootView = null;
    this.emptyText = null;
    this.emptyImage = null;
    this.searchBar = null;
    this.treeView = null;
    this.searchResultList = null;
    this.popView = null;
    if (this.refreshView != null)
    {
      // The running refresh is cancelled before the reference is dropped.
      this.refreshView.cancelRefresh();
      this.refreshView = null;
    }
    this.listAllLayout = null;
    this.loadingLayout = null;
    // The static adapter is released only if this instance's list still holds it. An adapter that
    // a newer instance installed stays live.
    if ((sessionAdapter != null) && (this.sessionList != null) && (this.sessionList.getAdapter() == sessionAdapter))
    {
      sessionAdapter.release();
      sessionAdapter = null;
    }
    if (this.sessionList != null)
    {
      // reclaimViews gathers the list's child and recycled views, and their tags are cleared so
      // they drop whatever was attached to them.
      ArrayList<View> views = new ArrayList<View>();
      this.sessionList.reclaimViews(views);
      Iterator iterator = views.iterator();
      while (iterator.hasNext())
      {
        View view = (View)iterator.next();
        view.setTag(null);
      }
      views.clear();
      this.sessionList = null;
    }
    if (this.searchAdapter != null)
    {
      this.searchAdapter.release();
      this.searchAdapter = null;
    }
  }
}
