/*
 * Plain holder for one workbench banner as parsed from cached banner data: the remote image URL,
 * the path of the downloaded copy, the link opened on tap, and start and end strings.
 */
package com.elretor.module.workbench;

public class BannerImgItem{
    private String imageUrl;
    /**
     * The fragment's banner loader checks that this file exists, and leaves out of the carousel
     * any banner whose file is missing.
     */
    private String localPath;
    private String linkUrl;
    /**
     * Written here and printed by toString, with no getter.
     */
    private String sort;
    private String startAt;
    private String endAt;
    public BannerImgItem(){
    }

    public String getImageUrl(){
        return imageUrl;
    }

    public void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl(){
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl){
        this.linkUrl = linkUrl;
    }

    public void setSort(String sort){
        this.sort = sort;
    }

    public String getLocalPath(){
        return localPath;
    }

    public void setLocalPath(String localPath){
        this.localPath = localPath;
    }

    public String getStartAt(){
        return startAt;
    }

    public void setStartAt(String startAt){
        this.startAt = startAt;
    }

    public String getEndAt(){
        return endAt;
    }

    public void setEndAt(String endAt){
        this.endAt = endAt;
    }

    @Override
    public String toString(){
        return "WorkBenchBannerImgItemBean{imageUrl='" + imageUrl + '\'' + ", linkUrl='" + linkUrl + '\'' + ", sort='" + sort + '\'' + ", localPath='" + localPath + '\'' + ", start_at='" + startAt + '\'' + ", end_at='" + endAt + '\'' + '}';
    }
}
