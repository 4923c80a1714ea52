package fr.edu.gardatia.commons.racvision.renderer;

import fr.edu.gardatia.commons.racvision.RacVisionException;
import fr.edu.gardatia.commons.racvision.report.Period;
import fr.edu.gardatia.commons.racvision.report.RacVisionReport;
import fr.edu.gardatia.commons.racvision.test.RacVisionTest;
import fr.edu.gardatia.commons.racvision.test.RacVisionTestEngine;
import fr.edu.gardatia.commons.racvision.test.RacVisionTestResult;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Contrôleur Spring pour l'affichage des données RACvision. Le service RACvision
 * est injecté par le conteneur Spring.
 */
@Controller
public class RacVisionSpringController {

    /** */
    private static Logger logger = Logger.getLogger(RacVisionSpringController.class.getName());

    /** Processeur des tests. */
    private static RacVisionTestEngine processor = new RacVisionTestEngine();
    
    /** Service RACvision à appeler. */
    @Resource
    private RacVisionService service;

    /**
     * Execution.
     *
     * @param request Requête initiale.
     * @param response Réponse à fournir.
     * @throws ServletException en cas d'échec de production du rapport.
     */
    @RequestMapping("/racvision")
    public void computeRacVisionData(final ServletRequest request, final ServletResponse response) throws ServletException {

        String msgErreur = "Echec de présentation de la page racvision";
        try {

            // Initialisation du processeur
            synchronized (processor) {
                if (processor.getTests() == null || processor.getTests().isEmpty()) {
                    // This static processor is separate from the one in RacVisionServlet. It is
                    // filled once from the injected service, even under concurrent requests, only
                    // while it holds no tests, so later changes to the service's test list are
                    // ignored.
                    for (RacVisionTest test : service.getTests()) {
                        processor.addTest(test);
                    }
                }
            }

            // Execution des tests
            List<RacVisionTestResult> results = new LinkedList<RacVisionTestResult>();
            // A fresh list per request keeps earlier results out of this report.
            processor.run(results);
            
            // Récupération du charset applicatif.
            String reportCharset = service.getCharsetName();
            // A null name uses the JVM default. An unknown name throws an unchecked exception that
            // is not caught here.
            Charset charset = (reportCharset != null) ? Charset.forName(reportCharset) : Charset.defaultCharset();
            String charsetName = charset.displayName();

            // Generation du rapport.
            RacVisionReport reporter = new RacVisionReport(
                    service.getApplicationId(),
                    service.getApplicationName(),
                    service.getApplicationVersion(),
                    charsetName);
            reporter.setApplicationDesciption(service.getApplicationDescription());
            if (service.getApplicationPeriodStart() == null && service.getApplicationPeriodEnd() == null) {
                reporter.setApplicationPeriod(null);
            } else {
                reporter.setApplicationPeriod(new Period(service.getApplicationPeriodStart(), service.getApplicationPeriodEnd()));
            }
            reporter.setTestResults(results);

            // This uses the same charset name as the XML declaration and is set before any byte of
            // the body is written.
            response.setContentType(new StringBuilder("text/xml; charset=").append(charsetName).toString());
            reporter.getReport(response.getOutputStream(), charset);

        } catch (RacVisionException e) {
            // Failures are logged and rethrown as ServletException so that the error reaches the
            // container, as in RacVisionServlet.
            logger.log(Level.SEVERE, msgErreur, e);
            throw new ServletException(e);
        } catch (IOException e) {
            logger.log(Level.SEVERE, msgErreur, e);
            throw new ServletException(e);
        }
    }
}
