/*
 * Empty-state screen of the company address book, offering create-company and find-company buttons
 * and an underlined link. Server-auth and version-change events reach it through callbacks
 * registered by method name. They are turned into messages 0 and 1 for a handler that holds this
 * fragment. onDestroyView unregisters both callbacks and drops pending messages, and the next
 * onCreateView registers them again. A guide dialog is built on first use and reused after that.
 */
package com.elretor.module.phonebook.companybook;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.task2.CallbackRegistry;
import com.elretor.view.CharacterGuideDialog;

public class CompanyBookEmptyFragment extends Fragment {

    private Button btnCreateCorp, btnCheckCorp;
    private CharacterGuideDialog waitDialog;
    private View rootView;
    private int userState;
    TextView tvSeeWhat;
    boolean initialized = false;
    /**
     * Receives message 0 after a successful server auth and message 1 after any version change.
     */
    private Handler uiHandler = new CompanyBookEmptyHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so inflation and listener binding run
        // only on the first call. Events are registered on every call, as onDestroyView
        // unregisters them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_empty_company_book, container, false);
            btnCreateCorp = (Button) rootView.findViewById(R.id.btn_create_corp);
            btnCheckCorp = (Button) rootView.findViewById(R.id.btn_check_corp);
            tvSeeWhat = (TextView) rootView.findViewById(R.id.tv_see_what);
            tvSeeWhat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            bindClickListeners();
            // Read once at first inflation; later view recreations keep this value.
            userState = IMOApp.getInstance().getServerAuthManager().getUserState();
        }
        // The strings must match the callback method names below for events to reach them.
        IMOApp.getInstance().getServerAuthManager().serverAuthEvent.register(this, "onServerAuth");
        CallbackRegistry.getInstance().versionChangeEvent.register(this, "onVerionChange");
        // Checked on every view creation: corp auth state 0 hides the link, and any other value
        // shows it.
        if (IMOApp.getInstance().getServerAuthManager().getCorpAuthState() == 0) {
            tvSeeWhat.setVisibility(View.GONE);
        } else {
            tvSeeWhat.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    public void onServerAuth(Integer ret) {
        Log.e("CompanyBookEmptyFragmen", "onServerAuth ret:" + ret);

        // Only result 0 posts a message; any other result is only logged.
        if (ret == 0) {
            uiHandler.obtainMessage(0).sendToTarget();
        }
    }

    public void onVerionChange(Integer versionFrom, Integer versionTo) {
        // Both version numbers are ignored; every change posts the same message 1.
        uiHandler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IMOApp.getInstance().getServerAuthManager().serverAuthEvent.unregister(this);
        CallbackRegistry.getInstance().versionChangeEvent.unregister(this);
        // Drops queued messages so none are handled after the view is gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void bindClickListeners() {
        btnCreateCorp.setOnClickListener(new CompanyBookCreateCorpListener(this));
        btnCheckCorp.setOnClickListener(new CompanyBookSearchCorpListener(this));
        tvSeeWhat.setOnClickListener(new CompanyBookRefreshListener(this));
    }

    final void showWaitDialog() {
        // Built on the first call with its listeners attached once; later calls only show it
        // again.
        if (waitDialog == null) {
            waitDialog = new CharacterGuideDialog(getActivity());
            waitDialog.setOnItemClickListener(new CompanyBookItemClickListener(this));
            waitDialog.setOnCancelListener(new CompanyBookCancelListener(this));
        }
        waitDialog.show();
    }

    public void dismissWaitDialog() {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                // cancel() rather than dismiss(), so the cancel listener set in showWaitDialog
                // also runs.
                waitDialog.cancel();
            }
        }
    }


}
