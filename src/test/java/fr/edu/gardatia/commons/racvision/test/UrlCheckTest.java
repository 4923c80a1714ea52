/*
 * Runs UrlTest against an embedded loopback HTTP server that answers 200 for /ok and 404 for any
 * other path. An unparsable URL is added as well, and the whole run is done once as required and
 * once as not required. Each URL yields one result. Failures are CRIT when required and WARN
 * otherwise. A UrlTest with no URLs gives CRIT even when it is not required.
 */
package fr.edu.gardatia.commons.racvision.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.jupiter.api.Test;

class UrlCheckTest {

    @Test
    void givesOneResultPerUrlCappedAtWarnWhenNotRequired() throws Exception {
        // Port 0 picks a free port; backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Length -1 sends the status with no response body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            for (boolean required : new boolean[] {true, false}) {
                UrlTest test = new UrlTest("url", required, "urls", false);
                test.addUrlName(base + "/ok");
                test.addUrlName(base + "/missing");
                test.addUrlName("pas une url");
                List<RacVisionTestResult> results = test.run();
                // The expected severity for the two failing URLs in this pass.
                TestResultStateEnum failure = required ? TestResultStateEnum.CRIT : TestResultStateEnum.WARN;
                assertEquals(3, results.size());
                assertEquals(TestResultStateEnum.OK, results.get(0).getState().getState());
                assertEquals(failure, results.get(1).getState().getState());
                assertEquals("L'url suivante est inaccessible : " + base + "/missing", results.get(1).getState().getComment());
                assertEquals(failure, results.get(2).getState().getState());
                assertEquals("URL mal formée : pas une url", results.get(2).getState().getComment());
            }
        } finally {
            // A delay of 0 stops the server without waiting for exchanges to finish.
            server.stop(0);
        }
        // No URL was added, and this result is CRIT although required is false, so the WARN cap
        // applies only to failing URLs.
        assertEquals(TestResultStateEnum.CRIT, new UrlTest("url", false, "none", false).run().get(0).getState().getState());
    }
}
