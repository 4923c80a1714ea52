package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Vérifie la connexion à l'annuaire LDAP avec un compte administrateur.
 * 
 * Le nom de l'agent permet de vérifier la connexion à l'annuaire avec ce compte.
 * Propriétés attendues :
 * racvision.ldap.host
 * racvision.ldap.port
 * racvision.ldap.dnBase
 * racvision.ldap.agent.idName
 * 
 */
public class LDAPTest extends AbstractRacVisionTest {

    private static Logger logger = Logger.getLogger(LDAPTest.class.getName());
    
    /* Clés des propriétés de connexion */
    private static final String RACVISION_LDAP_HOST = "racvision.ldap.host";
    private static final String RACVISION_LDAP_PORT = "racvision.ldap.port";
    private static final String RACVISION_LDAP_DNBASE = "racvision.ldap.dnBase";
    private static final String RACVISION_LDAP_AGENT_IDNAME = "racvision.ldap.agent.idName";
    
    private static final String CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    
    private final Properties ldapProperties;
    private final String adminDN;
    private final String adminPassword;
    private String agentLogin;
    private String agentPassword;
    
    /**
     * Constructeur du test vers l'annuaire LDAP.
     * 
     * @param idTest id du test.
     * @param required booléen : si à vrai, le test doit renvoyer au moins un OK ou un WARN
     * @param description description du test, libellé qui apparaîtra sur le frond RacVision
     * @param duration booléen : si à vrai, le test peut renvoyer une durée de son exécution
     */
    public LDAPTest(String idTest, boolean required, String description, boolean duration) {
	    super(idTest, required, description, duration);
        ldapProperties = null;
        adminDN = null;
        adminPassword = null;
        agentLogin = null;
        agentPassword = null;
    }

    /**
     * Constructeur du test vers l'annuaire LDAP.
     * 
     * @param idTest id du test.
     * @param properties Propriétés de connexion à l'annuaire
     * @param adminDN Identifiant de l'admin (DN)
     * @param adminPassword Mot de passe de l'administrateur 
     */
    public LDAPTest(String idTest, boolean required, String description, boolean duration, Properties properties, String adminDN, String adminPassword) {
        super(idTest, required, description, duration);
        this.ldapProperties = properties;
        this.adminDN = adminDN;
        this.adminPassword = adminPassword;
    }

    /**
     * Renseigne le compte agent dont la connexion à l'annuaire est vérifiée.
     * @param dnAgent Identifiant du compte agent (DN)
     * @param password Mot de passe de connexion agent
     */
    public void setAgent(String dnAgent, String password) {
        this.agentLogin = dnAgent;
        this.agentPassword = password;
    }

    /**
     * Without an agent, OK means the admin bind succeeded. With an agent, OK needs the admin bind,
     * a directory match for the agent, and a bind as that agent; no match leaves WARN.
     */
    @Override
    public List<RacVisionTestResult> run() {
        List<RacVisionTestResult> results = new ArrayList<RacVisionTestResult>();
        RacVisionTestResult result = new RacVisionTestResult(this.getId(), this.isRequired(), this.getDescription());
        result.setState(new State(TestResultStateEnum.CRIT, "Connexion \u00e0 l'annuaire avec le compte administrateur impossible."));
        results.add(result);
        
        List<String> listParamAbsent = new ArrayList<String>();
        // All four properties and both admin credentials are required even when no agent is set.
        // The id name and base DN are only read on the agent path.
        if (this.ldapProperties == null) {
            listParamAbsent.add("tous");
        }
        if (this.ldapProperties != null && !this.ldapProperties.containsKey(RACVISION_LDAP_HOST)) {
            listParamAbsent.add(RACVISION_LDAP_HOST);
        }
        if (this.ldapProperties != null && !this.ldapProperties.containsKey(RACVISION_LDAP_PORT)) {
            listParamAbsent.add(RACVISION_LDAP_PORT);
        }
        if (this.ldapProperties != null && !this.ldapProperties.containsKey(RACVISION_LDAP_DNBASE)) {
            listParamAbsent.add(RACVISION_LDAP_DNBASE);
        }
        if (this.ldapProperties != null && !this.ldapProperties.containsKey(RACVISION_LDAP_AGENT_IDNAME)) {
            listParamAbsent.add(RACVISION_LDAP_AGENT_IDNAME);
        }
        if (this.adminDN == null) {
            listParamAbsent.add("identifiant agent");
        }
        if (this.adminPassword == null) {
            listParamAbsent.add("mot de passe de l'agent");
        }
        
        if (listParamAbsent != null && !listParamAbsent.isEmpty()) {
            StringBuffer message = new StringBuffer("Au moins un param\u00e8tre attendu par la m\u00e9thode est absent, le test n'a pu \u00eatre r\u00e9alis\u00e9. Param\u00e8tre(s) manquant(s) : ");
            for (String paramAbsent : listParamAbsent) {
                message.append(paramAbsent).append(", ");
            }
            // Drops the trailing ", ", e.g. ["tous", "identifiant agent"] ends as "... : tous,
            // identifiant agent."
            String strMsg = message.substring(0, message.length()-2);
            result.setState(new State(TestResultStateEnum.CRIT, strMsg + "."));
            return results;
        }
        DirContext dirContext = null;
        try {
            String host = (String) this.ldapProperties.get(RACVISION_LDAP_HOST);
            // A non-numeric port raises NumberFormatException, which is reported as CRIT without
            // logging.
            int port = Integer.parseInt((String) this.ldapProperties.get(RACVISION_LDAP_PORT));
            
            //connexion avec un compte administrateur
            dirContext = connectAdmin(host, port);

            //connexion avec le compte agent surveillé, si présent
            if (this.agentLogin != null && this.agentLogin.length() > 0 && this.agentPassword != null) {
                // Remains the final state when the search finds no entry for the agent.
                result.setState(new State(TestResultStateEnum.WARN, "La fiche de l'agent n'existe pas dans l'annuaire."));
                String agentIdName = (String) this.ldapProperties.get(RACVISION_LDAP_AGENT_IDNAME);
                String baseDN = (String) this.ldapProperties.get(RACVISION_LDAP_DNBASE);
                if (isAgentExist(dirContext, baseDN, agentIdName)) {
                    result.setState(new State(TestResultStateEnum.WARN, "Connexion \u00e0 l'annuaire avec un compte agent impossible."));
                    // The admin context is closed before binding as the agent, and the agent
                    // context is the one closed below.
                    dirContext.close();
                    try {
                        dirContext = connectAgent(host, port, baseDN, agentIdName);
                    } catch (NamingException e) {
                        // A refused agent bind keeps the WARN above.
                        logger.log(Level.WARNING, "Erreur JNDI - " + e.getMessage(), e);
                        return results;
                    }
                    result.setState(new State(TestResultStateEnum.OK));
                }
            }
            else {
                result.setState(new State(TestResultStateEnum.OK));
            }
            dirContext.close();
        } catch (NamingException e) {
            StringBuffer msg = new StringBuffer("Erreur JNDI");
            result.setState(new State(TestResultStateEnum.CRIT, msg.toString()));
            msg.append(" - ").append(e.getMessage());
            logger.log(Level.WARNING, msg.toString(), e);
        } catch (NumberFormatException e) {
            String msg = "Le num\u00e9ro de port de connexion au serveur LDAP est invalide.";
            result.setState(new State(TestResultStateEnum.CRIT, msg));
        } finally {
            // Releases the context that a failure left open; closing it again does nothing.
            if (dirContext != null) {
                try {
                    dirContext.close();
                } catch (NamingException e) {
                    logger.log(Level.FINE, e.getMessage(), e);
                }
            }
        }

        return results;
    }

    protected DirContext connectAdmin(String host, int port) throws NamingException {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, CONTEXT_FACTORY);
        env.put(Context.PROVIDER_URL, new StringBuffer("ldap://").append(host).append(":").append(port).toString());
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, this.adminDN);
        env.put(Context.SECURITY_CREDENTIALS, this.adminPassword);
        
        //Création du contexte
        return new InitialDirContext(env);
    }

    /**
     * True when at least one entry under baseDN has the agentIdname attribute equal to agentLogin.
     */
    protected boolean isAgentExist(DirContext dirContext, String baseDN, String agentIdname) throws NamingException {
        // l'identifiant de l'agent est passé en argument du filtre pour être échappé par JNDI
        String filter = String.format("(%s={0})", agentIdname);
        SearchControls searchControls = new SearchControls();
        // The whole subtree below baseDN is searched, not just its direct children.
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        NamingEnumeration<SearchResult> result = dirContext.search(baseDN, filter, new Object[] { this.agentLogin }, searchControls);
        try {
            return result.hasMore();
        } finally {
            result.close();
        }
    }

    protected DirContext connectAgent(String host, int port, String baseDN, String agentIdname) throws NamingException {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, CONTEXT_FACTORY);
        env.put(Context.PROVIDER_URL, new StringBuffer("ldap://").append(host).append(":").append(port).toString());
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        // Binds as "<idName>=<login>,<baseDN>", e.g. "uid=agent1,ou=people" for idName "uid",
        // login "agent1" and base "ou=people", which names an entry directly under baseDN.
        env.put(Context.SECURITY_PRINCIPAL, new StringBuffer(agentIdname).append("=").append(this.agentLogin).append(",").append(baseDN).toString());
        env.put(Context.SECURITY_CREDENTIALS, this.agentPassword);
        
        //connexion avec l'agent
        return new InitialDirContext(env);
    }
}
