/*
 * Records one file transfer's progress, cache index, total size, resend count and start time,
 * which callers can read as public fields or through the accessors.
 */
package com.elretor.common;

/**
 * 传输状态
 */
public class TransferStatus {
	// 进度
	public int progress = 0;
	// 文件在缓存中的索引位置
	public int index = -1;

    // 整个文件的大小
    public int size;

    // 发送重新的次数
    public int count = 0;

    // 传输时间
    public long startTime = 0;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Keeps the field defaults: progress, size, count and startTime at zero, and index at -1.
     */
    public TransferStatus() {

    }

    /**
     * Only progress, index and size come from the arguments, so count and startTime stay at zero.
     */
    public TransferStatus(int progress, int index, int size) {
        this.progress = progress;
        this.index = index;
        this.size = size;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
