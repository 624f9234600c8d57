/*
 * Serializable bean describing one share entry: share type and subtype, target platform, text
 * fields, link and image sources. ShareManager reads type to pick the platform content. It uses
 * hasIcon to choose between the icon resource and the image URL for the picture. The alias setters
 * at the end write through to the primary fields, so two names can update the same value.
 */
package com.elretor.common.share;

import android.text.TextUtils;

import com.elretor.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ShareInfo implements Serializable
{

    private int         type;
    private int         subType;

    private SHARE_MEDIA platform;

    private String      shareContent;
    private String      title;
    private String      targetUrl;
    private String      summary;
    private String      imagePath;
    private String      imageUrl;
    /**
     * Defaults to a bundled icon, so an entry shares that picture unless setImageUrl or setIconRes
     * changes it.
     */
    private int         iconRes = R.drawable.share_default_icon;

    /**
     * True for any positive resource id. setImageUrl with a non-empty string sets -1, so the entry
     * then loads its picture from imageUrl.
     */
    public boolean hasIcon()
    {
        return iconRes > 0;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getSubType()
    {
        return subType;
    }

    public void setSubType(int subType)
    {
        this.subType = subType;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public SHARE_MEDIA getPlatform()
    {
        return platform;
    }

    public void setPlatform(SHARE_MEDIA platform)
    {
        this.platform = platform;
    }

    public String getShareContent()
    {
        return shareContent;
    }

    public void setShareContent(String shareContent)
    {
        this.shareContent = shareContent;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTargetUrl()
    {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl)
    {
        this.targetUrl = targetUrl;
    }

    public int getIconRes()
    {
        return iconRes;
    }

    public void setIconRes(int iconRes)
    {
        this.iconRes = iconRes;
    }

    public void setImagePath(String path)
    {
        this.imagePath = path;
    }

    public String getImagePath()
    {
        return imagePath;
    }
    
    public String getImageUrl()
    {
        return imageUrl;
    }
    
    /**
     * Order matters: a later setIconRes or an alias such as setIcon can restore a positive id and
     * make hasIcon true again, so the URL is ignored. An empty or null URL is stored but leaves
     * iconRes untouched.
     */
    public void setImageUrl(String s)
    {
        if (!TextUtils.isEmpty(s))
        {
            setIconRes(-1);
        }
        this.imageUrl = s;
    }

    // names used by the share / invite screens
    public void setShareType(int type) { setType(type); }
    public void setImageResId(int res) { setIconRes(res); }
    public void setIcon(int res) { setIconRes(res); }
    public void setShareIcon(int res) { setIconRes(res); }
    public void setContent(String content) { setShareContent(content); }
    public void setMedia(SHARE_MEDIA media) { setPlatform(media); }
    /** The label shown for the entry. */
    public void setName(String name) { setSummary(name); }
    /** The hint line under the label. */
    public void setTip(String tip) { setImagePath(tip); }
    public void setUrl(String url) { setTargetUrl(url); }
}
