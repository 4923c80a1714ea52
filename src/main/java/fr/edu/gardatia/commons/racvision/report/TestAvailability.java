package fr.edu.gardatia.commons.racvision.report;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Noeud "AVAILABILITY" du rapport de test.
 */
@XmlRootElement(name = "availability")
class TestAvailability {

    /** Disponibilité de l'application. */
    private String available = TestAvailabilityStateEnum.DISP.value();

    /**
     * Constructeur. Ce constructeur est réservé à JAXB.
     */
    public TestAvailability() {
    }

    /**
	 * Retourne la disponibilité.
	 * @return Disponibilité.
     */
    @XmlAttribute(name = "available", required = true)
	public String getAvailable() {
		// Starts as UP. Application.addResult sets it to DOWN when a required test fails.
		return this.available;
	}

	/**
	 * Définit la disponibilité.
     * @param available Disponibilité.
     */
    public void setAvailable(final String available) {
		// Takes the raw string rather than the enum, so any value is accepted.
		this.available = available;
	}
}
