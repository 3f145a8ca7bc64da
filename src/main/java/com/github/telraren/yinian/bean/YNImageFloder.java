/*
 * Mutable folder summary: dir, firstImagePath, a count, and a name derived from dir.
 */
package com.github.telraren.yinian.bean;

public class YNImageFloder extends BaseBean {
    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        // Takes the text after the last '/': "/a/DCIM" gives "DCIM", "abc" gives "abc", "/a/b/"
        // gives an empty name; a null dir gives a null name.
        this.name = dir == null ? null : dir.substring(dir.lastIndexOf('/') + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
