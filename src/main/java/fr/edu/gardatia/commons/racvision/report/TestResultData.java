package fr.edu.gardatia.commons.racvision.report;

import fr.edu.gardatia.commons.racvision.test.Data;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * Noeud "VALUE" du rapport de test.
 */
@XmlRootElement(name = "value")
class TestResultData {
    
    /** Unité de mesure. */
    private String unit;
    
	/** Valeur du test. */
	private String value;
	
	/**
     * Constructeur. Ce constructeur est réservé à JAXB.
     */
    public TestResultData() {
    }
	
	/**
	 * Constructeur. 
     * @param unit Unité de mesure.
     * @param value Valeur du test.
     */
    public TestResultData(final String unit, final String value) {
        this.unit = unit;
        this.value = value;
    }

	/**
	 * Constructeur. 
     * @param data Valeur du test.
     */
    public TestResultData(final Data data) {
        // data must not be null. The unit becomes an attribute and the value becomes the element
        // text, e.g. unit "ms" and value "120" give <value unit="ms">120</value>.
        this.unit = data.getUnit();
        this.value = data.getValue();
    }

	/**
	 * Retourne l'unité de mesure associée aux données du test.
	 * @return Unité de mesure.
	 */
	@XmlAttribute(name = "unit")
	public String getUnit() {
		return this.unit;
	}

	/**
	 * Définit l'unité de mesure des données.
     * @param unit Unité de mesure.
     */
    public void setUnit(final String unit) {
		this.unit = unit;
	}

    /**
	 * Retourne la valeur du test.
     * @return Valeur du test.
     */
    @XmlValue
    public String getContent() {
        // Marshalled as text content. With XmlValue, the class may hold only attributes besides
        // this, no other element properties.
        return this.value;
    }
    
    /**
	 * Définit la valeur du test.
     * @param content Contenu de la valeur du test.
     */
    public void setContent(final String content) {
        this.value = content;
    }
}
