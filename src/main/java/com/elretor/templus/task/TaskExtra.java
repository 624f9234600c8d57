/*
 * Plain mutable holder for an extra item on a task. It has a kind number, a URL with its name, a
 * count and a thumbnail URL, plus uuid fields for image and audio bodies and an audio format code.
 * Nothing here validates the fields or ties kind to which fields are filled. Every field starts as
 * null or 0 until its setter runs.
 */
package com.elretor.templus.task;

public class TaskExtra {
    /**
     * No values for kind are defined here, and like count and audioType it defaults to 0.
     */
    private int kind;
    private String url;
    private String name;
    private int count;
    private String thumbUrl;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    // image and audio message bodies: the file's uuid and the audio format
    private String imageId;
    private String audioId;
    private int audioType;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }
}
