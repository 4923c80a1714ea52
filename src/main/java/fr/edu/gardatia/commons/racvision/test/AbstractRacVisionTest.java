package fr.edu.gardatia.commons.racvision.test;

/**
 * Classe abstraite définissant l'implémentation de base d'un test racvision.
 *
 * <p> Il manque la méthode run() concrète puisque les tests peuvent avoir des exécutions différentes.
 * Elle porte l'identifiant du test, la description, la précision s'il est obligatoire ou non ainsi que l'indicateur de durée.</p>
 */
public abstract class AbstractRacVisionTest implements RacVisionTest {

    /** identifiant unique du test */
	private String idTest;

    /** précision si le test est obligatoire ou pas ? */
	private boolean required;

    /** description du test */
	private String description;

    /** indicateur de durée de l'exécution du test */
    private boolean duration;



    /**
     * Constructeur vide.
     */
	public AbstractRacVisionTest() {
	}



    /**
     * Constructeur qui définit tous les paramètres possibles de l'implémentation du test.
     *
     * @param idTest identifiant unique du test
     * @param required précisant si le test est obligatoire ou pas.
     * @param description description du test
     * @param duration indicateur de durée de l'exécution du test
     */
	public AbstractRacVisionTest(final String idTest, final boolean required, 
			                     final String description, final boolean duration) {
		// Plain assignments with no checks. A null idTest or description is kept as is and reaches
		// each RacVisionTestResult that subclasses build.
		this.idTest = idTest;
		this.required = required;
		this.description = description;
        this.duration = duration;
	}



    /**
     * Obtient l'identifiant du test.
     *
     * @return identifiant du test
     */
	public String getId() {
		return this.idTest;
	}



    /**
     * Précision si le test est obligatoire ou pas.
     *
     * @return <b>true</b> si le test est obligatoire, <b>false</b> sinon.
     */
	protected boolean isRequired() {
		// Protected so subclasses can read it, with getId and getDescription, when they build
		// their RacVisionTestResult.
		return this.required;
	}



    /**
     * Description du test.
     *
     * @return description du test.
     */
	protected String getDescription() {
		return this.description; 
	}



    /**
     * Obtient l'indicateur de durée de l'exécution du test.
     *
     * @return indicateur de durée de l'exécution du test.
     */
    public boolean isDuration() {
        return this.duration;
    }



    /**
     * Définit tous les paramètres possibles de l'implémentation du test.
     *
     * @param idTest identifiant unique du test
     * @param required précisant si le test est obligatoire ou pas.
     * @param description description du test
     * @param duration indicateur de durée de l'exécution du test
     */
	public void setValeur(final String idTest, final boolean required,
			              final String description, final boolean duration) {
		// Lets an instance made with the empty constructor, whose fields start null and false, be
		// configured afterwards. It overwrites all four values at once.
		this.idTest = idTest;
		this.required = required;
		this.description = description;
        this.duration = duration;
	}
}
