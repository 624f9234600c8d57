/*
 * Serves as the default push handler: it plays a sound chosen from the push, then posts a
 * notification whose tap starts WelcomeActivity as a launcher entry in a new or reset task. Each
 * call takes a fresh id from PushUtil, so consecutive notifications get distinct ids until the
 * counter wraps.
 */
package com.elretor.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elretor.common.NoticeInfo;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.util.NoticeManager;
import com.elretor.util.SoundPoolUtil;

public class BasePush implements IPush{

    @Override
    public void notice(Context context, PushInfo pushInfo) {
        ring( pushInfo.getSound());
        //默认
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setClass(context.getApplicationContext(), WelcomeActivity.class);
        NoticeInfo info=new NoticeInfo();
        // Ids cycle from 101 up to 10000, then continue at 100.
        info.setNoticeTypeId(PushUtil.getNoticeId());
        info.setContentText(pushInfo.getMsg());
        info.setTitle(pushInfo.getTitle());
        info.setTicker(pushInfo.getMsg());
        info.setIntent(intent);
        NoticeManager.sendNotification(context, info);
    }
    

    /**
     * 设置提示音
     * */
    protected void ring(String source){
        // An empty or null sound name, or "default", plays the standard ring type; any other name
        // goes to SoundPoolUtil.playSource.
        if(TextUtils.isEmpty(source)||"default".equals(source)){
			SoundPoolUtil.msgCtrNotification(SoundPoolUtil.otherRingType);
		}else{
			SoundPoolUtil.playSource(source);
		}
    }
}
