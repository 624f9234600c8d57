/*
 * Builds navigation menu items from the request's items array, taking id, iconId and text (empty
 * when missing), and hands them to the wrapper with a click handler. Each click sends a JSON
 * object holding the clicked id to the page through doCallHandler, addressed by the inherited
 * imoRegisterId, instead of answering the original callback. Without an items array the menu is
 * left unchanged.
 */
package com.elretor.jsapi.biz.navigation;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetMenu extends AbsBridgeHandler {
    public SetMenu(JsBridgeWrapper webView){
        this.jsBridgeWrapper = webView;
    }

    private String backGroundColor;

    /**
     * Holds one menu entry, with strings copied straight from the request.
     */
    public static class NaviMenuItem {
        public String id;
        public String iconId;
        public String text;
    }

    @Override
    public void handler(String data, final CallBackFunction function) {
        super.handler(data, function);
        backGroundColor = jsonObject.optString("backGroundColor");
        JSONArray jArray = jsonObject.optJSONArray("items");
        if(jArray != null){
            ArrayList<NaviMenuItem>  items = new ArrayList<NaviMenuItem>(jArray.length());
            for(int i=0;i<jArray.length();++i){
                JSONObject item = jArray.optJSONObject(i);
                NaviMenuItem menuItem = new NaviMenuItem();
                menuItem.id = item.optString("id");
                menuItem.iconId = item.optString("iconId");
                menuItem.text = item.optString("text");
                items.add(menuItem);
            }
           jsBridgeWrapper.setNavigationMenu(items, new NaviMenuItemClick() {
               @Override
               public void onClick(String id) {
                   JSONObject result = new JSONObject();
                   try {
                       result.put("id", id);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   // imoRegisterId is read when the click happens, not when the menu is set, so it
                   // reflects the handler's field at that moment.
                   jsBridgeWrapper.doCallHandler(imoRegisterId,result,0,"OK");
               }
           });
        }
    }
    /**
     * Implemented by the anonymous handler above and passed to setNavigationMenu together with the
     * item list.
     */
    public interface NaviMenuItemClick{
        void onClick(String id);
    }
}
