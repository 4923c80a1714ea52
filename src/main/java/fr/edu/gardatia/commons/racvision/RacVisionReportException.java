package fr.edu.gardatia.commons.racvision;

/**
 * Exception déclenchée par la génération d'un rapport RacVision.
 */
@SuppressWarnings("PMD.TooManyMethods")
public class RacVisionReportException extends RacVisionException {

	/** */
	private static final long serialVersionUID = -595062333621976094L;
	
	/**
	 * Constructeur de l'exception.
	 * 
	 * @param message
	 *            Message associé à l'erreur.
	 */
	public RacVisionReportException(final String message) {
		super(message);
	}
	
	/** 
	 * Constructeur à partir d'un code d'erreur.
	 * @param message Message associé à l'erreur.
	 * @param errorCode Code d'erreur.
	 */
	public RacVisionReportException(final String message, final String errorCode) {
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
	public RacVisionReportException(final String message, final String errorCode, final Throwable exception) {
		// RacVisionReport uses this form for JAXB failures. It passes the JAXB error code and the
		// JAXBException as the linked cause.
		super(message, errorCode, exception);
	}
	
	/**
	 * Constructeur de l'exception.
	 * @param message
	 *            Message associé à l'erreur.
	 * @param exception
	 *            Exception liée.
	 */
	public RacVisionReportException(final String message, final Throwable exception) {
		// RacVisionReport uses this form for I/O failures, so the error code stays null.
		super(message, exception);
	}
}
