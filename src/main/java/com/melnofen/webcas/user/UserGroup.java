/*
 * Holds a user group record: the group name goes into the inherited _name field and a free-text
 * description sits beside it, both settable after construction.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.BasicEntity;

public class UserGroup extends BasicEntity {
    private static final long serialVersionUID = 5888509983084618909L;
    
    private String description = null;

    public UserGroup() {}

    public UserGroup(String n, String d) {
        _name = n;
        description = d;
    }

    public void setDescription(String v) {
        this.description = v;
    }

    public String getDescription() {
        return this.description;
    }
}
