package sirrus.api.client;

/**
 * Stand-in for the sirrus client API, not the vendor's class: a failure of the entitlement
 * server API.
 */
public class APIException extends Exception {

    private static final long serialVersionUID = 1L;

    public APIException(final String message) {
        super(message);
    }
}
