/*
 * Runs a demonstration web server that plugs the library's checks into Spring and Jetty.
 * ExampleConfig declares two file-system checks as prototype beans and a RacVisionService built
 * from them. ExampleServlet builds its own service from the same beans, under other ids. main puts
 * ExampleConfig in a root web context and RacVisionSpringController in the DispatcherServlet's
 * context, which Spring links to the root as parent. It then starts Jetty on the loopback address,
 * on the port given as first argument. RacVisionRenderersTest reuses these classes.
 */
package fr.edu.gardatia.commons.racvision.example;

import fr.edu.gardatia.commons.racvision.renderer.RacVisionService;
import fr.edu.gardatia.commons.racvision.renderer.RacVisionSpringController;
import fr.edu.gardatia.commons.racvision.renderer.RacVisionSpringServlet;
import fr.edu.gardatia.commons.racvision.test.DirExistTest;
import fr.edu.gardatia.commons.racvision.test.FileExistPathTest;
import fr.edu.gardatia.commons.racvision.test.RacVisionTest;

import java.util.Date;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The web application's part, as an application embedding the library writes it: Jetty on the
 * port given serves /racvision (RacVisionSpringServlet) and /spring/racvision
 * (RacVisionSpringController).
 */
public class RacVisionExample {

    /** Root context: the checks as prototype beans, and the controller's RacVisionService. */
    @Configuration
    public static class ExampleConfig {

        /**
         * Prototype scope gives each lookup a fresh DirExistTest, so the ids and flags
         * ExampleServlet sets on its copies never reach the instances held by racVisionService.
         */
        @Bean
        @Scope("prototype")
        public DirExistTest tmpDir() {
            // Checks the JVM temporary directory, read from java.io.tmpdir when the bean is
            // created, so on a normal machine this required check passes.
            return new DirExistTest("tmp", true, "Dossier temporaire", false, System.getProperty("java.io.tmpdir"));
        }

        @Bean
        @Scope("prototype")
        public FileExistPathTest pomFile() {
            // Not required (second argument false): a missing pom.xml gives a failing result but
            // leaves the application UP, since only required failures make it DOWN.
            FileExistPathTest test = new FileExistPathTest("pom", false, "Fichier pom.xml", false);
            // Looks for pom.xml in the working directory, so the outcome depends on where the JVM
            // was started.
            test.addPathName(System.getProperty("user.dir"), "pom.xml");
            return test;
        }

        @Bean
        public RacVisionService racVisionService() {
            // Inside a @Configuration class these calls go through Spring's proxy, so each one
            // yields a new prototype bean rather than a plain object made outside the container.
            return new ExampleService(List.of(tmpDir(), pomFile()));
        }
    }

    /** The application's description and its checks. */
    public static class ExampleService implements RacVisionService {

        /**
         * Stored as passed, without copying; getTests hands out this same list.
         */
        private final List<RacVisionTest> tests;

        public ExampleService(final List<RacVisionTest> tests) {
            this.tests = tests;
        }

        public String getApplicationId() {
            return "example";
        }

        public String getApplicationName() {
            return "Exemple";
        }

        public String getApplicationVersion() {
            return "1.0";
        }

        public String getApplicationDescription() {
            return "Application d'exemple";
        }

        public Date getApplicationPeriodStart() {
            return new Date(0);
        }

        public Date getApplicationPeriodEnd() {
            return new Date(4102444800000L);
        }

        public List<RacVisionTest> getTests() {
            return tests;
        }

        /**
         * The renderer tests expect this name in the response content type, as in "text/xml;
         * charset=UTF-8".
         */
        public String getCharsetName() {
            return "UTF-8";
        }

        public String getJaxbHeaderPropertyName() {
            return null;
        }
    }

    /** The servlet at /racvision, its checks taken from the root context. */
    public static class ExampleServlet extends RacVisionSpringServlet {

        private static final long serialVersionUID = 1L;

        @Override
        protected RacVisionService getService() {
            // Each call builds a new service whose checks are fetched by bean name from the root
            // context and given their own id, required flag, description and last flag; the Spring
            // servlet test shows the last flag switches on duration measurement.
            return new ExampleService(List.of(
                    getSpringManagedRacVisionTest("tmpDir", "servlet-tmp", true, "Dossier temporaire", true),
                    getSpringManagedRacVisionTest("pomFile", "servlet-pom", false, "Fichier pom.xml", false)));
        }
    }

    /**
     * args[0] must be a port number: with no argument or a non-numeric one, the parse throws
     * before the server starts.
     */
    public static void main(final String[] args) throws Exception {
        AnnotationConfigWebApplicationContext root = new AnnotationConfigWebApplicationContext();
        root.register(ExampleConfig.class);
        AnnotationConfigWebApplicationContext mvc = new AnnotationConfigWebApplicationContext();
        mvc.register(RacVisionSpringController.class);

        ServletContextHandler context = new ServletContextHandler();
        // The listener refreshes the root context and publishes it in the servlet context before
        // servlets are initialised, which ExampleServlet needs in order to find its check beans.
        context.addEventListener(new ContextLoaderListener(root));
        context.addServlet(new ServletHolder(new ExampleServlet()), "/racvision");
        context.addServlet(new ServletHolder(new DispatcherServlet(mvc)), "/spring/*");

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        // Binding to loopback only keeps the report out of reach of other hosts.
        connector.setHost("127.0.0.1");
        connector.setPort(Integer.parseInt(args[0]));
        server.addConnector(connector);
        server.setHandler(context);
        server.start();
        // join blocks the main thread until the server stops, so main does not return while the
        // server runs.
        server.join();
    }
}
