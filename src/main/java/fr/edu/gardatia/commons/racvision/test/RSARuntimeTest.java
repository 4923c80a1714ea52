package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import sirrus.runtime.APIFactory;
import sirrus.runtime.RuntimeAPI;
import sirrus.runtime.RuntimeAPIException;
import sirrus.runtime.ServerDescriptor;

/**
 * Classe permettant de réaliser un test de connexion à un dispatcher.
 */
public class RSARuntimeTest extends AbstractRacVisionTest {

	/**
	 * Used only to log a failed connection attempt before the exception is rethrown to run().
	 */
	private static Logger logger = Logger.getLogger(RSARuntimeTest.class.getName());
	
	private final String listDispatcher;
	
	
	/**
	 * Constructeur par défaut
	 * @param idTest Identifiant du test
	 * @param required {@code true} si c'est un test à CRITICITE maximum,<br> {@code false} si c'est un test à CRITICITE limitée à {@link TestResultStateEnum#WARN}.
	 * @param description Description du test
	 * @param duration Doit on calculer et publier la durée d'exécution du test.
	 * @param listDispacher ip et port des dispatchers
	 */
	public RSARuntimeTest(final String idTest, final boolean required, final String description, final boolean duration, final String listDispacher) {
		super(idTest, required, description, duration);
		listDispatcher = listDispacher;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<RacVisionTestResult> run() {
		// Résultat
		List<RacVisionTestResult> results = new ArrayList<>();
		
		RacVisionTestResult result = new RacVisionTestResult(getId(), isRequired(), getDescription());
		results.add(result);
		
		// Par défaut on va dire que le test est en erreur
		result.setState(new State(TestResultStateEnum.CRIT, "Connexion au serveur RSA dispatcher impossible."));
		
		if (listDispatcher == null) {
			result.setState(new State(TestResultStateEnum.CRIT, "Paramètre de connexion au serveur RSA non renseigné, le test n'a pu être réalisé."));
			return results;
		}
		
		try {
			
			RSARuntime rsa = new RSARuntime();
			RuntimeAPI runtimeAPI = rsa.connect(listDispatcher);
			
			// Once connect has returned, the pending state drops to WARN, and OK is set only after
			// disconnect returns. A RuntimeAPIException from either step is overwritten with CRIT
			// by the catch below.
			result.setState(new State(TestResultStateEnum.WARN, "Déconnexion du serveur RSA dispatcher impossible."));
			
			rsa.disconnect(runtimeAPI);
			result.setState(new State(TestResultStateEnum.OK));
					
		
		} catch (RuntimeAPIException e) {
			result.setState(new State(TestResultStateEnum.CRIT, "RuntimeAPIException."));
		}
		
		return results;
	}

	/**
	 * Connection helper with no state of its own. A new instance is created for each run.
	 */
	private static class RSARuntime {

		/**
		 * Méthode de connection au serveur (dispatcher).
		 * @param listeDispatcher listeDispatcher
		 * @return RuntimeAPI
		 * @throws RuntimeAPIException RuntimeAPIException
		 */
		private RuntimeAPI connect(final String listeDispatcher) throws RuntimeAPIException {
			List<Dispatcher> dispatchers = dispatcherToArray(listeDispatcher);
			
			// Configuration de la connexion L'attribut PROPERTIES_OPTION est obligatoire
			final Map<String, String> options = new HashMap<String, String>();
			options.put("PROPERTIES_OPTION", "ON");
			options.put("TOKENS_OPTION", "ON");
			// Liste des dispatcher
			final ServerDescriptor[] listeDispatchers = new ServerDescriptor[dispatchers.size()];
			// on veut tester tous les dispatchers
			for (int i = 0; i < dispatchers.size(); i++) {
				// One descriptor per parsed entry, in the order the entries appear in the input
				// string.
				listeDispatchers[i] = new ServerDescriptor(dispatchers.get(i).getIp(), dispatchers.get(i).getPort(), 1);
			}
					
			try {
				return APIFactory.createFromServerDispatchers(options, listeDispatchers, null, 0, true, null, dispatchers.size());
			} catch (RuntimeAPIException e) {
				// The error is logged here and rethrown, so run() records it as CRIT.
				logger.warning("Impossible de créer une connexion vers un serveur RSA dispatcher.");
				throw e;
			}
		}
		
		private void disconnect(RuntimeAPI runtimeAPI) {
			runtimeAPI.close();
		}
		
		/**
		 * Expects "host:port" entries separated by commas. For example, "h1:3000,h2:3001" gives
		 * two dispatchers. Nothing is trimmed. An entry without a colon throws
		 * ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
		 * Neither is a RuntimeAPIException, so the catch in run() does not handle them.
		 */
		private List<Dispatcher> dispatcherToArray(final String listeDispatcher) {
			List<Dispatcher> dispatchers = new ArrayList<>();

			final String[] elementDispatcher = listeDispatcher.split(",");
			
			for (String elementText : elementDispatcher) {
				String[] ipPort = elementText.split(":");
				dispatchers.add(new Dispatcher(ipPort[0], Integer.parseInt(ipPort[1])));
			}
			
			return dispatchers;
		}
		
		/**
		 * Inner class, not static, so an instance needs an enclosing RSARuntime. toString gives
		 * "h1:3000" for host "h1" and port 3000.
		 */
		private class Dispatcher {

			private final String strIp;
			private final int port;

			public Dispatcher(String strIp, int port) {
				this.strIp = strIp;
				this.port = port;
			}

			public String getIp() {
				return strIp;
			}
			
			public int getPort() {
				return port;
			}

			@Override
			public String toString() {
				return String.format("%1$s:%2$d", strIp, port);
			}
		}
	}
}
