/*
 * Holds a vendor's description, web address, contact details, a boolean status and a linked user
 * key. Text fields start empty rather than null, and status starts true. The getters for the
 * contact's first and last names and for the description pass the stored value through
 * Converter.removeSlash, while the others return it unchanged, so a value read back may differ
 * from the one that was set.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.Converter;

public class Vendor extends BasicEntity
{
	private static final long serialVersionUID = 7372975570136215313L;

	private String description = "";
	private String url = "";
	private String contactEmail = "";
	private String contactFirst = "";
	private String contactLast = "";
	private String contactPhone = "";
	private boolean status = true;
	/**
	 * No default, so it stays null until setUserPk is called.
	 */
	private Integer userPk;

	public Vendor()
	{}
	
	public void setUrl(String value)
	{
		url = value;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public void setStatus(boolean value)
	{
		status = value;
	}
	
	public boolean getStatus()
	{
		return status;
	}
    
	public void setContactEmail(String value)
	{
		contactEmail = value;
	}
	
	public String getContactEmail()
	{
		return contactEmail;
	}

	public void setContactFirst(String value)
	{
		contactFirst = value;
	}
	
	public String getContactFirst()
	{
		return Converter.removeSlash(contactFirst);
	}
	
	public void setContactLast(String value)
	{
		contactLast = value;
	}
	
	public String getContactLast()
	{
		return Converter.removeSlash(contactLast);
	}
	
	public void setContactPhone(String value)
	{
		contactPhone = value;
	}
	
	public String getContactPhone()
	{
		return contactPhone;
	}
	
    public void setDescription(String value)
    {
        description = value;
    }
    
    public String getDescription()
    {
        // VendorData copies this processed value, not the raw field.
        return Converter.removeSlash(description);
    }

    public Integer getUserPk()
    {
        return userPk;
    }

    public void setUserPk(Integer pk)
    {
        this.userPk = pk;
    }
    
}
