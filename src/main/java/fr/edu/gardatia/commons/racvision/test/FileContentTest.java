package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;
import fr.edu.gardatia.commons.racvision.utils.Utilitaires;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/** 
 * Classe de recherche d'une chaine de caractère dans un fichier.
 */
@Deprecated
public class FileContentTest extends AbstractRacVisionTest {

    /** liste des fichiers à rechercher */
	private final List<String> pathNames;

    /**string de caractère à rechercher */
	private String searchString;



    /**
     * Constructeur 0.
     *
     * <p> Initialise la liste le stockage du liste des chemins à rechercher.</p>
     *
     * @param idTest identifiant unique du test
     * @param required précisant si le test est obligatoire ou pas.
     * @param description description du test
     * @param duration indicateur de durée de l'exécution du test
     */
	public FileContentTest(final String idTest, final boolean required, 
			               final String description, final boolean duration) {
        super(idTest, required, description, duration);

		pathNames = new LinkedList<>();
		// With no search string, run reports CRIT until setSearchString or constructor 1 or 2 sets
		// one.
		searchString = null; 
	}



    /**
     * Constructeur 1.
     *
     * @param idTest identifiant unique du test
     * @param required précisant si le test est obligatoire ou pas.
     * @param description description du test
     * @param duration indicateur de durée de l'exécution du test
     * @param searchString string de caractère à rechercher.
     */
	public FileContentTest(final String idTest, final boolean required, 
			               final String description, final boolean duration, 
                           final String searchString) {
		this(idTest, required, description, duration);
		this.searchString = searchString;
	}



    /**
     * Constructeur 2.
     *
     * <p> Permet d'ajouter un chemin à rechercher dans la liste de recherche. </p>
     *
     * @param idTest identifiant unique du test
     * @param required précisant si le test est obligatoire ou pas.
     * @param description description du test
     * @param duration indicateur de durée de l'exécution du test
     * @param searchString string de caractère à rechercher.
     * @param pathName nom du fichier à rechercher.
     */
	public FileContentTest(final String idTest, final boolean required, 
                           final String description, final boolean duration,
			               final String searchString, final String pathName) {
		this(idTest, required, description, duration, searchString);
		this.pathNames.add(pathName);
	}



    /**
     * Ajoute un chemin à rechercher dans la liste de recherche.
     *
     * @param pathName nom du chemin à rechercher.
     */
	public void addPathName(String pathName) {
		this.pathNames.add(pathName);
	}



    /**
     * Ajoute une liste de chemins à rechercher dans la liste de recherche.
     *
     * @param pathNames nom des chemins à rechercher.
     */
	public void addPathNames(final Collection<String> pathNames) {
		this.pathNames.addAll(pathNames);
	}



    /**
     * Modifie le string de caractère à rechercher.
     *
     * @param searchString string de caractère à rechercher.
     */
	public void setSearchString(final String searchString) {
		this.searchString = searchString;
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

		boolean oneOK = false;
		boolean oneNOK = false;

		// Default outcome when no file contains the string. It is built before the null check, so
		// a null search string appears as "null" in it, though the check below replaces it.
		result.setState(new State(TestResultStateEnum.CRIT, 
				                  new StringBuilder("Aucun fichier ne contient la chaine ").append(searchString).toString()));

		if (pathNames.isEmpty()) {
	    	result.setState(new State(TestResultStateEnum.CRIT, 
		                              "Aucun nom de fichier renseigné, le test n'a pu être réalisé."));
            return results;
		}

		if (searchString == null) {
	    	result.setState(new State(TestResultStateEnum.CRIT, 
		                              "Aucune chaine de recherche renseignée, le test n'a pu être réalisé."));
            return results;
		}

		try {
			for (String pathName : pathNames) {
				// A null name aborts the whole test as CRIT, as in DirExistTest.
				if (pathName == null) {
					result.setState(new State(TestResultStateEnum.CRIT, 
					                          "Le nom du fichier passé en paramètre est null, le test n'a pu être réalisé."));
					return results;
				}

                final File file = new File(pathName);
                // The whole file is read for each path in turn, with a null charset passed to
                // Utilitaires.loadFile. An IOException on any file stops the loop and ends the
                // test as CRIT, discarding earlier matches.
                final String fileContent = Utilitaires.loadFile(file, null);

				// A path that is not a regular file counts as not matching.
				if (!(file.isFile() && fileContent.contains(searchString))) {
					oneNOK = true;
				} else {
					oneOK = true;
				}
			}

			// For example, with two files, one containing the string gives WARN, both give OK, and
			// none leaves the default CRIT.
			if (oneOK && oneNOK) {
		    	result.setState(new State(TestResultStateEnum.WARN, 
		    			                  new StringBuilder("Une partie des fichiers contient la chaine ").append(searchString).toString()));
			}

			if (oneOK && !oneNOK) {
				result.setState(new State(TestResultStateEnum.OK));
			}

		} catch (IOException e) {
	    	result.setState(new State(TestResultStateEnum.CRIT, 
		                              "Impossible de charger le fichier, le test n'a pu être réalisé."));
		}

		return results;
	}
}
