/*
 * Aggregates upload progress across files: a map from an int key to each file's YNUpLoadStatus,
 * plus total and uploaded byte sizes and file counts, all as public mutable fields.
 */
package com.github.telraren.yinian.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传统计总信息
 */
public class YNUpLoadAttr {
    public Map<Integer, YNUpLoadStatus> upInfo = null;
    public long uploadTotalSize = 0;
    public long uploadUpedSize = 0;
    public int uploadTotalNum = 0;
    public int uploadUpedNum = 0;

    /**
     * Leaves upInfo null; only the four-argument constructor creates the map.
     */
    public YNUpLoadAttr() {
    }

    public YNUpLoadAttr(long uploadTotalSize, long uploadUpedSize, int uploadTotalNum, int uploadUpedNum) {
        this.upInfo = new HashMap<>();
        this.uploadTotalSize = uploadTotalSize;
        this.uploadUpedSize = uploadUpedSize;
        this.uploadTotalNum = uploadTotalNum;
        this.uploadUpedNum = uploadUpedNum;
    }

}
