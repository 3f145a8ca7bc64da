/*
 * Declares no fields or methods of its own; it only extends BaseBean.
 */
package com.github.telraren.yinian.bean;

public class YNTodayContent extends BaseBean {
}
