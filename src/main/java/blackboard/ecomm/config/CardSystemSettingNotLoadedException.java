package blackboard.ecomm.config;

/**
 * Exception thrown when attempting to do something with the back end card system
 * and it is not loaded from the database or model object.
 */
public class CardSystemSettingNotLoadedException extends Exception {
    /**
     * Auto-generated serialVersionUID
     */
    private static final long serialVersionUID = 7865574027916790064L;

    /**
     * @see Exception#Exception
     */
    public CardSystemSettingNotLoadedException() {
        // CardSystemSetting throws this from setValue when no registry entry has been loaded.
        // flip() also throws it when the value is neither Optim nor Envision, so it covers a
        // loaded but unset setting too.
        super();
    }

    /**
     * @see Exception#Exception(String)
     */
    public CardSystemSettingNotLoadedException(String message) {
        super(message);
    }

    /**
     * @see Exception#Exception(Throwable)
     */
    public CardSystemSettingNotLoadedException(Throwable cause) {
        super(cause);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     */
    public CardSystemSettingNotLoadedException(String message,
                                               Throwable cause) {
        super(message, cause);
    }
}
