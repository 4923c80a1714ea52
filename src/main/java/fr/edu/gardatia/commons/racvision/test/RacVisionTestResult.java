package fr.edu.gardatia.commons.racvision.test;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>Résultat de l'exécution d'un test RACvision.</p>
 *
 * <p>Lu par JAXB depuis un élément <code>test</code> (réponse d'un service web) :
 * identifiant et caractère obligatoire en attributs, description, état et valeur en éléments.</p>
 *
 * @see RacVisionTest
 */
@XmlRootElement(name = "test")
@XmlAccessorType(XmlAccessType.FIELD)
public class RacVisionTestResult {

	/** identifiant du test */
	@XmlAttribute(name = "id")
	private String id;

	/** précision si le test est obligatoire ou pas */
	@XmlAttribute(name = "required")
	private boolean required;

	/** description du test */
	@XmlElement(name = "description")
	private String description;

	/** état du test */
	@XmlElement(name = "state")
	private State state;

	/** valeur mesurée du test (durée d'exécution par exemple) */
	@XmlElement(name = "value")
	private Data value;

	/**
	 * Constructeur vide, réservé à JAXB.
	 */
	public RacVisionTestResult() {
	}

	/**
	 * Constructeur.
	 *
	 * @param id identifiant du test
	 * @param required précisant si le test est obligatoire ou pas.
	 * @param description description du test
	 */
	public RacVisionTestResult(final String id, final boolean required, final String description) {
		this.id = id;
		this.required = required;
		this.description = description;
	}

	/**
	 * Obtient l'identifiant du test.
	 *
	 * @return identifiant du test
	 */
	public String getId() {
		return id;
	}

	/**
	 * Précision si le test est obligatoire ou pas.
	 *
	 * @return <b>true</b> si le test est obligatoire, <b>false</b> sinon.
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * Description du test.
	 *
	 * @return description du test.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Obtient l'état du test.
	 *
	 * @return état du test
	 */
	public State getState() {
		return state;
	}

	/**
	 * Met à jour l'état du test.
	 *
	 * @param state état du test
	 */
	public void setState(final State state) {
		this.state = state;
	}

	/**
	 * Obtient la valeur mesurée du test.
	 *
	 * @return valeur du test ou null
	 */
	public Data getValue() {
		return value;
	}

	/**
	 * Met à jour la valeur mesurée du test.
	 *
	 * @param unit unité de la valeur
	 * @param value valeur
	 */
	public void setValue(final String unit, final String value) {
		this.value = new Data(unit, value);
	}
}
