/*
 * Holds a user's name and profile_image_url strings, with getters and no setters.
 */
package com.github.telraren.yinian.entity;

public class User extends BaseEntity {
    private String name;
    private String profile_image_url;

    public String getName() {
        return name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
