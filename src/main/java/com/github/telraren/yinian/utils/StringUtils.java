/*
 * Static, stateless string helpers for display: emptiness checks, image URL suffixes for the Qiniu
 * image service, link detection in post text, compact counters, separator trimming and lenient int
 * parsing.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.github.telraren.yinian.constants.CommonConstants;

/**
 * 字符串及图片地址处理工具
 */
public class StringUtils {
    // 七牛图片质量参数，直接拼在图片地址后
    private static final String QINIU_QUALITY = "?imageView2/2/q/75";

    // null或""为空
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // null、全空白或"null"为空
    public static boolean isEmptyString(String str) {
        // Trims before both checks, so "  NULL " counts as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static String getQulity() {
        return QINIU_QUALITY;
    }

    // 七牛缩略图参数：裁剪为 px x px
    public static String getSmallPic(int px) {
        // Mode 1 crops to exactly px by px; for example, 200 gives "?imageView2/1/w/200/h/200".
        return "?imageView2/1/w/" + px + "/h/" + px;
    }

    // 本地路径补上file://，网络地址中的空格转义
    public static String repaceImgUrl(String url) {
        if (isEmpty(url)) {
            return "";
        }
        if (url.startsWith("/")) {
            return "file://" + url;
        }
        return url.trim().replace(" ", "%20");
    }

    // 是否官方相册
    public static boolean isOfficialGroup(String gtype) {
        return CommonConstants.gfxc.equals(gtype);
    }

    // 动态正文，网址可点击
    public static CharSequence getYiNianContent(Context context, TextView textView, String content) {
        if (isEmpty(content)) {
            return "";
        }
        SpannableString text = new SpannableString(content);
        // The movement method is set on the TextView only when a link was found; the caller still
        // has to set the returned text.
        if (Linkify.addLinks(text, Linkify.WEB_URLS)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return text;
    }

    // 计数显示，过万显示为"x.x万"
    public static String numberToStr(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // Rounds to one decimal in the default locale: 12345 gives "1.2万", and 99999 gives
        // "10.0万".
        return String.format("%.1f万", number / 10000f);
    }

    // 去掉末尾的分隔符，如"111,222," -> "111,222"
    public static String delLastTag(String str) {
        if (isEmpty(str)) {
            return "";
        }
        // Drops the last character whatever it is, so "a" becomes "".
        return str.substring(0, str.length() - 1);
    }

    // 转为int，不是数字时为0
    public static int string2Int(Object value) {
        try {
            // A null value becomes "null" and fails to parse. "12 " gives 12, while "1.5" or a
            // value beyond int range gives 0.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
