package com.elretor.module.organize;

import com.elretor.global.IMOApp;

public class OrganizeUpdateNotifier {

    /**
     * Safe to call off the main thread, because runOnUiThread moves the toast onto the UI thread.
     */
    public static void notifyUpdateComplete() {
        // Show the update complete message only while OrganizeActivity is in front
        if (IMOApp.getInstance().getCurrentActivity() instanceof OrganizeActivity) {
            IMOApp.getInstance().getCurrentActivity().runOnUiThread(new OrganizeUpdateCompleteToast());
        }
    }

}
