package sirrus.runtime;

import java.io.IOException;

import sirrus.api.client.APIServerProxy;
import sirrus.api.client.NotConnectedException;

/**
 * Stand-in for the sirrus client API, not the vendor's class: a connection to a dispatcher.
 */
public class RuntimeAPI {

    private final APIServerProxy connection;

    RuntimeAPI(final APIServerProxy connection) {
        this.connection = connection;
    }

    /**
     * Closes the connection.
     *
     * @throws RuntimeAPIException when closing fails
     */
    public void close() {
        try {
            connection.disconnect();
        } catch (NotConnectedException | IOException e) {
            throw new RuntimeAPIException(e.getMessage());
        }
    }
}
