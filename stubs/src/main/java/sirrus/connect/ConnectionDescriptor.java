package sirrus.connect;

/**
 * Stand-in for the sirrus client API, not the vendor's class: the address of a server that the
 * stand-in clients open a TCP connection to.
 */
public class ConnectionDescriptor {

    private final String host;

    private final int port;

    private final int mode;

    private final int timeout;

    /**
     * @param host server host
     * @param port server port
     * @param mode kept as given; the stand-in does not use it
     * @param timeout connect timeout in seconds, 0 for none
     */
    public ConnectionDescriptor(final String host, final int port, final int mode, final int timeout) {
        this.host = host;
        this.port = port;
        this.mode = mode;
        this.timeout = timeout;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return host + ":" + port + " (" + mode + ")";
    }
}
