package com.elretor.module.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框焦点文本监听器类
 * 负责处理密码输入框获得焦点时的文本变化事件，控制密码删除按钮的显示/隐藏
 */
class InputFocusTextWatcher implements TextWatcher {
    /** LoginActivity实例 */
    final LoginActivity activity;

    /**
     * 构造函数
     * @param activity LoginActivity实例
     */
    InputFocusTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 文本变化时的回调方法
     * @param s 变化后的文本
     * @param start 变化开始位置
     * @param before 被替换的文本长度
     * @param count 新增的文本长度
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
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
     * 根据文本长度和焦点状态控制密码删除按钮的显示/隐藏
     * 当密码输入框获得焦点且有文本时显示删除按钮，否则隐藏
     * @param s 变化后的文本
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Uses &, so hasFocus() is evaluated even for empty text. The result matches &&. Focus
        // changes alone do not trigger this, so the icon updates only when the text changes.
        if (s.toString().length() > 0 & activity.pwdEdit.hasFocus()) {
            activity.pwdDeleteIcon.setVisibility(View.VISIBLE);
        }else{
            activity.pwdDeleteIcon.setVisibility(View.GONE);
        }
    }
}
