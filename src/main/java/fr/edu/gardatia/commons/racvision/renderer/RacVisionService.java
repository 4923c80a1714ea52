package fr.edu.gardatia.commons.racvision.renderer;

import fr.edu.gardatia.commons.racvision.test.RacVisionTest;

import java.util.Date;
import java.util.List;

/**
 * Interface à implémenter pour envelopper le processeur RACVision dans une
 * Servlet.
 * 
 * @see RacVisionServlet
 */
public interface RacVisionService {

	/**
	 * Retourne ID de l'application.
	 * 
	 * @return ID de l'application.
	 */
	String getApplicationId();

	/**
	 * Retourne le nom de l'application.
	 * 
	 * @return Nom de l'application (resp. null).
	 */
	String getApplicationName();

	/**
	 * Retourne la version de l'application.
	 * 
	 * @return Version de l'application (resp. null).
	 */
	String getApplicationVersion();

	/**
	 * Retourne la description de l'application.
	 * 
	 * @return Description de l'application (resp. null).
	 */
	String getApplicationDescription();

	/**
	 * Retourne la date de début de la période de validité.
	 * 
	 * @return Date de début de la période de validité (resp. null).
	 */
	Date getApplicationPeriodStart();

	/**
	 * Retourne la date de fin de la période de validité.
	 * 
	 * @return Date de fin de la période de validité (resp. null).
	 */
	Date getApplicationPeriodEnd();

	/**
	 * Retourne la liste des tests à exécuter.
	 * 
	 * @return Liste des tests (resp. null).
	 */
	List<RacVisionTest> getTests();

	/**
	 * Retourne le nom de l'encodage de caractères du rapport XML.
	 * 
	 * <p>
	 * L'encodage doit être pris parmi les encodages reconnus par le connecteur.
	 * </p>
	 * 
	 * @return Encodage du rapport (resp. encodage par défaut de la JVM).
	 */
	String getCharsetName();

	/**
	 * Retourne le nom de la propriété système de la JVM pour appliquer
	 * l'en-tête XML au rapport généré par JAXB.
	 * 
	 * <p>
	 * Cela permet de personnaliser l'en-tête XML qui n'est pas géré nativement
	 * JAXB.
	 * </p>
	 * 
	 * @return Nom de la propriété système de la JVM (resp. null).
	 */
	String getJaxbHeaderPropertyName();
}
