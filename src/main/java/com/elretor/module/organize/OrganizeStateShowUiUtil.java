/*
 * Shows a short toast saying the organization structure update is done, but only when the app's
 * last activity is an OrganizeActivity; the toast is posted to that activity's UI thread.
 */
package com.elretor.module.organize;

import android.widget.Toast;

import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

public class OrganizeStateShowUiUtil {
	
	public static void updateOrganizeOverShow(){
		if(IMOApp.getApp().getLastActivity() instanceof OrganizeActivity){		
			IMOApp.getApp().getLastActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					ToastUtil.designToast(IMOApp.getApp().getLastActivity(),
							"组织架构更新完成", "", Toast.LENGTH_SHORT, true);		
				}			
			});				
		}
		
	}
}
