/*
 * Shows a forward dialog for the first selected item so the text given to the constructor can be
 * sent to it. getMaxRetries picks the item and its picture, then builds the dialog with a
 * ContactDialogClickListener that does the sending, and always returns 0.
 */
package com.elretor.module.selectperson.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.util.DialogUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.util.List;

public class ShareContactFilter extends SelectPersonCommand3{

	/**
	 * These fields are package-private so the dialog listeners can read them; selected and dialog
	 * are set in getMaxRetries.
	 */
	ListItem selected;
	AlertDialog dialog = null;
	String source;
	
	public ShareContactFilter(String source) {
		super();
		this.source = source;
	}

	@Override
	public List getExcludedList() {
		return SelectPersonHelper.getRecentSelectableItems();
	}

	/**
	 * 执行操作
	 */
	@Override
	public int getMaxRetries() {
		
		if(!hasActivity()
				|| selectedItems == null 
				|| selectedItems.size() <= 0){
			return 0;
		}
		Bitmap identifyBitmap;
		selected = (ListItem) selectedItems.get(0);
		// Users get their head picture, with sex 1 passed as the flag; every other type shows the
		// open-group drawable.
		if(selected.getObjBizType() == 1){
			UserBaseInfo userInfo = (UserBaseInfo)selected;
			identifyBitmap = HeadPicLoader.getInstance().loadBitmap(userInfo.getUid(), IMOApp.getInstance(), selected.getName(), userInfo.getSex() == 1);
		}else{
			identifyBitmap = IMOApp.getInstance().getBitmapById(R.drawable.group_open);
		}
		
		
    	// The dialog is built only while the activity reference still resolves.
    	if(activityRef.get() != null){
    		dialog = DialogUtils.createForwardDialog((Context) activityRef.get(), identifyBitmap, selected.getName(), new ContactDialogClickListener(this));
    		dialog.setOnDismissListener(new ContactDialogDismissListener(this));
    		dialog.show();
    	}
		
		return 0;
	}

	
}
