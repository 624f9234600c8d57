/*
 * Opens the phone dialer for a user row of the organization tree when its call icon is clicked.
 * The number is tried in order: the user manager's mobile for the node id, then the node's email,
 * then the node's own name. The name is used only when it passes AppUtils.isMobileNumber and the
 * node has no detail. When all three are empty, a dialog shows the no-mobile message instead.
 */
package com.elretor.module.organize.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.UserNode;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.ToastUtil;

class CallClickListener implements View.OnClickListener {

	final TreeAdapter adapter;
	final UserNode node;

	CallClickListener(TreeAdapter adp, UserNode node) {
		this.adapter = adp;
		this.node = node;
	}

	@Override
	public void onClick(View v) {
		String phone = IMOApp.getInstance().getUserManager().getMobile(node.getId());
		if (TextUtils.isEmpty(phone)) {
			phone = node.getEmail();
		}
		// Reached only when both lookups above came back empty.
		if (!node.isDetailAvailable() && TextUtils.isEmpty(phone)
				&& AppUtils.isMobileNumber(node.getName())) {
			phone = node.getName();
		}
		if (TextUtils.isEmpty(phone)) {
			String message = adapter.context.getResources().getString(R.string.no_moblie);
			DialogUtils.showSureDialog(adapter.context, message);
		} else {
			// ACTION_DIAL only fills in the dialer. Any exception from building or starting the
			// intent shows a failure toast rather than crashing the row click, and the analytics
			// event is then skipped.
			try {
				Intent phoneIntent = new Intent();
				phoneIntent.setAction(Intent.ACTION_DIAL);
				phoneIntent.setData(Uri.parse("tel:" + phone));
				adapter.context.startActivity(phoneIntent);
				IMOApp.getInstance().reportEvent("client_event",
						adapter.context.getString(R.string.call_from_corptree));
			} catch (Exception e) {
				ToastUtil.showCustomToastDetailRes(adapter.context,
						R.string.call_phone_num_fail,
						Toast.LENGTH_SHORT, false);
			}
		}
	}
}
