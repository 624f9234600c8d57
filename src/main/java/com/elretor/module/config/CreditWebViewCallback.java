/*
 * Answers callbacks from the credits web page in CreditActivity on behalf of UserSettingFragment.
 * Login and coupon-copy events only show a plain AlertDialog whose yes and no buttons have null
 * listeners, so either button simply closes it. Share events open IMOShareActivity, and
 * local-refresh events are ignored.
 */
package com.elretor.module.config;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.elretor.module.config.qrcode.CreditActivity;
import com.elretor.module.shared.IMOShareActivity;
import com.elretor.module.shared.ShareItemFactory;
import com.elretor.util.FileStorage;
import com.elretor.util.Md5Util;

import java.util.ArrayList;

class CreditWebViewCallback implements CreditActivity.CreditsListener {
    final UserSettingFragment fragment;

    CreditWebViewCallback(UserSettingFragment userSettingFragment) {
        this.fragment = userSettingFragment;
    }

    @Override
    public void onLoginClick(WebView webView, String data) {
        new AlertDialog.Builder(webView.getContext()).setTitle("跳转登录").setMessage("跳转到登录页面？").setPositiveButton("是", null).setNegativeButton("否", null).show();
    }

    @Override
    public void onShareClick(WebView webView, String link, String imageUrl, String text, String extra) {
        Intent intent = new Intent(this.fragment.activity, IMOShareActivity.class);
        // The cached share image is found by the MD5 hex of imageUrl, so the same URL always maps
        // to the same file path; the raw URL is also passed as the ImgUrl extra.
        String creditShareImagePath = FileStorage.getCreditShareImagePath(Md5Util.md5Hex(imageUrl));
        new ArrayList<>();
        // The share title is passed empty, so only the text, the link and the cached image
        // describe the share.
        intent.putExtra("datas", ShareItemFactory.createAllPlatformShareListWithSms("", text, link, creditShareImagePath));
        intent.putExtra("ImgUrl", imageUrl);
        this.fragment.startActivity(intent);
    }

    @Override
    public void onCopyCode(WebView webView, String code) {
        new AlertDialog.Builder(webView.getContext()).setTitle("复制券码").setMessage("已复制，券码为：" + code).setPositiveButton("是", null).setNegativeButton("否", null).show();
    }

    @Override
    public void onLocalRefresh(WebView webView, String data) {
    }
}
