package com.github.telraren.yinian.entity;

/**
 * Common result fields, as YNApiResult.
 */
public class ApiResult extends YNApiResult {
}
