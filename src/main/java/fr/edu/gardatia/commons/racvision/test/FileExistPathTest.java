package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Checks each registered file. A bare name is looked up as a system class loader resource, and a
 * directory plus name as a regular file on disk. All present gives OK, some present gives WARN,
 * none gives CRIT.
 */
public class FileExistPathTest extends AbstractRacVisionTest{

    /**
     * Kept in insertion order, and the missing-file list in the result comment follows that order.
     */
    private final List<PathName> pathNames;
    class PathName {
        String fileName;
        String directory;
        public PathName(String fileName, String directory) {
            this.fileName = fileName;
            this.directory = directory;
        }
    }
    /**
     * 
     * @param idTest id du test
     * @param required booléen : si à vrai, le test doit renvoyer au moins un OK ou un WARN
     * @param description description du test, libellé qui apparaîtra sur le frond RacVision
     * @param duration booléen : si à vrai, le test peut renvoyer une durée de son exécution
     */
    public FileExistPathTest(String idTest, boolean required, String description, boolean duration) {
        super(idTest, required, description, duration);
        pathNames = new LinkedList<PathName>();
    }

    /**
     * Ajout du nom du fichier à tester dans les resources chargées par le classloader.
     * @param fileName Nom du fichier, ce nom de contiendra que des caractères valables sur le système de fichier.
     * Le test lève une erreur si le nom du fichier n'est pas renseigné  
     */
    public void addFilename(String fileName) {
        this.pathNames.add(new PathName(fileName, null));
    }

    public void addPathName(String directory, String fileName) {
        this.pathNames.add(new PathName(fileName, directory));
    }

    /**
     * An empty list, or any entry with a null or empty name, gives CRIT without a file verdict.
     */
    @Override
    public List<RacVisionTestResult> run() {
        List<RacVisionTestResult> results = new ArrayList<RacVisionTestResult>();
        RacVisionTestResult result = new RacVisionTestResult(this.getId(), this.isRequired(), this.getDescription());
        results.add(result);

        // Default outcome when no entry is found; the WARN and OK steps below only overwrite it.
        result.setState(new State(TestResultStateEnum.CRIT, "Tous les fichiers sont absents."));

        if (this.pathNames.isEmpty()) {
            result.setState(new State(TestResultStateEnum.CRIT, "Les donn\u00e9es \u00e0 rechercher ne sont pas pass\u00e9es en param\u00e8tre, le test n'a pu \u00eatre r\u00e9alis\u00e9."));
            return results;
        }
        
        List<PathName> listPathNameNoExist = new ArrayList<PathName>();
        boolean allExists = true;
        boolean oneExists = false;
        for (PathName pathName : this.pathNames) {
            // One null or empty name stops the whole run with CRIT, even if earlier entries were
            // already checked.
            if (pathName.fileName == null || pathName.fileName.length() == 0) {
                result.setState(new State(TestResultStateEnum.CRIT, "Le nom du fichier pass\u00e9 en param\u00e8tre est null ou vide, le test n'a pu \u00eatre r\u00e9alis\u00e9."));
                return results;
            }

            if (pathName.directory != null) {
                // This changes the stored entry, so the slash persists across runs and shows in
                // the missing-file list; the endsWith check keeps it from being doubled.
                if (!pathName.directory.endsWith("/")) {
                    pathName.directory += "/";
                }
                File file = new File(pathName.directory + pathName.fileName);
                // isFile() is false for a directory, so a directory with that name counts as
                // missing.
                if (!(file.isFile() && file.exists())) {
                    allExists = false;
                    listPathNameNoExist.add(pathName);
                    continue;
                }

                if (file.isFile() && file.exists()) {
                    oneExists = true;
                }
            }
            else if (ClassLoader.getSystemResource(pathName.fileName) == null) {
                allExists = false;
                listPathNameNoExist.add(pathName);
                continue;
            }
            else {
                oneExists = true;
            }
        }
        
        if (oneExists) {
            result.setState(new State(TestResultStateEnum.WARN, "Une partie des fichiers est absente."));
        }
        
        // Runs after the WARN step so that OK wins when every entry exists.
        if (allExists) {
            result.setState(new State(TestResultStateEnum.OK));
        }

        // Appends to whichever comment the state holds, e.g. "Une partie des fichiers est absente.
        // Liste des fichiers manquants : /tmp/a.txt; ".
        if (listPathNameNoExist != null && !listPathNameNoExist.isEmpty()) {
            StringBuffer msg = new StringBuffer(result.getState().getComment());
            msg.append(" Liste des fichiers manquants : ");
            for (PathName pathName : listPathNameNoExist) {
                if (pathName.directory == null) {
                    msg.append(pathName.fileName + "; ");
                } else {
                    msg.append(pathName.directory + pathName.fileName + "; ");
                }
            }
            result.getState().setComment(msg.toString());
            return results;
        }

        return results;
    }

}
