/*
 * Collects an organization name and an assistant's phone, plus a name when the name row is
 * visible, and reports the result of the create request. Text edits enable the title bar's right
 * button once the required fields are filled. isInputValid then rejects a phone equal to
 * CorpBizManager.getCorpPhoneNum() or failing the mobile pattern. A contact picked from the
 * address book returns through onActivityResult, which fills the fields or offers a menu when
 * several numbers qualify. Server answers arrive in onCreateCorpAndAssist, are matched against
 * requestId and become handler codes that MyHandleMsg turns into dialogs or toasts.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.CorpBizManager;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.DialogUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmTitleDialog;
import com.elretor.view.EditTextViewPlus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public class AssistHrActivity extends AbsBaseActivity implements EditTextViewPlus.TextChangeListener {
   private ImageView addAssistTelButton;
   private TextView assistDescText;
   private TextView assistErrorText;
   RelativeLayout assistNameLayout;
   EditTextViewPlus assistNameInput;
   EditTextViewPlus assistTelInput;
   ConfirmTitleDialog confirmDialog;
   EditTextViewPlus corpNameInput;
   /**
    * Sequence number of the pending create request; onCreateCorpAndAssist ignores answers whose
    * seq differs.
    */
   int requestId;

   /**
    * Receives the codes posted by onCreateCorpAndAssist; the wait dialog is hidden first for every
    * code, whether success or failure.
    */
   protected void MyHandleMsg(Message msg) {
      super.MyHandleMsg(msg);
      this.HideWaitDialog();
      switch(msg.what) {
      // -34 and -33 use a dialog that must be acknowledged, while the other failures use a toast
      // through showError.
      case -34:
         this.showMessageDialog("\u7ec4\u7ec7\u540d\u79f0\u5305\u542b\u654f\u611f\u8bcd\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
         break;
      case -33:
         this.showMessageDialog("\u7ec4\u7ec7\u540d\u79f0\u91cd\u590d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
         break;
      case -4:
         this.showError("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
         break;
      case -1:
         String error = (String)msg.obj;
         // A null or empty server message leaves only the fixed prefix in the toast.
         this.showError("\u521b\u5efa\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5," + (TextUtils.isEmpty(error)?"":error));
         break;
      case 0:
         String result = (String)msg.obj;
         if(!TextUtils.isEmpty(result)) {
         }
         break;
      default:
         // Any other code shows msg.obj as the toast text; showError shows nothing for a null one.
         this.showError((String)msg.obj);
      }

   }

   /**
    * The right button starts disabled and is enabled only by onTextChange once the required fields
    * are filled.
    */
   protected void installViews() {
      this.setContentView(R.layout.activity_assist_hr);
      this.assistNameLayout = (RelativeLayout)this.findViewById(R.id.rl_assist_name);
      this.corpNameInput = (EditTextViewPlus)this.findViewById(R.id.et_corp_name);
      this.assistNameInput = (EditTextViewPlus)this.findViewById(R.id.et_assist_name);
      this.assistTelInput = (EditTextViewPlus)this.findViewById(R.id.et_assist_tel);
      this.addAssistTelButton = (ImageView)this.findViewById(R.id.iv_add_assist_tel);
      this.mTitleBar.setTitleTexts("", this.getString(R.string.assist_hr), this.getString(R.string.ok));
      this.mTitleBar.setTitleBarRightBtnDrawable(17170445);
      this.assistErrorText = (TextView)this.findViewById(R.id.tv_assist_error);
      this.assistDescText = (TextView)this.findViewById(R.id.tv_assist_desc);
      this.mTitleBar.setBtnRightTextColorSelector(R.color.task_create_text_selector);
      this.mTitleBar.setRightBtnEnabled(false);
   }

   /**
    * Request code 1 is the contact pick, and only RESULT_OK (-1) is handled. Any exception while
    * reading the picked contact is logged instead of propagated.
    */
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch(requestCode) {
      case 1:
         if(resultCode == -1) {
            try {
               this.onContactPicked(data.getData());
            } catch (Exception e) {
               AppLog.logError("AssistHrActivity", "没有通讯录权限");
            }
         }
         break;
      default:
      }

   }

   private void showError(String message) {
      if(message != null) {
         String text = message;
         String title = "";
         int duration = 0;
         boolean cancelable = false;
         ToastUtil.showCustomToastView(this.mContext, title, text, duration, cancelable);
      }

   }

   /**
    * Takes the display name from the first row of the picked contact, then that contact's numbers.
    */
   private void onContactPicked(Uri uri) {
      Cursor cursor = this.managedQuery(uri, null, null, null, null);
      cursor.moveToFirst();
      String name = cursor.getString(cursor.getColumnIndex("display_name"));
      String[] phones = this.getContactPhones(cursor);
      if(phones != null) {
         // Several numbers go to a titled menu whose choice is handled by AssistHrSelectListener
         // together with the contact name. A single number fills the fields directly, and an empty
         // array changes nothing.
         if(phones.length > 1) {
            String title = "选择（" + name + "）" + "的手机号";
            DialogUtils.showTitledOptionMenu(this.mContext, title, new AssistHrSelectListener(this, name), phones, phones);
         } else if(phones.length == 1) {
            if(!TextUtils.isEmpty(name)) {
               // The name row is revealed only when the contact has a name; once visible, the name
               // becomes required in onTextChange and isInputValid.
               this.assistNameLayout.setVisibility(View.VISIBLE);
               this.assistNameInput.setText(name);
            }

            if(!TextUtils.isEmpty(phones[0])) {
               // Example: "+86 138-0013-8000" is stored as "13800138000".
               String phone = this.normalizePhone(phones[0]);
               this.assistTelInput.setText(phone);
            }
         }
      }

   }

   /**
    * Returns true only when the corp name is non-empty, the trimmed phone is present, differs from
    * CorpBizManager.getCorpPhoneNum(), passes isValidPhone and, if the name row is visible, the
    * name is filled. Each phone failure swaps the description text for an error message.
    */
   final boolean isInputValid() {
      boolean valid = false;
      boolean corpNameEmpty = TextUtils.isEmpty(this.corpNameInput.getText());
      if(!corpNameEmpty) {
         String tel = this.assistTelInput.getText().trim();
         if(!TextUtils.isEmpty(tel)) {
            // This comparison uses the trimmed text as typed, before normalizePhone removes
            // separators or a country prefix.
            if(TextUtils.equals(CorpBizManager.getCorpPhoneNum(), tel)) {
               this.assistDescText.setVisibility(View.GONE);
               this.assistErrorText.setVisibility(View.VISIBLE);
               this.assistErrorText.setText(R.string.assist_tel_error_same);
            } else if(!this.isValidPhone(this.assistTelInput.getText())) {
               this.assistDescText.setVisibility(View.GONE);
               this.assistErrorText.setVisibility(View.VISIBLE);
               this.assistErrorText.setText(R.string.assist_tel_error);
               // Focus moves to the phone field only for the pattern error, not for the
               // same-number error.
               this.assistTelInput.getFocus();
            } else {
               if(this.assistNameLayout.getVisibility() == View.VISIBLE) {
                  this.assistNameInput.getText();
                  if(this.assistNameInput.isTextEmpty()) {
                     return valid;
                  }
               }

               valid = true;
            }
         }
      }

      return valid;
   }

   /**
    * The number is normalized before matching, so "0086 138-0013-8000" becomes "13800138000" and
    * passes.
    */
   private boolean isValidPhone(String phone) {
      String normalized = this.normalizePhone(phone);
      // The number must be a listed three-digit prefix followed by exactly eight digits. For
      // example, 13800138000 passes, while 15400138000 fails because the 15 prefix excludes 154.
      return Pattern.compile("^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0])|(17[7])|(18[0,0-9]))\\d{8}$").matcher(normalized).matches();
   }

   // Strips separators and the Chinese country code
   final String normalizePhone(String phone) {
      // Separators go before the prefix test, so "+86 138..." still loses its "+86".
      String normalized = phone.replace("-", "").replace(" ", "");
      if(normalized.startsWith("0086")) {
         normalized = normalized.substring(4);
      } else if(normalized.startsWith("+86")) {
         normalized = normalized.substring(3);
      }

      return normalized;
   }

   // Returns the contact's valid mobile numbers, or all of its numbers if none is valid
   private String[] getContactPhones(Cursor cursor) {
      String[] phones = null;
      ArrayList allPhones = new ArrayList();
      // Numbers are queried only when has_phone_number is above 0. Otherwise allPhones stays empty
      // and an empty array is returned. A null phone cursor returns null instead.
      int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex("has_phone_number"));
      if(hasPhoneNumber > 0) {
         String contactId = cursor.getString(cursor.getColumnIndex("_id"));
         Cursor phoneCursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + contactId, null, null);
         if(phoneCursor == null) {
            return null;
         }

         if(phoneCursor.moveToFirst()) {
            while(!phoneCursor.isAfterLast()) {
               String number = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
               allPhones.add(number);
               phoneCursor.moveToNext();
            }

            if(!phoneCursor.isClosed()) {
               phoneCursor.close();
            }
         }
      }

      ArrayList validPhones = new ArrayList();
      Iterator iterator = allPhones.iterator();

      while(iterator.hasNext()) {
         String number = (String)iterator.next();
         if(this.isValidPhone(number)) {
            validPhones.add(number);
         }
      }

      // Example: ["010-1234-5678", "13800138000"] returns only the mobile number, while
      // ["010-1234-5678"] alone comes back as is, so a landline can still reach the fields.
      if(validPhones.size() == 0) {
         int size = allPhones.size();
         phones = (String[])allPhones.toArray(new String[size]);
      } else {
         int size = validPhones.size();
         phones = (String[])validPhones.toArray(new String[size]);
      }

      return phones;
   }

   /**
    * Builds the dialog on the first call and reuses it afterwards. Its sure button goes to
    * CreateHrClickListener and its cancel button to AssistHrCancelListener.
    */
   final void createConfirmDialog() {
      if(this.confirmDialog == null) {
         this.confirmDialog = new ConfirmTitleDialog(this);
         this.confirmDialog.setCancelText(this.getResources().getString(R.string.cancel));
         android.view.View.OnClickListener sureListener = new CreateHrClickListener(this);
         this.confirmDialog.setSureClickListener(sureListener);
         this.confirmDialog.setSureText(this.getString(R.string.good));
         android.view.View.OnClickListener cancelListener = new AssistHrCancelListener(this);
         this.confirmDialog.setCancelClickListener(cancelListener);
      }

   }

   // Probes the contacts provider; a failing or empty query counts as no permission
   public boolean hasContactsPermission() {
      Cursor cursor = null;

      boolean denied;
      noAccess: {
         boolean granted;
         try {
            cursor = IMOApp.getInstance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            if(cursor == null || cursor.getCount() <= 0) {
               // break noAccess jumps past the labeled block to return false; the finally clause
               // still closes the cursor.
               break noAccess;
            }

            int i = 0;

            // Reads the first column of at most two rows; any exception here is caught above and
            // counts as no access.
            while(i < 2 && cursor.moveToNext()) {
               cursor.getString(0);
               ++i;
            }
         } catch (Exception e) {
            AppLog.logError("AssistHrActivity", "没有访问通讯录的权限");
            break noAccess;
         } finally {
            if(cursor != null && !cursor.isClosed()) {
               cursor.close();
            }

         }

         granted = true;
         return granted;
      }

      denied = false;
      return denied;
   }

   public void showMessageDialog(String message) {
      ConfirmTitleDialog dialog = new ConfirmTitleDialog(this.mContext);
      String sureText = this.getResources().getString(R.string.ok);
      dialog.setSureButton(sureText, null);
      dialog.setMessage(message);
      dialog.show();
   }

   /**
    * Bound in bindEvents by the string "onCreateCorpAndAssist", so this method name must match
    * that string. Answers for other request ids are ignored. Server codes 107000025 and 107000064
    * become -33 and -34, -4 passes through, 0 is success and anything else becomes -1.
    */
   public void onCreateCorpAndAssist(Integer resultCode, String errorMessage, Integer seq, String info, String resultData) {
      if(this.requestId == seq.intValue()) {
         if(resultCode.intValue() == 0) {
            this.getMyUIHandler().obtainMessage(0, resultData).sendToTarget();
         } else if(resultCode.intValue() == 107000025) {
            this.getMyUIHandler().obtainMessage(-33, errorMessage).sendToTarget();
         } else if(resultCode.intValue() == 107000064) {
            this.getMyUIHandler().obtainMessage(-34, errorMessage).sendToTarget();
         } else if(resultCode.intValue() == -4) {
            this.getMyUIHandler().obtainMessage(-4, errorMessage).sendToTarget();
         } else {
            this.getMyUIHandler().obtainMessage(-1, errorMessage).sendToTarget();
         }
      }

   }

   protected void bindEvents() {
      super.bindEvents();
      IMOApp.getInstance().getCorpBizManager().createCorpAndAssistEvent.bind(this, "onCreateCorpAndAssist");
   }

   protected void unBindEvents() {
      super.unBindEvents();
      // Removes the subscription made in bindEvents, so create answers stop reaching this
      // activity.
      IMOApp.getInstance().getCorpBizManager().createCorpAndAssistEvent.unbind(this);
   }

   protected void registerEvents() {
      this.mTitleBar.setLeftBtnListener(new AssistHrBackListener(this));
      this.mTitleBar.setRightBtnListener(new AssistHrSubmitListener(this));
      this.addAssistTelButton.setOnClickListener(new AssistHrContactPickListener(this));
      this.corpNameInput.setOnTextChangeListener(this);
      this.assistNameInput.setOnTextChangeListener(this);
      this.assistTelInput.setOnTextChangeListener(this);
      // The "tel" tag is how onTextChange recognizes edits to the phone field.
      this.assistTelInput.setTag("tel");
   }

   /**
    * Called for edits in any of the three inputs. The right button is enabled when the phone and
    * corp name are non-empty and, if the name row is visible, the name as well. Only phone edits
    * switch the error text back to the description.
    */
   public void onTextChange(View view, Editable editable) {
      boolean enabled = true;
      if(this.assistTelInput.isTextEmpty() || this.corpNameInput.isTextEmpty()) {
         enabled = false;
      }

      if(this.assistNameLayout.getVisibility() == View.VISIBLE && this.assistNameInput.isTextEmpty()) {
         enabled = false;
      }

      this.mTitleBar.setRightBtnEnabled(enabled);
      if(view.getTag() != null && TextUtils.equals(view.getTag().toString(), "tel")) {
         this.assistDescText.setVisibility(View.VISIBLE);
         this.assistErrorText.setVisibility(View.GONE);
      }

   }
}
