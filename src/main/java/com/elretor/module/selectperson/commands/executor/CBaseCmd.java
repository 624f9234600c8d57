/*
 * Base selection command whose SelectPersonCommand3 hooks delegate to overridable methods.
 * confirmSelection runs executeS, and the two group-item lists come from getData1 and getData2;
 * here these do nothing or return null. attach stores the activity weakly, and the dialog and kill
 * helpers cast it to CommonSelectActivity, so they need attach with such an activity first.
 */
package com.elretor.module.selectperson.commands.executor;

import android.app.Activity;

import com.elretor.base.ICommand;
import com.elretor.dto.IBaseDto;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @see ICommand
 */
public class CBaseCmd extends SelectPersonCommand3 {


    public CBaseCmd() {

    }

    /**
     * Weak, so the command does not keep a finished activity alive; get() then returns null.
     */
    protected WeakReference<Activity> mContext = null;

    public void setContext(Activity ctx) {
        mContext = new WeakReference<Activity>(ctx);
    }

    /**
     * As in ICommand: the command's work on success; 0 here.
     */
    public int executeS() {
        return 0;
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        setContext(activity);
    }

    @Override
    public int confirmSelection() {
        return executeS();
    }

    @Override
    public List getFirstGroupItems() {
        return getData1();
    }

    @Override
    public List getSecondGroupItems() {
        return getData2();
    }

    public List<IBaseDto> getData1() {
        return null;
    }

    public List<IBaseDto> getData2() {
        return null;
    }

    /**
     * Lets a subclass push list changes after getData1 has returned, as CmdCreateTask does.
     */
    private OnDataUpdateListener onDataUpdateListener;

    public void setOnDataUpdateListener(OnDataUpdateListener onDataUpdateListener) {
        this.onDataUpdateListener = onDataUpdateListener;
    }

    public OnDataUpdateListener getOnDataUpdateListener() {
        return onDataUpdateListener;
    }

    /**
     * 杀死相关的activity
     */
    public void killRecentActivities(){
        ((CommonSelectActivity) mContext.get()).killRecentActivities();
    }

    public void showWaitingDialog(String s) {
        ((CommonSelectActivity) mContext.get()).ShowWaitingDialog(s);
    }

    public void hideWaitingDialog() {
        ((CommonSelectActivity) mContext.get()).HideWaitingDialog();
    }
}
