/* Stand-in for the host web platform's User: a host user account (a row of table users). */
package blackboard.data.user;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;

public class User extends BbObject
{
    private static final long serialVersionUID = 1L;

    public static final DataType DATA_TYPE = new DataType(User.class);

    public User()
    {
        _bbAttributes.setBbEnum(UserDef.SYSTEM_ROLE, SystemRole.NONE);
    }

    @Override
    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    public String getUserName()
    {
        return _bbAttributes.getString(UserDef.USER_NAME);
    }

    public void setUserName(final String userName)
    {
        _bbAttributes.setString(UserDef.USER_NAME, userName);
    }

    public String getGivenName()
    {
        return _bbAttributes.getString(UserDef.GIVEN_NAME);
    }

    public void setGivenName(final String givenName)
    {
        _bbAttributes.setString(UserDef.GIVEN_NAME, givenName);
    }

    public String getFamilyName()
    {
        return _bbAttributes.getString(UserDef.FAMILY_NAME);
    }

    public void setFamilyName(final String familyName)
    {
        _bbAttributes.setString(UserDef.FAMILY_NAME, familyName);
    }

    public String getEmailAddress()
    {
        return _bbAttributes.getString(UserDef.EMAIL_ADDRESS);
    }

    public void setEmailAddress(final String emailAddress)
    {
        _bbAttributes.setString(UserDef.EMAIL_ADDRESS, emailAddress);
    }

    public String getStudentId()
    {
        return _bbAttributes.getString(UserDef.STUDENT_ID);
    }

    public void setStudentId(final String studentId)
    {
        _bbAttributes.setString(UserDef.STUDENT_ID, studentId);
    }

    public String getBatchUid()
    {
        return _bbAttributes.getString(UserDef.BATCH_UID);
    }

    public void setBatchUid(final String batchUid)
    {
        _bbAttributes.setString(UserDef.BATCH_UID, batchUid);
    }

    /**
     * The card number as stored: encrypted by whoever stored it, returned as given.
     */
    public String getCardNumber()
    {
        return _bbAttributes.getString(UserDef.CARD_NUMBER);
    }

    public void setCardNumber(final String cardNumber)
    {
        _bbAttributes.setString(UserDef.CARD_NUMBER, cardNumber);
    }

    public String getStreet1()
    {
        return _bbAttributes.getString(UserDef.STREET_1);
    }

    public void setStreet1(final String street1)
    {
        _bbAttributes.setString(UserDef.STREET_1, street1);
    }

    public String getStreet2()
    {
        return _bbAttributes.getString(UserDef.STREET_2);
    }

    public void setStreet2(final String street2)
    {
        _bbAttributes.setString(UserDef.STREET_2, street2);
    }

    public String getCity()
    {
        return _bbAttributes.getString(UserDef.CITY);
    }

    public void setCity(final String city)
    {
        _bbAttributes.setString(UserDef.CITY, city);
    }

    public String getState()
    {
        return _bbAttributes.getString(UserDef.STATE);
    }

    public void setState(final String state)
    {
        _bbAttributes.setString(UserDef.STATE, state);
    }

    public String getZipCode()
    {
        return _bbAttributes.getString(UserDef.ZIP_CODE);
    }

    public void setZipCode(final String zipCode)
    {
        _bbAttributes.setString(UserDef.ZIP_CODE, zipCode);
    }

    public String getCountry()
    {
        return _bbAttributes.getString(UserDef.COUNTRY);
    }

    public void setCountry(final String country)
    {
        _bbAttributes.setString(UserDef.COUNTRY, country);
    }

    /**
     * The system role; NONE unless set.
     */
    public SystemRole getSystemRole()
    {
        return (SystemRole) _bbAttributes.getBbEnum(UserDef.SYSTEM_ROLE);
    }

    public void setSystemRole(final SystemRole systemRole)
    {
        _bbAttributes.setBbEnum(UserDef.SYSTEM_ROLE, systemRole);
    }

    /**
     * A user's role on the whole system. Stored in users.system_role as the field name.
     */
    public static final class SystemRole extends BbEnum
    {
        private static final long serialVersionUID = 1L;

        /**
         * This stub defines only SYSTEM_ADMIN and NONE, unlike the platform's SystemRole, which
         * has more roles, so getValues and compareTo here see just these two.
         */
        public static final SystemRole SYSTEM_ADMIN = new SystemRole("SYSTEM_ADMIN");

        public static final SystemRole NONE = new SystemRole("NONE");

        private SystemRole(final String fieldName)
        {
            super(fieldName);
        }

        public static SystemRole[] getValues()
        {
            return (SystemRole[]) BbEnum.getValues(SystemRole.class);
        }

        /**
         * Compares by declaration order; 0 when equal.
         */
        public int compareTo(final SystemRole other)
        {
            return indexOf(this) - indexOf(other);
        }

        private static int indexOf(final SystemRole role)
        {
            final SystemRole[] values = getValues();
            for (int i = 0; i < values.length; i++)
            {
                if (values[i].equals(role))
                {
                    return i;
                }
            }
            return -1;
        }
    }
}
