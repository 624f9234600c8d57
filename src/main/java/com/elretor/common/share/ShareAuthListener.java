/*
 * Receives the result of the Sina OAuth step that ShareManager starts when the app is not yet
 * authorized, and shows a short toast for each stage. It holds the share info, listener and
 * prepared image, so the deferred post can run on the manager's shared social service once
 * authorization completes.
 */
package com.elretor.common.share;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

class ShareAuthListener implements SocializeListeners.UMAuthListener
{
    final ShareManager manager;
    final ShareInfo info;
    final SocializeListeners.SnsPostListener listener;
    final UMImage image;

    ShareAuthListener(ShareManager manager, ShareInfo info, SocializeListeners.SnsPostListener listener, UMImage image)
    {
        this.manager = manager;
        this.info = info;
        this.listener = listener;
        this.image = image;
    }

    @Override
    public void onStart(SHARE_MEDIA platform)
    {
        Toast.makeText(manager.activity, "授权开始", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform)
    {
        Toast.makeText(manager.activity, "授权错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only completion continues the share: content and image go onto the manager's service, then
     * the post goes to info's platform with the caller's listener. Error and cancel end the flow
     * after their toast.
     */
    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform)
    {
        Toast.makeText(manager.activity, "授权完成", Toast.LENGTH_SHORT).show();

        manager.socialService.setShareContent(info.getShareContent());
        manager.socialService.setShareImage(image);
        manager.socialService.postShare(manager.activity, info.getPlatform(), listener);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform)
    {
        Toast.makeText(manager.activity, "授权取消", Toast.LENGTH_SHORT).show();
    }
}
