package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Vérifie la présence de fichiers par leur nom.
 * @deprecated
 */
@Deprecated
public class FileExistTest extends AbstractRacVisionTest{

    private final List<String> pathNames;
    
    /**
     * Constructeur du test vers la présence de fichier.
     * 
     * @param idTest id du test
     * @param required booléen : si à vrai, le test doit renvoyer au moins un OK ou un WARN
     * @param description description du test, libellé qui apparaîtra sur le frond RacVision
     * @param duration booléen : si à vrai, le test peut renvoyer une durée de son exécution
     */
    public FileExistTest(String idTest, boolean required, String description, boolean duration) {
        super(idTest, required, description, duration);
        this.pathNames = new LinkedList<String>();
    }

    public FileExistTest(String idTest, boolean required, String description, boolean duration, String pathName) {
        this(idTest, required, description, duration);
        this.pathNames.add(pathName);
    }

    public void addPathName(String pathName) {
        this.pathNames.add(pathName);
    }

    public void addPathNames(Collection<String> pathNames) {
        this.pathNames.addAll(pathNames);
    }
    
    /**
     * CRIT is the default, any existing file raises it to WARN, and OK needs every path. Unlike
     * FileExistPathTest, missing names are not listed in the comment.
     */
    @Override
    public List<RacVisionTestResult> run() {
        List<RacVisionTestResult> results = new ArrayList<RacVisionTestResult>();
        RacVisionTestResult result = new RacVisionTestResult(this.getId(), this.isRequired(), this.getDescription());
        results.add(result);

        // An empty list is reported as CRIT instead of letting the loop below yield OK with
        // nothing checked.
        if (this.pathNames.isEmpty()) {
            result.setState(new State(TestResultStateEnum.CRIT, "Aucun nom de fichier renseign\u00e9, le test n'a pu \u00eatre r\u00e9alis\u00e9."));
            return results;
        }

        result.setState(new State(TestResultStateEnum.CRIT, "Tous les fichiers sont absents."));
        boolean allExists = true;
        boolean oneExists = false;
        for (String pathName : this.pathNames) {
            // A null name aborts the whole test as CRIT, as in DirExistTest.
            if (pathName == null) {
                result.setState(new State(TestResultStateEnum.CRIT, "Le nom du fichier pass\u00e9 en param\u00e8tre est null, le test n'a pu \u00eatre r\u00e9alis\u00e9."));
                return results;
            }
            // A relative path resolves against the working directory; directories and absent paths
            // both count as missing.
            File file = new File(pathName);
            if ( file.isFile() && file.exists()) {
                if (file.isFile() && file.exists()) {
                    oneExists = true;
                }
            } else {
                allExists = false;
            }
        }

        if (oneExists) {
            result.setState(new State(TestResultStateEnum.WARN, "Une partie des fichiers est absente."));
        }

        if (allExists) {
            result.setState(new State(TestResultStateEnum.OK));
        }

        return results;
    }

}
