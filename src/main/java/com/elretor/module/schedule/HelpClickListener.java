/*
 * Handles the navbar help icon: it logs the tap as a tracking event, then shows the activity's
 * guide dialog.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class HelpClickListener implements View.OnClickListener
  {
    final SchedulesActivity activity;
    
    HelpClickListener(SchedulesActivity activity)
    {
      this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
      // The event is reported before the dialog opens, so it is logged even if showing the dialog
      // fails.
      IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_guide_navbar_help_icon));
      
      this.activity.showGuideDialog();
    }
  }
