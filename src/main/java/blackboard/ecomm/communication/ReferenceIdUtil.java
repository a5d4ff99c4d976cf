package blackboard.ecomm.communication;

import blackboard.data.user.User;
import blackboard.ecomm.config.TSConfigUtil;
import blackboard.persist.PersistenceException;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManagerFactory;
import blackboard.util.StringUtil;

import com.melnofen.cas.security.crypto.CardNumberCipher;

/**
 * A utility class for getting account reference identifiers for 
 * the current user.
 */
public class ReferenceIdUtil {
    
    /**
     * getIdentifierKey returns only the campus id or card number key.
     */
    public static final String IDENTIFIER_CAMPUS_ID = "CampusID";
    public static final String IDENTIFIER_REFERENCE = "Reference";
    public static final String IDENTIFIER_CARD_NUMBER = "Card";
    
    /**
     * Gets the account reference id from the user by matching it to the
     *  card system's identifier 
     * @param user - the current user
     * @return - the account reference id for the user that matches
     *           the card system's identifier 
     * @throws MissingIdentifierException - thrown if the user does not
     *   have the appropriate identifier set to this service
     */
    public static String getIdentifier( User user ) 
            throws MissingIdentifierException {

        String identifierKey = null;
        
        try {
            // A failed configuration read is reported as a missing identifier.
            identifierKey = TSConfigUtil.getCardIdentifier();
        } catch ( PersistenceException p ){
            throw new MissingIdentifierException( p );
        }
        
        String identifier = null;
        
        // An unrecognized configured key leaves the identifier null and ends in the
        // missing-identifier error below.
        if ( "StudentID".equals( identifierKey ) ) {        	
            identifier = user.getStudentId();
        }
        
        // This is separate from the StudentID check, but the key can equal only one value, so at
        // most one branch sets the identifier.
        if ( "ExternalPersonKey".equals( identifierKey ) ) {          	
            identifier = user.getBatchUid();
        } else if ( "CardNumber".equals( identifierKey ) ){
            
            String decryptedCardNumber = null;
            
            try {
                // A decryption failure is wrapped with its own message kept.
                decryptedCardNumber = CardNumberCipher.getDecryptedCardNumber( user );
                identifier = decryptedCardNumber;
            } catch ( Exception e ){
                throw new MissingIdentifierException( e.getMessage(), e );
            }
        }
              
        // Only a non-empty identifier is returned; a null one also falls through to the error.
        if ( StringUtil.notEmpty( identifier ) )
            return identifier;
        
        BbResourceBundle bundle =  BundleManagerFactory.getInstance()
                                                              .getBundle( "ecommerce" );

        // The placeholders are filled with the user name, then the configured key.
        String msg = bundle.getString( "error.missing_identifier", 
        		                       new String[] { user.getUserName(),
                                                      identifierKey } );
        
        throw new MissingIdentifierException( msg );
    }
    
    /**
     * Gets the identifier key that identifies an account
     * @return the card number key for card number systems, otherwise the campus id key
     * @throws PersistenceException
     */
    public static String getIdentifierKey() 
            throws PersistenceException {
        
        String identifier = TSConfigUtil.getCardIdentifier();
        
        // Only card number systems use the card key; StudentID and ExternalPersonKey both map to
        // the campus id key.
        if ( "CardNumber".equals( identifier) )
            return IDENTIFIER_CARD_NUMBER;
       
        return IDENTIFIER_CAMPUS_ID; 
    }
}
