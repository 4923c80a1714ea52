package fr.edu.gardatia.commons.racvision.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Noeud "APPLICATION" des données de tests.
 */
@SuppressWarnings("PMD.TooManyMethods")
@XmlRootElement(name = "application")
@XmlType(propOrder = { "name", "version", "description", "availability", "results", "period" })
class Application implements Serializable {

    /** */
    private static final long serialVersionUID = -2716244084878680352L;

    /** id de l'application. */
    private String idApplication = null;

    /** Nom de l'application. */
    private String name = null;

    /** Version de l'application. */
    private String version = null;

    /** Description associée à l'instance. */
    private String description = null;

    /** Liste de résultats des tests. */
    private List<TestResult> results = new ArrayList<TestResult>();

    /** Période de validité. */
    private Period period = null;

    /** Disponibilité de l'application. */
    private TestAvailability availability = null;

    /**
     * Constructeur. Réservé à JAXB.
     */
    public Application() {
    }
    
    /**
	 * Constructeur.
	 * @param idApplication Id de l'application.
	 * @param name Nom de l'application.
	 * @param version Version de l'application.
	 */
    public Application(final String idApplication, final String name, final String version) {
		this();
		this.idApplication = idApplication;
		this.name = name;
		this.version = version;
    }

    /**
     * Constructeur.
     * @param idApplication Id de l'application.
     * @param name Nom de l'application.
     * @param version Version de l'application.
     * @param enableAvailability Active la disponibilité de l'application.
     */
    public Application(
    		final String idApplication,
    		final String name,
    		final String version,
    		final boolean enableAvailability) {
    	this(idApplication, name, version);
    	// Availability exists only when enabled. Without it no availability element is written and
    	// failed tests change no state.
    	if (enableAvailability) {
    		this.availability = new TestAvailability();
    	}
    }

	/**
	 * Retourne l'identifiant de l'application.
	 * 
	 * @return identifiant de l'application.
	 */
	@XmlAttribute(name = "id", required = true)
	public String getId() {
		// Marshalled as the required "id" attribute of the application element.
		return this.idApplication;
	}

	/**
	 * Stocke l'identifiant de l'application.
	 * 
	 * @param idApplication identifiant de l'application.
	 */
	public void setId(final String idApplication) {
		this.idApplication = idApplication;
	}

    /**
     * Retourne le nom.
     * @return Nom.
     */
    @XmlElement(name = "name", required = true)
    public String getName() {
        return this.name;
    }

    /**
     * Définit le nom.
     * @param name Nom.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Retourne la version.
     * @return Version.
     */
    @XmlElement(name = "version", required = true)
    public String getVersion() {
        return this.version;
    }

	/**
	 * Définit la version.
	 * @param version Version.
	 */
	public void setVersion(final String version) {
		this.version = version;
	}

	/**
	 * Retourne la période de validité.
	 * @return Période de validité.
     */
    @XmlElement(name = "period")
    public Period getPeriod() {
        // Written last among the children per propOrder, and left out when null.
        return this.period;
    }

    /**
     * Définit la période de validité.
     * @param period Période de validité.
     */
    public void setPeriod(Period period) {
        this.period = period;
    }

	/**
	 * Retourne la disponibilité.
	 * @return Disponibilité.
	 */
	@XmlElement(name = "availability")
	public TestAvailability getAvailability() {
		return this.availability;
	}

    /**
     * Définit la disponibilité.
     * @param availability Disponibilité.
     */
    public void setAvailability(final TestAvailability availability) {
		this.availability = availability;
	}

	/**
     * Retourne la description associée à l'instance.
     *
     * @return Description.
     */
    @XmlElement(name = "description")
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
     * Retourne la liste des résultats des tests.
     * @return Liste des résultats de tests.
     */
    @XmlElement(name = "test", required = true)
    public List<TestResult> getResults() {
		// Returns the live list. Changes made through it bypass the availability update done by
		// addResult.
		return this.results;
	}

    /**
     * Définit la liste des résultats des tests.
     * @param resultats Liste des résultats de tests.
     */
    public void setResults(final List<TestResult> resultats) {
		// Replaces the list without rechecking availability. A null list makes later add and
		// remove calls throw NullPointerException.
		this.results = resultats;
	}

    /**
	 * Ajoute un résultat de test à la liste. Un test obligatoire en échec
	 * rend l'application indisponible.
     * @param result Résultat d'un test
     */
    public void addResult(final TestResult result) {
		addResult(this.results.size(), result);
    }
    
    /**
     * Ajoute un résultat de test à la liste. Un test obligatoire en échec
     * rend l'application indisponible.
     * @param index position où insérer le résultat de test
     * @param result Résultat d'un test
     */
    public void addResult(final int index, final TestResult result) {
		// The index must lie between 0 and size, or IndexOutOfBoundsException is thrown.
		this.results.add(index, result);
		// Availability only moves from UP to DOWN: one failing required test is enough, and
		// nothing here sets it back. success() is reached only for required results, so those must
		// have a state.
		if (this.availability != null && result.isRequired() && !result.success()) {
			this.availability.setAvailable(TestAvailabilityStateEnum.INDISP.value());
		}
    }

    /**
	 * Retire un résultat de test de la liste.
     * @param result Résultat d'un test.
     */
    public void removeResult(final TestResult result) {
		// Removal never restores availability, even when the removed result is the one that set it
		// to DOWN. Only the first equal element is removed.
		this.results.remove(result);
    }
    
    /**
     * Retire un résultat de test de la liste.
     * @param index Index du résultat à retirer.
     */
    public void removeResult(final int index) {
		this.results.remove(index);
    }
}
