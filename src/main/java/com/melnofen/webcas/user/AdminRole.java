/*
 * Holds an admin role record: a name kept in the inherited _name field and a free-text
 * description, set by the two-argument constructor or by setDescription.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.BasicEntity;

public class AdminRole extends BasicEntity {
    private static final long serialVersionUID = 3728413902823524885L;
    
    private String description = null;

    public AdminRole() {}

    public AdminRole(String n, String d) {
        _name = n;
        description = d;
    }

    public void setDescription(String v) {
        description = v;
    }

    public String getDescription() {
        return this.description;
    }
}
