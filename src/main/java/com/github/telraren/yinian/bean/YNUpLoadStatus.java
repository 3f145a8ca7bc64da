/*
 * Per-file upload snapshot: the last recorded time point and byte offset plus the file's full
 * length, as public longs that default to 0.
 */
package com.github.telraren.yinian.bean;

/**
 * 每张图片上传对象的数据统计
 */
public class YNUpLoadStatus {
    public long uploadLastTimePoint = 0;
    public long uploadLastOffset = 0;
    public long uploadFileLength = 0;

    public YNUpLoadStatus() {
    }

    public YNUpLoadStatus(long uploadLastTimePoint, long uploadLastOffset, long uploadFileLength) {
        this.uploadLastTimePoint = uploadLastTimePoint;
        this.uploadLastOffset = uploadLastOffset;
        this.uploadFileLength = uploadFileLength;
    }
}
