/*
 * Holds permission name strings as constants in a nested permission class, so other code can refer
 * to each permission without retyping its literal name.
 */
package com.github.telraren.yinian;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.github.telraren.yinian.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.github.telraren.yinian.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.github.telraren.yinian.permission.MIPUSH_RECEIVE";
        public static final String yinian = "getui.permission.GetuiService.com.github.telraren.yinian";
    }
}
