package blackboard.ecomm.communication;

/**
 * Thrown when there is a problem communicating with the 
 *        Blackboard Windows Edition server.
 */
public class TSCommunicationException extends Exception {

    private static final long serialVersionUID = -2187252267050386757L;
    
    /**
     * For failures with no underlying exception.
     */
    public TSCommunicationException( String msg ){
        super( msg );
    }
    
    /**
     * The message is taken from the nested exception's string form.
     */
    public TSCommunicationException( Throwable nestedException ){
        super( nestedException );
    }
    
    public TSCommunicationException( String msg, Throwable nestedException ) {
        super( msg, nestedException );
    }
}
