/*
 * Handles taps on the member list. It reads the entry from memberAdapter and returns its uid, name
 * and type flag as RESULT_OK.
 */
package com.elretor.module.group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.dto.UserInfoDto;
import com.elretor.util.AppLog;

class SelectSessionAtUserSearchItemClickListener implements AdapterView.OnItemClickListener {
	
	 final SelectSessionAtUserActivity activity;
     SelectSessionAtUserSearchItemClickListener(SelectSessionAtUserActivity activity)
	 {
		 this.activity=activity;
	 }
	 
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        	
        	 UserInfoDto dto = activity.memberAdapter.getEntry(index);
        	 
             // The entry is logged before the null check, so a null entry logs as "null".
             AppLog.logDebug("", "当前点击的user-----" + dto);
             
             
             if (dto != null) {
     			
     			
     			// A member with an empty name returns early. The screen stays open and no result
     			// is set.
     			if (TextUtils.isEmpty(dto.getName())) {
     				
     				return;
     			}
     			Intent intent = new Intent();
     			intent.putExtra("uid", dto.getUid());
     			intent.putExtra("name", dto.getName());
     			intent.putExtra("type",activity.fromPanel?1:0);
     			activity.setResult(Activity.RESULT_OK, intent);
     		}
            // A null entry sets no result but still finishes the screen. The other item listener
            // stays open in that case.
            activity.finish();
        }
        
    }
