/*
 * Holds a fulfillment center's description, contact person details, note and deleted flag as a
 * persistent BasicEntity. Each field starts as an empty string or Boolean.FALSE, so an unset field
 * reads back as empty, not null, unless a setter stores null.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.Converter;

public class FulfillmentCenter extends BasicEntity
{
    private static final long serialVersionUID = 4607968265733726417L;

    private String description = ""; // center description

    private String contactFirst = ""; // contact first name

    private String contactLast = ""; // contact last name

    private String contactPhone = ""; // contact phone number

    private String contactEmail = ""; // contact email address

    private String note = ""; // additional information

    private String contactUid = ""; // contact person user id

    /**
     * Boxed, so a setter may store null, and getIsDeleted then returns null rather than false.
     */
    private Boolean isDeleted = Boolean.FALSE; // deleted state

    public FulfillmentCenter()
    {
    }

    public void setContactEmail(String email)
    {
        this.contactEmail = email;
    }

    public String getContactEmail()
    {
        return contactEmail;
    }

    public void setContactFirst(String first)
    {
        this.contactFirst = first;
    }

    public String getContactFirst()
    {
        // The first name, last name, description and note getters pass the stored value through
        // Converter.removeSlash. The email, phone and user id getters return it unchanged.
        return Converter.removeSlash(contactFirst);
    }

    public void setContactLast(String last)
    {
        this.contactLast = last;
    }

    public String getContactLast()
    {
        return Converter.removeSlash(contactLast);
    }

    public void setContactPhone(String phone)
    {
        this.contactPhone = phone;
    }

    public String getContactPhone()
    {
        return contactPhone;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return Converter.removeSlash(description);
    }

    public void setContactUid(String uid)
    {
        this.contactUid = uid;
    }

    public String getContactUid()
    {
        return contactUid;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public String getNote()
    {
        return Converter.removeSlash(note);
    }

    public Boolean getIsDeleted()
    {
        return isDeleted;
    }

    public void setIsDeleted(Boolean deleted)
    {
        this.isDeleted = deleted;
    }
}
