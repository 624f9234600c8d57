package com.elretor.templus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.templus.task.Task;
import com.elretor.templus.ui.TasKCreaterFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Shared steps of the task tests: a task made as the user makes it (create screen from a 1:1 chat). */
final class Tasks {
    static final int CID = 1001, BOB = 2, CAROL = 3;

    private Tasks() {
    }

    /** Creates a task named title for the chat partner uid on the create screen; returns the server's task id. */
    static String create(String title, int partnerUid) {
        Intent i = new Intent(E2E.app(), TasKCreaterFragmentActivity.class);
        i.putExtra("chatType", 1);
        i.putExtra("aboutCid", CID);
        i.putExtra("aboutUid", partnerUid);
        i.putExtra("taskTitle", title);
        // the create screen names the creator from the account's own user info, loaded after login
        E2E.waitFor(10000, () -> IMOApp.getInstance().getUserManager().getUserInfo(NetworkConstants.cid, NetworkConstants.uid) != null);
        ActivityController<TasKCreaterFragmentActivity> screen = Robolectric.buildActivity(TasKCreaterFragmentActivity.class, i).setup();
        find(screen.get().getWindow().getDecorView(), "发起").performClick();
        String[] id = new String[1];
        E2E.waitFor(10000, () -> {
            for (Object o : IMOApp.getInstance().getTeamplusManager().getLocalTaskList(0))
                if (title.equals(((Task) o).getTaskName())) id[0] = ((Task) o).getTaskId();
            return id[0] != null;
        });
        if (id[0] == null) throw new AssertionError("task " + title + " was not created");
        if (!E2E.waitFor(5000, screen.get()::isFinishing)) throw new AssertionError("the create screen stays open");
        screen.pause().stop().destroy(); // as Android ends a finished screen (its listeners go)
        return id[0];
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = find(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        return null;
    }

    static List<?> local(int finished) {
        return IMOApp.getInstance().getTeamplusManager().getLocalTaskList(finished);
    }
}
