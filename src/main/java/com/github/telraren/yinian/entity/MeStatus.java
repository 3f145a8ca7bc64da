/*
 * Status record that adds a group name string to the GroupStatus fields.
 */
package com.github.telraren.yinian.entity;

public class MeStatus extends GroupStatus {
    private String groupName;

    public String getGroupName() {
        return groupName;
    }
}
