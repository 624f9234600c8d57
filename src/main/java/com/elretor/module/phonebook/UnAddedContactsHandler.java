/*
 * Message handler for the unadded-contacts page that turns background results into UI work on the
 * fragment and its host activity. The action is chosen by message code. Every message is dropped
 * once the fragment is being removed or the activity is finishing. The codes cover list refresh,
 * error and success toasts, adding or unmarking loaded contacts, showing a lookup result, and
 * closing the waiting dialog.
 */
package com.elretor.module.phonebook;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.contact.ContactPageResult;
import com.elretor.module.contact.Contact;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;

class UnAddedContactsHandler extends Handler {
    final UnAddedContactsFragment fragment;

    UnAddedContactsHandler(UnAddedContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        // The cast assumes the host is the add-by-phone activity; this guard runs before any
        // code-specific work.
        if (fragment.isRemoving() || ((AddContactsByPhoneActivity) fragment.getActivity()).isFinishing()) {
            return;
        }

        switch (msg.what) {
            case 0:
                // A null adapter skips the refresh.
                if (!(fragment.adapter == null || ((AddContactsByPhoneActivity) fragment.getActivity()).isFinishing())) {
                    fragment.adapter.notifyDataSetChanged();

                }
                break;
            case 1:
                ((AddContactsByPhoneActivity) fragment.getActivity()).refreshAdapter();
                break;
            case 2:
                // A null or empty notice falls back to the generic add-failure text.
                String notice = (String) msg.obj;
                ToastUtil.showCustomToastView(((AddContactsByPhoneActivity) fragment.getActivity())
                        , ((AddContactsByPhoneActivity) fragment.getActivity()).getResources().getString(R.string.err),
                        TextUtils.isEmpty(notice) ? fragment.getActivity().getResources().getString(R.string.add_fail)
                                : notice, 0, false);
                break;
            case 3:
                if (fragment.adapter != null) {
                    // arg1 picks the mode: 0 appends the contact list to the adapter, and any
                    // other value unmarks each contact's mobile account as loaded.
                    if (msg.arg1 == 0) {

                        fragment.adapter.addItems((ArrayList<Contact>) msg.obj);

                    } else {
                        ArrayList<Contact> list = (ArrayList<Contact>) msg.obj;
                        for (Contact con : list) {
                            fragment.adapter.unmarkLoaded(con.getMobileAccount());
                        }
                    }
                }
                break;
            case 4:
                ContactPageResult result = (ContactPageResult) msg.obj;
                boolean isSuccess = result.isSuccess();
                // Page 18 shows the account-not-exist error, restores the add button and returns
                // before the success check. Page 11 only shows the already-a-contact toast, then
                // falls through to that check.
                if (result.getPage() == 18) {
                    ToastUtil.showCustomToastView(
                            ((AddContactsByPhoneActivity) fragment.getActivity()),
                            ((AddContactsByPhoneActivity) fragment.getActivity()).getResources().getString(R.string.err),
                            fragment.getActivity().getResources().getString(R.string.account_not_exist), 0, false);
                    ((AddContactsByPhoneActivity) fragment.getActivity()).showAddButton();
                    return;
                } else if (result.getPage() == 11) {

                    ToastUtil.showCustomToastResources(
                            (AddContactsByPhoneActivity) fragment.getActivity(),
                            R.string.already_my_contacts, 0, 0, true);
                }
                // On success the activity shows the result name with its cursor and total;
                // otherwise the add button is shown again.
                if (isSuccess) {
                    String name = result.getName();
                    ((AddContactsByPhoneActivity) fragment.getActivity()).showInviteResult(name, result.getCursor(), result.getTotal());

                } else {
                    ((AddContactsByPhoneActivity) fragment.getActivity()).showAddButton();
                }
                break;
            case 5:
                ToastUtil.showCustomToastTitleRes(fragment.getActivity(), R.string.add_success, "", 0, true);
                break;
            case 6:
                ((AddContactsByPhoneActivity) fragment.getActivity()).dismissWaitingDialog();
                break;
            case 7:
                ToastUtil.showCustomToastDetailRes(fragment.getActivity(), R.string.no_authority_add_outside_contacts, 0, false);
                break;
        }
    }
}
