package core.news.exception;

/**
 * Thrown at start when the application gives no ScreenFactory.
 */
public class ConfigMissingException extends RuntimeException {

    public ConfigMissingException(String message) {
        super(message);
    }
}
