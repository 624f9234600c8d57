package com.elretor.common.organize;

import com.elretor.dto.UserBaseInfo;

import java.util.List;

public interface GetCorpNoActivedEmployeeCallback{
    void onFail(int errorCode, String msg);
    void onSuccess(List<UserBaseInfo> userList);

}
