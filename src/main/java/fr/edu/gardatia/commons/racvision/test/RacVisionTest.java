package fr.edu.gardatia.commons.racvision.test;

import java.util.List;

/**
 * <p>Classe définissant la structure d'un test à passer pour l'application.</p>
 * 
 * @see RacVisionTestResult
 * @see RacVisionTestEngine
 */
public interface RacVisionTest {
	
	/**
	 * <p>Executer le test défini (implémenté par la classe mère).<br>
	 * Cette méthode ne doit pas lancer d'erreur, en cas d'échec du test, il est nécessaire de le mettre en {@link RacVisionTestResult} et de le renvoyer.</p>
	 * @return Tableau de résultats de test
	 * @see RacVisionTestResult
	 */
	List<RacVisionTestResult> run();
	
	/**
	 * <p>Renseigne l'ensemble des valeurs du test.</p>
	 * @param id Identifiant du test
	 * @param required {@code true} si c'est un test à CRITICITE maximum,<br> {@code false} si c'est un test à CRITICITE limitée à {@link TestResultStateEnum#WARN}.
	 * @param description Description du test
	 * @param duration Doit on calculer et publier la durée d'exécution du test
	 */
	public void setValeur(String id, boolean required, String description, boolean duration);
	
	/**
	 * Obtient si l'on doit on calculer et publier la durée d'exécution du test
	 * @return Doit on calculer et publier la durée d'exécution du test
	 */
	public boolean isDuration();
}
