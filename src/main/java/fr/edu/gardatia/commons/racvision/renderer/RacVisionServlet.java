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

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

/**
 * Connecteur pour afficher les résultats RACvision dans une servlet. Cette classe doit être
 * sous-classée afin d'être utilisée et implémenter la méthode
 * <code>getService</code>.
 * 
 * <p>
 * L'utilisation de cette classe est réservée à la servlet permettant l'affichage
 * du rapport RACvision. Dans un contexte multi-applications, toute autre servlet
 * (dont le WebService) de l'application ne doit pas en hériter, surtout pas si
 * elle redirige vers cette servlet RACvision sous peine de créer le processeur
 * plusieurs fois.
 * </p>
 * 
 * <b>Note importante:</b> un DTD de cette servlet est disponible dans
 * <code>http://racvision.orion.education.fr/page-de-test/apptest-1.8.dtd</code>.
 */
public abstract class RacVisionServlet extends HttpServlet {

    /** */
    private static Logger logger = Logger.getLogger(RacVisionServlet.class.getName());

    /** Processeur des tests. */
    private static RacVisionTestEngine processor = new RacVisionTestEngine();

    /**
     * {@inheritDoc}
     *
     * @see javax.servlet.Servlet#service(ServletRequest, ServletResponse)
     */
    public void service(final ServletRequest request, final ServletResponse response) throws ServletException {

        // getService is called on every request, so the subclass decides whether each call returns
        // a new or a shared service.
        RacVisionService service = getService();
        String msgErreur = "Echec de présentation de la page racvision";
        try {

            // Initialisation du processeur
            synchronized (processor) {
                if (processor.getTests() == null || processor.getTests().isEmpty()) {
                    // The processor is static and shared by every instance of every subclass.
                    // Tests are added only while it holds none, so the first service to run fills
                    // it, once even under concurrent requests, and the tests of later services are
                    // not added.
                    for (RacVisionTest test : service.getTests()) {
                        processor.addTest(test);
                    }
                }
            }

            // Execution des tests
            List<RacVisionTestResult> results = new LinkedList<RacVisionTestResult>();
            // A fresh list per request keeps the results of earlier requests out of this report.
            processor.run(results);

            // Récupération du charset applicatif.
            String reportCharset = service.getCharsetName();
            // A null name falls back to the JVM default. An unknown or illegal name throws an
            // unchecked exception that the catches below do not handle.
            Charset charset = (reportCharset != null) ? Charset.forName(reportCharset) : Charset.defaultCharset();
            // The display name goes both into the XML declaration and into the Content-Type, e.g.
            // "utf-8" gives "UTF-8" in both.
            String charsetName = charset.displayName();

            // Generation du rapport.
            RacVisionReport reporter = new RacVisionReport(
                        service.getApplicationId(),
                        service.getApplicationName(),
                        service.getApplicationVersion(),
                        charsetName);
            reporter.setApplicationDesciption(service.getApplicationDescription());
            // A period node is added when at least one bound is set, and either bound may then
            // still be null.
            if (service.getApplicationPeriodStart() == null && service.getApplicationPeriodEnd() == null) {
                reporter.setApplicationPeriod(null);
            } else {
                reporter.setApplicationPeriod(new Period(service.getApplicationPeriodStart(), service.getApplicationPeriodEnd()));
            }
            reporter.setTestResults(results);

            // Ecriture du rapport XML dans la réponse.
            response.setContentType(new StringBuilder("text/xml; charset=").append(charsetName).toString());
            // The content type is set before this call because headers are fixed once the response
            // is committed. getReport closes the response stream when it is done.
            reporter.getReport(response.getOutputStream(), charset);

        } catch (RacVisionException e) {
            // Failures are logged and rethrown as ServletException so that the container reports
            // the error.
            logger.log(Level.SEVERE, msgErreur, e);
            throw new ServletException(e);
        } catch (IOException e) {
            logger.log(Level.SEVERE, msgErreur, e);
            throw new ServletException(e);
        }
    }

    /**
     * Retourne le service RACvision.
     *
     * @return Service RACvision à appeler.
     */
    protected abstract RacVisionService getService();
}
