/*
 * Serializable bean for an office's contact details and display names. Most getters return their
 * value through Converter.removeSlash; zip, phone and email are returned exactly as stored.
 * Setters store input unchanged, so any processing happens only on read.
 */
package blackboard.ecomm.config;

import com.melnofen.webcas.util.Converter;

import java.io.Serializable;

public class OLCOContactInfoBean implements Serializable 
{
    private static final long serialVersionUID = 2210780900003231790L;

    private String schoolName = "";
    /**
     * Unlike the other fields, the display name has a non-empty default.
     */
    private String olcoName = "My Accounts";
    private String address1 = "";
    private String address2 = "";
    private String city = "";
    private String state = "";
    private String country = "";
    private String zip = "";
    private String phone = "";
    private String email = "";
    private String note = "";

    public void setSchoolName(String s)
    {
        schoolName = s;
    }

    public String getSchoolName()
    {
        return Converter.removeSlash(schoolName);
    }

    public void setOlcoName(String s)
    {
        olcoName = s;
    }

    public String getOlcoName()
    {
        return Converter.removeSlash(olcoName);
    }

    public void setAddress1(String s)
    {
        address1 = s;
    }

    public String getAddress1()
    {
        return Converter.removeSlash(address1);
    }

    public void setAddress2(String s)
    {
        address2 = s;
    }

    public String getAddress2()
    {
        return Converter.removeSlash(address2);
    }

    public void setCity(String s)
    {
        city = s;
    }

    public String getCity()
    {
        return Converter.removeSlash(city);
    }

    public void setState(String s)
    {
        state = s;
    }

    public String getState()
    {
        return Converter.removeSlash(state);
    }

    public void setCountry(String s)
    {
        country = s;
    }

    public String getCountry()
    {
        return Converter.removeSlash(country);
    }

    public void setZip(String s)
    {
        zip = s;
    }

    /**
     * The zip, phone and email getters return the raw stored value without removeSlash.
     */
    public String getZip()
    {
        return zip;
    }

    public void setPhone(String s)
    {
        phone = s;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setEmail(String s)
    {
        email = s;
    }

    public String getEmail()
    {
        return email;
    }

    public void setNote(String s)
    {
        note = s;
    }

    public String getNote()
    {
        return Converter.removeSlash(note);
    }


}
