package com.github.telraren.yinian.widget;

/**
 * The Creator use to create at item for a {@link SwipeMenuListView}.
 * 
 */
public interface SwipeMenuCreator {
	/**
	 * The menu will create in {@link #create(SwipeMenu)}.
	 * 
	 * @param menu
	 */
	void create(SwipeMenu menu);
}
