/*
 * Pairs a user id with a group id to record one membership. Both ids default to -1 until the
 * constructor or setters fill them, and the user id is read and written through the BTSUserId
 * accessors.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.BasicEntity;

public class UserGroupMembership extends BasicEntity {
    private static final long serialVersionUID = -7501759576421925951L;
    
    private Integer userId = -1;
    private Integer groupId = -1;

    public UserGroupMembership() {}

    public UserGroupMembership(Integer uid, Integer gid) {
        this.userId = uid;
        this.groupId = gid;
    }

    public void setBTSUserId(Integer uid) {
        this.userId = uid;
    }

    public Integer getBTSUserId() {
        return this.userId;
    }

    public void setGroupId(Integer gid) {
        this.groupId = gid;
    }

    public Integer getGroupId() {
        return this.groupId;
    }
}
