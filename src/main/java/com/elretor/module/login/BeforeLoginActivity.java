/*
 * Landing screen shown before login that offers two paths, login and registration. installViews
 * inflates the layout, binds the root and both buttons, and puts the background on the root.
 * registerEvents then attaches the click handlers, so it relies on installViews having bound the
 * buttons first. Going to login finishes this screen, while registration opens on top of it.
 * dispose detaches the background and drops the view references.
 */
package com.elretor.module.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.util.LogFactory;

/**
 * 登录前, 界面
 */
public class BeforeLoginActivity extends AbsBaseActivity {
    
    /** 
     * 启动界面
     * 
     *  @param context
     */
    public static void launch(final Context context) {

        Intent intent = new Intent(context, BeforeLoginActivity.class);
        context.startActivity(intent);

    }
    
    /**LinearLayout:根布局*/
    private LinearLayout ll_parent;
    
    /**Button:登录*/
    private Button bt_toLogin;
    
    /**Button:注册*/
    private Button bt_toRegister;

    @Override
    protected void installViews() {

        setContentView(R.layout.activity_before_login);

        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        bt_toLogin = (Button) findViewById(R.id.bt_toLogin);
        bt_toRegister = (Button) findViewById(R.id.bt_toRegister);
        
        // The background is set in code on the root view, and dispose sets it back to null, so the
        // drawable is tied to this screen's lifetime.
        ll_parent.setBackgroundDrawable(getResources().getDrawable(R.drawable.before_login_bg));
        
        cancleActivityAnimation();
        
    }
    
    @Override
    protected void registerEvents() {

        // The button fields are null until installViews has run, so wiring them before that would
        // throw.
        bt_toLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                toLogin();
                
            }
        });
        bt_toRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toRegister();
            }
        });
        
    }
    
    
    /*****************************************************
    *组件操作
    *
    *****************************************************/
    /** 
     * 去登录
     */
    protected void toLogin() {
        LoginActivity.launch(this, null);
        // Finishing after the launch removes this screen from the back stack, so pressing back in
        // login does not come back here.
        finish();
    }
    
    /** 
     * 去注册
     */
    private void toRegister() {
        // Started without finishing this screen, so returning from registration lands here again.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }
    
    
    
    /*****************************************************
    *销毁相关
    *
    *****************************************************/
    @Override
    protected void dispose() {
        LogFactory.e("BeforeLoginActivity", "dispose");
        // The null check covers dispose being called when installViews never bound the root.
        if (ll_parent != null) {
            // Clearing the background drops the root view's reference to the drawable before the
            // field is nulled.
            ll_parent.setBackgroundDrawable(null);
        }
        
        bt_toLogin = null;
        bt_toRegister = null;
        
        ll_parent = null;
    }
    

}
