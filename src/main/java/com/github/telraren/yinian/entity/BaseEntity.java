/*
 * Empty Serializable parent for YNGroup, ListItem and PicUrls; defines no members.
 */
package com.github.telraren.yinian.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	
}
