/*
 * Callback that group-change logic calls to make a screen refresh its UI for a given type.
 */
package com.elretor.module.listener;

/**
 * 给群修改的biz 提供的一个更新Activity 上的ui方法
 * **/
public interface IGroupModifyBizNotice {
    public void refreshUi(final int type);
}
