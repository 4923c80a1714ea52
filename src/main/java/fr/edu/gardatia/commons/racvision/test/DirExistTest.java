package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/** 
 * Classe de vérification de la présence d'un répertoire déployé et accessible.
 */
public class DirExistTest extends AbstractRacVisionTest {

    /** liste des répertoires à rechercher */
	private final List<String> pathNames;



    /**
     * Constructeur 0.
     *
     * <p> Initialise la liste le stockage du liste des répertoires à rechercher.</p>
     *
     * @param idTest identifiant unique du test
     * @param required précisant si le test est obligatoire ou pas.
     * @param description description du test
     * @param duration indicateur de durée de l'exécution du test
     */
	public DirExistTest(final String idTest, final boolean required, 
                        final String description, final boolean duration) {
        super(idTest, required, description, duration);
        // LinkedList keeps insertion order. Null or empty names are accepted here and only
        // rejected in run.
        pathNames = new LinkedList<>();
    }



    /**
     * Constructeur 1.
     *
     * <p> Permet d'ajouter un répertoire à rechercher dans la liste de recherche. </p>
     *
     * @param idTest identifiant unique du test
     * @param required précisant si le test est obligatoire ou pas.
     * @param description description du test
     * @param duration indicateur de durée de l'exécution du test
     * @param pathName nom du chemin à rechercher.
     */
	public DirExistTest(final String idTest, final boolean required, 
                        final String description, final boolean duration,
                        final String pathName) {
		this(idTest, required, description, duration);
		this.pathNames.add(pathName);
	}



    /**
     * Ajoute un répertoire à rechercher dans la liste de recherche.
     *
     * @param pathName nom du chemin à rechercher.
     */
	public void addPathName(String pathName) {
		this.pathNames.add(pathName);
	}



    /**
     * Ajoute une liste de répertoires à rechercher dans la liste de recherche.
     *
     * @param pathNames nom des chemins à rechercher.
     */
	public void addPathNames(final Collection<String> pathNames) {
		this.pathNames.addAll(pathNames);
	}



    /**
     * Réalise le test.
     *
     * @return résultat du test.
     */
    public List<RacVisionTestResult> run() {
        final List<RacVisionTestResult> results = new ArrayList<>();
        RacVisionTestResult result = new RacVisionTestResult(getId(), isRequired(), getDescription());
		results.add(result);

		boolean allExists = true;
		boolean oneExists = false;

		// Default outcome when no directory is found: every name is valid but none is a directory.
		result.setState(new State(TestResultStateEnum.CRIT, "Aucun répertoire n'existe."));

		if (pathNames.isEmpty()) {
            result.setState(new State(TestResultStateEnum.CRIT, "Aucun nom de répertoire renseigné, le test n'a pu être réalisé."));
            return results;
		}

		for (String pathName : pathNames) {
			// One null or empty name aborts the whole test as CRIT, even if other directories were
			// already found.
			if (pathName == null || pathName.length() == 0) {
				result.setState(new State(TestResultStateEnum.CRIT, 
						          "Le nom du répertoire passé en paramètre est null ou vide, le test n'a pu être réalisé."));
                return results;
			} else {

				File dir = new File(pathName);

				// A path that exists but is a regular file counts as missing.
				if (!(dir.isDirectory() && dir.exists())) {
					allExists = false;
				} else if (dir.isDirectory() && dir.exists()) {
                    oneExists = true;
                }
			}
		}

		// WARN is set first, then overwritten by OK when all exist. For example, two of three
		// found gives WARN, three of three gives OK, and none leaves the CRIT above.
		if (oneExists) {
			result.setState(new State(TestResultStateEnum.WARN, "Certains répertoires existent."));
		}

		if (allExists) {
			result.setState(new State(TestResultStateEnum.OK));
		}

		return results;
	}
}
