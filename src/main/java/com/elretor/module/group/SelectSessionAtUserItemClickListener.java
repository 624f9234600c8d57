/*
 * Returns the tapped search result to the caller. The entry comes from searchAdapter, and its uid,
 * name and type flag are sent back as RESULT_OK before the screen finishes.
 */
package com.elretor.module.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.dto.UserInfoDto;

class SelectSessionAtUserItemClickListener implements AdapterView.OnItemClickListener {
		
		 final SelectSessionAtUserActivity activity;
		 SelectSessionAtUserItemClickListener(SelectSessionAtUserActivity activity)
		 {
			 this.activity=activity;
		 }

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			
			UserInfoDto dto = activity.searchAdapter.getEntry(index);
			// A null entry does nothing, and the screen stays open.
			if (dto != null) {
				
				Intent intent = new Intent();
				intent.putExtra("uid", dto.getUid());
				intent.putExtra("name", dto.getName());
				// type is 1 when the picker was opened from the panel, 0 otherwise.
				intent.putExtra("type",activity.fromPanel?1:0);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				
			}

		}

    }
