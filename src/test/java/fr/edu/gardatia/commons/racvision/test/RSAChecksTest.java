/*
 * Runs RSAAdminTest and RSARuntimeTest against a comma-separated list of loopback addresses, and
 * checks each case through the State of the first result. A list containing an answering address
 * gives OK. A list with only the closed address gives CRIT. A null list, or a null login, gives
 * CRIT with a message. Each test gets a fresh listening socket plus a port that was bound and then
 * released, so nothing is expected to answer there.
 */
package fr.edu.gardatia.commons.racvision.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** RSAAdminTest and RSARuntimeTest against a socket on 127.0.0.1 (sirrus stand-in client). */
class RSAChecksTest {

    /**
     * Never calls accept. Connections to it still complete, because the system queues them in its
     * backlog.
     */
    private ServerSocket server;

    private String listening;

    private String closed;

    @BeforeEach
    void openServer() throws Exception {
        // Port 0 lets the system pick a free port. The try-with-resources closes the socket, so
        // the port has no listener.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = "127.0.0.1:" + free.getLocalPort();
        }
        // A backlog of 5 leaves room for the connections the checks open without any accept.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        listening = "127.0.0.1:" + server.getLocalPort();
    }

    @AfterEach
    void closeServer() throws Exception {
        server.close();
    }

    private static State admin(final String list, final String login) {
        // Only the first result of run() is inspected. The list and login are passed through, and
        // both are null in the missing-parameter case.
        return new RSAAdminTest("rsa", true, "admin", false, list, login, "pwd", "grp", "role").run().get(0).getState();
    }

    private static State runtime(final String list) {
        return new RSARuntimeTest("rt", true, "dispatcher", false, list).run().get(0).getState();
    }

    @Test
    void adminConnectsToTheFirstServerThatAnswers() {
        // The closed address comes first, so OK means the check moved past the refused connection
        // to the listening one.
        assertEquals(TestResultStateEnum.OK, admin(closed + "," + listening, "admin").getState());
        State none = admin(closed, "admin");
        assertEquals(TestResultStateEnum.CRIT, none.getState());
        // APIServerProxy.connect throws TransportException when the socket connect fails.
        assertTrue(none.getComment().startsWith("TransportException"), none.getComment());
        State missing = admin(null, null);
        assertEquals(TestResultStateEnum.CRIT, missing.getState());
        // A null list and a null login are both named at the end of the message.
        assertTrue(missing.getComment().endsWith("login, listEntitlement."), missing.getComment());
    }

    @Test
    void runtimeConnectsToTheFirstDispatcherThatAnswers() {
        assertEquals(TestResultStateEnum.OK, runtime(closed + "," + listening).getState());
        // APIFactory throws RuntimeAPIException once every dispatcher in the list has failed.
        assertEquals(TestResultStateEnum.CRIT, runtime(closed).getState());
        State missing = runtime(null);
        assertEquals(TestResultStateEnum.CRIT, missing.getState());
        assertTrue(missing.getComment().contains("non renseign"), missing.getComment());
    }
}
