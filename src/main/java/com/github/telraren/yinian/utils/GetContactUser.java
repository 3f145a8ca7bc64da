/*
 * Reads every phone number row from the contacts provider into a shared static list. The list is
 * cleared first, so each call replaces the earlier results.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.github.telraren.yinian.bean.YNContactUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录，结果放在lists中
 */
public class GetContactUser {
    // 每个号码一项，id为在列表中的序号（0起）
    public static List<YNContactUser> lists = new ArrayList<>();

    public static void GetContactUser(Context context) {
        lists.clear();
        Cursor cursor = null;
        try {
            // The projection order fixes the column indexes below: 0 is the name and 1 is the
            // number.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                YNContactUser user = new YNContactUser();
                // The id equals the list size before the add, e.g. the third row gets 2.
                user.setId(lists.size());
                user.setName(cursor.getString(0));
                user.setNumber(cursor.getString(1));
                lists.add(user);
            }
        } catch (SecurityException e) {
            // 没有读通讯录权限时为空
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop finished or the query threw.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
