package fr.edu.gardatia.commons.racvision.report;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Les valeurs possibles de la disponibilité de l'application.
 */
@XmlEnum
enum TestAvailabilityStateEnum {

	/**
	 * The report stores the value() strings, so the XML reads UP or DOWN rather than DISP or
	 * INDISP.
	 */
	DISP("UP"),
	INDISP("DOWN");

    /** Valeur. */
    private final String valeur;

    /**
     * Constructeur.
     * 
     * @param valeur
     *            Valeur.
     */
    TestAvailabilityStateEnum(final String valeur) {
        this.valeur = valeur;
    }

    /**
     * Retourne la valeur.
     * 
     * @return Valeur.
     */
    public String value() {
        return this.valeur;
    }
}
