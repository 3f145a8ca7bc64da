/*
 * Static helpers that test server reply codes, convert sex values between text and code, join
 * string lists and check IDs.
 */
package com.github.telraren.yinian.utils;

import java.util.List;

/**
*************************************************************************************************************************
* 名称：    ReqUtils
* 描述：    请求返回码判断及参数转换工具
*************************************************************************************************************************
*/
public class ReqUtils {
    // 判断是否成功
    public static Boolean isSuccess(String code) {
        // equals already covers the reference test; a null code gives false.
        return ("0".equals(code) || ("0" == code)) ? true : false;
    }

    public static Boolean isSuccess(int code) {
        return code == 0;
    }

    // 判断是否是新用户
    public static Boolean isNewUser(String code) {
        // A reply code of 2003 marks a new user; as with the other string checks, null gives
        // false.
        return ("2003".equals(code) || ("2003" == code)) ? true : false;
    }

    public static Boolean isNewUser(int code) {
        return code == 2003;
    }

    // 判断返回码是否为1027
    public static Boolean is1027(String code) {
        return ("1027".equals(code) || ("1027" == code)) ? true : false;
    }

    public static Boolean is1027(int code) {
        return code == 1027;
    }

    // 判断返回码是否为2000
    public static Boolean isSuccessTwo(String code) {
        return ("2000".equals(code) || ("2000" == code)) ? true : false;
    }

    // 根据性别显示对应的字符或者字符串
    // 如果 flag = true 那么 value 是int字符串 0-女 其他-男
    // 如果 flag = false 那么 value 是性别文字（女-0，其他-1）
    public static String sexIsInt(String value, Boolean flag) {
        if (flag) {
            // A non-numeric value makes parseInt throw NumberFormatException; "0" gives 女 and any
            // other number gives 男.
            return (Integer.parseInt(value) == 0) ? "女" : "男";
        } else {
            // Any text other than 女, including null, maps to "1".
            return ("女".equals(value)) ? "0" : "1";
        }
    }

    // 将列表拼接为逗号分隔的字符串
    public static String list2String(List<String> datas) {
        String result = "";
        for (int i = 0; i < datas.size(); i++) {
            // No comma follows the last item, e.g. ["a","b","c"] gives "a,b,c"; an empty list
            // gives "".
            result += ((i + 1) == datas.size()) ? datas.get(i) : (datas.get(i) + ",");
        }
        return result;
    }

    // 是否为有效的ID（大于0的数字）
    public static boolean isYesID(String id) {
        // True only when StringUtils.string2Int returns a value above zero.
        return StringUtils.string2Int(id) > 0;
    }
}
