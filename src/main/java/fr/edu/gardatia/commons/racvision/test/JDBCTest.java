/*
 * Checks that a JDBC data source accepts a connection and, optionally, that a query runs on it,
 * giving one RacVision result. run rejects missing connection settings, opens a connection through
 * DriverManager and passes it to getState only when setQuery has set a non-empty query. The
 * connection is closed in run's finally block. A connection failure gives CRIT, while a failing
 * query or an empty result gives only WARN.
 */
package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Vérifie les connexions JDBC.
 *
 */
public class JDBCTest extends AbstractRacVisionTest {
    
    private static Logger logger = Logger.getLogger(JDBCTest.class.getName());

    private final String url;
    
    private final String uid;
    
    private final String password;

    private String query;

    /**
     * Constructeur du test de connexion à une source de donnée JDBC.
     * 
     * @param idTest id du test.
     * @param required booléen : si à vrai, le test doit renvoyer au moins un OK ou un WARN
     * @param description description du test, libellé qui apparaîtra sur le frond RacVision
     * @param duration booléen : si à vrai, le test peut renvoyer une durée de son exécution
     */
    public JDBCTest(String idTest, boolean required, String description, boolean duration) {
        super(idTest, required, description, duration);
        this.url = null;
        this.uid = null;
        this.password = null;
        this.query = null;
    }

    /**
     * This constructor leaves query null, so run reports OK on the connection alone until setQuery
     * supplies a non-empty query.
     */
    public JDBCTest(String idTest, boolean required, String description, boolean duration, String url, String identifier, String password) {
        super(idTest, required, description, duration);
        this.url = url;
        this.uid = identifier;
        this.password = password;
    }
    
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * @see #getState(Connection, String)
     */
    @Override
    public List<RacVisionTestResult> run() {
        List<RacVisionTestResult> results = new ArrayList<RacVisionTestResult>();
        RacVisionTestResult result = new RacVisionTestResult(this.getId(), this.isRequired(), this.getDescription());
        results.add(result);

        Connection conn = null;
        try  {
            // The check is inside the try, so the finally block still runs on this early return;
            // conn is still null there, so nothing is closed.
            if (this.url == null || this.uid == null || this.password == null) {
                result.setState(new State(TestResultStateEnum.CRIT, "Param\u00e8tre(s) de connexion \u00e0 la base de donn\u00e9e non renseign\u00e9(s), le test n'a pu \u00eatre r\u00e9alis\u00e9."));
                return results;
            }
            conn = DriverManager.getConnection(this.url, this.uid, this.password);

            if (conn != null) {
                //Execution de la requete SQL
                if (this.query == null || this.query.isEmpty()) {
                    // A null or empty query means the test stops at a successful connection.
                    result.setState(new State(TestResultStateEnum.OK));
                }
                else {
                    result.setState(getState(conn, this.query));
                }
            }
        } catch (SQLException e) {
            // The state comment shows only the URL. The driver's message is appended after
            // setState, so it reaches the log but not the reported comment.
            StringBuffer msg = new StringBuffer("Erreur SQL : \u00e9chec de connexion \u00e0 la source de donn\u00e9es <");
            msg.append(this.url).append(">");
            result.setState(new State(TestResultStateEnum.CRIT, msg.toString()));
            msg.append(" - ").append(e.getMessage());
            logger.log(Level.WARNING, msg.toString(), e);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                logger.log(Level.WARNING, e.getMessage(), e);
            }
        }
        return results;
    }

    protected State getState(Connection conn, String query) {
        // The state starts as WARN with no comment. A query that runs but returns no rows, such as
        // a SELECT matching nothing, stays WARN; only a first row from next() turns it OK.
        State state = new State(TestResultStateEnum.WARN);
        ResultSet resultSet = null;
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(query);
            if (stmt != null) {
                resultSet = stmt.executeQuery();
                if (resultSet != null && resultSet.next()) {
                    state = new State(TestResultStateEnum.OK);
                }
            }
        } catch (SQLException e) {
            // An SQL error here keeps the WARN level, unlike a connection error in run, which
            // gives CRIT. The query text and the driver message go only to the log.
            StringBuffer msg = new StringBuffer("Erreur SQL : \u00e9chec de l'ex\u00e9cution de la requ\u00eate SQL");
            state.setComment(msg.toString());
            msg.append(" <").append(query).append(">");
            msg.append(" - ").append(e.getMessage());
            logger.log(Level.WARNING, msg.toString(), e);
        } finally {
            // Each close has its own try, so a failure closing the statement does not stop the
            // result set from being closed. Both failures are only logged.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e1) {
                logger.log(Level.WARNING, e1.getMessage(), e1);
            }
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
            } catch (Exception e1) {
                logger.log(Level.WARNING, e1.getMessage(), e1);
            }
        }

        return state;
    }

}
