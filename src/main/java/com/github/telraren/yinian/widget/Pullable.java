/*
 * Two checks a view answers: whether pulling down or up may start.
 */
package com.github.telraren.yinian.widget;

public interface Pullable {

	boolean canPullDown();

	boolean canPullUp();

}
