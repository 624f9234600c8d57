/*
 * Formats the code-login phone field as the user types and keeps the delete and next buttons in
 * step. onTextChanged asks the activity's formatPhone for a formatted form and, when it differs,
 * writes it back and moves the cursor. afterTextChanged then shows the delete button for any text
 * and enables next by the activity's state: state 0 needs 11 characters once spaces are removed,
 * and state 1 needs any text.
 */
package com.elretor.module.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 手机号输入框文本变化监听器类
 * 负责手机号输入框的文本变化事件处理，包括手机号格式化、删除按钮显示控制和按钮启用状态控制
 */
class PhoneTextWatcher implements TextWatcher {
    /** DynamicCodeLoginActivity实例 */
    final DynamicCodeLoginActivity activity;

    /**
     * 构造函数
     * @param activity DynamicCodeLoginActivity实例
     */
    PhoneTextWatcher(DynamicCodeLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 文本变化时的回调方法
     * 在文本变化时调用，用于格式化手机号输入并调整光标位置
     * @param s 变化后的文本
     * @param start 变化开始位置
     * @param before 被替换的文本长度
     * @param count 新增的文本长度
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s != null && s.length() != 0){
            // The setText below fires this watcher again; the equals check stops the loop once
            // formatPhone returns the text unchanged.
            String mobile = activity.formatPhone(s.toString());
            if(!mobile.equals(s.toString())){
                // The cursor starts one past the edit start and moves one further when a space
                // lands there on insert, or one back on delete. For example, if typing a fourth
                // digit at start 3 yields a space at index 3 with before 0, the index goes from 4
                // to 5.
                int index = start + 1;
                // A start outside the formatted text skips both setText and setSelection, so the
                // field keeps the unformatted text.
                if(start < mobile.length() && start >= 0){
                    if(mobile.charAt(start) == ' '){
                        if(before == 0){
                            ++index;
                        }else{
                            --index;
                        }
                    }else if(before == 1){
                        --index;
                    }

                    activity.phoneInput.setText(mobile);
                    activity.phoneInput.setSelection(index);
                }
            }
        }
    }

    /**
     * 文本变化前的回调方法
     * @param s 变化前的文本
     * @param start 变化开始位置
     * @param count 变化的文本长度
     * @param after 变化后的文本长度
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 文本变化后的回调方法
     * 根据文本长度控制删除按钮的显示/隐藏，根据当前步骤和文本内容控制下一步按钮的启用/禁用状态
     * @param s 变化后的文本
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(s.length() > 0){
            activity.deleteButton.setVisibility(View.VISIBLE);
        }else{
            activity.deleteButton.setVisibility(View.GONE);
        }
        // States other than 0 and 1 leave the next button as it is.
        if(activity.currentState == 0) {
            String phoneNumber = s.toString();
            // Spaces are removed before counting, so a formatted "123 4567 8901" counts 11 and
            // enables next, while 10 digits keep it disabled.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.trim().replace(" ", "").length() != 11) {
                activity.nextButton.setEnabled(false);
            } else {
                activity.nextButton.setEnabled(true);
            }
        }else if(activity.currentState == 1){
            if(s.length() > 0){
                activity.nextButton.setEnabled(true);
            }else{
                activity.nextButton.setEnabled(false);
            }
        }
    }
}
