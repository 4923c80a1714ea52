package fr.edu.gardatia.commons.racvision.report;

import fr.edu.gardatia.commons.racvision.RacVisionReportException;
import fr.edu.gardatia.commons.racvision.test.RacVisionTestResult;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Rapport RACvision : <code>apptest-1.8.dtd</code>.
 * Un DTD de cette servlet est disponible dans
 * <code>http://racvision.orion.education.fr/page-de-test/apptest-1.8.dtd</code>.
 */
@SuppressWarnings("PMD.TooManyMethods")
public class RacVisionReport {

	/** Entête XML : encodage. */
	private static final String HEADER_MODELE_DEBUT
			= "<?xml version=\"1.0\" encoding=\"";

	/** Entête personnalisée du rapport RACvision. */
	private static final String HEADER_MODELE_FIN
			= "\" standalone=\"no\"?>\n"
			+ "<?xml-stylesheet href=\"%s\" title=\"RacVision\"?>\n"
			+ "<!DOCTYPE apptest SYSTEM \"%s\">\n"
			+ "<!-- Version Racvision : \"%s\" -->\n";

	/** Racine du DTD et du CSS hébergés par RACvision. */
	private static final String RACVISION_ROOT = "//racvision.orion.education.fr/page-de-test/";

	/** Lien-URL du DTD pour RACvision. */
	private static final String RACVISION_1_7_DTD = RACVISION_ROOT + "apptest-1.7.dtd";

	/** Lien-URL de la CSS pour RACvision. */
	private static final String RACVISION_CSS = RACVISION_ROOT + "racvision.css";
	
	/** Lien-URL du DTD pour RACvision. */
	private static final String RACVISION_1_8_DTD = RACVISION_ROOT + "apptest-1.8.dtd";

	/** Encodage de caractères du rapport XML. */
	private String encoding = Charset.defaultCharset().displayName();

	/** Contenu du rapport. */
	private Application application;

	/** Lien-URL du DTD du template RACvision. */
	private String dtd;

	/** Lien-URL de la CSS du template RACvision. */
	private String css;

	/**
	 * Constructeur du rapport de tests.
	 * 
	 * @param idApplication
	 *            id de l'application.
	 * @param name
	 *            Nom de l'application.
	 * @param version
	 *            Version de l'application.
	 * @param enableAvailability
	 *            Active la disponibilité de l'application.
	 */
	private RacVisionReport(
			final String idApplication,
			final String name,
			final String version,
			final boolean enableAvailability) {
		// The application node holds all results, and the report only forwards calls to it.
		this.application = new Application(idApplication, name, version, enableAvailability);
		this.css = RACVISION_CSS;
		// With availability on, the 1.8 DTD is used; with it off, the 1.7 DTD. The public
		// constructors always pass true, so their reports reference the 1.8 DTD and carry an
		// availability node that starts at UP.
		this.dtd = (enableAvailability) ? RACVISION_1_8_DTD : RACVISION_1_7_DTD;
	}

	/**
	 * Constructeur du rapport de tests.
	 * 
	 * @param idApplication
	 *            id de l'application.
	 * @param name
	 *            Nom de l'application.
	 * @param version
	 *            Version de l'application.
	 */
	public RacVisionReport(final String idApplication, final String name, final String version) {
		this(idApplication, name, version, true);
	}

	/**
	 * Constructeur du rapport de tests.
	 * 
	 * @param idApplication
	 *            id de l'application.
	 * @param name
	 *            Nom de l'application.
	 * @param version
	 *            Version de l'application.
	 * @param encoding
	 *            Encodage des caractères du rapport XML.
	 */
	public RacVisionReport(final String idApplication, final String name, final String version, final String encoding) {
		this(idApplication, name, version);
		// Replaces the JVM default name. This string goes both into the marshaller's encoding
		// property and into the hand-written XML declaration, so it must be a name that both
		// accept.
		this.encoding = encoding;
	}

	/**
	 * Retourne l'encodage des caractères du rapport XML.
	 * 
	 * @return Encodage des caractères du rapport XML.
	 */
	public String getEncoding() {
		return this.encoding;
	}

	/**
	 * Définit la description de l'application.
	 * 
	 * @param description
	 *            Description de l'application.
	 */
	public void setApplicationDesciption(final String description) {
		this.application.setDescription(description);
	}

	/**
	 * Definit la période de validité de l'application.
	 * 
	 * @param period
	 *            Période de validité de l'application.
	 */
	public void setApplicationPeriod(final Period period) {
		this.application.setPeriod(period);
	}

	/**
	 * Définit les résultats des tests.
	 * 
	 * @param results
	 *            Résultats des tests.
	 * @throws RacVisionReportException
	 *             Erreur de génération du rapport de tests.
	 */
	public void setTestResults(final List<RacVisionTestResult> results)
			throws RacVisionReportException {
		// Results keep list order, and each required failing result turns availability DOWN. A
		// null list throws NullPointerException.
		for (RacVisionTestResult racVisionTestResult : results) {
			this.application.addResult(new TestResult(racVisionTestResult));
		}
	}

	/**
	 * Ajoute en fin de rapport un résultat de test.
	 * 
	 * @param result
	 *            Résultat d'un test.
	 * @throws RacVisionReportException
	 *             Erreur de génération du rapport de tests.
	 */
	public void addTestResult(final RacVisionTestResult result) throws RacVisionReportException {
		this.application.addResult(new TestResult(result));
	}

	/**
	 * Ajoute un résultat de test à la position spécifiée.
	 * 
	 * @param index
	 *            Position où insérer le résultat de test.
	 * @param result
	 *            Résultat d'un test.
	 * @throws RacVisionReportException
	 *             Erreur de génération du rapport de tests.
	 */
	public void addTestResult(final int index, final RacVisionTestResult result) throws RacVisionReportException {
		this.application.addResult(index, new TestResult(result));
	}

	/**
	 * Supprime un résultat de test à la position spécifiée.
	 * 
	 * @param index
	 *            Position du résultat de test à supprimer.
	 */
	public void removeTestResult(final int index) {
		// Availability is not recomputed after a removal.
		this.application.removeResult(index);
	}

	/**
	 * Retourne le marshaller JAXB pour le rapport RACvision.
	 * 
	 * @param encoding
	 *            Encodage des caractères du document XML.
	 * @return <code>Marshaller</code> JAXB
	 * @throws JAXBException
	 *             En cas d'erreur de création du marshaller.
	 */
	private Marshaller getMarshaller(final String encoding) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(TestReport.class);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_ENCODING, encoding);
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		// Fragment mode stops JAXB from writing its own XML declaration. The hand-built header in
		// getReport(OutputStream, Charset) is therefore the only one, and getReport() returns a
		// body with no declaration at all.
		marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		return marshaller;
	}

	/**
	 * Retourne l'objet racine du document XML sérializé.
	 * 
	 * @return Objet racine du document
	 */
	private TestReport getDonneesReport() {
		TestReport rapport = new TestReport();
		rapport.setApplication(this.application);
		return rapport;
	}

	/**
	 * Génère le rapport XML de résultats des tests.
	 * 
	 * @return Rapport XML de résultats des tests.
	 * @throws RacVisionReportException
	 *             Erreur de génération du rapport.
	 */
	public String getReport() throws RacVisionReportException {

		try {

			// Création du marshaller pour le rapport RACvision.
			Marshaller marshaller = getMarshaller(this.encoding);

			// Stream de sortie
			StringWriter writter = new StringWriter();

			// Sérialisation du rapport dans le Writer.
			marshaller.marshal(getDonneesReport(), writter);

			// Retour de la chaine sérialisée.
			return writter.toString();

		} catch (JAXBException e) {
			// Keeps the JAXB error code and the original exception as the linked cause.
			throw new RacVisionReportException(e.getMessage(), e.getErrorCode(), e);
		}
	}

	/**
	 * Ecrit le document XML produit dans un <code>OutputStream</code>.
	 * 
	 * @param outputStream
	 *            Flux de sortie.
	 * @param charset
	 *            Encodage des caractères du rapport XML.
	 * @throws RacVisionReportException
	 *             Erreur de génération du rapport.
	 */
	public void getReport(final OutputStream outputStream, final Charset charset) throws RacVisionReportException {

		try {

			// Création du marshaller pour le rapport RACvision.
			Marshaller marshaller = getMarshaller(this.encoding);

			// Version de RACvision
			String versionRacvision = ResourceBundle.getBundle("default").getString("app.version");

			// Insertion DeclarationXML/StyleSheet/DTD/Version
			String headerModele = new StringBuilder().append(HEADER_MODELE_DEBUT).append(this.encoding).append(HEADER_MODELE_FIN).toString();
			// The encoding is concatenated in before formatting, and the three %s then take css,
			// dtd and version in that order. With UTF-8 the first line reads <?xml version="1.0"
			// encoding="UTF-8" standalone="no"?>. A missing "default" bundle or "app.version" key
			// throws MissingResourceException, which is not caught here.
			byte[] xmlHeaderBytes = getXMLHeaderByteArray(String.format(headerModele, this.css, this.dtd, versionRacvision));
			// Written as raw bytes straight to the stream before the writer is created, so the
			// header comes before the marshalled body.
			outputStream.write(xmlHeaderBytes, 0, xmlHeaderBytes.length);

			// The body is encoded with the charset argument, while the declaration names
			// this.encoding. Callers must pass matching values, as the renderers do by deriving
			// both from one Charset.
			OutputStreamWriter osw = new OutputStreamWriter(outputStream, charset);
			// Sérialisation du rapport dans le flux.
			marshaller.marshal(getDonneesReport(), osw);
			// flush pushes out bytes still held by the encoder. close then also closes the
			// caller's stream, so nothing can be written to it afterwards.
			osw.flush();
			osw.close();

		} catch (JAXBException e) {
			throw new RacVisionReportException(e.getMessage(), e.getErrorCode(), e);
		} catch (IOException e) {
			// I/O failures carry no error code.
			throw new RacVisionReportException(e.getMessage(), e);
		}
	}

	/**
	 * Retourne un tableau d'octets correspondant à l'entête XML produite par
	 * l'objet.
	 * 
	 * @param xmlHeader
	 *            Entête XML
	 * @return Tableau d'octets correspondant à l'entête XML produite.
	 */
	private byte[] getXMLHeaderByteArray(final String xmlHeader) {
		char[] chars = xmlHeader.toCharArray();
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			// Each char keeps only its low 8 bits, so only characters up to U+00FF are written as
			// they are. For plain ASCII text the bytes match every ASCII-compatible charset.
			bytes[i] = (byte) chars[i];
		}
		return bytes;
	}
}
