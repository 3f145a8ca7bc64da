/*
 * Static helpers for handling server responses and request data: they check status codes passed as
 * strings, or the numeric "code" field of a JSON body, convert sex between a numeric code and the
 * characters 女 or 男, and join list items into comma-separated strings.
 */
package com.github.telraren.yinian.util;

import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.bean.YNPersonalBeifen;

import java.util.List;

import org.json.JSONObject;

public class ReqUtils {
    public static Boolean isSuccess(String code) {
        if ("0".equals(code) || "0" == code) return true;else return false;
    }
    public static Boolean isNewUser(String code) {
        if ("2003".equals(code) || "2003" == code) return true;else return false;
    }
    public static Boolean is1027(String code) {
        if ("1027".equals(code) || "1027" == code) return true;else return false;
    }

    public static Boolean isSuccessTwo(String code) {
        if ("2000".equals(code) || "2000" == code) return true;else return false;
    }
    public static String  sexIsInt(String sex,Boolean isInt){
        if (isInt){
            // Parses the code, so non-numeric input throws NumberFormatException; 0 maps to 女 and
            // any other number to 男.
            return  Integer.parseInt(sex)==0?"女":"男";
        } else {
            // Only the exact string 女 yields "0"; anything else, including null, yields "1".
            return "女".equals(sex) ? "0":"1";
        }
    }
    //将list集合按逗号分开
    public static String list2String(List<String> list ){
        String str="";
        for (int i=0;i<list.size();i++){
            // Every item except the last gets a trailing comma, so [a, b, c] gives "a,b,c" and an
            // empty list gives "".
            str=str + (i+1==list.size()?list.get(i):(list.get(i)+","));
        }
        return str;
    }

    /**
     * 判断请求是否成功
     */
    public static Boolean ReqisSucess(String json){
        if (StringUtils.isEmpty(json)) return false;
        try {
            JSONObject object=new JSONObject(json);
            // optInt returns 0 when "code" is absent or not numeric, so such a body also counts as
            // success.
            int code=object.optInt("code");
            if (code==0) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //将list中每项的aid按逗号分开
    public static String list2YNPersonalBeifen(List<YNPersonalBeifen> list ){
        String str="";
        for (int i=0;i<list.size();i++){
            // Same joining as list2String, applied to each item's aid.
            str=str + (i+1==list.size()?list.get(i).getAid():(list.get(i).getAid()+","));
        }
        return str;
    }
}
