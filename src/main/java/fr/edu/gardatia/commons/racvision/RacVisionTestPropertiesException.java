package fr.edu.gardatia.commons.racvision;

/**
 * Exception de la bibliothèque des tests RACvision.
 */
@SuppressWarnings("PMD.ExcessivePublicCount")
public class RacVisionTestPropertiesException extends RacVisionException {

	/** */
	private static final long serialVersionUID = -595062333621976094L;
	
	/**
	 * Constructeur de l'exception.
	 * 
	 * @param message
	 *            Message associé à l'erreur.
	 */
	public RacVisionTestPropertiesException(final String message) {
		// As in the parent class, the linked exception given to these constructors is what
		// getCause returns and what toString appends.
		super(message);
	}
	
	/** 
	 * Constructeur à partir d'un code d'erreur.
	 * @param message Message associé à l'erreur.
	 * @param errorCode Code d'erreur.
	 */
	public RacVisionTestPropertiesException(final String message, final String errorCode) {
		// The error code is null unless it is passed here or in the three-argument form.
		super(message, errorCode);
	}

	/**
	 * Constructeur de l'exception.
	 * @param message
	 *            Message associé à l'erreur.
	 * @param errorCode Code d'erreur.
	 * @param exception
	 *            Exception liée.
	 */
	public RacVisionTestPropertiesException(final String message, final String errorCode, final Throwable exception) {
		super(message, errorCode, exception);
	}
	
	/**
	 * Constructeur de l'exception.
	 * @param message
	 *            Message associé à l'erreur.
	 * @param exception
	 *            Exception liée.
	 */
	public RacVisionTestPropertiesException(final String message, final Throwable exception) {
		super(message, exception);
	}
}
