package com.elretor.common.videorecorder;

/**
 * The video item of a message: id, md5, extension, size (bytes), duration (seconds) and local path.
 */
public class VideoParams {
    private String guid = "";
    private String md5 = "";
    private String ext = "";
    private int size;
    private long duration;
    private String path = "";

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
