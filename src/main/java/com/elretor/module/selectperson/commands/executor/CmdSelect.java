/*
 * Base command for the person picker. It holds the current selection and the context check that
 * subclasses rely on. Selections arrive through setSelected or setSelection. By default executeS
 * hands the whole list back to the parent page through CommonSelectActivity's static result event.
 * buildCidUid converts user entries into CUserId pairs for subclasses that send ids. Subclasses
 * override executeS and the data-source getters.
 */
package com.elretor.module.selectperson.commands.executor;

import com.elretor.R;
import com.elretor.base.CUserId;
import com.elretor.dto.IBaseDto;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CmdSelect extends CBaseCmd implements Serializable{
    protected boolean bExcludeOuterContact = false;
    protected int m_nTransId = 0;
    /**
     * Selected items in the order they were added. The list is created empty and shared by every
     * executeS override.
     */
    protected List<IBaseDto> m_lsObjs = new ArrayList<IBaseDto>();
    protected boolean checkContext()
    {
        return (this.mContext != null && this.mContext.get() != null);
    }

    /**
     * Appends without clearing, so two calls collect both lists; setSelection clears first so that
     * it replaces the selection. A null list is ignored.
     */
    public void setParams(List<IBaseDto> lsObjs)
    {
        if(lsObjs!=null)
        {
            this.m_lsObjs.addAll(lsObjs);
        }
    }

    /**
     * Replaces the whole selection with this single item, even when the item is null.
     */
    public void setParams(IBaseDto obj)
    {
        if(this.m_lsObjs != null)
        {
            this.m_lsObjs.clear();
            this.m_lsObjs.add(obj);
        }

    }

    @Override
    public void setSelected(ListItem item)
    {
        setParams((IBaseDto) item);
    }

    @Override
    public void setSelection(List items)
    {
        this.m_lsObjs.clear();
        setParams((List<IBaseDto>) items);
    }

    @Override
    public int executeS()
    {
        if(this.m_lsObjs != null)
        {
            if(this.m_lsObjs.size() <=0 )
            {
                if(this.checkContext())
                {
                    ToastUtil.aTimeShow(this.mContext.get(),R.string.select_contact_first);
                }
                return 0;
            }

            // The result reaches the parent only through this static event. Both the empty and
            // non-empty paths return 0.
            CommonSelectActivity.evt_onSelectResultFromChildPage.invoke(this.m_lsObjs);
            if(this.checkContext())
            {
                ((CommonSelectActivity)this.mContext.get()).killRecentActivities();
            }

        }
        return 0;
    }

    /**
     * Only type-1 entries produce ids, each as CUserId(cid, uid). For example, a list of two users
     * gives two ids in the same order.
     */
    protected List<CUserId> buildCidUid(List<UserBaseInfo> lsObjs)
    {
        List<CUserId> ids = new ArrayList<CUserId>();
        for(IBaseDto node : lsObjs)
        {
            if(node.getObjBizType() == 1)
            {
                UserBaseInfo ub = (UserBaseInfo)node;
                CUserId id = new CUserId(ub.getCid(),ub.getUid());
                ids.add(id);
            }
        }
        return ids;
    }
}
