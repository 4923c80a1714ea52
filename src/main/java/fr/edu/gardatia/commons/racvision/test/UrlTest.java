package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Classe permettant de réaliser un test UrlTest.
 */
public class UrlTest extends AbstractRacVisionTest {

	private static Logger logger = Logger.getLogger(UrlTest.class.getName());
	
	private final List<String> urlNames;
	
	/**
	 * Constructeur
	 * @param idTest Identifiant du test
	 * @param required {@code true} si c'est un test à CRITICITE maximum,<br> {@code false} si c'est un test à CRITICITE limitée à {@link TestResultStateEnum#WARN}.
	 * @param description Description du test
	 * @param duration Doit on calculer et publier la durée d'exécution du test
	 */
	public UrlTest(final String idTest, final boolean required, final String description, final boolean duration) {
		super(idTest, required, description, duration);
		// Insertion order is kept, so the results come out in the order the URLs were added.
		this.urlNames = new LinkedList<>();
	}

	/**
	 * Ajout d'une url à tester
	 * @param urlName Url à tester
	 */
	public void addUrlName(final String urlName) {
		this.urlNames.add(urlName);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<RacVisionTestResult> run() {
		List<RacVisionTestResult> results = new ArrayList<>();
		
		RacVisionTestResult result = new RacVisionTestResult(this.getId(), this.isRequired(), this.getDescription());
		
		TestResultStateEnum resultState;
		
		// A non-required test caps each URL failure at WARN. The empty-list case below is always
		// CRIT, whatever the required flag.
		if (this.isRequired()) {
			resultState = TestResultStateEnum.CRIT;
		} else {
			resultState = TestResultStateEnum.WARN;
		}
		
		if (urlNames.isEmpty()) {
			result.setState(new State(TestResultStateEnum.CRIT, "Aucun nom d'Url renseigné, le test n'a pu être réalisé."));
			results.add(result);
			return results;
		} else {
			
			// Produces one result per URL, all sharing the same id and description.
			for (String urlName : urlNames) {
				result = new RacVisionTestResult(this.getId(), this.isRequired(), this.getDescription());
				
				try {
					URL url = new URL(urlName);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();

					int code = conn.getResponseCode();
					// The socket is released at once rather than left to the garbage collector.
					conn.disconnect();

					// Only exactly 200 counts as OK. Any other code, including other 2xx, gives
					// resultState.
					if (code == HttpURLConnection.HTTP_OK) {
						result.setState(new State(TestResultStateEnum.OK));
					} else {
						result.setState(new State(resultState, "L'url suivante est inaccessible : " + urlName));
					}

				} catch (MalformedURLException e) {
					result.setState(new State(resultState, "URL mal formée : " + urlName));
					logger.log(Level.WARNING, e.getMessage(), e);
				} catch (IOException e) {
					// Every IOException gets this same "refused" message, whatever its actual
					// cause.
					result.setState(new State(resultState, "Erreur : Connexion refusée pour l'url : " + urlName));
					logger.log(Level.WARNING, e.getMessage(), e);
				}
				
				results.add(result);
			}
			
		}
		
		return results;
	}
}
