// Stand-in for Umeng social share's UMServiceFactory (com.umeng.socialize.controller). Sharing to QQ,
// QZone, WeChat and Weibo needs those apps and their vendors' servers, so it is not available here: the
// service keeps what is to be shared, and every share or authorization ends through the listener the app
// gave: a share with onStart then onComplete with a non-200 status (NOT_AVAILABLE), an authorization with
// onStart then onError ("not available here"). Callbacks come on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    /** The status a share ends with here: sharing is not available (any status but 200 is a failure to the app). */
    public static final int NOT_AVAILABLE = 40002;

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new Service(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    private static final class Service implements UMSocialService {
        private final SocializeEntity entity;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private String shareContent;
        private UMImage shareImage;
        private UMediaObject shareMedia;

        Service(String descriptor) {
            entity = new SocializeEntity(descriptor);
        }

        @Override
        public SocializeConfig getConfig() {
            return SocializeConfig.getSocializeConfig();
        }

        @Override
        public void setShareContent(String content) {
            shareContent = content;
        }

        @Override
        public void setShareImage(UMImage image) {
            shareImage = image;
        }

        @Override
        public void setShareMedia(UMediaObject media) {
            shareMedia = media;
        }

        @Override
        public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
            if (listener == null) {
                return;
            }
            listener.onStart();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, NOT_AVAILABLE, entity);
                }
            });
        }

        @Override
        public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
            if (listener == null) {
                return;
            }
            listener.onStart(platform);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SocializeException(NOT_AVAILABLE,
                            "sign-in with " + platform + " is not available here"), platform);
                }
            });
        }
    }
}
