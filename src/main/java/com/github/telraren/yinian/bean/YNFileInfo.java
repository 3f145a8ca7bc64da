/*
 * Mutable record of a file: name and path, a latitude and longitude pair, and a long lastModified,
 * each set by its own setter.
 */
package com.github.telraren.yinian.bean;

public class YNFileInfo extends BaseBean {
    private String name;
    private String path;
    private double latitude;
    private double longitude;
    private long lastModified;

    public String getName() {
        return name;
    }

    /**
     * name is not derived from path; both are set separately.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
