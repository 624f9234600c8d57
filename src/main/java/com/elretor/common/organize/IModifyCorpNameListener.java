package com.elretor.common.organize;

public interface IModifyCorpNameListener{
    void onTimeOut(String corpName, int cid, int uid);
    void onModifySuccess(String corpName, int cid, int uid);
    void onFailed(String corpName, int cid, int uid, int ret, String errMsg);
}
