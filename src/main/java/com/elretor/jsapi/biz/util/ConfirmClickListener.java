/*
 * Answers the Chosen callback with code 0 and "OK" when confirm is tapped, then closes the dialog:
 * a flat source yields selected[0], otherwise an array with one entry per column, null where
 * nothing was picked.
 */
package com.elretor.jsapi.biz.util;

import android.view.View;

import com.elretor.jsapi.JsBridgeWrapper;

import org.json.JSONArray;

class ConfirmClickListener implements View.OnClickListener {
	final Chosen chosen;

	ConfirmClickListener(Chosen chosen) {
		this.chosen = chosen;
	}

	@Override
	public void onClick(View view) {
		if(chosen.isSingle){
			JsBridgeWrapper.doCallBackFunction(chosen.cb, chosen.selected[0], 0, "OK");
		} else {
			JSONArray array = new JSONArray();
			if(chosen.selected != null )
			for(int i=0; i<chosen.selected.length; i++)
				array.put(chosen.selected[i]);
			JsBridgeWrapper.doCallBackFunction(chosen.cb, array, 0, "OK");
		}
		if(chosen.alertDialog != null)
			chosen.alertDialog.dismiss();
	}
}
