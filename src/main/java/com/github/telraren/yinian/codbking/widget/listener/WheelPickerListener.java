/*
 * Declares one callback, onSelect, which receives a DateType and a DateBean.
 */
package com.github.telraren.yinian.codbking.widget.listener;

import com.github.telraren.yinian.codbking.widget.bean.DateBean;
import com.github.telraren.yinian.codbking.widget.bean.DateType;

public interface WheelPickerListener {
    public void onSelect(DateType type,DateBean date);
}
