/*
 * Pushes contacts left in local storage as old collect entries to the server in batches, and
 * deletes each one the server accepts. DoWork reads them, splits them into batches of at most
 * addMaxNum, and hands each batch to its own AddCollectContact with this task as listener. It then
 * finishes without waiting. The listener callbacks run later: successes are deleted from storage
 * by target id and type, while timeouts and failures are only logged, so those entries stay
 * stored.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.common.collectContacts.AddCollectContact;
import com.elretor.common.collectContacts.listener.IAddMoreCollectListener;
import com.elretor.db.sql.IMOStorage;
import com.elretor.module.contacts.CollectContactInfo;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class CTaskAddOldCollectContacts extends CBaseTask implements IAddMoreCollectListener {
    /**
     * Largest number of entries sent in one batch.
     */
    private int addMaxNum = 20;
    private List<CollectContactInfo> addCollects;

    public CTaskAddOldCollectContacts(){};

    @Override
    public int DoWork() {
        //查找本地数据库是否有未添加成功的老数据
        addCollects = IMOStorage.getInstance().findAllOldStroeContact();
        if(addCollects!=null&&addCollects.size()>0){
            LogFactory.e("CTaskAddOldCollectContacts","添加的数据 num="+addCollects.size()+" data ="+getOldDataString());
            //封装成包并添加到服务器
            if(addCollects.size()<addMaxNum){
                AddCollectContact addCollectContact =new AddCollectContact();
                addCollectContact.setAddMoreCollectListener(this);
                addCollectContact.addMoreCollect(addCollects);
            }else {
                 List<CollectContactInfo> adds = null;

                 for(CollectContactInfo info :addCollects){
                    if(adds==null){
                        adds=new ArrayList<>();
                    }
                    adds.add(info);
                    if(adds!=null&&adds.size()==addMaxNum){
                        AddCollectContact addCollectContact =new AddCollectContact();
                        addCollectContact.setAddMoreCollectListener(this);
                        addCollectContact.addMoreCollect(adds);
                        // Resetting to null makes the next entry start a fresh list rather than
                        // adding to the batch just sent.
                        adds=null;
                    }
                }
                if(adds!=null&&adds.size()>0){
                    AddCollectContact addCollectContact =new AddCollectContact();
                    addCollectContact.setAddMoreCollectListener(this);
                    addCollectContact.addMoreCollect(adds);
                }
            }

        }else {
            LogFactory.e("CTaskAddOldCollectContacts","没有老数据了");
        }
        // The finish flag is set right after sending; results come back through the callbacks
        // below.
        setFinishFlag(true);
        return 0;
    }

    @Override
    public void onAddMoreCollect(List<CollectContactInfo> addSucess, List<CollectContactInfo> addFail) {
        LogFactory.e("CTaskAddOldCollectContacts","添加常用联系人老数据成功" +
                "  成功sum="+addSucess.size()+
                "\n 成功Data="+getOldDataString(addSucess)+" \n" +
                " 失败sum="+addFail.size()+
                "\n失败Data="+getOldDataString(addFail));
        //从本地删除
        for(CollectContactInfo info:addSucess){
            boolean delete = IMOStorage.getInstance().deleteOldStoreContactByUidAndType(info.getmTargetId(), info.getmType());
            if(delete)
                LogFactory.e("CTaskAddOldCollectContacts","删除本地老数据成功 id ="+info.getmTargetId()+" type="+info.getmType());
        }
    }

    @Override
    public void onTimeOut(List<CollectContactInfo> infos) {
        LogFactory.e("CTaskAddOldCollectContacts","添加常用联系人老数据超时"+" sum="+infos.size()+" \n"+getOldDataString(infos));
    }

    @Override
    public void onFail(List<CollectContactInfo> infos, int retCode, String errMsg) {
        LogFactory.e("CTaskAddOldCollectContacts","添加常用联系人老数据失败"+" retCode = "+retCode+" sum="+infos.size()+"\n "+getOldDataString(infos));

    }

    /**
     * Joins each entry's toString on its own line; null gives an empty string.
     */
    private String getOldDataString(List<CollectContactInfo> addCollects){
        if(addCollects==null)
            return "";
        StringBuilder sb = new StringBuilder();
        for(CollectContactInfo info : addCollects){
            sb.append(info.toString());
            sb.append("\n");
        }
        return sb.toString();
    }
    /**
     * Describes the list loaded by the last DoWork, which is null before DoWork runs.
     */
    private String getOldDataString(){
        return getOldDataString(this.addCollects);
    }
}
