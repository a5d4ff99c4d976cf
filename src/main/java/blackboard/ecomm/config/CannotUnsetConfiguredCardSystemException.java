package blackboard.ecomm.config;

/**
 * Exception for attempting to make the card system UNCONFIGURED when it is already
 * configured as Optim or Envision.  You can not make the card system UNCONFIGURED
 * once it has been configured as Optim or Envision.  Once a system administrator
 * decides to use the Optim or Envision cardsystem they can never go back to the
 * UNCONFIGURED state.
 */
public class CannotUnsetConfiguredCardSystemException extends Exception {
    /**
     * Auto-generated serialVersionUID
     */
    private static final long serialVersionUID = -6255256075060457154L;

    /**
     * @see Exception#Exception
     */
    public CannotUnsetConfiguredCardSystemException() {
        // Thrown by CardSystemSetting.setValue when it is asked for UNSET while the stored value
        // is already Optim or Envision. That call site uses this no-argument form, so the
        // exception carries no message or cause.
        super();
    }

    /**
     * @see Exception#Exception(String)
     */
    public CannotUnsetConfiguredCardSystemException(String message) {
        super(message);
    }

    /**
     * @see Exception#Exception(Throwable)
     */
    public CannotUnsetConfiguredCardSystemException(Throwable cause) {
        super(cause);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     */
    public CannotUnsetConfiguredCardSystemException(String message,
                                                    Throwable cause) {
        super(message, cause);
    }
}
