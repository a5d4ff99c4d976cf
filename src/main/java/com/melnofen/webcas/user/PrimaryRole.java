/*
 * Holds a primary role record: a name stored in the inherited _name field plus a description,
 * filled by the two-argument constructor or by setDescription.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.BasicEntity;

public class PrimaryRole extends BasicEntity {
    private static final long serialVersionUID = 3068069158929565962L;
    
    private String description = null;

    public PrimaryRole() {}

    public PrimaryRole(String n, String d) {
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
