/*
 * Signals data that fails validation, with a message and optionally the exception behind it, built
 * on the platform's nested exception type.
 */
package blackboard.ecomm.communication;

import blackboard.base.NestedException;

/**
 * Thrown when data cannot be validated.
 */
public class DataValidationException extends NestedException {

    private static final long serialVersionUID = -7879445850925717742L;
    
    public DataValidationException( String msg ){
        super( msg );
    }
    
    public DataValidationException( String msg, Exception nestedException ){
        super( msg, nestedException );
    }
}
