package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.RacVisionException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Moteur d'exécution des tests sur l'application.<br>
 * Cette classe permet d'ajouter des tests à l'application,<br>
 * l'application devant obligatoirement ajouter les tests (connexion à la base de données, au MQ, etc.) à cette classe.<br>
 * l'application peut alors faire appel à la méthode {@link #run(List)} pour obtenir le résultat des tests.
 */
public class RacVisionTestEngine {


	private List<RacVisionTest> tests;
	
	/**
	 * Constructeur par défaut
	 */
	public RacVisionTestEngine() {
		this.tests = new ArrayList<RacVisionTest>();
	}
	
	/**
	 * <p>Ajout d'un test à la fin de la liste.<br>
	 * Le test ne sera exécuté qu'à l'appel de la méthode {@link #run(List)}.</p>
	 * @param test Test à ajouter
	 */
	public void addTest(RacVisionTest test) {
		this.tests.add(test);
	}
	
	/**
	 * <p>Ajout d'un test à la position demandée.<br>
	 * Le test ne sera exécuté qu'à l'appel de la méthode {@link #run(List)}.</p>
	 * @param index Index où placer le test dans la liste
	 * @param test Test à ajouter
	 */
	public void addTest(int index, RacVisionTest test) {
		this.tests.add(index, test);
	}

	/**
	 * Suppression d'un test donné.
	 * @param test Test à supprimer
	 */
	public void removeTest(RacVisionTest test) {
		this.tests.remove(test);
	}
	
	/**
	 * Suppression d'un test à la position donnée.
	 * @param index Index du test à supprimer dans la liste
	 */
	public void removeTest(int index) {
		this.tests.remove(index);
	}
	
	/**
	 * Returns the live list, so changes made through it affect the next run.
	 */
	public List<RacVisionTest> getTests() {
		return tests;
	}

	/**
	 * <p>Executer l'ensemble des tests.</p>
	 * @param results Tableau des résultats à renvoyer
	 * @throws RacVisionException Exception pouvant être lancée lors du passage d'un test
	 */
	public void run(List<RacVisionTestResult> results) throws RacVisionException {
		// Tests run one after another in list order. Their results are appended to the caller's
		// list in that same order.
		for (RacVisionTest test : tests) {
			List<RacVisionTestResult> testResults;
			if (test.isDuration()) {
				// Wall-clock milliseconds around the whole run() call. For example, 1500 then 1742
				// gives the value "242" with unit "ms".
				long timeDebut = new Date().getTime();
				testResults = test.run();
				long timeFin = new Date().getTime();
				// Only the first result gets the duration. A test with duration enabled must
				// return at least one result, or get(0) throws.
				testResults.get(0).setValue("ms", Long.toString(timeFin - timeDebut));
				
			} else {
				testResults = test.run();
			}
			
			for(RacVisionTestResult result : testResults) {
				results.add(result);
			}
				
		}
	}
}
