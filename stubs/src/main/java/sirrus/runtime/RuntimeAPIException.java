package sirrus.runtime;

/**
 * Stand-in for the sirrus client API, not the vendor's class: an unchecked failure of the
 * dispatcher runtime API.
 */
public class RuntimeAPIException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RuntimeAPIException(final String message) {
        super(message);
    }
}
