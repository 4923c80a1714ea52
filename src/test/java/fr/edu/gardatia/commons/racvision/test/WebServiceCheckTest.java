/*
 * Publishes a JAX-WS endpoint at a loopback address and checks how WebServiceTest turns the
 * service's reply into results. The first result reports the call itself, and each item the
 * service returns follows it. Before publishing, nothing listens at the address, so the call gives
 * CRIT. The endpoint echoes each "id:STATE" request string as an item, so the expected ids,
 * states, descriptions and comments all follow from the request list. The constructor form without
 * a namespace argument is also shown to reach the service and get its item back.
 */
package fr.edu.gardatia.commons.racvision.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceProvider;

import org.junit.jupiter.api.Test;

class WebServiceCheckTest {

    /**
     * Passed to WebServiceTest, and used for the response wrapper element.
     */
    private static final String NAMESPACE = "urn:racvision:test";

    /** Answers one item per string "id:STATE" of the request's listeString. */
    @WebServiceProvider
    @ServiceMode(Service.Mode.MESSAGE)
    public static class ChecksEndpoint implements Provider<SOAPMessage> {
        @Override
        public SOAPMessage invoke(final SOAPMessage request) {
            try {
                // The first child of the SOAP body is taken as the operation element that wraps
                // the request's listeString.
                SOAPElement operation = (SOAPElement) request.getSOAPBody().getChildElements().next();
                SOAPElement listeString = (SOAPElement) operation.getChildElements(new QName("listeString")).next();
                SOAPMessage response = MessageFactory.newInstance().createMessage();
                // The reply is a checkResponse wrapper holding a listeString, with one item
                // element per request string.
                SOAPElement answers = response.getSOAPBody()
                        .addBodyElement(new QName(NAMESPACE, "checkResponse", "lis"))
                        .addChildElement(new QName("listeString"));
                for (Iterator<?> items = listeString.getChildElements(new QName("item")); items.hasNext();) {
                    // "mq:WARN" splits into ["mq", "WARN"]. A string without a colon gives one
                    // part, so check[1] throws and the exception is wrapped below.
                    String[] check = ((SOAPElement) items.next()).getValue().split(":");
                    SOAPElement item = answers.addChildElement(new QName("item"));
                    item.addAttribute(new QName("id"), check[0]);
                    item.addChildElement(new QName("description")).addTextNode("Check " + check[0]);
                    SOAPElement state = item.addChildElement(new QName("state"));
                    // The val attribute carries the state name unchanged, which is where the WARN
                    // on "mq" comes from.
                    state.addAttribute(new QName("val"), check[1]);
                    state.addChildElement(new QName("comment")).addTextNode("Comment " + check[0]);
                }
                // Updates the message after the body edits, before it is returned.
                response.saveChanges();
                return response;
            } catch (Exception e) {
                // Wraps the checked SOAP exceptions, because invoke declares none.
                throw new IllegalStateException(e);
            }
        }
    }

    private static List<RacVisionTestResult> run(final String endpoint) {
        // Arguments after the flags: address, namespace, service name, port name, operation
        // "check", and the strings sent as listeString items.
        return new WebServiceTest("ws", true, "service", false, endpoint, NAMESPACE, "ChecksService", "ChecksPort",
                "check", List.of("db:OK", "mq:WARN")).run();
    }

    @Test
    void addsTheResultsSentByTheService() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a port with no listener for the first call.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port + "/checks";
        // Nothing is published yet, so the call fails and the required check reports CRIT.
        assertEquals(TestResultStateEnum.CRIT, run(address).get(0).getState().getState());

        // Starts an HTTP server bound to the address and serves ChecksEndpoint there.
        Endpoint endpoint = Endpoint.publish(address, new ChecksEndpoint());
        try {
            List<RacVisionTestResult> results = run(address);
            // Three results: one for the call and one for each of the two items.
            assertEquals(3, results.size());
            assertEquals(TestResultStateEnum.OK, results.get(0).getState().getState());
            assertEquals("db", results.get(1).getId());
            assertEquals("Check db", results.get(1).getDescription());
            assertEquals(TestResultStateEnum.OK, results.get(1).getState().getState());
            assertEquals("Comment db", results.get(1).getState().getComment());
            assertEquals("mq", results.get(2).getId());
            assertEquals(TestResultStateEnum.WARN, results.get(2).getState().getState());
            assertEquals("Comment mq", results.get(2).getState().getComment());

            // This constructor takes no namespace argument; the rest matches run().
            List<RacVisionTestResult> noNamespace = new WebServiceTest("ws", true, "service", false, address,
                    "ChecksService", "ChecksPort", "check", List.of("db:OK")).run();
            // Two results: the call result and the "db" item.
            assertEquals(2, noNamespace.size());
            assertEquals(TestResultStateEnum.OK, noNamespace.get(0).getState().getState());
        } finally {
            // Stops the endpoint and its server at the end, even when an assertion fails.
            endpoint.stop();
        }
    }
}
