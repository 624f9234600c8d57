/*
 * Reload button handler: while any network is connected, it shows the loading indicator and then
 * refetches schedules.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.global.IMOApp;

class ReloadClickListener implements View.OnClickListener
  {
    final SchedulesActivity activity;
    
    ReloadClickListener(SchedulesActivity activity)
    {
      this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
      // With no network, the tap does nothing and gives no feedback.
      if (!com.elretor.util.NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
        return;
      }
      
      this.activity.showLoading();
      
      this.activity.refreshSchedules();
    }
  }
