/*
 * Each constant stores five visibility flags in wheel order, and DatePickDialog reads them by
 * index.
 */
package com.github.telraren.yinian.codbking.widget.bean;

/**
 * 日期选择的类型，决定显示哪些滚轮：年、月、日、时、分
 */
public enum DateType {
    TYPE_YMDHM(true, true, true, true, true),
    TYPE_YMD(true, true, true, false, false),
    TYPE_YM(true, true, false, false, false),
    TYPE_HM(false, false, false, true, true);

    private final boolean[] fields;

    DateType(boolean... fields) {
        this.fields = fields;
    }

    // index：0年 1月 2日 3时 4分
    public boolean shows(int index) {
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return fields[index];
    }
}
