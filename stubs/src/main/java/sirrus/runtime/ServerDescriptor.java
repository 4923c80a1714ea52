package sirrus.runtime;

import sirrus.connect.ConnectionDescriptor;

/**
 * Stand-in for the sirrus client API, not the vendor's class: the address of a dispatcher.
 */
public class ServerDescriptor extends ConnectionDescriptor {

    public ServerDescriptor(final String host, final int port, final int mode) {
        super(host, port, mode, 0);
    }
}
