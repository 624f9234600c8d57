/*
 * Outcomes of adding an employee by mobile number: timeout, success or failure.
 */
package com.elretor.common.organize;

public interface AddCorpEmployeeCallback{
    void onTimeOut(String mobile);
    void onAddSuccess(String mobile, boolean mobileExist);
    void onAddFail(String mobile, int retCode, String errMsg);
}
