/*
 * Runs a two-step fetch after login: getUserInfo requests the user's own profile, and its reply
 * starts a request for the user's company. curdo holds the step in flight and lastdo the last
 * finished one. switchUpdateOverStep chains the profile step into the company step and stops after
 * the company step. Each step binds its reply handler just before sending and unbinds it when the
 * reply arrives, so one reply is handled per request. Replies are cached through LocalCacheHelper,
 * while the hidden department list and a whitelist flag read from the company config go to
 * preferences. The listener hears the command and result code of each reply.
 */
package com.elretor.controller;

import android.util.Xml;

import com.elretor.base.CEventContainer;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.SelfUpdateLogic;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.network.packages.GetCorpInfoInPacket;
import com.elretor.network.packages.GetEmployeeProfileInPacket;
import com.elretor.util.LogFactory;
import com.elretor.util.PreferenceManager;
import com.elretor.util.VersionHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FetchLoginDataLogic {
    private static final String TAG = "UserManager";
    /**
     * Step codes held in curdo and lastdo.
     */
    private static final int nothing = 0;
    private static final int getUserInfo = 10;
    private static final int getCorpInfo = 11;

    private int curdo;
    private int lastdo;

    private int no_of_has_created_groups;
    private int no_of_can_create_group;

    /**
     * Records the finished step; only a finished profile step starts another one, the company
     * step.
     */
    private void switchUpdateOverStep(int lastStep){
        lastdo = lastStep;
        switch( lastStep ){
            case getUserInfo:
                switchNextUpdateStep(getCorpInfo);
                break;
            case getCorpInfo:
                break;
            case nothing:
                break;
        }
    }

    /**
     * Sets curdo before sending; onGetUserInfo compares it with lastdo to decide whether to accept
     * a reply.
     */
    private void switchNextUpdateStep(int step){
        curdo = step;
        switch( step ) {
            case getCorpInfo:
                switchGetCorpInfo();
                break;
            case getUserInfo:
                switchGetUserInfo();
                break;

        }
    }
    //获取当前登陆用户还可以创建的qgroup数量
    public int getCanCreateQGroupNum() {

        return no_of_can_create_group;
    }

    /**
     * True while the permitted count exceeds the created count: 5 and 3 give true, 3 and 3 give
     * false.
     */
    public boolean IfReachedMaxQGroup() {
        LogFactory.d(TAG,"afater login,fetch group power,can create "+ no_of_can_create_group+" and has created "+ no_of_has_created_groups);
        return no_of_can_create_group>no_of_has_created_groups;
    }


    public void getCreateQGroupNumFromWeb(){


    }


    public interface OnGetUserDetailDataListener {
        void onDeatailData(short cmd,short ret);
    }

    private OnGetUserDetailDataListener dataListener;

    public void setOnGetUserDetailDataListener(OnGetUserDetailDataListener listener) {
        dataListener = listener;
    }

    /**
     * Passes each reply's command and error code to the one registered listener, if any; a later
     * setOnGetUserDetailDataListener call replaces it.
     */
    public void nofilyEvent( short cmd,short ret ) {
        if( dataListener!=null ) {
            dataListener.onDeatailData(cmd,ret);
        }
    }


    /**
     * 绑定回包事件后发送获取自身用户资料的请求
     */
    private void switchGetUserInfo() {
        LogFactory.t("Login", "UserManager ->getUserInfo - 获取个资料发包", 0);

        // Private builds answer the profile request through a different event, so the handler is
        // bound to the one that applies; the hasBind check avoids binding twice when getUserInfo
        // runs again before a reply.
        if( !VersionHelper.isPrivate() ){
            if( !CEventContainer.GetInst().evt_OnUserExtInfoGot.hasBind(this) )
                CEventContainer.GetInst().evt_OnUserExtInfoGot.Bind(this, "onGetUserInfo");
        }
        else{
            if( !CEventContainer.GetInst().evt_OnUserExtLargeInfoGot.hasBind(this) )
                CEventContainer.GetInst().evt_OnUserExtLargeInfoGot.Bind( this, "onGetUserInfo");

        }
        SelfUpdateLogic.getInst().getSelfUserInfo();
    }


    public void getUserInfo() {
        switchNextUpdateStep(getUserInfo);
    }


    /**
     * Only skipped when curdo equals lastdo and is not getCorpInfo. Example: the first reply after
     * getUserInfo() has curdo 10 and lastdo 0, so it passes. The handler unbinds itself on an
     * accepted reply, so one company info request follows each getUserInfo().
     */
    public void onGetUserInfo(final GetEmployeeProfileInPacket getEmployeeProfileInPacket) {
        if (curdo == getCorpInfo || lastdo != curdo ) {
            if( !VersionHelper.isPrivate() )
                CEventContainer.GetInst().evt_OnUserExtInfoGot.UnBind(this);
            else
                CEventContainer.GetInst().evt_OnUserExtLargeInfoGot.UnBind(this);
            LogFactory.t("Login", "UserManager -> onGetUserInfo - 获取个资料收到回包", 0);
            UserProfileItem item = getEmployeeProfileInPacket.getProfileItem();
            // The profile and hidden departments are stored only on success, but the listener is
            // notified and the company step starts either way.
            if (getEmployeeProfileInPacket.getErrCode() == 0) {
                LocalCacheHelper.getLocalCacheInstance().setSelf(item);
                saveHide_dept_ids(item.getHide_dept_list());
                LogFactory.d(TAG, "隐藏的部门:"+item.getHide_dept_list());
            }
            nofilyEvent((short) getEmployeeProfileInPacket.getCommand(), (short) getEmployeeProfileInPacket.getErrCode());
            // Sets lastdo to getUserInfo and moves curdo to getCorpInfo, which sends the company
            // request.
            switchUpdateOverStep(getUserInfo);
        }
    }

    // hide_dept_list 为以"|"分隔的部门ID，保存为 JSON 数组字符串
    private void saveHide_dept_ids( String hide_dept_list){
        // For example, "12|34" becomes the list [12, 34] for the corp tree manager and is saved as
        // ["12","34"]. A null or empty string saves nothing and leaves the previous preference in
        // place, and a non-numeric entry lets parseInt throw to the caller.
        List<Integer> list = new ArrayList<Integer>();
        if(null !=hide_dept_list){
            if (!hide_dept_list.equals("")) {
                String[] str_arr = hide_dept_list.split("\\|");
                for (int i = 0; i < str_arr.length; i++) {
                    list.add(Integer.parseInt(str_arr[i]));
                }
                sethide_dept_ids(list);

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("[");
                for(int id:list){
                    stringBuilder.append("\""+id+"\",");
                }
                // Removes the trailing comma left by the loop before closing the array.
                stringBuilder.deleteCharAt(stringBuilder.length()-1);
                stringBuilder.append("]");
                LogFactory.d("LoginJson", stringBuilder.toString());
                PreferenceManager.save(Globe.SP_FILE, Globe.HIDE_DEPT_IDS, stringBuilder.toString());
            }
        }

    }

    private void sethide_dept_ids(List<Integer> list) {
        IMOApp.getApp().getCorpTreeManager().setHide_dept_ids(list);
    }


    private void switchGetCorpInfo() {
        LogFactory.t("Login", "UserManager -> getCorpInfo - 获取公司资料发包", 0);
        // Bound only if absent, so that a repeated step does not deliver one reply twice.
        if( !CEventContainer.GetInst().evt_OnGetCorpInfo.hasBind(this))
            CEventContainer.GetInst().evt_OnGetCorpInfo.Bind(this, "onGetCorpInfo");
        SelfUpdateLogic.getInst().getSelfCorpInfo();
    }

    public void onGetCorpInfo(final GetCorpInfoInPacket getCorpInfoInPacket) {
        // Unbound first, so this instance handles only the reply to its own request; later company
        // replies reach it only after another step binds it again.
        CEventContainer.GetInst().evt_OnGetCorpInfo.UnBind(this);
        LogFactory.t("Login", "UserManager -> onGetCorpInfo - 获取公司包已收到", 0);
        CorpMaskItem mask = getCorpInfoInPacket.getMaskItem();
        short errCode = getCorpInfoInPacket.getRet();
        if (errCode == 0) {
            LocalCacheHelper.getLocalCacheInstance().setCorp(mask);
            String xml = mask.getConfig();

            int isOpen = getCorpInfoInPacket.getMask();
            LogFactory.e(TAG, "mask: " + isOpen);
            ByteArrayInputStream bis = new ByteArrayInputStream(xml.getBytes());
            // The whitelist is on only when the config's WhiteList value parses to 1. Any other
            // value, a missing tag or a parse failure turns it off, and the result is saved either
            // way.
            int parserCorpMaskItemType = parserCorpMaskItemConfig(bis);
            if(parserCorpMaskItemType == 1) {
                Globe.isWhiteList = true;
            } else {
                Globe.isWhiteList = false;
            }
            PreferenceManager.save(Globe.SP_FILE, "isWhiteList", Globe.isWhiteList);
        }
        // Unlike the profile step, the step is closed before the listener is notified.
        switchUpdateOverStep(getCorpInfo);
        nofilyEvent((short) getCorpInfoInPacket.getCommand(), getCorpInfoInPacket.getRet());
    }

    /**
     * 解析公司配置中的 WhiteList 标记
     */
    private int parserCorpMaskItemConfig(ByteArrayInputStream is) {

        // Scans start tags for WhiteList and reads its first attribute as an integer, whatever
        // that attribute is called; a later WhiteList tag overwrites an earlier one. For
        // <WhiteList value="1"/> the result is 1.
        int mType = 0; // 默认是关闭状态
        try {

            XmlPullParser parser = android.util.Xml.newPullParser(); // 获取解析器
            parser.setInput(is, "UTF-8"); // 设置数据源和编码
            int eventCode = parser.getEventType(); // 获取事件类型
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        LogFactory.e(TAG, "is WhiteList: " + parser.getName().equals("WhiteList"));
                        if (parser.getName().equals("WhiteList")) {

                            LogFactory.e(TAG, "parser.getText(): " + parser.getAttributeValue(0));
                            String str = parser.getAttributeValue(0);

                            mType = Integer.parseInt(str);

                            parser.next(); // 获取下一个事件类型,内容.
                        } else {
                            eventCode = parser.next();
                            continue;
                        }
                        break;
                }
                eventCode = parser.next();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mType;
    }
}
