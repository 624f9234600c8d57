package com.elretor.module.listener;

import com.elretor.module.phonebook.NewRecommentNotice;

import java.util.List;

/**
 * 刷新推荐联系人列表接口
 *
 */
public interface IRecommentContactsListener {

    /** 
     * 刷新推荐联系人列表
     * 
     *  @param list 推荐联系人列表内容
     */
    void onRequestSuccess(List<NewRecommentNotice> list);

    /** 
     * 超时提醒
     * 
     *  @param type 超时类型
     */
    void onTimeOut(int type);
    
    /** 
     * 请求失败
     * 
     *  @param type 失败类型
     *  @param reason 失败原因
     *  @param msg 失败原因描述
     */
    void onFailed(int type, int reason, String msg);

}
