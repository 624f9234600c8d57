package com.elretor.activity;

import android.os.Message;

/**
 * Callback to show an update dialog built from the given message.
 */
public interface IAppUpdate {
    void showUpdateDialog(Message message);
}
