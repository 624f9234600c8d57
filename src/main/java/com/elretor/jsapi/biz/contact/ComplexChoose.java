/*
 * Opens the organisation picker with users and departments already selected. It reads the start
 * department and the uid flag from the parsed request, fills the shared OrgSelectData pick list
 * with one item per listed user and one per department, and stores the JS callback under an
 * integer key. It then starts OrgSelectWrapperActivity for a result with request code 3, passing
 * that key so the picker's result can be matched to the page. Any failure while parsing or
 * launching sends an exception reply to the callback.
 */
package com.elretor.jsapi.biz.contact;

import android.content.Intent;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.global.IMOApp;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.jsapi.orgselect.OrgSelectData;
import com.elretor.jsapi.orgselect.OrgSelectWrapperActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class ComplexChoose extends AbsBridgeHandler {
     private int startWithDepartmentId = 0;
     private int corpId = -1;
     private boolean getUid = false;

     public ComplexChoose(JsBridgeWrapper webview){
         this.jsBridgeWrapper = webview;
     }

    @Override
    public void handler(String data, CallBackFunction function) {
        super.handler(data,function);
        try {
            // Each optional number is parsed in its own try, so a bad value leaves the field as it
            // was instead of aborting the call. optString gives "" for a missing key, which
            // Integer.valueOf rejects.
            startWithDepartmentId = Integer.valueOf(jsonObject.optString("startWithDepartmentId"));
        }catch (Exception e){}
        try {
            corpId = Integer.valueOf(jsonObject.optString("corpId"));
        }catch (Exception e){}
        try {
           getUid = jsonObject.optBoolean("getUid");
            JSONArray users = jsonObject.optJSONArray("users");
            ArrayList<OrgSelectData.OrgSelectItem> selectItems = new ArrayList<>();
            if(users != null){
                String[] userIds = new  String[users.length()];
               for(int i=0;i<users.length();++i){
                   userIds[i] = users.getString(i);
               }
                for(int i=0;i<users.length();++i){
                    String id = users.optString(i);
                    // Each user item gets -1 as its first argument, its negated position (0, -1,
                    // -2, ...) as the second and its string id as the third. Department items
                    // below use the numeric id first and 0 for the second.
                    selectItems.add(new OrgSelectData.OrgSelectItem(-1,-i,id,0,0,0));
                }
            }
            JSONArray departmentArray = jsonObject.optJSONArray("department");
            if(departmentArray != null){
                for(int i=0;i<departmentArray.length();++i){
                    // A non-numeric department entry throws here, and the outer catch turns that
                    // into an exception reply, so no picker opens.
                    int deptId = Integer.valueOf(departmentArray.optString(i));
                    selectItems.add(new OrgSelectData.OrgSelectItem(deptId,0,"",0,0,0));
                }
            }
            // The pick list is a shared singleton, so it is cleared first to keep an earlier
            // call's selections out.
            OrgSelectData.getInstance().clearPicked();
            OrgSelectData.getInstance().addPick(selectItems);

            // The callback cannot travel in an Intent, so only its key is sent as "jsCallBackKey".
            int key = JsBridgeWrapper.saveCallBackFunction(function);
            Intent intent = new Intent(IMOApp.getInstance().getCurrentActivity(), OrgSelectWrapperActivity.class);
            intent.putExtra("deptIdStart",startWithDepartmentId);
            intent.putExtra("jsCallBackKey",key);
            intent.putExtra("isNeedUid",getUid);
            // Without an activity the callback stays saved but the picker is not started, and this
            // method sends no reply.
            if(jsBridgeWrapper.getActivity() != null) {
                jsBridgeWrapper.getActivity().startActivityForResult(intent, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsBridgeWrapper.doExceptionCallBackFunction(function);
        }


    }

}
