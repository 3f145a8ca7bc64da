/*
 * Checks every edit by building the text as it would be after the edit and accepting it only if
 * the whole text still matches the money pattern.
 */
package com.github.telraren.yinian.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤：只能输入数字和一个小数点，不以小数点或多余的0开头，最多两位小数
 */
public class CashierInputFilter implements InputFilter {
    /**
     * Either empty, or 0 or a number without leading zeros, optionally followed by a point and up
     * to two digits. The empty case lets the user clear the field.
     */
    private static final Pattern MONEY = Pattern.compile("^((0|[1-9]\\d*)(\\.\\d{0,2})?)?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text before the edit range, the new input and the text after it are joined. With
        // "12.3" and typing "4", "12.34" is accepted; another "5" gives "12.345", which is
        // rejected, and so is "012".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // 返回null接受输入，返回""拒绝这次输入
        return MONEY.matcher(result).matches() ? null : "";
    }
}
