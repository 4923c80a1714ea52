/*
 * Tests the three ways the library serves its report over HTTP. The first is a plain
 * RacVisionServlet with an overridden getService. The second is the Spring servlet that takes
 * check beans from a root web context. The third is the Spring controller, whose service is
 * injected from ExampleConfig. Each test uses Spring's mock servlet objects and checks the XML by
 * substring, without parsing it.
 */
package fr.edu.gardatia.commons.racvision.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.edu.gardatia.commons.racvision.example.RacVisionExample.ExampleConfig;
import fr.edu.gardatia.commons.racvision.example.RacVisionExample.ExampleService;
import fr.edu.gardatia.commons.racvision.example.RacVisionExample.ExampleServlet;
import fr.edu.gardatia.commons.racvision.test.DirExistTest;
import fr.edu.gardatia.commons.racvision.test.RacVisionTest;
import fr.edu.gardatia.commons.racvision.test.RacVisionTestResult;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import javax.servlet.ServletContextEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/** The renderers as a web application joins them (see RacVisionExample). */
class RacVisionRenderersTest {

    @Test
    @SuppressWarnings("serial")
    void servletWritesTheReportOfItsServiceChecks(@TempDir final Path dir) throws Exception {
        // The one check is required and targets a folder never created inside the JUnit temporary
        // directory, so it fails and the application must come out DOWN.
        RacVisionServlet servlet = new RacVisionServlet() {
            @Override
            protected RacVisionService getService() {
                return new ExampleService(List.of(new DirExistTest("missing", true, "Dossier absent", false, dir.resolve("missing").toString())));
            }
        };
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(new MockHttpServletRequest(), response);

        assertEquals("text/xml; charset=UTF-8", response.getContentType());
        String xml = response.getContentAsString(StandardCharsets.UTF_8);
        assertTrue(xml.contains("<application id=\"example\">"), xml);
        assertTrue(xml.contains("<test id=\"missing\">"), xml);
        assertTrue(xml.contains("<availability available=\"DOWN\"/>"), xml);
    }

    @Test
    void springServletConfiguresTheNamedBeanOfTheRootContext() throws Exception {
        MockServletContext servletContext = new MockServletContext();
        AnnotationConfigWebApplicationContext root = new AnnotationConfigWebApplicationContext();
        root.register(ExampleConfig.class);
        // Calling the listener by hand refreshes the root context and stores it in the shared
        // MockServletContext; this must come before servlet.init so the servlet can find the root
        // context there.
        new ContextLoaderListener(root).contextInitialized(new ServletContextEvent(servletContext));
        ExampleServlet servlet = new ExampleServlet();
        servlet.init(new MockServletConfig(servletContext));

        // The bean was declared with id "tmp", required and its last flag false; the call
        // overrides all four, and the assertions below check that the run result carries the new
        // values.
        RacVisionTest test = servlet.getSpringManagedRacVisionTest("tmpDir", "id", false, "desc", true);

        assertInstanceOf(DirExistTest.class, test);
        assertTrue(test.isDuration());
        // run returns a list of results; this check yields its result at index 0.
        RacVisionTestResult result = test.run().get(0);
        assertEquals("id", result.getId());
        assertFalse(result.isRequired());
        assertEquals("desc", result.getDescription());
        // Closed by hand because this context is not opened in try-with-resources.
        root.close();
    }

    @Test
    void springControllerWritesTheReportOfTheInjectedService() throws Exception {
        // One plain context holds both the config and the controller, so the controller's service
        // is the racVisionService bean with the "tmp" and "pom" checks.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ExampleConfig.class, RacVisionSpringController.class)) {
            MockHttpServletResponse response = new MockHttpServletResponse();
            context.getBean(RacVisionSpringController.class).computeRacVisionData(new MockHttpServletRequest(), response);

            assertEquals("text/xml; charset=UTF-8", response.getContentType());
            String xml = response.getContentAsString(StandardCharsets.UTF_8);
            assertTrue(xml.contains("<test id=\"tmp\">"), xml);
            assertTrue(xml.contains("<test id=\"pom\">"), xml);
            // UP holds wherever the test runs from: the required temp-directory check passes, and
            // the pom check is not required, so its outcome cannot turn availability DOWN.
            assertTrue(xml.contains("<availability available=\"UP\"/>"), xml);
        }
    }
}
