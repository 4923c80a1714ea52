package sirrus.api.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import sirrus.connect.ConnectionDescriptor;

/**
 * Stand-in for the sirrus client API, not the vendor's class: connect opens a TCP connection to
 * the entitlement server and checks no login; disconnect closes it.
 */
public class APIServerProxy {

    private final ConnectionDescriptor descriptor;

    private Socket socket;

    public APIServerProxy(final ConnectionDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Opens the connection; the credentials are not checked by the stand-in.
     *
     * @throws TransportException when nothing answers at the descriptor's address
     */
    public void connect(final String login, final String password, final String group, final String role)
            throws IOException, APIException {
        Socket opened = new Socket();
        try {
            opened.connect(new InetSocketAddress(descriptor.getHost(), descriptor.getPort()), descriptor.getTimeout() * 1000);
        } catch (IOException e) {
            opened.close();
            throw new TransportException("Cannot reach " + descriptor + ": " + e.getMessage());
        }
        socket = opened;
    }

    /**
     * Closes the connection.
     *
     * @throws NotConnectedException when connect has not succeeded
     */
    public void disconnect() throws NotConnectedException, IOException {
        if (socket == null) {
            throw new NotConnectedException("Not connected to " + descriptor);
        }
        socket.close();
        socket = null;
    }
}
