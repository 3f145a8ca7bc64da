/*
 * Single-method callback that DatePickDialog invokes after dismissing, and only when a listener
 * was set.
 */
package com.github.telraren.yinian.codbking.widget;

import java.util.Date;

/**
 * 日期选择框点确定时回调选中的日期
 */
public interface OnSureLisener {
    void onSure(Date date);
}
