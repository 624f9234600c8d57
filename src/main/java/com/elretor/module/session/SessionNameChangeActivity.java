/*
 * Lets the user rename one session. installViews reads the "sessionId" extra, loads the session
 * through the base class, and fills the field and the length counter with the current name. The
 * right title-bar button sends the trimmed name to SessionManager.setSessionName behind the
 * waiting dialog. Result codes then arrive in onResult from the base class: 3 hides the dialog and
 * closes, 4 closes, and 5 posts message 0, which refills the field and counter from sessionName.
 */
package com.elretor.module.session;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.InputMethodUtil;

public class SessionNameChangeActivity
  extends SessionBaseActivity
  implements View.OnClickListener
{
  EditText nameEdit = null;
  ImageView clearButton = null;
  TextView countText = null;
  private FrameLayout waitingLayout;
  
  @Override
  protected void installViews()
  {
    setContentView(R.layout.group_name_change);
    this.waitingLayout = ((FrameLayout)findViewById(R.id.fl_waitting_refresh));
    this.mTitleBar.setTitleTexts("", this.resources.getString(R.string.session_name), "");
    this.mTitleBar.setLeftBtnSize(getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize), getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize));
    this.mTitleBar.setTitleBarRightBtnDrawable(R.drawable.sign_sure_selector);
    this.clearButton = ((ImageView)findViewById(R.id.iv_delete));
    this.nameEdit = ((EditText)findViewById(R.id.et_remark));
    this.countText = ((TextView)findViewById(R.id.tv_num));
    initSessionFromIntent();
    this.nameEdit.setText(this.sessionName);
    // The counter shows the current length over the 32 limit, so a 3-character name reads "3/32".
    this.countText.setText(this.nameEdit.length() + "/32");
  }
  
  @Override
  protected void MyHandleMsg(Message msg)
  {
    super.MyHandleMsg(msg);
    switch (msg.what)
    {
    case 0: 
      this.nameEdit.setText(this.sessionName);
      this.countText.setText(this.nameEdit.length() + "/32");
    }
  }
  
  private void initSessionFromIntent()
  {
    // A missing extra gives session id 0.
    this.sessionId = getIntent().getIntExtra("sessionId", 0);
    loadSessionInfo();
  }
  
  @Override
  protected void registerEvents()
  {
    this.mTitleBar.setLeftBtnListener(this);
    this.mTitleBar.setRightBtnListener(this);
    this.clearButton.setOnClickListener(this);
    this.nameEdit.addTextChangedListener(new SessionNameTextWatcher(this));
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.iv_delete: 
      clearName();
      break;
    case R.id.btn_left: 
      finish();
      break;
    case R.id.btn_right: 
      // The keyboard is hidden after every press, even when an empty name only raises a toast.
      submitName();
      InputMethodUtil.hideSoftInput(this, this.nameEdit);
    }
  }
  
  private void clearName()
  {
    this.nameEdit.setText("");
  }
  
  private void submitName()
  {
    // The name is trimmed, so input made only of spaces counts as empty and is rejected.
    String name = this.nameEdit.getText().toString().trim();
    if (name.length() == 0) {
      Toast.makeText(IMOApp.getInstance(), R.string.input_session_name, Toast.LENGTH_SHORT).show();
    } else {
      showLoadingDialog();
      IMOApp.getInstance().getSessionManager().setSessionName(this.sessionId, name);
    }
  }
  
  @Override
  public void onResult(int code)
  {
    switch (code)
    {
    case 3: 
      hideLoadingDialog();
      finish();
      break;
    case 4: 
      finish();
      break;
    case 5: 
      // A handler message is used so that the field and counter are redrawn in MyHandleMsg, case
      // 0.
      getMyUIHandler().sendEmptyMessage(0);
    }
  }
}
