package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;
import fr.edu.gardatia.commons.racvision.utils.Utilitaires;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Classe de vérification de la présence d'une chaine de caractère dans un fichier déployé et accessible.
 *
 * <p> Par exemple :
 * <ul>
 *     <li> recherche d'une chaine <b>toto</b> simplement ecrite dans un fichier : <b>"Recherche simple"</b> </li>
 *     <li> recherche d'un value après avoir indiqué la clé : séparateur à <b>"="</b> : <b>"toto!=Toto"</b>,
 *     <b>"toto=Toto"</b>, <b>"toto$=3000"</b> </li>
 *     <li> recherche d'un value après avoir indiqué la clé : séparateur à <b>null</b> : <b>"toto##Toto"</b>,
 *     <b>"toto##3000"</b>, <b>"toto#Toto"</b>, <b>"toto£Toto"</b>, <b>"toto##Toto#Toto"</b></li>
 * </ul>
 */
public class FileExistContentTest extends AbstractRacVisionTest {

    /** recherche simple */
    private static final String RECHERCHE_SIMPLE = "Recherche simple";

    /** liste des tests à réaliser */
    private final List<DataTest> dataTests;

    /** charset utilisé dans les fichiers à lire */
	private final String charset;



    /**
     * Constructeur 0.
     *
     * @param idTest identifiant unique du test
     * @param required précisant si le test est obligatoire ou pas.
     * @param description description du test
     * @param duration indicateur de durée de l'exécution du test
     */
	public FileExistContentTest(final String idTest, final boolean required, 
                                final String description, final boolean duration) {
        super(idTest, required, description, duration);
		dataTests = new ArrayList<>();
		// A null charset makes the Scanners below use the platform default, and it is passed as is
		// to Utilitaires.loadFile.
		charset = null;
	}



    /**
     * Constructeur 1.
     *
     * @param idTest identifiant unique du test
     * @param required précisant si le test est obligatoire ou pas.
     * @param description description du test
     * @param duration indicateur de durée de l'exécution du test
     * @param charset encoding des fichiers à rechercher ou null.
     */
	public FileExistContentTest(final String idTest, final boolean required, 
                                final String description, final boolean duration,
			                    final String charset) {
        super(idTest, required, description, duration);
		dataTests = new ArrayList<>();
		this.charset = charset;
	}



    /**
     * Réalise le test.
     *
     * @return résultat du test.
     */
    @SuppressWarnings("ConstantConditions")
    public List<RacVisionTestResult> run() {

        final List<RacVisionTestResult> results = new ArrayList<>();
        RacVisionTestResult result = new RacVisionTestResult(getId(), isRequired(), getDescription());
		results.add(result);

        // Starting state; every path through the loop below replaces it.
        result.setState(new State(TestResultStateEnum.CRIT, ""));

        if (dataTests == null || dataTests.isEmpty()) {
            result.setState(new State(TestResultStateEnum.CRIT, "Aucune données à tester, le test n'a pu être réalisé."));
            return results;
        }

        try {
            for (DataTest dataTest : dataTests) {
                // Entries are checked in list order, and the first failing one ends the run with
                // CRIT without examining later entries. Only null is rejected here; an empty name
                // is not.
                if (dataTest.fileName == null) {
                    result.setState(new State(TestResultStateEnum.CRIT, 
                                              "Le nom du fichier passé en paramètre est null ou vide, le test n'a pu être réalisé."));
                    return results;
                }

                File file;
                String directory = dataTest.directory;

                if (directory != null) {
                    // Directory and file name are joined with exactly one slash, e.g. "/etc/app"
                    // and "app.properties" give "/etc/app/app.properties".
                    if (!directory.endsWith("/")) {
                        directory = new StringBuilder(directory).append("/").toString();
                    }

                    final String pathName = new StringBuilder(directory).append(dataTest.fileName).toString();
                    file = new File(pathName);
                    if (!(file.isFile() && file.exists())) {
                        result.setState(new State(TestResultStateEnum.CRIT, 
                                                  new StringBuilder("Le fichier ").append(dataTest.fileName).append(" n'existe pas.").toString()));
                        return results;
                    }

                } else {
                    // Accès au fichier depuis le classpath

                    final String pathName = dataTest.fileName;
                    // Without a directory, the name is resolved against the system class loader,
                    // not this class's loader, and the resulting URL is turned into a File. A
                    // resource packed in a jar has none, which ends the run with CRIT below.
                    final URL url = ClassLoader.getSystemResource(pathName);

                    if (url == null) {
                        result.setState(new State(TestResultStateEnum.CRIT, 
                                                  new StringBuilder("Le fichier ").append(dataTest.fileName).append(" n'existe pas dans le classpath.").toString()));
                        return results;
                    } else {
                        file = new File(url.toURI());
                    }
                }

                // A null or empty property list is only rejected after the file has been found, so
                // a missing file is reported first.
                if (dataTest.propName == null || dataTest.propName.size() == 0) {
                    result.setState(new State(TestResultStateEnum.CRIT, 
                                              "Les données à rechercher passées en paramètre sont null ou vides, le test n'a pu être réalisé."));
                    return results;
                }

                Scanner scanner;
                for (String prop : dataTest.propName) {
                    // In simple mode each prop must appear anywhere in the file, and the file is
                    // read again for every prop.
                    if (RECHERCHE_SIMPLE.equals(dataTest.separator)) {

                    	final String fileContent = Utilitaires.loadFile(file, charset);
                        if (!(file.isFile() && fileContent.contains(prop))) {

                            // The file is reopened only to tell an unreadable or empty file apart
                            // from one that lacks the string.
                            if (charset != null) {
                                scanner = new Scanner(file, charset);
                            } else {
                                scanner = new Scanner(file);
                            }

                            if (scanner.hasNextLine()) {
                                result.setState(new State(TestResultStateEnum.CRIT, 
                                                          new StringBuilder("Le fichier ")
                                                          .append(dataTest.fileName)
                                                          .append(" ne contient pas la chaine de caractère ")
                                                          .append(prop)
                                                          .append(".")
                                                          .toString()));
                            } else {
                                result.setState(new State(TestResultStateEnum.CRIT, 
                                                          new StringBuilder("Le fichier ")
                                                          .append(dataTest.fileName)
                                                          .append(" n'est pas lisible ou ne contient aucune ligne. Vérifiez son charset.")
                                                          .toString()));
                            }

                            scanner.close();
                            return results;

                        } else {
                            // This OK may still be replaced by a failure for a later prop, which
                            // returns at once.
                            result.setState(new State(TestResultStateEnum.OK));

                        }
                    } else {
                        if (charset != null) {
                            scanner = new Scanner(file, charset);
                        } else {
                            scanner = new Scanner(file);
                        }

                        // In key mode an empty or unreadable file gives CRIT and ends the run.
                        if (scanner.hasNextLine()) {
                            String cle = prop;

                            // The key is prop followed by the separator, e.g. "toto" and "=" give
                            // "toto=". With a null separator the key is prop alone, so
                            // "toto##Toto" yields the value "##Toto". A null prop becomes the text
                            // "null".
                            if (dataTest.separator != null) {
                                cle = new StringBuilder(String.valueOf(cle)).append(dataTest.separator).toString();
                            }

                            while (scanner.hasNextLine()) {
                                String ligne = scanner.nextLine();
                                // The key must start the line, so a line with leading spaces or
                                // another prefix does not match.
                                if (ligne.indexOf(cle) == 0) {
                                    String valeur = ligne.substring(cle.length());
                                    // The first line starting with the key decides. A non-empty
                                    // rest gives OK and stops reading; an empty rest, as in
                                    // "toto=", gives CRIT and ends the run.
                                    if (valeur != null && valeur.length() > 0) {
                                        result.setState(new State(TestResultStateEnum.OK));
                                        break;

                                    } else {
                                        result.setState(new State(TestResultStateEnum.CRIT, 
                                                                  new StringBuilder("Dans le fichier ")
                                                                  .append(dataTest.fileName)
                                                                  .append(" la propriété ")
                                                                  .append(prop)
                                                                  .append(" n'a pas de valeur.")
                                                                  .toString()));
                                        scanner.close();
                                        return results;
                                    }

                                } else {
                                    // Each non-matching line sets CRIT "absente", so the state
                                    // after the loop is CRIT, and the run ends, unless a key line
                                    // with a value was found.
                                    result.setState(new State(TestResultStateEnum.CRIT, 
                                                              new StringBuilder("Dans le fichier ")
                                                              .append(dataTest.fileName)
                                                              .append(" la propriété ")
                                                              .append(prop)
                                                              .append(" est absente.")
                                                              .toString()));
                                }
                            }

                            scanner.close();
                            if (result.getState().getState() != TestResultStateEnum.OK) {
                                return results;
                            }

                        } else {
                            result.setState(new State(TestResultStateEnum.CRIT, 
                                                      new StringBuilder("Le fichier ")
                                                      .append(dataTest.fileName)
                                                      .append(" n'est pas lisible ou ne contient aucune ligne. Vérifiez son charset.")
                                                      .toString()));
                            scanner.close();
                            return results;
                        }
                    }
                }
            }

        } catch (URISyntaxException e) {
            // A URISyntaxException from the classpath URL, an IOException from reading or
            // scanning, or an IllegalArgumentException from a URL that names no file or an unknown
            // charset, ends the run with CRIT and a generic message, and the loop is not resumed.
            result.setState(new State(TestResultStateEnum.CRIT, "Erreur : URISyntaxException"));

        } catch (IOException e1) {
            result.setState(new State(TestResultStateEnum.CRIT, "Erreur : IOException"));

        } catch (IllegalArgumentException e2) {
            result.setState(new State(TestResultStateEnum.CRIT, "Erreur : IllegalArgumentException"));
        }

		return results;
	}



    /**
     * Ajoute un test à faire.
     *
     * @param directory nom du répertoire parente du fichier à lire.
     * @param fileName nom du fichier à lire.
     * @param propName nom de la propriété et/ou des informations que doit contenir le fichier.
     * @param separator chaine de caractère servant de séparateur à la clé et à la propriété, "Recherche simple" pour une simple recherche de chaine, ou null pour rechercher la clé seule en début de ligne.
     */
	public void addDataTest(String directory, String fileName, List<String> propName, String separator) {
		// The propName list is stored as given, not copied. All arguments are only checked in run.
		dataTests.add(new DataTest(directory, fileName, propName, separator));
	}



    /**
     * Ajoute un test à faire, en "Recherche simple".
     *
     * @param directory nom du répertoire parente du fichier à lire.
     * @param fileName nom du fichier à lire.
     * @param propName nom de la propriété et/ou des informations que doit contenir le fichier.
     */
	public void addDataTest(String directory, String fileName, List<String> propName) {
		// Shortcut for simple mode: each entry of propName is searched for anywhere in the file.
		dataTests.add(new DataTest(directory, fileName, propName, RECHERCHE_SIMPLE));
	}



    /**
     * Information d'un test à réaliser.
     */
	class DataTest {

        /** nom du répertoire où rechercher le fichier ou null si le fichier est accessible via le classpath */
		private final String directory;

        /** nom du fichier de configuration à lire */
		private final String fileName;

        /** nom de la propriété et/ou des informations que doit contenir le fichier */
		private final List<String> propName;

        /** chaine de caractère servant de séparateur à la clé et à la propriété, ou "Recherche simple". */
		private final String separator;



        /**
         * Constructeur.
         *
         * @param directory nom du répertoire où rechercher le fichier
         * @param fileName nom du fichier à lire
         * @param propName nom de la propriété et/ou des informations que doit contenir le fichier
         * @param separator chaine de caractère servant de séparateur à la clé et à la propriété
         */
		public DataTest(String directory, String fileName, List<String> propName, String separator) {
			this.directory = directory;
			this.fileName = fileName;
			this.propName = propName;
			this.separator = separator;
		}
	}
}
