package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Classe de vérification de la présence d'une source de données déployée et accessible.
 *
 * <p> Approche par {@link javax.naming.Context} ou {@link Hashtable}.<br/>
 * Si des données d'environment ont été définies, elles seront utilisées.<p>
 *
 * <p> La source de données est recherchée grâce à JNDI puis une connexion y est ouverte.</p>
 *
 * <p> Il est possible d'indiquer une requête SQL si l'on souhaite <i>faire vraiment quelque chose</i>.</p>
 */
public class DataSourceTest extends AbstractRacVisionTest {

    private static Logger logger = Logger.getLogger(DataSourceTest.class.getName());

    /** variable d'environement permettant d'initialiser les différents paramètres */
	private Hashtable<String, String> environment = null;

    /** contexte initial de l'environnement */
	private Context context = null;

    /** nom de la source de données, présentes dans l'arborescence JNDI.*/
	private final String dataSourceName;

    /** requête SQL à exécuter sur la source de données */
	private String query;



    /**
     * Constructeur.<br/>
     *
     * Contexte par défaut de l'environnement.
     *
     * @param idTest identifiant unique du test
     * @param required précisant si le test est obligatoire ou pas.
     * @param description description du test
     * @param duration indicateur de durée de l'exécution du test
     * @param dataSourceName nom de la source de données.
     */
	public DataSourceTest(final String idTest, final boolean required,
			              final String description, final boolean duration,
			              final String dataSourceName) {
		super(idTest, required, description, duration);

		this.dataSourceName = dataSourceName;
		this.query = null;
	}



    /**
     * Ferme le contexte construit à partir de l'environnement avant la destruction de l'objet.
     *
     * @throws Throwable
     */
	@Override
	protected void finalize() throws Throwable {
		// Only a context built here from an environment (by setEnvironment or by the default in
		// run) is closed. A context passed to setContext stays open, because environment is null
		// then.
		if (environment != null && context != null) {
			context.close();
		}
		super.finalize();
	}



    /**
     * Construit le contexte initial de l'environnement.
     *
     * @param environment variable d'environement permettant d'initialiser les différents paramètres
     * @throws NamingException problème d'accès de nommage.
     */
	public void setEnvironment(final Hashtable<String, String> environment) throws NamingException {
		this.environment = environment;
		// Adds the WebLogic factory to the caller's own table when no factory key is present. The
		// InitialContext is created at once, so naming errors surface here rather than in run.
		if (!this.environment.containsKey(Context.INITIAL_CONTEXT_FACTORY)) {
			this.environment.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory"); 
		}
		this.context = new InitialContext(this.environment);
	}



    /**
     * Modifie le contexte initial de l'environnement.
     *
     * @param context contexte initial de l'environnement
     */
	public void setContext(final Context context) {
		// Clearing environment marks this context as supplied from outside, so finalize leaves it
		// open.
		this.environment = null;
		this.context = context;
	}



    /**
     * Modifie la requête SQL à exécuter sur la source de données.
     *
     * @param query requête SQL à exécuter sur la source de données
     */
	public void setQuery(String query) {
	    this.query = query;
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

		try {
			// With no context yet, a default WebLogic context is built once and kept for later
			// runs. A failure here ends the test as CRIT before the data source name is checked.
			if (context == null) {
				environment = new Hashtable<>();
				environment.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
				context = new InitialContext(environment);
			}

		} catch (NamingException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			result.setState(new State(TestResultStateEnum.CRIT, "Erreur JNDI"));
			return results;
		}

		if (dataSourceName == null) {
			result.setState(new State(TestResultStateEnum.CRIT, 
							          "Paramètre de connexion à la source de donnée non renseigné, le test n'a pu être réalisé."));
			return results;
		}

		Connection conn = null;
		try {

			final DataSource dataSource = (DataSource) context.lookup(dataSourceName);
			if (dataSource != null) {
				conn = dataSource.getConnection();
				if (conn != null) {
					// A null or empty query only checks that a connection can be opened. Otherwise
					// the query decides between OK and WARN.
					if (query != null && !query.isEmpty()) {
						result.setState(getState(conn, query));
					} else {
						result.setState(new State(TestResultStateEnum.OK));
					}
				}
			}

		} catch (SQLException e) {
			// The state keeps only this text. The exception message is appended afterwards and
			// goes to the log alone.
			final StringBuffer msg = new StringBuffer("Erreur SQL : échec de connexion à la source de données <")
					                 .append(dataSourceName)
					                 .append(">");
			result.setState(new State(TestResultStateEnum.CRIT, msg.toString()));
			logger.log(Level.WARNING, msg.append(" - ").append(e.getMessage()).toString(), e);

		} catch (NamingException e) {
			final StringBuffer msg = new StringBuffer("Erreur JDNI : échec de recherche du nom de la source de données <")
					                .append(dataSourceName)
                                    .append("> sur le serveur d'application.");
			result.setState(new State(TestResultStateEnum.CRIT, msg.toString()));
			logger.log(Level.WARNING, msg.append(" - ").append(e.getMessage()).toString(), e);

		} finally {
			try {
				// The connection is closed on every path, including after a CRIT. A close failure
				// is logged and does not change the state.
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}

		return results;
	}



    /**
     * Exécute une requête SQL sur la source de données.
     *
     * @param conn connection SQL
     * @param query requête SQL à exécuter
     * @return état du test.
     */
	protected State getState(Connection conn, String query) {

		// WARN is the default, and only a query returning at least one row gives OK. An empty
		// result gives WARN without a comment; an SQL error gives WARN with a comment.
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
			final String msg = "Erreur SQL : échec de l'exécution de la requête SQL";
			logger.log(Level.WARNING, new StringBuffer(msg).append(" <").append(query).append("> - ").append(e.getMessage()).toString(), e);
			state.setComment(msg);
		} finally {
			try {
				// Each close has its own try, so a failure on one does not skip the other.
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
			try {
				if (resultSet != null) {
					resultSet.close();
				}
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}

		return state;
	}
}
