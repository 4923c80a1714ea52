package fr.edu.gardatia.commons.racvision.report;

import fr.edu.gardatia.commons.racvision.RacVisionReportException;
import fr.edu.gardatia.commons.racvision.test.RacVisionTestResult;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * Résultat de l'état de l'exécution d'un test conservé dans le rapport XML.
 */
@XmlRootElement(name = "etat")
class TestResultState {

    /**
     * Marshalled as <etat val="CRIT">message</etat>. value becomes the required val attribute and
     * comment becomes the element text, both through the annotated getters.
     */
    private TestResultStateEnum value;
    private String comment;


    /**
     * Constructeur par défaut.
     */
    public TestResultState() {
    }



    /**
     * Constructeur.
     *
     * @param value valeur de l'état de l'exécution d'un test
     */
    public TestResultState(final TestResultStateEnum value) {
        this.value = value;
    }



    /**
     * Constructeur.
     *
     * @param result {@link RacVisionTestResult} dont il faut retrancrire l'état
     * @throws RacVisionReportException problème lors de l'accès à l'état de l'exécution du test.
     */
    public TestResultState(final RacVisionTestResult result) throws RacVisionReportException {
        // Copies the state and comment of a test that has already run. The
        // RacVisionReportException declared by the getter is passed on to the caller.
        this.value = result.getState().getState();
        this.comment = result.getState().getComment();
    }



    /**
     * Obtient l'état du résultat de l'exécution du test.
     *
     * @return état du résultat de l'exécution du test.
     */    
    @XmlAttribute(name = "val", required = true)
    public TestResultStateEnum getValue() {
        // JAXB writes the enum constant name here, e.g. WARN.
        return value;
    }



    /**
     * Modifie état du résultat de l'exécution du test.
     *
     * @param value état du résultat de l'exécution du test.
     */
    public void setValue(final TestResultStateEnum value) {
        this.value = value;
    }



    /**
     * Obtient le commentaire lié au résultat de l'exécution d'un test.
     *
     * @return commentaire lié au résultat de l'exécution du test.
     */    
    @XmlValue
    public String getComment() {
        return comment;
    }



    /**
     * Modifie le commentaire lié au résultat de l'exécution d'un test.
     *
     * @param comment commentaire lié au résultat de l'exécution du test.
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }
}
