package sirrus.api.client;

/**
 * Stand-in for the sirrus client API, not the vendor's class: the proxy holds no connection.
 */
public class NotConnectedException extends APIException {

    private static final long serialVersionUID = 1L;

    public NotConnectedException(final String message) {
        super(message);
    }
}
