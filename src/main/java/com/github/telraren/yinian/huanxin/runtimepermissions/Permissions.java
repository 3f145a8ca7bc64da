/*
 * Package-private three-way outcome for a permission lookup: granted, denied or not found.
 */
package com.github.telraren.yinian.huanxin.runtimepermissions;

enum Permissions {
    GRANTED, DENIED, NOT_FOUND;
}
