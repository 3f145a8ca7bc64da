/*
 * Robot chat user whose username is lower-cased before EaseUser receives it; a null username
 * throws.
 */
package com.github.telraren.yinian.huanxin.domain;

import easeui.domain.EaseUser;

public class RobotUser extends EaseUser{
	
    public RobotUser(String username){
    	super(username.toLowerCase());
    }
}
