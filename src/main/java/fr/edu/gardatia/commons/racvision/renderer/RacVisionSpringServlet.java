package fr.edu.gardatia.commons.racvision.renderer;

import fr.edu.gardatia.commons.racvision.test.RacVisionTest;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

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
public abstract class RacVisionSpringServlet extends RacVisionServlet {

    /**
     * Retourne le service RACvision. A implémenter.
     *
     * @return Service RACvision à appeler.
     */
    protected abstract RacVisionService getService();

    /**
     * Construit un test RACVision à partir d'un bean stocké dans le
     * contexte applicatif géré par Spring et retourne un <code>RacVisionTest</code>.
     *
     * @param beanName Nom du bean Spring. Doit correspondre à un bean de type <code>RacVisionTest</code>
     *            et préalablement configuré dans le conteneur Spring.
     * @param idTest Id du test.
     * @param required Test obligatoire.
     * @param description Description du test.
     * @param duration Affichage de la durée du test (optionel).
     * @return Instance d'un test RACVision correctement paramétré.
     * @see RacVisionTest#setValeur(String, boolean, String, boolean)
     */
    protected RacVisionTest getSpringManagedRacVisionTest(
            final String beanName,
            final String idTest,
            boolean required,
            final String description,
            final boolean duration) {

        // Récupération du contexte Spring.
        ApplicationContext ctx = getApplicationContext();

        // Récupération de l'élément géré par Spring.
        RacVisionTest racVisionTest = (RacVisionTest) ctx.getBean(beanName);

        // Paramétrage du test.
        racVisionTest.setValeur(idTest, required, description, duration);

        // Retour de l'objet racvisiontest.
        return racVisionTest;
    }

    /**
     * Retourne le contexte applicatif.
     *
     * @return Contexte applicatif.
     */
    protected ApplicationContext getApplicationContext() {
        // Returns null when no root web application context is registered for this servlet
        // context, and getSpringManagedRacVisionTest then fails on getBean. The bean found there
        // is cast to RacVisionTest and reconfigured with setValeur, so a bean of another type
        // throws ClassCastException.
        return WebApplicationContextUtils.getWebApplicationContext(getServletContext());
    }
}
