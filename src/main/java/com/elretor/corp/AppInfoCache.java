/*
 * Keeps ChatInfoDto objects per app id in an LruMap created with a size of 30, and fills misses
 * from AppInfoDao on the shared ChatDataManager database. A lookup never returns null: an app with
 * no stored row gets a placeholder built from an empty BaseInfo. updateAppInfo writes through to
 * the database, then copies the new values into the cached object in place, so code already
 * holding that object sees the change.
 */
package com.elretor.corp;

import android.text.TextUtils;

import com.elretor.common.LruMap;
import com.elretor.database.ChatDataManager;
import com.elretor.database.dao.AppInfoDao;
import com.elretor.message.model.BaseInfo;
import com.elretor.dto.ChatInfoDto;

import java.util.Map;

public class AppInfoCache {
    private Map cache = new LruMap(30);

    public ChatInfoDto getAppInfo(int appId) {
        ChatInfoDto app = (ChatInfoDto) cache.get(appId);
        if (app == null) {
            ChatDataManager cm = ChatDataManager.getInstance();
            BaseInfo result = new AppInfoDao(cm.getDatabase()).getAppInfo(appId);
            if (result != null) {
                app = new ChatInfoDto(result);
                cache.put(appId, app);
            } else {
                // an empty entry is cached so the database is not queried again
                app = new ChatInfoDto(new BaseInfo());
                cache.put(appId, app);
            }
        }
        return app;
    }

    public String getAppName(int appId) {
        ChatInfoDto app = getAppInfo(appId);
        String appName = "";
        if (app != null) {
            appName = app.getName();
        } else if (TextUtils.isEmpty(appName)) {

        }
        return appName;
    }

    public void updateAppInfo(ChatInfoDto dto) {
        if (dto != null) {
            ChatDataManager cm = ChatDataManager.getInstance();
            new AppInfoDao(cm.getDatabase()).saveAppInfo(dto);
            // Only an entry that is already cached is refreshed. An uncached app is not added
            // here, so the next getAppInfo reads the saved row from the database.
            ChatInfoDto app = (ChatInfoDto) cache.get(dto.getAppId());
            if (app != null) {
                app.copyFrom(dto);
            }
        }
    }

    /** The app's info (getAppInfo). */
    public ChatInfoDto getAppService(int appId) {
        return getAppInfo(appId);
    }

    public String getCorpAppName(int appId) {
        return getAppName(appId);
    }
}
