package blackboard.ecomm.config;

/**
 * Exception thrown when attempting to do something with the back end card system
 * and it is not configured for Optim or Envision.
 */
public class CardSystemSettingNotConfiguredException extends Exception {
    /**
     * Auto-generated serialVersionUID
     */
    private static final long serialVersionUID = 7110153299253806668L;

    /**
     * @see Exception#Exception
     */
    public CardSystemSettingNotConfiguredException() {
        // Signals that the card system holds neither the Optim nor the Envision marker.
        // CardSystemSetting.getIsConfigured() is the matching check, and it is false both for an
        // unloaded setting and for an UNSET one.
        super();
    }

    /**
     * @see Exception#Exception(String)
     */
    public CardSystemSettingNotConfiguredException(String message) {
        super(message);
    }

    /**
     * @see Exception#Exception(Throwable)
     */
    public CardSystemSettingNotConfiguredException(Throwable cause) {
        super(cause);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     */
    public CardSystemSettingNotConfiguredException(String message,
                                                   Throwable cause) {
        super(message, cause);
    }
}
