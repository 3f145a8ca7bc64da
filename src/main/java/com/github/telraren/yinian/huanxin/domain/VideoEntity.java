/*
 * Plain mutable holder for one video's id, title, file path, size and duration, with no
 * validation.
 */
package com.github.telraren.yinian.huanxin.domain;

public class VideoEntity {
    public int ID;
    public String title;
    public String filePath;
    public int size;
    public int duration;
}
