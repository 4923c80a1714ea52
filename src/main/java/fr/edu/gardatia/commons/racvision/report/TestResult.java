package fr.edu.gardatia.commons.racvision.report;

import fr.edu.gardatia.commons.racvision.RacVisionReportException;
import fr.edu.gardatia.commons.racvision.test.Data;
import fr.edu.gardatia.commons.racvision.test.RacVisionTestResult;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Noeud "TEST" du rapport de tests.
 */
@SuppressWarnings("PMD.TooManyMethods")
@XmlRootElement(name = "test")
@XmlType(propOrder = { "description", "state", "data" })
public class TestResult {

	/** Id du test. */
	private String idTest;
	
	/** Test obligatoire.*/
	private boolean required;
	
	/** Description du test. */
	private String description;

	/** Etat du test. */
	private TestResultState state;

	/** Valeur du test. */
	private TestResultData value;

	/**
	 * Constructeur.
	 */
	public TestResult() {
		// This no-arg form, used by JAXB, starts as required with state CRIT, so a result that is
		// never filled in counts as a failure.
		this.required = true;
		this.state = new TestResultState(TestResultStateEnum.CRIT);
	}

	/**
	 * Constructeur de l'instance.
	 * 
	 * @param idTest
	 *            id du test.
	 * @param required
	 *            Test obligatoire.
	 * @param description
	 *            Description du test.
	 */
	public TestResult(final String idTest, final boolean required, final String description) {
		// This form leaves state null. It must be set before success() is called, including
		// through Application.addResult for a required result when availability is enabled.
		this.idTest = idTest;
		this.required = required;
		this.description = description;
	}

	/**
	 * Constructeur à partir du résultat d'un test.
	 * 
	 * @param racVisionTestResult
	 *            résultat d'un test.
	 * @throws RacVisionReportException
	 *             Erreur de génération du rapport de tests.
	 */
	public TestResult(final RacVisionTestResult racVisionTestResult) throws RacVisionReportException {
		this.idTest = racVisionTestResult.getId();
		this.required = racVisionTestResult.isRequired();
		this.description = racVisionTestResult.getDescription();
		// The state is derived from the whole source result.
		this.state = new TestResultState(racVisionTestResult);
		// No value element is produced when the source result has no value.
		if (racVisionTestResult.getValue() != null) {
			this.value = new TestResultData(new Data(
					racVisionTestResult.getValue().getUnit(),
					racVisionTestResult.getValue().getValue()));
		}
	}

	/**
	 * Indique si le test est obligatoire.
	 *
	 * @return <code>true</code> si test obligatoire, sinon <code>false</code>.
	 */
	@XmlTransient
    public boolean isRequired() {
		// Not marshalled. It only decides whether a failure turns the application DOWN.
		return this.required;
	}

	/**
	 * Définit si le test est obligatoire.
     * @param required Test obligatoire.
     */
    public void setRequired(final boolean required) {
		this.required = required;
	}

	/**
	 * Retourne l'identifiant du test.
	 * 
	 * @return identifiant du test.
	 */
	@XmlAttribute(name = "id", required = true)
	public String getId() {
		return this.idTest;
	}

	/**
	 * Stocke l'identifiant du test.
	 * 
	 * @param idTest identifiant du test.
	 */
	public void setId(final String idTest) {
		this.idTest = idTest;
	}

    /**
     * Retourne la description associée à l'instance.
     *
     * @return Description.
     */
    @XmlElement(name = "description", required = true)
    public String getDescription() {
        return this.description;
    }

    /**
     * Modifie la description.
     *
     * @param description Description.
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
	 * Retourne l'état du test.
     * @return Etat du test.
     */
    @XmlElement(name = "state", required = true)
    public TestResultState getState() {
        return this.state;
    }

    /**
     * Définit l'état du test.
     * @param state Etat du test.
     */
    public void setState(final TestResultState state) {
        this.state = state;
    }

	/**
	 * Retourne la valeur du test.
	 * @return Valeur du test.
	 */
	@XmlElement(name = "value", required = true)
	public TestResultData getData() {
		return this.value;
	}

    /**
	 * Définit la valeur du test.
     * @param value Valeur du test.
     */
    public void setData(final TestResultData value) {
		this.value = value;
	}

	/**
	 * Indique si le test est réussi.
     * @return <code>true</code> si le test s'est terminé avec succès.
     */
    public boolean success() {
		// Only OK counts as success. CRIT and every other state count as failure.
		if (this.state.getValue() == TestResultStateEnum.OK) {
			return true;
		}
		return false;
	}
}
