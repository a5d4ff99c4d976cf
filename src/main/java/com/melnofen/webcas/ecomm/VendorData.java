/*
 * A light vendor summary of id, name and description, used to fill catalog vendor lists.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

public class VendorData extends BasicEntity
{
    private static final long serialVersionUID = 7386880502549669394L;
    
    private String description = "";

    
    public VendorData()
    {
        super();
    }
    
    /**
     * Copies id and name into the inherited fields and takes the description through
     * Vendor.getDescription, so it gets the slash-removed text; a null vendor leaves every field
     * at its default.
     */
    public VendorData(Vendor vendor)
    {
        if (vendor == null) return;
        _id = vendor.getId();
        _name = vendor.getName();
        description = vendor.getDescription();
    }
    public void setDescription(String value)
    {
        description = value;
    }
    
    public String getDescription()
    {
        return description;
    }
    
}
