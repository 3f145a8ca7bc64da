/*
 * A lazily created singleton that converts Han characters to lowercase ASCII pinyin using ICU
 * transliteration, which exists only from Android 10 (API 29). On older systems the input is
 * returned unchanged.
 */
package com.github.telraren.yinian.utils;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音（联系人按首字母排序、搜索用）
 */
public class CharacterParser {
    private static CharacterParser instance;
    private Transliterator transliterator;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
        // Android 10以下的系统没有ICU转写，原样返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The chain converts Han to Latin, strips accents down to ASCII, and then lowercases
            // the result.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
    }

    // 转为小写拼音，字与字之间不留空格，如"张三" -> "zhangsan"；非汉字原样保留
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        if (transliterator == null) {
            // Without a transliterator the text stays unchanged, so anything that sorts by the
            // result sees the original characters.
            return chs;
        }
        // The transliterator puts spaces between syllables; removing them also drops any spaces
        // that were in the input.
        return transliterator.transliterate(chs).replace(" ", "");
    }
}
