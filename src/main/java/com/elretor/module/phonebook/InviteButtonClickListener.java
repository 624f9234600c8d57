/*
 * Handles a row's invite button. Without a network connection it shows an error toast. Otherwise
 * it finds the row's item, marks it in flight, sends a corp invite with the stripped number and an
 * InviteCallback, redraws the list, and reports an analytics event for a new or repeat invite.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.PhoneItem;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class InviteButtonClickListener implements View.OnClickListener {
	
	final AddEmployeeAdapter adapter;
	InviteButtonClickListener(AddEmployeeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtils.isAnyNetworkConnected(adapter.context)) {
			ToastUtil.showCustomToastResources(adapter.context, R.string.err, R.string.wrong_net, 0, false);
		} else {
			// Climbs four parents from the button to the row view whose tag is the ViewHolder;
			// this depends on the nesting depth in contact_list_item.
			AddEmployeeAdapter.ViewHolder hd = (AddEmployeeAdapter.ViewHolder) ((View) v.getParent().getParent().getParent().getParent()).getTag();
			int pos = hd.position;
			PhoneItem e = adapter.getEmployee(pos);
			// Unlike the displayed number, this keeps "+86", so the phone echoed back in the
			// result can match phoneToEmployee keys.
			String phone = e.getPhoneEntry().getNumber();
			if (phone != null && phone.contains(" ")) {
				phone = phone.replace(" ", "");
			}
			if (phone != null && phone.contains("-")) {
				phone = phone.replace("-", "");
			}
			// Selectable true makes getView show the spinner until InviteCallback sets it back to
			// false.
			e.setSelectable(true);
			boolean isInviteNew = true;
			// Ids 2 and 4 are rows already invited, so the send is a repeat and the repeat event
			// is reported.
			if (e.getId() == 2 || e.getId() == 4) {
				isInviteNew = false;
			}
			IMOApp.getInstance().getCorpBizManager().sendCorpMessage(
					phone, e.getPhoneEntry().getName(), 1, isInviteNew, adapter.new InviteCallback());
			adapter.notifyDataSetChanged();
			if (isInviteNew) {
				IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.mobile_contacts_item_invitebutton));
			} else {
				IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.mobile_contacts_item_inviteagain_button));
			}
		}
	}
	
}
