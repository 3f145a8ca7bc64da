/*
 * A BaseBean subtype that declares no fields or methods of its own.
 */
package com.github.telraren.yinian.bean;

public class YnRedEnvelopInfo extends BaseBean {
}
