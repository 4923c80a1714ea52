package sirrus.runtime;

import java.io.IOException;
import java.util.Map;

import sirrus.api.client.APIException;
import sirrus.api.client.APIServerProxy;
import sirrus.connect.ConnectionDescriptor;

/**
 * Stand-in for the sirrus client API, not the vendor's class: connects to the first dispatcher
 * that answers.
 */
public final class APIFactory {

    private APIFactory() {
    }

    /**
     * Tries the first count dispatchers in order; options and the other arguments are not used by
     * the stand-in.
     *
     * @throws RuntimeAPIException when none of them answers
     */
    public static RuntimeAPI createFromServerDispatchers(final Map<String, String> options,
            final ConnectionDescriptor[] dispatchers, final Object credentials, final int retries,
            final boolean failover, final Object listener, final int count) {
        StringBuilder failures = new StringBuilder("No dispatcher answers:");
        for (int i = 0; i < count && i < dispatchers.length; i++) {
            APIServerProxy connection = new APIServerProxy(dispatchers[i]);
            try {
                connection.connect(null, null, null, null);
                return new RuntimeAPI(connection);
            } catch (APIException | IOException e) {
                failures.append(' ').append(e.getMessage());
            }
        }
        throw new RuntimeAPIException(failures.toString());
    }
}
