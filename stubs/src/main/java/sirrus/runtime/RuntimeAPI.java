package sirrus.runtime;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in for the sirrus client API, not the vendor's class: a connection to a dispatcher.
 */
public class RuntimeAPI {

    private final Socket socket;

    RuntimeAPI(final Socket socket) {
        this.socket = socket;
    }

    /**
     * Closes the connection.
     *
     * @throws RuntimeAPIException when closing fails
     */
    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            throw new RuntimeAPIException(e.getMessage());
        }
    }
}
