/*
 * Opens the contact picker so the user can add participants to the schedule being edited in
 * CCalendarActivity. It builds an Intent for SelectRecentlyContactActivity and stores a
 * SelectPersonCommand3 in ObjectStore, passing the key as an extra. It also passes the attendees
 * already shown and a list of unblocked users to pick from. The picker is started for a result, so
 * the chosen people come back through the activity's result callback under request code 0.
 */
package com.elretor.module.schedule;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.view.PersonView;

import java.util.ArrayList;
import java.util.List;

class AddParticipantsClickListener implements PersonView.OnAddClickListener
  {
    final CCalendarActivity activity;
    
    AddParticipantsClickListener(CCalendarActivity activity)
    {
      this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
      Intent intent = new Intent(this.activity, SelectRecentlyContactActivity.class);
      
      SelectPersonCommand3 command = new SelectPersonCommand3();
      
      intent.putExtra("canChooseSelf", true);
      
      // This value is always replaced at 50–53, so only the later value reaches the picker.
      intent.putExtra("SecEntryMask", 2);
      
      intent.putExtra("cmd", ObjectStore.getInstance().store(command));
      
      List<UserBaseInfo> users = this.activity.attendeesView.getUsers();
      // The extra needs a concrete ArrayList, so the attendee list is copied into one.
      ArrayList<UserBaseInfo> alreadySelected = new ArrayList();
      for (UserBaseInfo item : users) {
        alreadySelected.add(item);
      }
      intent.putExtra("selectingObj", alreadySelected);
      if (IMOApp.getInstance().getCorpManager().isOrgEnabled()) {
        intent.putExtra("SecEntryMask", 3);
      } else {
        intent.putExtra("SecEntryMask", 1);
      }
      List to = SelectPersonHelper.getUnblockedUserInfos();
      
      // The user info for id NetworkConstants.DEFAULT_END is loaded with its pinyin and added only
      // if the list lacks it, so it appears at most once.
      UserBaseInfo info = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(NetworkConstants.DEFAULT_END);
      info.loadPinyin();
      if (!to.contains(info)) {
        to.add(info);
      }
      // The cast holds only if getUnblockedUserInfos returns an ArrayList; any other List type
      // throws ClassCastException here.
      intent.putExtra("listData2", (ArrayList)to);
      intent.putExtra("listData2Cat", false);
      intent.putExtra("catTitle", this.activity.getResources().getString(R.string.rececntcontact));
      
      // The event is reported after the picker has been launched.
      this.activity.startActivityForResult(intent, 0);
      
      IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_add_participants));
    }
  }
