/*
 * Handles a tap on an entry of the add-employee list. An entry with a positive uid opens its
 * contact detail directly. Any other entry shows a waiting dialog and asks the user manager to
 * look up users by the entry's phone, with the answer delivered to the activity's
 * WorkChatCallback.
 */
package com.elretor.module.phonebook;

import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.PhoneItem;
import com.elretor.util.AppUtils;

class EmployeeItemClickListener implements AdapterView.OnItemClickListener {
   final AddEmployeeActivity activity;

   EmployeeItemClickListener(AddEmployeeActivity activity) {
      this.activity = activity;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_in_plus_sign_add_a_employee_detail_click));
      PhoneItem item = this.activity.adapter.getEmployee(position);
      // A null item opens nothing, but the tap is still reported below.
      if(item != null) {
         if(item.getUid() > 0) {
            this.activity.openContactDetail(item.getCid(), item.getUid(), item.getContact().getName());
         } else {
            this.activity.showWaitingDialog();
            String phone = item.getContact().getNumber();
            // The contact name is handed to WorkChatCallback so it is available when the lookup
            // answers.
            IMOApp.getInstance().getUserManager().queryUsers(phone, this.activity.new WorkChatCallback(item.getContact().getName()));
         }
      }

      IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_in_plus_sign_add_a_employee_detail_click));
   }
}
