/*
 * Base for screens that act on one session. loadSessionInfo loads that session's details from the
 * session manager, or from the database when the manager has none, and runs on every resume.
 * bindEvents subscribes onSessionBiz by name. When an event's done value equals sessionId, the
 * pending value is posted to the UI thread through SessionResultRunnable, where a subclass handles
 * it in onResult. Subclasses must set sessionId before loadSessionInfo runs, and they show and
 * hide a shared waiting dialog around their requests.
 */
package com.elretor.module.session;

import com.elretor.dto.SessionInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.module.callback.IntCallback;
import com.elretor.module.evernote.EvernoteBaseActivity;
import com.elretor.database.ChatDataManager;
import com.elretor.templus.task.TaskCounts;
import com.elretor.util.AppLog;
import com.elretor.view.WaitingDialog2;

public abstract class SessionBaseActivity
  extends EvernoteBaseActivity
  implements IntCallback
{
  public int sessionId;
  public String sessionName;
  protected SessionInfoDto sessionInfo;
  private WaitingDialog2 loadingDialog;
  
  @Override
  protected void installViews()
  {
    super.installViews();
  }
  
  /**
   * The in-memory manager is asked first and the database second. When both return null,
   * sessionName keeps its previous value. Exceptions are printed and swallowed.
   */
  protected void loadSessionInfo()
  {
    try
    {
      this.sessionInfo = IMOApp.getInstance().getSessionManager().getSession(this.sessionId);
      if (this.sessionInfo == null) {
        this.sessionInfo = ChatDataManager.getInstance().querySessionInfo(this.sessionId);
      }
      if (this.sessionInfo != null) {
        this.sessionName = this.sessionInfo.getName();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    loadSessionInfo();
    AppLog.logDebug("SessionBaseActivity", " 多人会话 id =" + this.sessionId);
  }
  
  @Override
  protected void registerEvents()
  {
    super.registerEvents();
  }
  
  @Override
  protected void bindEvents()
  {
    super.bindEvents();
    IMOApp.getInstance().getSessionManager().sessionEventCallback.register(this, "onSessionBiz");
  }
  
  /**
   * The dialog is created once, cannot be cancelled by the user, and is reused on later calls.
   */
  public void showLoadingDialog()
  {
    if (this.loadingDialog == null)
    {
      this.loadingDialog = new WaitingDialog2(this);
      this.loadingDialog.setCancelable(false);
    }
    this.loadingDialog.show();
  }
  
  public void hideLoadingDialog()
  {
    if (this.loadingDialog != null) {
      this.loadingDialog.dismiss();
    }
  }
  
  @Override
  protected void unBindEvents()
  {
    super.unBindEvents();
    IMOApp.getInstance().getSessionManager().sessionEventCallback.unregister(this);
  }
  
  /**
   * Result code of a session operation on this screen's session (see SessionResultRunnable).
   */
  public abstract void onResult(int what);

  /**
   * The code must be non-null, since it is unboxed here.
   */
  void handleResult(Integer code)
  {
    onResult(code.intValue());
  }

  /**
   * Here counts.done is compared with this screen's session id, and counts.pending is the value
   * passed on as the result code.
   */
  public void onSessionBiz(TaskCounts counts)
  {
    Integer pending = Integer.valueOf(counts.pending);
    Integer done = Integer.valueOf(counts.done);
    AppLog.logDebug("SessionBaseActivity", " 多人会话 id =" + done + " 当前 id=" + this.sessionId);
    // only react to events for the session shown here
    if ((done.intValue() == this.sessionId) && (!isFinishing())) {
      runOnUiThread(new SessionResultRunnable(this, pending));
    }
  }
}
