/*
 * Opens another user's task list. When the selection is non-empty and its first entry is a user
 * (type 1), it passes that user's cid, uid and name to OtherTasksActivity and then closes the
 * recent selection activities.
 */
package com.elretor.module.selectperson.commands.executor;

import android.content.Intent;

import com.elretor.R;
import com.elretor.dto.IBaseDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.templus.ui.OtherTasksActivity;
import com.elretor.util.ToastUtil;

public class CmdLookOtherTask extends CmdSelect {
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
                // If the first entry is not a user, nothing happens and no prompt is shown.
                if(obj.getObjBizType() == 1)
                {
                    UserBaseInfo ub = (UserBaseInfo)obj;
                    Intent intent = new Intent(this.mContext.get(),OtherTasksActivity.class);
                    intent.putExtra("cid",ub.getCid());
                    intent.putExtra("uid",ub.getUid());
                    intent.putExtra("name",ub.getName());
                    mContext.get().startActivity(intent);
                    killRecentActivities();
                }

            }

        }

        return 0;
    }
}
