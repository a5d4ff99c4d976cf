/*
 * Checked exception raised when the card system cannot be reached, either with a configured
 * message or wrapping the failure that caused it.
 */
package blackboard.ecomm.communication;

import blackboard.ecomm.config.TSConfigUtil;

/**
 * Thrown when the CAS system cannot be accessed (it's offline)
 * 
 */
public class CASOfflineException extends Exception {

    private static final long serialVersionUID = 5561199893740699368L;
    
    /**
     * The message comes from the configured offline text, and no cause is attached.
     */
    public CASOfflineException(){
        super( TSConfigUtil.getOfflineMessage() );
    }
    
    public CASOfflineException( Throwable nestedException ){
        super( nestedException );
    }
    
    public CASOfflineException( String msg, Throwable nestedException ){
        super( msg, nestedException );
    }

}
