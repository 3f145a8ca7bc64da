/*
 * Holds one string, data, which toString returns; it starts empty.
 */
package com.github.telraren.yinian.adapter;

/**
 * 自定义对象
 **/
public class CustemObject {

    public String data = "";

    @Override
    public String toString() {
        return data;
    }
}
