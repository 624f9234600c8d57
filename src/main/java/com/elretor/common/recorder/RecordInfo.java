/*
 * Plain holder for a recorded video's file name, path, display name, duration, frame width and
 * height, and frame rate. Values are set and read through setters and getters with no checks or
 * conversion. Unset fields keep Java defaults: null for strings and zero for numbers.
 */
package com.elretor.common.recorder;

public class RecordInfo {

    private String fileName;
    private String filePath;
    private String displayName;
    private long duration;
    private int width;
    private int height;
    private int frameRate;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
}
