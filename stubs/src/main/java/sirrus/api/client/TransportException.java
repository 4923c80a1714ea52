package sirrus.api.client;

/**
 * Stand-in for the sirrus client API, not the vendor's class: the server could not be reached.
 */
public class TransportException extends APIException {

    private static final long serialVersionUID = 1L;

    public TransportException(final String message) {
        super(message);
    }
}
