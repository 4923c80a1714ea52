/*
 * Runs the file-based checks on files written into a JUnit temporary folder. Each scenario builds
 * a check, runs it and compares the first result's state and comment. DirExistTest, FileExistTest
 * and FileContentTest give OK when every path passes, WARN when some do and CRIT when none do,
 * with a special CRIT comment for unusable input. FileExistPathTest appends the missing names to
 * its comment. FileExistContentTest turns the first failing file or key into CRIT.
 */
package fr.edu.gardatia.commons.racvision.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The checks on directories, files and file contents, on files written in a temporary folder. */
@SuppressWarnings("deprecation")
class FileChecksTest {

    /**
     * JUnit gives each test a new folder, which writeFiles fills before the test runs.
     */
    @TempDir
    Path dir;

    private String a;

    private String b;

    private String missing;

    @BeforeEach
    void writeFiles() throws Exception {
        // a holds "needle", b does not, and missing is a path never written.
        a = Files.writeString(dir.resolve("a.txt"), "needle here\n").toString();
        b = Files.writeString(dir.resolve("b.txt"), "nothing\n").toString();
        missing = dir.resolve("missing.txt").toString();
    }

    private static void assertState(final TestResultStateEnum expected, final String comment, final RacVisionTest test) {
        State state = test.run().get(0).getState();
        // The comment is the failure message, so a wrong state shows the check's own explanation.
        assertEquals(expected, state.getState(), state.getComment());
        assertEquals(comment, state.getComment());
    }

    @Test
    void dirExistTest() {
        DirExistTest all = new DirExistTest("dir", true, "dirs", false, dir.toString());
        assertState(TestResultStateEnum.OK, null, all);
        all.addPathName(missing);
        // One existing folder plus one missing path gives WARN.
        assertState(TestResultStateEnum.WARN, "Certains répertoires existent.", all);
        // a is a regular file: it exists but is no directory, so the check counts no directory and
        // gives CRIT.
        assertState(TestResultStateEnum.CRIT, "Aucun répertoire n'existe.", new DirExistTest("dir", true, "file", false, a));
        all.addPathName("");
        // An empty name gives CRIT with a parameter message, even though the other paths alone
        // gave WARN.
        assertState(TestResultStateEnum.CRIT, "Le nom du répertoire passé en paramètre est null ou vide, le test n'a pu être réalisé.", all);
    }

    @Test
    void fileExistTest() {
        FileExistTest test = new FileExistTest("file", true, "files", false, a);
        test.addPathNames(List.of(b));
        assertState(TestResultStateEnum.OK, null, test);
        test.addPathName(missing);
        assertState(TestResultStateEnum.WARN, "Une partie des fichiers est absente.", test);
        // A folder passed to the file check counts as absent, so CRIT.
        assertState(TestResultStateEnum.CRIT, "Tous les fichiers sont absents.", new FileExistTest("file", true, "dir", false, dir.toString()));
    }

    @Test
    void fileExistPathTestListsTheMissingFiles() {
        FileExistPathTest test = new FileExistPathTest("path", true, "files", false);
        test.addPathName(dir.toString(), "a.txt");
        // A bare file name with no directory; default.properties is found, while
        // missing.properties below is not.
        test.addFilename("default.properties");
        assertState(TestResultStateEnum.OK, null, test);
        test.addPathName(dir.toString(), "missing.txt");
        test.addFilename("missing.properties");
        // Each missing name is followed by "; " in the order added: the full path for the
        // directory entry, the bare name for the file-name entry.
        assertState(TestResultStateEnum.WARN, "Une partie des fichiers est absente. Liste des fichiers manquants : "
                + missing + "; missing.properties; ", test);
        FileExistPathTest none = new FileExistPathTest("path", true, "files", false);
        none.addFilename("missing.properties");
        assertState(TestResultStateEnum.CRIT, "Tous les fichiers sont absents. Liste des fichiers manquants : missing.properties; ", none);
    }

    @Test
    void fileContentTest() {
        FileContentTest test = new FileContentTest("content", true, "files", false, "needle", a);
        assertState(TestResultStateEnum.OK, null, test);
        test.addPathName(b);
        // a contains the string and b does not, so WARN.
        assertState(TestResultStateEnum.WARN, "Une partie des fichiers contient la chaine needle", test);
        assertState(TestResultStateEnum.CRIT, "Aucun fichier ne contient la chaine needle", new FileContentTest("content", true, "b", false, "needle", b));
        test.addPathName(missing);
        // A file that cannot be loaded gives CRIT, although a still contains the string.
        assertState(TestResultStateEnum.CRIT, "Impossible de charger le fichier, le test n'a pu être réalisé.", test);
    }

    @Test
    void fileExistContentTestSimpleSearch() throws Exception {
        FileExistContentTest test = new FileExistContentTest("simple", true, "search", false);
        // Without a separator, each string is searched as plain text in the file; both occur in
        // a.txt.
        test.addDataTest(dir.toString(), "a.txt", List.of("needle", "here"));
        assertState(TestResultStateEnum.OK, null, test);
        test.addDataTest(dir.toString(), "b.txt", List.of("needle"));
        // Unlike FileContentTest, one failing file makes the whole check CRIT; the comment gives
        // the file name, not its full path.
        assertState(TestResultStateEnum.CRIT, "Le fichier b.txt ne contient pas la chaine de caractère needle.", test);

        Files.write(dir.resolve("latin1.txt"), "clé=été\n".getBytes(StandardCharsets.ISO_8859_1));
        // The fifth argument is the charset used to read the files, so the accented line written
        // in ISO-8859-1 matches.
        FileExistContentTest latin1 = new FileExistContentTest("charset", true, "charset", false, "ISO-8859-1");
        latin1.addDataTest(dir.toString(), "latin1.txt", List.of("clé=été"));
        assertState(TestResultStateEnum.OK, null, latin1);
    }

    @Test
    void fileExistContentTestKeyEndsAtTheFirstFailure() throws Exception {
        Files.writeString(dir.resolve("conf.properties"), "a=1\nc=3\nempty=\ntoto##Toto\n");
        Files.writeString(dir.resolve("empty.properties"), "");
        FileExistContentTest found = new FileExistContentTest("key", true, "keys", false);
        // With "=", each entry is a key that must have a non-empty value. With null, "toto" is
        // searched as text and matches the "toto##Toto" line. A null directory reads the file from
        // the classpath.
        found.addDataTest(dir.toString(), "conf.properties", List.of("a", "c"), "=");
        found.addDataTest(dir.toString(), "conf.properties", List.of("toto"), null);
        found.addDataTest(null, "default.properties", List.of("app.version"), "=");
        assertState(TestResultStateEnum.OK, null, found);

        FileExistContentTest absent = new FileExistContentTest("key", true, "keys", false);
        absent.addDataTest(dir.toString(), "conf.properties", Arrays.asList("a", "b", "c"), "=");
        // a passes and b fails, so the comment names b only.
        assertState(TestResultStateEnum.CRIT, "Dans le fichier conf.properties la propriété b est absente.", absent);

        FileExistContentTest unreadable = new FileExistContentTest("key", true, "keys", false);
        // The empty file comes first, so its message is the one reported; the valid conf entry
        // after it does not change the outcome.
        unreadable.addDataTest(dir.toString(), "empty.properties", List.of("a"), "=");
        unreadable.addDataTest(dir.toString(), "conf.properties", List.of("a"), "=");
        assertState(TestResultStateEnum.CRIT, "Le fichier empty.properties n'est pas lisible ou ne contient aucune ligne. Vérifiez son charset.", unreadable);

        FileExistContentTest noValue = new FileExistContentTest("key", true, "keys", false);
        noValue.addDataTest(dir.toString(), "conf.properties", List.of("empty"), "=");
        // A key present with nothing after the separator fails as having no value.
        assertState(TestResultStateEnum.CRIT, "Dans le fichier conf.properties la propriété empty n'a pas de valeur.", noValue);

        FileExistContentTest notInClasspath = new FileExistContentTest("key", true, "keys", false);
        notInClasspath.addDataTest(null, "missing.properties", List.of("a"), "=");
        assertState(TestResultStateEnum.CRIT, "Le fichier missing.properties n'existe pas dans le classpath.", notInClasspath);

        FileExistContentTest inJar = new FileExistContentTest("key", true, "keys", false);
        // This resource is a class file inside the JUnit jar, not a plain file; the check turns
        // the resulting exception into CRIT, naming only its simple class name.
        inJar.addDataTest(null, "org/junit/jupiter/api/Test.class", List.of("a"), "=");
        assertState(TestResultStateEnum.CRIT, "Erreur : IllegalArgumentException", inJar);
    }
}
