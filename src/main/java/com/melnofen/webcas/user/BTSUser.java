/*
 * Holds one user's record: a numeric admin role code, an optional primary role id, a base user id
 * and name, and an active flag. The role predicates combine status and adminRole and compare the
 * code with a fixed number: 2 enterprise, 3 domain, 4 group, 5 card office, 6 online store, 7
 * fulfillment, 8 user account, 9 vendor and 10 content manager. The setters for both role ids turn
 * -1 into null.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.BasicEntity;

public class BTSUser extends BasicEntity {
    private static final long serialVersionUID = -3079460648457862679L;
    
    /* -1 passed to the setter clears the role */
    private Integer adminRole = 0;

    private Integer primaryRole = null;

    /**
     * Defaults to -1; setBaseUser stores any value, including null, as given.
     */
    private Integer baseUser = -1;
    private String baseUserName = null;   /* the base user name */
    /**
     * Starts FALSE, so every role predicate returns false until setStatus(Boolean.TRUE) is called.
     * It must stay non-null while the predicates run, since they call status.equals on it.
     */
    private Boolean status = Boolean.FALSE;

    public BTSUser() {}

    public Integer getPrimaryRole() {
        return this.primaryRole;
    }

    public void setPrimaryRole(Integer pr) {
        // Both -1 and null end up stored as null; any other value, including 0, is kept.
        if (pr != null && pr.intValue() == -1 ) {
            this.primaryRole = null;
        }
        else {
            this.primaryRole = pr;
        }
    }

    public Integer getAdminRole() {
        return adminRole;
    }

    public void setAdminRole(Integer ar) {
        if (ar != null && ar.intValue() == -1 ) {
            this.adminRole = null;
        }
        else {
            this.adminRole = ar;
        }
    }

    public Integer getBaseUser() {
        return baseUser;
    }

    public void setBaseUser(Integer bu) {
        baseUser = bu;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean s) {
        status = s;
    }

    /**
     * Each role check first returns false when status is FALSE, whatever admin role is set, or
     * when the admin role is cleared.
     */
    public boolean isEnterpriseAdmin() {
        if (status.equals(Boolean.FALSE) || adminRole == null) return false;
        if (adminRole.intValue() == 2) return true;
        else return false;
    }

    public boolean isContentManager() {
        if (status.equals(Boolean.FALSE) || adminRole == null) return false;
        if (adminRole.intValue() == 10) return true;
        else return false;
    }

    public boolean isDomainAdmin() {
        if (status.equals(Boolean.FALSE) || adminRole == null) return false;
        return (adminRole.intValue() == 3);
    }

    public boolean isGroupAdmin() {
        if (status.equals(Boolean.FALSE) || adminRole == null) return false;
        return (adminRole.intValue() == 4);
    }

    public boolean isCardOfficeAdmin() {
        if (status.equals(Boolean.FALSE) || adminRole == null) return false;
        return (adminRole.intValue() == 5);
    }

    public boolean isOnlineStoreAdmin() {
        if (status.equals(Boolean.FALSE) || adminRole == null) return false;
        return (adminRole.intValue() == 6);
    }

    public boolean isFulfillmentAdmin() {
        if (status.equals(Boolean.FALSE) || adminRole == null) return false;
        return (adminRole.intValue() == 7);
    }

    public boolean isUserAccountAdmin() {
        if (status.equals(Boolean.FALSE) || adminRole == null) return false;
        return (adminRole.intValue() == 8);
    }

    public boolean isVendorAdmin() {
        if (status.equals(Boolean.FALSE) || adminRole == null) return false;
        return (adminRole.intValue() == 9);
    }

    public boolean isAdmin() {
        // Any code above 1 counts, so 2 through 10 and any larger code pass, while the default 0
        // or a code of 1 do not. For example, code 7 makes both this and isFulfillmentAdmin return
        // true.
        if (status.equals(Boolean.FALSE) || adminRole == null) return false;
        else return (adminRole.intValue() > 1);
    }

    public void setBaseUserName(String bn) {
        this.baseUserName = bn;
    }

    public String getBaseUserName() {
        return baseUserName;
    }
}
