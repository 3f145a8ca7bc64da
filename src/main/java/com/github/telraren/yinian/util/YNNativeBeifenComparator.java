/*
 * Orders YNPersonalBeifen items by createTime descending, newest first, because rhs is compared
 * against lhs.
 */
package com.github.telraren.yinian.util;

import com.github.telraren.yinian.bean.YNPersonalBeifen;

import java.util.Comparator;

/**
 * @Description: <p>YNNativeBeifenComparator</p>
 */
public class YNNativeBeifenComparator implements Comparator<YNPersonalBeifen>  {

	@Override
	public int compare(YNPersonalBeifen lhs, YNPersonalBeifen rhs) {
		return rhs.getCreateTime().compareTo(lhs.getCreateTime());
	}
	
	

}
