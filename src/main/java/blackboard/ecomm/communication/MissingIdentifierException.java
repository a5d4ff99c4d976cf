package blackboard.ecomm.communication;

/**
 * Thrown when the card system identifier like the Card Number, Student ID, or
 * Batch Uid is not specified in the system or cannot be found 
 */
public class MissingIdentifierException extends Exception {

    private static final long serialVersionUID = 5329153018251359684L;
    
    public MissingIdentifierException( String msg ){
        super( msg );
    }
    
    /**
     * The message is taken from the nested exception's string form.
     */
    public MissingIdentifierException( Throwable nestedException ){
        super( nestedException );
    }
    
    /**
     * Keeps both the given message and the cause.
     */
    public MissingIdentifierException( String msg, Throwable nestedException ){
        super( msg, nestedException );
    }

}
