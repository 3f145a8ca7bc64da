/*
 * Orders YNFileInfo items newest first by comparing their getLastModified values.
 */
package com.github.telraren.yinian.bean;

import java.util.Comparator;

/**
 * 按最后修改时间倒序排列设备上的文件
 */
public class YNFileComparator implements Comparator<YNFileInfo> {

    @Override
    public int compare(YNFileInfo file1, YNFileInfo file2) {
        // For 100 versus 200, file1 returns 1 and sorts after file2; equal values return 0.
        if(file1.getLastModified() < file2.getLastModified()) {
            return 1;
        } else if(file1.getLastModified() == file2.getLastModified()) {
            return 0;
        } else {
            return -1;
        }
    }
}
