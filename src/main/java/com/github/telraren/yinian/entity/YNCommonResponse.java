package com.github.telraren.yinian.entity;

/**
 * Result without data; code and msg come from YNApiResult.
 */
public class YNCommonResponse extends YNApiResult {
}
