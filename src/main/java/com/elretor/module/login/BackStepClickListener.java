/*
 * Steps the code-login activity back one state on each click, or closes it when the state is
 * already 0.
 */
package com.elretor.module.login;

import android.view.View;

/**
 * 返回步骤按钮监听器类
 * 负责处理返回按钮的点击事件，当前步骤大于0时回退到上一步，否则关闭页面
 */
class BackStepClickListener implements View.OnClickListener {
    /** DynamicCodeLoginActivity实例 */
    final DynamicCodeLoginActivity activity;

    /**
     * 构造函数
     * @param activity DynamicCodeLoginActivity实例
     */
    BackStepClickListener(DynamicCodeLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理返回按钮的点击事件
     * 如果当前步骤大于0，则回退到上一步并更新UI，否则关闭页面
     * @param v 点击的视图
     */
    @Override
    public void onClick(View v) {
        if(this.activity.currentState != 0){
            this.activity.currentState--;
            // Decrementing alone changes no views, so updateViewsForState redraws the screen for
            // the new state; for example, state 2 becomes 1.
            this.activity.updateViewsForState();
        }else{
            this.activity.finish();
        }
    }
}
