/*
 * Single-method callback, updateTheme, for objects that must reapply theme resources.
 */
package com.github.telraren.yinian.constants;

public interface ISkinUpdate {
	public void updateTheme();
}
