/*
 * Tests LDAPTest against an UnboundID in-memory directory, started before and shut down after each
 * test. The check gets host, port, base DN and the agent id attribute from a Properties object,
 * plus admin credentials and an optional agent. A failed admin bind or bad parameters give CRIT. A
 * missing agent entry or a refused agent bind give only WARN.
 */
package fr.edu.gardatia.commons.racvision.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LDAPCheckTest {

    private InMemoryDirectoryServer server;

    private Properties properties;

    @BeforeEach
    void startServer() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=gardatia,dc=fr");
        // Extra bind credentials let cn=admin bind even though no such entry is added to the
        // directory.
        config.addAdditionalBindCredentials("cn=admin", "secret");
        // Port 0 lets the system pick a free port, read back below, so runs do not clash on a
        // fixed port.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=gardatia,dc=fr", "objectClass: domain", "dc: gardatia");
        server.add("dn: uid=agent1,dc=gardatia,dc=fr", "objectClass: inetOrgPerson", "uid: agent1",
                "cn: Agent", "sn: Un", "userPassword: agentpwd");
        // Must precede getListenPort, which only reports the bound port once the server is
        // listening.
        server.startListening();
        properties = new Properties();
        properties.put("racvision.ldap.host", "127.0.0.1");
        properties.put("racvision.ldap.port", Integer.toString(server.getListenPort()));
        properties.put("racvision.ldap.dnBase", "dc=gardatia,dc=fr");
        // Names the attribute the agent id is matched against, here the uid of the entries added
        // above.
        properties.put("racvision.ldap.agent.idName", "uid");
    }

    @AfterEach
    void stopServer() {
        // The true argument also closes connections still open on the server.
        server.shutDown(true);
    }

    private State run(final String adminPassword, final String agent) {
        LDAPTest test = new LDAPTest("ldap", true, "annuaire", false, properties, "cn=admin", adminPassword);
        if (agent != null) {
            // The agent password is fixed here; the refused-agent case builds its own check to
            // pass another one.
            test.setAgent(agent, "agentpwd");
        }
        return test.run().get(0).getState();
    }

    @Test
    void bindsAsAdminThenAsTheAgent() {
        assertEquals(TestResultStateEnum.OK, run("secret", null).getState());
        assertEquals(TestResultStateEnum.OK, run("secret", "agent1").getState());
        // agent2 has no entry, so only the agent part fails: WARN, not CRIT.
        State absent = run("secret", "agent2");
        assertEquals(TestResultStateEnum.WARN, absent.getState());
        assertEquals("La fiche de l'agent n'existe pas dans l'annuaire.", absent.getComment());
        LDAPTest wrongAgent = new LDAPTest("ldap", true, "annuaire", false, properties, "cn=admin", "secret");
        wrongAgent.setAgent("agent1", "wrong");
        State agentRefused = wrongAgent.run().get(0).getState();
        assertEquals(TestResultStateEnum.WARN, agentRefused.getState());
        assertEquals("Connexion à l'annuaire avec un compte agent impossible.", agentRefused.getComment());
        // A wrong admin password is CRIT with a generic JNDI comment, unlike the agent failures
        // above.
        State wrongAdmin = run("wrong", null);
        assertEquals(TestResultStateEnum.CRIT, wrongAdmin.getState());
        assertEquals("Erreur JNDI", wrongAdmin.getComment());
    }

    @Test
    void rejectsMissingOrInvalidProperties() {
        // A non-numeric port is reported as CRIT with its own message.
        properties.put("racvision.ldap.port", "port");
        State badPort = run("secret", null);
        assertEquals(TestResultStateEnum.CRIT, badPort.getState());
        assertEquals("Le numéro de port de connexion au serveur LDAP est invalide.", badPort.getComment());
        properties.remove("racvision.ldap.host");
        properties.remove("racvision.ldap.dnBase");
        // With two properties removed and a null password, the comment lists every missing item,
        // comma-separated, rather than stopping at the first; this message wins over the invalid
        // port still set.
        State missing = run(null, null);
        assertEquals(TestResultStateEnum.CRIT, missing.getState());
        assertEquals("Au moins un paramètre attendu par la méthode est absent, le test n'a pu être réalisé. "
                + "Paramètre(s) manquant(s) : racvision.ldap.host, racvision.ldap.dnBase, mot de passe de l'agent.", missing.getComment());
    }
}
