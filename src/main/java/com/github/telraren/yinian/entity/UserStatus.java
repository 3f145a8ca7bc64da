/*
 * BaseEntity subtype that declares no fields or methods of its own.
 */
package com.github.telraren.yinian.entity;

public class UserStatus extends BaseEntity {
}
