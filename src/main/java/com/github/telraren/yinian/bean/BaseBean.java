package com.github.telraren.yinian.bean;

import java.io.Serializable;

/**
 * bean继承此类使对象可以序列化和反序列化
 */
public class BaseBean implements Serializable {
}
