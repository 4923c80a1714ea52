/*
 * Runs JDBCTest against an H2 in-memory database to show how outcomes map to states. A failed
 * connection is CRIT, while an SQL error or a query that returns no row is only WARN. A null query
 * with a working connection is OK.
 */
package fr.edu.gardatia.commons.racvision.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

class JDBCCheckTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after connections close, so the tables
     * made below stay visible to each check's own connection.
     */
    private static final String URL = "jdbc:h2:mem:jdbccheck;DB_CLOSE_DELAY=-1";

    private static State run(final String url, final String query) {
        JDBCTest test = new JDBCTest("jdbc", true, "base", false, url, "sa", "");
        test.setQuery(query);
        return test.run().get(0).getState();
    }

    @Test
    void connectsThenJudgesTheQuery() throws Exception {
        try (Connection conn = DriverManager.getConnection(URL, "sa", "")) {
            // H2 runs all three statements in one call, leaving item with one row and empty with
            // none.
            conn.createStatement().execute("CREATE TABLE item(id INT); INSERT INTO item VALUES (1); CREATE TABLE empty(id INT)");
            assertEquals(TestResultStateEnum.OK, run(URL, null).getState());
            assertEquals(TestResultStateEnum.OK, run(URL, "SELECT id FROM item").getState());
            State noRow = run(URL, "SELECT id FROM empty");
            // A query with no row is WARN with no comment, unlike the SQL error below.
            assertEquals(TestResultStateEnum.WARN, noRow.getState());
            assertEquals(null, noRow.getComment());
            State badSql = run(URL, "SELECT FROM nowhere");
            assertEquals(TestResultStateEnum.WARN, badSql.getState());
            assertEquals("Erreur SQL : échec de l'exécution de la requête SQL", badSql.getComment());
            // No driver accepts this URL, so the connection fails: CRIT, with the URL quoted in
            // the comment.
            State badUrl = run("jdbc:nothing:here", null);
            assertEquals(TestResultStateEnum.CRIT, badUrl.getState());
            assertEquals("Erreur SQL : échec de connexion à la source de données <jdbc:nothing:here>", badUrl.getComment());
        }
    }
}
