/*
 * Shows or hides the navigation icon at the given index. Only when the icon is shown is the
 * callback registered as its listener, so taps can be passed to the page.
 */
package com.elretor.jsapi.biz.navigation;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;

/**
 * 设置辅助工具按钮，可以添加一些图片在导航栏，点击有响应
 */
public class SetIcon extends AbsBridgeHandler {

    public SetIcon(JsBridgeWrapper webView){
        this.jsBridgeWrapper = webView;
    }

    private boolean showIcon;
    private int iconIndex;
    @Override
    public void handler(String data, CallBackFunction function) {
        super.handler(data, function);
        showIcon = jsonObject.optBoolean("showIcon");
        // optInt gives 0 for a missing or non-numeric index and optBoolean gives false, so an
        // empty request hides icon 0.
        iconIndex = jsonObject.optInt("iconIndex");
        jsBridgeWrapper.setNavigationIcon(showIcon,iconIndex);
        if(showIcon) {
            jsBridgeWrapper.setNavigationIconListener(function);
        }
    }


}
