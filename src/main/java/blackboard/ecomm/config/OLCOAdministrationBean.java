/*
 * Serializable bean holding the administrator id and mail address, with simple getters and setters
 * and defaults for a fresh instance.
 */
package blackboard.ecomm.config;

import java.io.Serializable;

public class OLCOAdministrationBean implements Serializable 
{
    private static final long serialVersionUID = -556348764713858870L;
    /**
     * A new bean starts with this id, and the mail address starts empty.
     */
    private String olcoAdminId = "olcoadmin";
    private String olcoAdminEmail = "";

    public void setOlcoAdminId(String id)
    {
        olcoAdminId = id;
    }

    public String getOlcoAdminId()
    {
        return olcoAdminId;
    }

    public void setOlcoAdminEmail(String ae)
    {
        olcoAdminEmail = ae;
    }

    public String getOlcoAdminEmail()
    {
        return olcoAdminEmail;
    }

}
