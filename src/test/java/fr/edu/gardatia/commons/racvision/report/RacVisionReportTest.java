/*
 * Checks RacVisionReport's XML output. It covers the header lines written before the root element,
 * the application fields and test results read back through XPath, and the rule that sets
 * availability. The result helper leaves the comment null for OK and sets it to "comment <id>"
 * otherwise, so assertions can match comments by id.
 */
package fr.edu.gardatia.commons.racvision.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.edu.gardatia.commons.racvision.test.RacVisionTestResult;
import fr.edu.gardatia.commons.racvision.test.State;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class RacVisionReportTest {

    private static RacVisionTestResult result(final String id, final boolean required, final TestResultStateEnum state) {
        RacVisionTestResult result = new RacVisionTestResult(id, required, "description " + id);
        result.setState(new State(state, state == TestResultStateEnum.OK ? null : "comment " + id));
        return result;
    }

    @Test
    void writesHeaderAndApplicationInTheGivenCharset() throws Exception {
        // The fourth argument is the charset declared in the XML declaration; the three-argument
        // constructor used further down leaves it out.
        RacVisionReport report = new RacVisionReport("app", "Mon appli", "2.1", "UTF-8");
        // Accented text checks that non-ASCII characters survive writing and reading back in
        // UTF-8.
        report.setApplicationDesciption("Contrôle été");
        Date start = new Date(1700000000000L);
        // End lies 86,400,000 ms, one day, after start.
        Date end = new Date(1700086400000L);
        report.setApplicationPeriod(new Period(start, end));
        RacVisionTestResult timed = result("t1", true, TestResultStateEnum.OK);
        // Unit and value come out as the value element's unit attribute and its text, both
        // asserted below.
        timed.setValue("ms", "12");
        report.setTestResults(List.of(timed, result("t2", false, TestResultStateEnum.WARN)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The same charset is used to decode the bytes on the next line.
        report.getReport(out, StandardCharsets.UTF_8);
        String xml = out.toString(StandardCharsets.UTF_8);

        // The version comes from the "default" bundle on the test classpath and is embedded in
        // quotes in the header comment.
        String version = ResourceBundle.getBundle("default").getString("app.version");
        // Exact order: XML declaration with standalone="no", stylesheet instruction, DOCTYPE, then
        // the version comment, each ended by a newline.
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
                + "<?xml-stylesheet href=\"//racvision.orion.education.fr/page-de-test/racvision.css\" title=\"RacVision\"?>\n"
                + "<!DOCTYPE apptest SYSTEM \"//racvision.orion.education.fr/page-de-test/apptest-1.8.dtd\">\n"
                + "<!-- Version Racvision : \"" + version + "\" -->\n"), xml);
        assertTrue(version.matches("\\d+\\.\\d+.*"), version);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Disabling external DTD loading lets the parser read the document without fetching the
        // DTD named in the DOCTYPE.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
        XPath xpath = XPathFactory.newInstance().newXPath();
        assertEquals("app", xpath.evaluate("/apptest/application/@id", doc));
        assertEquals("Mon appli", xpath.evaluate("/apptest/application/name", doc));
        assertEquals("2.1", xpath.evaluate("/apptest/application/version", doc));
        assertEquals("Contrôle été", xpath.evaluate("/apptest/application/description", doc));
        assertEquals("UP", xpath.evaluate("/apptest/application/availability/@available", doc));
        // Expected dates come from DateAdapter itself, so the check holds in any JVM time zone;
        // the regex below only checks the yyyy-MM-ddTHH:mm:ss shape, which has no offset.
        assertEquals(new DateAdapter().marshal(start), xpath.evaluate("/apptest/application/period/start", doc));
        assertEquals(new DateAdapter().marshal(end), xpath.evaluate("/apptest/application/period/end", doc));
        assertTrue(new DateAdapter().marshal(start).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("2", xpath.evaluate("count(/apptest/application/test)", doc));
        assertEquals("description t1", xpath.evaluate("/apptest/application/test[@id='t1']/description", doc));
        assertEquals("OK", xpath.evaluate("/apptest/application/test[@id='t1']/state/@val", doc));
        assertEquals("ms", xpath.evaluate("/apptest/application/test[@id='t1']/value/@unit", doc));
        assertEquals("12", xpath.evaluate("/apptest/application/test[@id='t1']/value", doc));
        assertEquals("WARN", xpath.evaluate("/apptest/application/test[@id='t2']/state/@val", doc));
        // The state element holds the comment as text and the state name in its val attribute.
        assertEquals("comment t2", xpath.evaluate("/apptest/application/test[@id='t2']/state", doc));
    }

    @Test
    void availabilityIsDownOnlyWithAFailingRequiredTest() throws Exception {
        RacVisionReport up = new RacVisionReport("app", "n", "1");
        up.setTestResults(List.of(result("a", true, TestResultStateEnum.OK), result("b", false, TestResultStateEnum.CRIT)));
        assertTrue(up.getReport().contains("available=\"UP\""));

        RacVisionReport down = new RacVisionReport("app", "n", "1");
        down.setTestResults(List.of(result("a", true, TestResultStateEnum.OK), result("b", true, TestResultStateEnum.WARN)));
        assertTrue(down.getReport().contains("available=\"DOWN\""));

        RacVisionReport inserted = new RacVisionReport("app", "n", "1");
        inserted.addTestResult(result("a", true, TestResultStateEnum.OK));
        // Inserting at index 0 puts b first, and the test elements follow list order, so b's id
        // appears before a's.
        inserted.addTestResult(0, result("b", true, TestResultStateEnum.CRIT));
        String xml = inserted.getReport();
        assertTrue(xml.contains("available=\"DOWN\""), xml);
        assertTrue(xml.indexOf("id=\"b\"") < xml.indexOf("id=\"a\""), xml);
    }
}
