package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.stream.XMLInputFactory;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

/**
 * Classe permettant de réaliser un test de connexion à un webservice.
 */
public class WebServiceTest extends AbstractRacVisionTest {

	private static Logger logger = Logger.getLogger(WebServiceTest.class.getName());
	
	private final String endpoint;
	private final QName serviceName;
	private final QName portName;
	private final QName operationName;
	private final String namespace;
	
	// Liste de chaine de caractères qui va être passée en paramètre à la méthode.
	private List<String> listeString;
	
	/**
	 * Constructeur sans namespace, les QName sont créés à partir des noms seuls
	 * @param idTest Identifiant du test
	 * @param required {@code true} si c'est un test à CRITICITE maximum,<br> {@code false} si c'est un test à CRITICITE limitée à {@link TestResultStateEnum#WARN}.
	 * @param description Description du test
	 * @param duration Doit on calculer et publier la durée d'exécution du test
	 * @param endpoint URL pour tester le service web
	 * @param serviceName Nom du service du QName
	 * @param portName Nom du port du QName
	 * @param operationName Nom de la méthode appelée par le service web
	 * @param listeString Liste de chaine de caractère passée en paramètre à la méthode
	 */
	public WebServiceTest(final String idTest, final boolean required, final String description, final boolean duration, final String endpoint, final String serviceName, final String portName, final String operationName, final List<String> listeString) {
		super(idTest, required, description, duration);
		
		this.endpoint = endpoint;
		// A single-argument QName has an empty namespace URI. namespace stays null here.
		this.serviceName = new QName(serviceName);
		this.portName = new QName(portName);
		this.operationName = new QName(operationName);
		this.listeString = listeString;
		this.namespace = null;
	}
	
	/**
	 * Constructeur
	 * @param idTest Identifiant du test
	 * @param required {@code true} si c'est un test à CRITICITE maximum,<br> {@code false} si c'est un test à CRITICITE limitée à {@link TestResultStateEnum#WARN}.
	 * @param description Description du test
	 * @param duration Doit on calculer et publier la durée d'exécution du test
	 * @param endpoint URL pour tester le service web
	 * @param namespace Namespace pour créer les QName
	 * @param serviceName Nom du service du QName
	 * @param portName Nom du port du QName
	 * @param operationName Nom de la méthode appelée par le service web
	 * @param listeString Liste de chaine de caractère passée en paramètre à la méthode
	 */
	public WebServiceTest(final String idTest, final boolean required, final String description, final boolean duration, final String endpoint, final String namespace, final String serviceName, final String portName, final String operationName, final List<String> listeString) {
		super(idTest, required, description, duration);
		
		this.endpoint = endpoint;
		this.serviceName = new QName(namespace, serviceName);
		this.portName = new QName(namespace, portName);
		// The "lis" prefix matches the declaration added to the envelope in runJAXWS.
		this.operationName = new QName(namespace, operationName, "lis");
		this.listeString = listeString;
		this.namespace = namespace;
	}
	
	/**
	 * Constructeur 
	 * @param idTest Identifiant du test
	 * @param required {@code true} si c'est un test à CRITICITE maximum,<br> {@code false} si c'est un test à CRITICITE limitée à {@link TestResultStateEnum#WARN}.
	 * @param description Description du test
	 * @param duration Doit on calculer et publier la durée d'exécution du test
	 * @param endpoint URL pour tester le service web
	 * @param serviceName QName du service
	 * @param portName QName du port
	 * @param operationName QName de la méthode appelée par le service web
	 * @param listeString Liste de chaine de caractère passée en paramètre à la méthode
	 */
	public WebServiceTest(final String idTest, final boolean required, final String description, final boolean duration, final String endpoint, final QName serviceName, final QName portName, final QName operationName, final List<String> listeString) {
		super(idTest, required, description, duration);
		
		this.endpoint = endpoint;
		this.serviceName = serviceName;
		this.portName = portName;
		this.operationName = operationName;
		this.listeString = listeString;
		this.namespace = null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<RacVisionTestResult> run() {
		return runJAXWS();
	}
	
	private List<RacVisionTestResult> runJAXWS() {
		// Résultat
		List<RacVisionTestResult> resultats = new ArrayList<>();
		
		RacVisionTestResult resultat = new RacVisionTestResult(this.getId(), this.isRequired(), this.getDescription());
		resultats.add(resultat);
		
		// Par défaut on va dire que le test est en erreur
		resultat.setState(new State(TestResultStateEnum.CRIT, "Connexion au webservice impossible."));
		
		List<String> listParamAbsent = new ArrayList<>();
		// The String constructors reject a null local part when they build the QName. So these
		// fields can only be null through the QName constructor.
		if (serviceName == null ) {
			listParamAbsent.add("nom du service web");
		}
		
		if (portName == null ) {
			listParamAbsent.add("nom du port de connexion au web");
		}
		
		if (operationName == null ) {
			listParamAbsent.add("nom de la méthode");
		}
		
		if (endpoint == null ) {
			listParamAbsent.add("Url de connexion au service web");
		}
		
		if (listParamAbsent != null && !listParamAbsent.isEmpty()) {
			StringBuffer message = new StringBuffer("Au moins un paramètre attendu par la méthode est absent, le test n'a pu être réalisé. Paramètre(s) manquant(s) : ");
			for (String paramAbsent : listParamAbsent) {
				message.append(paramAbsent).append(", ");
			}
			
			// Drops the trailing ", ". For example, "nom de la méthode, " becomes "nom de la
			// méthode" before the final "." is added.
			String strMsg = message.substring(0, message.length() - 2);
			resultat.setState(new State(TestResultStateEnum.CRIT, strMsg + "."));
			return resultats;
		}
		
		try {
			logger.fine("WebService Service appelé: "
					+ "service[" + serviceName.toString() + "], port["
					+ portName.toString() + "], méthode["
					+ operationName.toString() + "], connection[" + endpoint
					+ "]");

			// Create Service and Dispatch objects
			Service service = Service.create(serviceName);
			service.addPort(portName, SOAPBinding.SOAP11HTTP_BINDING, endpoint);
			// MESSAGE mode, so the whole SOAP envelope is built by hand below.
			Dispatch<SOAPMessage> dispatch = service.createDispatch(portName, SOAPMessage.class, Service.Mode.MESSAGE);

			MessageFactory messageFactory = ((SOAPBinding) dispatch.getBinding()).getMessageFactory();
			SOAPMessage soapMessage = messageFactory.createMessage();

			// Repérage des différentes partie du message soap
			// On commence par récupérer l'enveloppe du SOAP.
			SOAPPart part = soapMessage.getSOAPPart();
			SOAPEnvelope envelope = part.getEnvelope();
			
			//On affecte le namespaces, s'il y en a un
			if (this.namespace != null) {
				envelope.addNamespaceDeclaration("lis", this.namespace);
			}
		
			SOAPBody soapBody = soapMessage.getSOAPBody();

			// On construit le tout avec les noms pour les méthodes et les classes utilisé par le web service.
			SOAPBodyElement bodyElt = soapBody.addBodyElement(operationName);
			
			// Ajout de la liste de paramètres
			QName childName = new QName("listeString");
			// The wrapper and its items have no namespace. A null listeString sends an empty
			// wrapper.
			SOAPElement seListeTests = bodyElt.addChildElement(childName);
			
			if (listeString != null) {
				for (String test : listeString) {
					
					childName = new QName("item");
					SOAPElement seItem = seListeTests.addChildElement(childName);
					seItem.addTextNode(test);
				}
			}
			
			SOAPMessage response = dispatch.invoke(soapMessage);

			// OK is set as soon as invoke returns. A later parsing failure replaces it with CRIT
			// in the catch, but the items already added stay in the list.
			resultat.setState(new State(TestResultStateEnum.OK));
			String strResponse = soapMessageToString(response);
			// Marks each "<item" so split cuts just before it. For example,
			// "<r><item>A</item><item>B</item></r>" gives "<r>", "<item>A</item>" and
			// "<item>B</item></r>". Items must be serialized unprefixed, or they are not matched.
			strResponse = strResponse.replace("<item", "SEPARATOR_MEN<item");
			String[] tabItem = strResponse.split("SEPARATOR_MEN");
			// On commence à 1 car à 0 on a <[..]:listString>
			JAXBContext context = JAXBContext.newInstance(RacVisionTestResult.class);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// Lecture sans DTD ni entités externes
			XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			
			for (int i = 1; i < tabItem.length; i++) {
				// Only the item tags are renamed, so text content keeps its words.
				String xml = tabItem[i].replace("<item", "<test").replace("</item>", "</test>");
				// Cuts after the first "</test>" (7 chars) to drop trailing wrapper tags. For
				// example, "<test>B</test></r>" becomes "<test>B</test>".
				xml = xml.substring(0, xml.indexOf("</test>") + 7);
				xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml;
				InputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				Reader reader = new InputStreamReader(inputStream, "UTF-8");
				RacVisionTestResult test = (RacVisionTestResult) unmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(reader));
				resultats.add(test);
			}
			
		} catch (Exception e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			// Il y a un problème de connexion au websercice
			resultat.setState(new State(TestResultStateEnum.CRIT, "Exception lors du test."));
		}
		return resultats;
	}
	
	/**
	 * Returns null for a null message or when writing fails, whose cause is logged. The replace
	 * call in runJAXWS then throws, and that ends as CRIT.
	 */
	private String soapMessageToString(SOAPMessage message) {
		String result = null;

		if (message != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				message.writeTo(baos);
				result = baos.toString("UTF-8");
				
			} catch (Exception e) {
				logger.log(Level.WARNING, e.getMessage(), e);
			} finally {
				
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException ioe) {
					}
				}
			}
		}

		return result;
	}
}
