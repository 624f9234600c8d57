/*
 * Opens the schedule screen for one picked colleague. The picker lists starred colleagues first
 * and all colleagues second. executeS reads the first selection as a user and checks that it has a
 * uid and a name. It then passes cid, uid and name to SchedulesActivity and records an analytics
 * event.
 */
package com.elretor.module.selectperson.commands.executor;

import android.content.Intent;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.CommonConst;
import com.elretor.dto.IBaseDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.schedule.SchedulesActivity;
import com.elretor.module.selectperson.CDataSrcProvider;
import com.elretor.network.net.EngineConst;
import com.elretor.util.Functions;
import com.elretor.util.ToastUtil;

import java.util.List;

public class CmdLookOtherSchedule extends CmdSelect {
    @Override
    public List<IBaseDto> getData1()
    {
        return CDataSrcProvider.getStarColleague();
    }

    @Override
    public List<IBaseDto> getData2()
    {
        return CDataSrcProvider.getColleagues();
    }

    @Override
    public int executeS()
    {
        if(this.checkContext() && this.m_lsObjs != null )
        {
            if(this.m_lsObjs.size() <=0 )
            {
                ToastUtil.aTimeShow(this.mContext.get(),R.string.select_contact_first);
            }
            else
            {
                IBaseDto obj = this.m_lsObjs.get(0);
                // The first item is cast to UserBaseInfo without checking its business type, so
                // this command relies on the two data sources holding only users.
                UserBaseInfo ub = (UserBaseInfo)obj;

                if(ub != null )
                {
                    int cid = ub.getCid();
                    int uid = ub.getUid();
                    String name = ub.getName();
                    // A uid of -1 or an empty name means nothing is opened and no event is
                    // reported.
                    if(uid != -1 && !TextUtils.isEmpty(name))
                    {
                        Intent intent = new Intent(mContext.get(),SchedulesActivity.class);
                        // For example, picking oneself, where cid equals EngineConst.cId and uid
                        // equals EngineConst.uId, sends -1 for both extras instead of the real
                        // ids. Unlike CmdLookOtherTask, this command does not kill the recent
                        // activities.
                        if(cid == EngineConst.cId && uid == EngineConst.uId)// 如果傳入的是自己，cid和uid也用預設值
                        {
                            cid = -1;
                            uid = -1;
                        }
                        intent.putExtra("cid",cid);
                        intent.putExtra("uid",uid);
                        intent.putExtra("name",name);
                        mContext.get().startActivity(intent);
                        IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.schedule_schedule_entrance_in_the_setting));
                    }
                }
            }
        }

        return 0;
    }
}
