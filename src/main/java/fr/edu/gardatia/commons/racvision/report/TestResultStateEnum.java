package fr.edu.gardatia.commons.racvision.report;

import javax.xml.bind.annotation.XmlEnum;

/** 
 * Résultat de l'état de l'exécution d'un test conservé dans le rapport XML.
 *
 * <p> Il existe 4 états possibles : </p>
 * <ul>
 *     <li> Le test s'est déroulé sans problème : OK </li>
 *     <li> Le test s'est déroulé mais avec des avertissements : WARN </li>
 *     <li> Le test a échoué : CRIT </li>
 *     <li> L'application est indisponible (hors service) lors du test : MAINT </li>
 * </ul>
 */
@XmlEnum
public enum TestResultStateEnum {

    /** Le test s'est déroulé sans problème : OK */
    OK("OK"),


    /** Le test s'est déroulé mais avec des avertissements : WARN */
    WARN("WARN"),


    /** Le test a échoué : CRIT */
    CRIT("CRIT"),


    /** L'application est indisponible (hors service) lors du test : MAINT */
    MAINT("MAINT");


    private final String valeur;

    /**
     * Constructeur de l'état du test.
     *
     * @param valeur état du test
     */
    TestResultStateEnum(final String valeur) {
        this.valeur = valeur;
    }


    /**
     * Convertit l'état du test en String.
     *
     * @return état du test en String.
     */
    public String value() {
        return valeur;
    }
}
