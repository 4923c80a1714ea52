package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import sirrus.api.client.APIException;
import sirrus.api.client.APIServerProxy;
import sirrus.api.client.NotConnectedException;
import sirrus.api.client.TransportException;
import sirrus.connect.ConnectionDescriptor;

/**
 * Vérifie la connexion au serveur RSA entitlement.
 */
public class RSAAdminTest extends AbstractRacVisionTest {

    private static Logger logger = Logger.getLogger(RSAAdminTest.class.getName());

    /**
     * Chaine servant à l'initialisation.
     */
    private final String listEntitlement;

    /**
     * Login de l'administrateur.
     */
    private final String login;

    /**
     * Nécessaire a la connection.
     */
    private final String password;

    /**
     * Groupe de l'administrateur dans le serveur RSA entitlement.
     */
    private final String group;

    /**
     * Rôle de l'administrateur dans le serveur RSA entitlement.
     */
    private final String role;

    /**
     * Temps en seconde du session handle
     */
    private int timeoutSH;

    /**
     * @param idTest test id
     * @param required booléen : si à vrai, le test doit renvoyer au moins un OK ou un WARN
     * @param description chaine de description du test
     * @param duration booléen : si à vrai, le test peut renvoyer une durée de son exécution
     * @param listEntitlement addresse des serveur RSA
     * @param login login de l'administrateur RSA
     * @param password password de l'administrateur RSA
     * @param group group de l'administrateur RSA
     * @param role rôle de l'administrateur RSA
     */
    public RSAAdminTest(String idTest, boolean required, String description, boolean duration, String listEntitlement, String login, String password, String group, String role) {
        super(idTest, required, description, duration);
        this.listEntitlement = listEntitlement;
        this.login = login;
        this.password = password;
        this.group = group;
        this.role = role;
        // 0 is passed to ConnectionDescriptor as-is unless setTimeoutSH is called.
        this.timeoutSH = 0;
    }

    /**
     * Configuration de la durée en seconde du session handle.
     * 
     * @param timeoutSH durée en seconde du session handle
     */
    public void setTimeoutSH(int timeoutSH) {
        this.timeoutSH = timeoutSH;
    }

    @Override
    public List<RacVisionTestResult> run() {
        List<RacVisionTestResult> results = new ArrayList<RacVisionTestResult>();
        RacVisionTestResult result = new RacVisionTestResult(this.getId(), this.isRequired(), this.getDescription());
        results.add(result);

        // Every field except timeoutSH must be non-null, and each null one is named in the CRIT
        // message.
        List<String> listParamAbsent = new ArrayList<String>();
        if (this.login == null) {
            listParamAbsent.add("login");
        }
        if (this.password == null) {
            listParamAbsent.add("password");
        }
        if (this.group == null) {
            listParamAbsent.add("group");
        }
        if (this.role == null) {
            listParamAbsent.add("role");
        }
        if (this.listEntitlement == null) {
            listParamAbsent.add("listEntitlement");
        }

        if (listParamAbsent != null && !listParamAbsent.isEmpty()) {
            StringBuffer message = new StringBuffer("Au moins un param\u00e8tre attendu par la m\u00e9thode est absent, le test n'a pu \u00eatre r\u00e9alis\u00e9. Param\u00e8tre(s) manquant(s) : ");
            for (String paramAbsent : listParamAbsent) {
                message.append(paramAbsent).append(", ");
            }
            // Drops the trailing ", ", e.g. a null login and role end as "... : login, role."
            String strMsg = message.substring(0, message.length() - 2);
            result.setState(new State(TestResultStateEnum.CRIT, strMsg + "."));
            return results;
        }

        APIServerProxy serverProxyAPI;
        final String message = "Connexion au serveur RSA entitlement avec un compte Administrateur impossible.";
        
        // A malformed listEntitlement throws unchecked parsing exceptions, which none of the
        // catches below handle.
        try {
            RSAAdminTest.RSAAdmin rsa = new RSAAdminTest.RSAAdmin();

            serverProxyAPI = rsa.connect(listEntitlement, login, password, group, role, timeoutSH);
            
            // Holds until disconnect returns. disconnect swallows NotConnectedException and
            // IOException, so those still let the state reach OK.
            result.setState(new State(TestResultStateEnum.WARN, "D\u00e9connexion du serveur RSA entitlement impossible."));

            if (serverProxyAPI != null) {
                rsa.disconnect(serverProxyAPI);
                result.setState(new State(TestResultStateEnum.OK));
            } else {
                result.setState(new State(TestResultStateEnum.CRIT, message));
            }
            
        } catch (TransportException e) {
            // Only the exception type and the fixed message are reported; per-server details are
            // in the warnings logged by connect.
            result.setState(new State(TestResultStateEnum.CRIT, "TransportException : " + message));
        } catch (IOException e) {
            result.setState(new State(TestResultStateEnum.CRIT, "IOException : " + message));
        } catch (APIException e) {
            result.setState(new State(TestResultStateEnum.CRIT, "APIException : " + message));
        }
        return results;
    }

    /**
     * Utiliser par la méthode pour centraliser tous ce qui est lié au RSA
     * Communication etc.
     */
    private static class RSAAdmin {

        /**
         * Connexion a un serveur RSA. En cas d'échec de la premiere connexion
         * une nouvelle connexion est tentée sur le RSA suivant.
         * 
         * @param listeEntitlement a parcourir.
         * @param login
         * @param password
         * @param group
         * @param role
         * @param timeoutSH temps en seconde de mise à jour du session handle
         * @return Le proxy vers le serveur RSA entitlement ou null en cas d'echec.
         * @throws IOException
         * @throws APIException
         */
        private APIServerProxy connect(String listeEntitlement, String login, String password, String group, String role, int timeoutSH)
                throws IOException, APIException {

            // Servers are tried in list order. The first that connects is returned, and later ones
            // are not contacted.
            List<Entitlement> entitlements = entitlementToArray(listeEntitlement);
            for (int i = 0; i < entitlements.size(); i++) {
                APIServerProxy serverProxyAPI;
                try {
                    ConnectionDescriptor eserver = new ConnectionDescriptor(
                                                                            entitlements.get(i).getIp(),
                                                                            entitlements.get(i).getPort(),
                                                                            1,
                                                                            timeoutSH);

                    serverProxyAPI = new APIServerProxy(eserver);

                    serverProxyAPI.connect(login, password, group, role);

                    return serverProxyAPI;

                } catch (TransportException e) {
                    logger.warning("Impossible de cr\u00e9er une connexion vers le serveur RSA entitlement {" + entitlements.get(i).toString() + "}. [" + e.getMessage() + "]");
                    // Failures before the last server are logged and skipped; only the last
                    // server's exception reaches the caller.
                    if (i == entitlements.size() - 1) {
                        throw e;
                    }
                } catch (IOException e) {
                    logger.warning("Impossible de cr\u00e9er une connexion vers le serveur RSA entitlement {" + entitlements.get(i).toString() + "}. [" + e.getMessage() + "]");
                    if (i == entitlements.size() - 1) {
                        throw e;
                    }
                } catch (APIException e) {
                    logger.warning("Impossible de cr\u00e9er une connexion vers le serveur RSA entitlement {" + entitlements.get(i).toString() + "}. [" + e.getMessage() + "]");
                    if (i == entitlements.size() - 1) {
                        throw e;
                    }
                }
            }

            return null;
        }

        /**
         * Deconnexion au serveur RSA entitlement.
         * 
         * @param serverProxyAPI Déconnexion du serveur donc le proxy est
         *        utilisé.
         */
        private void disconnect(APIServerProxy serverProxyAPI) {
            // Both exceptions are ignored so a failed logout never changes the test result.
            try {
                serverProxyAPI.disconnect();
            } catch (NotConnectedException e) {} catch (IOException e) {}
        }

        /**
         * Transforme la chaine représentant la liste de serveurs RSA
         * entitlement en liste.
         * L'ip et le port sont séparé par ":".
         * Plusieur entrée sont séparé par une ",".<br>
         * x.x.x.x:1234,y.y.y.y:5678<br>
         */
        private List<Entitlement> entitlementToArray(String listeEntitlement) {
            List<Entitlement> entitlements = new ArrayList<Entitlement>();
            for (String entry : listeEntitlement.split(",")) {
                String[] parts = entry.split(":");
                entitlements.add(new Entitlement(parts[0], Integer.parseInt(parts[1])));
            }
            return entitlements;
        }

        /**
         * Utilitaire pour manipuler un serveur RSA entitlement à l'aide d'un
         * objet.
         */
        private class Entitlement {

            private final String strIp;
            private final int port;

            public Entitlement(String strIp, int port) {
                this.strIp = strIp;
                this.port = port;
            }

            public String getIp() {
                return this.strIp;
            }

            public int getPort() {
                return this.port;
            }

            @Override
            public String toString() {
                return String.format("%1$s:%2$d", this.strIp, this.port);
            }
        }
    }
}
