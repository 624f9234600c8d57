/*
 * Shows a task's background messages in a message fragment with a recording fragment, and returns
 * them to the caller on exit. onCreate finds both fragments in the layout, gives the record
 * fragment an AudioHelper and the client task timestamp, and posts loading of any messages
 * supplied in the intent. New entries arrive through onTaskChanged. Leaving by back or the title
 * button returns only the entries whose state is 0.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elretor.R;
import com.elretor.activity.FragmentAbsAcitvity;
import com.elretor.templus.task.TaskBackground;
import com.elretor.templus.ui.fragment.IMMessgeFragment;
import com.elretor.templus.ui.fragment.MessageRecordFragment;
import com.elretor.util.AudioHelper;
import com.elretor.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends FragmentAbsAcitvity implements TaskListCallback {
    private IMMessgeFragment imFragment;
    private MessageRecordFragment recordFragment;
    private AudioHelper messageHelper;
    ArrayList taskMsg = null;
    private TitleBar titleBar3;
    private long clientTaskId;

    /**
     * Returns the fragment's message count; onRefresh2 scrolls to count minus one, so 5 messages
     * scroll to index 4 and an empty list asks for -1.
     */
    public int registerHideReceiver() {
        return imFragment.getCount();
    }

    @Override
    public void onTaskChanged(TaskBackground task) {
        imFragment.addMessage(task);
    }

    final void refreshMessageList() {
        onRefresh2();
    }

    public void addMessages(List messages) {
        imFragment.setMessages(messages);
    }

    @Override
    public void onRefresh2() {
        imFragment.onRefresh2();
        int pos = registerHideReceiver();
        imFragment.scrollToPosition(pos - 1);

    }

    /**
     * Keeps only the fragment's messages with state 0; finishWithResult returns this list as the
     * taskMsg result.
     */
    public List initViews() {
        List data = new ArrayList();
        List msg = imFragment.getMessages();
        for (TaskBackground task : (List<TaskBackground>) msg) {
            if (task.getState() == 0) {
                data.add(task);
            }
        }
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        imFragment = (IMMessgeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_msg);
        imFragment.setAdapterFlag(true);
        recordFragment = (MessageRecordFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_msg_record);
        titleBar3 = (TitleBar) findViewById(R.id.view_titilebar);

        titleBar3.showLeftAndCenter("", "任务背景");
        imFragment.selectItem(1);
        messageHelper = createHelper();
        // The helper must exist before setRecorder, and readIntentData has to follow the fragment
        // lookups because it calls setTimestamp on recordFragment.
        recordFragment.setRecorder(messageHelper);
        readIntentData();
        onInitData();
    }

    private AudioHelper createHelper() {
        AudioHelper helper = new AudioHelper(this, null);
        helper.setRecordMode(1);
        return helper;
    }

    private void readIntentData() {
        Intent intent = getIntent();
        // Keeps the field's current value, 0 on a fresh activity, when the extra is missing.
        clientTaskId = intent.getLongExtra("clientTaskId", clientTaskId);
        recordFragment.setTimestamp(clientTaskId);
        taskMsg = (ArrayList) intent.getSerializableExtra("taskMsg");
        if (taskMsg != null) {
            // Loading is posted so it runs after onCreate returns; it is skipped when the intent
            // carries no taskMsg.
            getHandler().post(new MessageLoadRunnable(this));

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rc = true;
        // Only the first back press, with repeat count 0, finishes with a result; repeated events
        // go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult();
        } else {
            rc = super.onKeyDown(keyCode, event);
        }
        return rc;
    }

    @Override
    protected void onInitViews() {
    }

    final void finishWithResult() {
        // Reuses the launching intent as the result, replacing its taskMsg extra with the filtered
        // list; the result code is always RESULT_OK.
        getIntent().putExtra("taskMsg", (ArrayList) initViews());
        setResult(RESULT_OK, (getIntent()));
        finish();
    }

    @Override
    public void onInitData() {
        titleBar3.setLeftBtnListener(new MessageClickListener(this));
    }
}
