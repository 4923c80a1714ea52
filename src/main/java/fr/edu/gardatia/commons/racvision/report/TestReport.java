package fr.edu.gardatia.commons.racvision.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Noeud racine "APPTEST" du rapport de tests.
 */
@XmlRootElement(name = "apptest")
@XmlAccessorType(XmlAccessType.FIELD)
class TestReport {

    /** Application testée. */
    @XmlElement(name = "application", required = true)
    private Application application;

    /**
     * Définit l'application testée.
     * @param application Application testée.
     */
    public void setApplication(final Application application) {
        this.application = application;
    }
}
