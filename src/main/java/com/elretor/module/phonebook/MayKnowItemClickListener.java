/*
 * Opens ContactDetailActivity for a clicked recommendation with a uid above 0. The item's cid and
 * uid are passed as extras, and the name too when present. Other items do nothing.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.module.config.ContactDetailActivity;
import com.elretor.util.AppLog;

class MayKnowItemClickListener implements AdapterView.OnItemClickListener {
	
	final AddMayKnowContactFragment fragment;
	MayKnowItemClickListener(AddMayKnowContactFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int pos,
			long id) {
		// The item comes from the AdapterView's own adapter, so pos is used as given with no
		// offset.
		NewRecommentNotice item = (NewRecommentNotice) adapterView.getAdapter().getItem(pos);
		String name = null;
		if (item != null) {
			name = item.getName();
			int uid = item.getUid();
			if (uid > 0) {
				Intent bi = new Intent(fragment.getActivity(), ContactDetailActivity.class);
				Bundle args = new Bundle();
				args.putInt("cid", item.getCid());
				args.putInt("uid", uid);
				if (name != null) {
					args.putString("name", name);
				}
				AppLog.logError("AddMayKnowContactFragment", "enter detail from added,"
						+ "cid=" + item.getCid() + ",uid=" + uid + ",name="+name);
				bi.putExtras(args);
				fragment.getActivity().startActivity(bi);
			}
		}
	}

}
