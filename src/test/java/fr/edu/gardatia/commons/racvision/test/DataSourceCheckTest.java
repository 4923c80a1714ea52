/*
 * Runs DataSourceTest against an in-memory H2 data source bound in Spring's mock JNDI context. It
 * covers a bound name with and without a query, an unknown name, and a run where no context is
 * set. The run helper builds a fresh check for each case and returns the first result's state.
 */
package fr.edu.gardatia.commons.racvision.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.springframework.mock.jndi.SimpleNamingContext;

@SuppressWarnings("deprecation")
class DataSourceCheckTest {

    private static State run(final SimpleNamingContext context, final String name, final String query) {
        DataSourceTest test = new DataSourceTest("ds", true, "source", false, name);
        // With a null context, setContext is skipped; the last case shows the check then reports
        // CRIT with the comment "Erreur JNDI".
        if (context != null) {
            test.setContext(context);
        }
        test.setQuery(query);
        return test.run().get(0).getState();
    }

    @Test
    void looksUpTheDataSourceInTheGivenContext() {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL("jdbc:h2:mem:dscheck");
        dataSource.setUser("sa");
        SimpleNamingContext context = new SimpleNamingContext();
        context.bind("jdbc/app", dataSource);

        assertEquals(TestResultStateEnum.OK, run(context, "jdbc/app", null).getState());
        // With a bound name, both a null query and "SELECT 1" give OK.
        assertEquals(TestResultStateEnum.OK, run(context, "jdbc/app", "SELECT 1").getState());
        // An unknown name gives CRIT, and the comment quotes the name looked up.
        State unknown = run(context, "jdbc/other", null);
        assertEquals(TestResultStateEnum.CRIT, unknown.getState());
        assertEquals("Erreur JDNI : échec de recherche du nom de la source de données <jdbc/other> sur le serveur d'application.", unknown.getComment());
        State noServer = run(null, "jdbc/app", null);
        assertEquals(TestResultStateEnum.CRIT, noServer.getState());
        assertEquals("Erreur JNDI", noServer.getComment());
    }
}
