/* Stand-in for the host web platform's UserDef: attribute names of a User (rows of table users). */
package blackboard.data.user;

import blackboard.data.BbObjectDef;

public interface UserDef extends BbObjectDef
{
    String USER_NAME = "UserName";
    String GIVEN_NAME = "GivenName";
    String FAMILY_NAME = "FamilyName";
    String EMAIL_ADDRESS = "EmailAddress";
    String STUDENT_ID = "StudentId";
    String BATCH_UID = "BatchUid";
    String CARD_NUMBER = "CardNumber";
    String STREET_1 = "Street1";
    String STREET_2 = "Street2";
    String CITY = "City";
    String STATE = "State";
    String ZIP_CODE = "ZipCode";
    String COUNTRY = "Country";
    String SYSTEM_ROLE = "SystemRole";
}
