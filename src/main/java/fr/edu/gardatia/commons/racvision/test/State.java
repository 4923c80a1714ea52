package fr.edu.gardatia.commons.racvision.test;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>État d'un test.</p>
 */
@XmlRootElement(name="etat")
public class State {

	/**
	 * The JAXB annotations are on the getters, so the XML attribute "val" and the element
	 * "comment" are read through them.
	 */
	private TestResultStateEnum state;
	private String comment;
	
	/**
	 * <p>Constructeur par défaut nécessaire pour la mise en XML.<br>
	 * Ne pas utiliser ce constructeur.</p>
	 */
	public State() { }

	/**
	 * Constructeur
	 * @param state État à mettre pour le test
	 */
	public State(TestResultStateEnum state) {
		this.state = state;
		// With this constructor the comment stays null. The state value alone describes the
		// outcome.
		this.comment = null;
	}

	/**
	 * Constructeur
	 * @param state État à mettre pour le test
	 * @param comment Commentaire à afficher pour le test
	 */
	public State(TestResultStateEnum state, String comment) {
		this.state = state;
		this.comment = comment;
	}

	/**
	 * Obtient l'état du test
	 * @return État du test
	 */
	@XmlAttribute(name = "val", required = true)
	public TestResultStateEnum getState() {
		return state;
	}

	/**
	 * Mettre à jour l'état du test
	 * @param state État du test
	 */
	public void setState(TestResultStateEnum state) {
		this.state = state;
	}

	
	/**
	 * Obtient le commentaire associé au test
	 * @return Commentaire associé au test
	 */
	@XmlElement(name = "comment", required = true)
	public String getComment() {
		return comment;
	}

	/**
	 * Mettre à jour le commentaire associé au test
	 * @param comment Commentaire associé au test
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
}
